// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): routes the
// links of a grapher with orthogonal segments whose bends lie on a grid.
package ilog.views.graphlayout.link.longlink;

import ilog.views.IlvGrapher;
import ilog.views.graphlayout.IlvGraphLayout;

public class IlvLongLinkLayout extends IlvGraphLayout {
    private int globalLinkStyle;
    private float horizontalGridOffset = 10;
    private float verticalGridOffset = 10;
    private float horizontalMinOffset;
    private float verticalMinOffset;
    private float minNodeCornerOffset;
    private boolean interGraphLinksMode;
    private boolean nodeObstacleEnabled;

    public void setGlobalLinkStyle(int style) { globalLinkStyle = style; }

    public void setHorizontalGridOffset(float v) { horizontalGridOffset = v; }

    public void setVerticalGridOffset(float v) { verticalGridOffset = v; }

    public void setHorizontalMinOffset(float v) { horizontalMinOffset = v; }

    public void setVerticalMinOffset(float v) { verticalMinOffset = v; }

    public void setMinNodeCornerOffset(float v) { minNodeCornerOffset = v; }

    public void setInterGraphLinksMode(boolean b) { interGraphLinksMode = b; }

    public void setNodeObstacleEnabled(boolean b) { nodeObstacleEnabled = b; }

    protected void layout(IlvGrapher g) {
        routeLinks(g, interGraphLinksMode, horizontalGridOffset);
    }
}
