// Stand-in for ILOG JViews graph layout (commercial library, not on Maven Central): routes the
// links of a grapher with short orthogonal segments; links joining the same two nodes get their
// middle segments set apart by the link offset. The connector style is kept only: the links end
// where their nodes' connectors put them.
package ilog.views.graphlayout.link.shortlink;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ilog.views.IlvGraphic;
import ilog.views.IlvGrapher;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.graphlayout.IlvGraphLayout;

public class IlvShortLinkLayout extends IlvGraphLayout {
    private int globalLinkStyle;
    private boolean combinedInterGraphLinksMode;
    private float linkOffset;
    private int globalConnectorStyle;

    public void setGlobalLinkStyle(int style) { globalLinkStyle = style; }

    public void setCombinedInterGraphLinksMode(boolean b) { combinedInterGraphLinksMode = b; }

    public void setLinkOffset(float offset) { linkOffset = offset; }

    public void setGlobalConnectorStyle(int style) { globalConnectorStyle = style; }

    public int getGlobalConnectorStyle() { return globalConnectorStyle; }

    protected void layout(IlvGrapher g) {
        routeLinks(g, combinedInterGraphLinksMode, 0);
        if (linkOffset == 0)
            return;
        Map<List<IlvGraphic>, Integer> seen = new HashMap<>();
        for (IlvLinkImage link : linksOf(g)) {
            int k = seen.merge(Arrays.asList(link.getFrom(), link.getTo()), 1, Integer::sum) - 1;
            IlvPoint[] bends = link.getIntermediateLinkPoints();
            if (k == 0 || bends.length != 2)
                continue;
            float shift = (k % 2 == 1 ? 1 : -1) * ((k + 1) / 2) * linkOffset;
            bends[0].x += shift;
            bends[1].x += shift;
            link.setIntermediateLinkPoints(bends);
        }
    }
}
