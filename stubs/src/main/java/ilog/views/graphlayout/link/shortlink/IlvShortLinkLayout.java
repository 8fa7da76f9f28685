// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): routes the
// links of a grapher with short orthogonal segments.
package ilog.views.graphlayout.link.shortlink;

import ilog.views.IlvGrapher;
import ilog.views.graphlayout.IlvGraphLayout;

public class IlvShortLinkLayout extends IlvGraphLayout {
    private int globalLinkStyle;
    private boolean combinedInterGraphLinksMode;

    public void setGlobalLinkStyle(int style) { globalLinkStyle = style; }

    public void setCombinedInterGraphLinksMode(boolean b) { combinedInterGraphLinksMode = b; }

    protected void layout(IlvGrapher g) {
        routeLinks(g, combinedInterGraphLinksMode, 0);
    }
}
