// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): gives a link
// horizontal and vertical segments only (a bend at half the horizontal distance).
package ilog.views.graphic.linkpolicy;

import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;

public class IlvOrthogonalLinkShapePolicy extends IlvLinkShapePolicy {
    protected void shape(IlvLinkImage link) {
        link.setIntermediateLinkPoints(null);
        IlvPoint[] p = link.getLinkPoints(null);
        IlvPoint a = p[0], b = p[p.length - 1];
        if (a.x == b.x || a.y == b.y)
            return;
        float mx = (a.x + b.x) / 2;
        link.setIntermediateLinkPoints(new IlvPoint[] { new IlvPoint(mx, a.y), new IlvPoint(mx, b.y) });
    }
}
