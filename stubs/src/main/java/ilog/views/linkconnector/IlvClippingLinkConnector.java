// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a link connector
// that aims links at the centre of the node and cuts them where they cross the node's bounding
// box.
package ilog.views.linkconnector;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkConnector;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

public class IlvClippingLinkConnector extends IlvLinkConnector {
    public IlvClippingLinkConnector(IlvGraphic node) {
        super(node);
    }

    /** The end of link before clipping: the centre of the node. */
    public IlvPoint getUnclippedConnectionPoint(IlvLinkImage link, boolean origin, IlvTransformer t) {
        return getNode().getCenter(t);
    }

    public IlvPoint getConnectionPoint(IlvLinkImage link, boolean origin, IlvTransformer t) {
        IlvPoint c = getUnclippedConnectionPoint(link, origin, t);
        IlvPoint toward = towardPoint(link, origin, t);
        if (toward == null)
            return c;
        return clip(getNode().boundingBox(t), c, toward);
    }

    /** The next point along the link from this end: the nearest bend, else the other node's centre. */
    private static IlvPoint towardPoint(IlvLinkImage link, boolean origin, IlvTransformer t) {
        IlvPoint[] bends = link.getIntermediateLinkPoints();
        if (bends != null && bends.length > 0) {
            IlvPoint p = new IlvPoint(bends[origin ? 0 : bends.length - 1]);
            if (t != null)
                t.apply(p);
            return p;
        }
        IlvGraphic other = origin ? link.getTo() : link.getFrom();
        return other == null ? null : other.getCenter(t);
    }

    /** Where the segment from c (inside r) to p leaves r; c itself if p is inside r. */
    static IlvPoint clip(IlvRect r, IlvPoint c, IlvPoint p) {
        double dx = p.x - c.x, dy = p.y - c.y;
        double s = Double.MAX_VALUE;
        if (dx > 0)
            s = Math.min(s, (r.x + r.width - c.x) / dx);
        else if (dx < 0)
            s = Math.min(s, (r.x - c.x) / dx);
        if (dy > 0)
            s = Math.min(s, (r.y + r.height - c.y) / dy);
        else if (dy < 0)
            s = Math.min(s, (r.y - c.y) / dy);
        if (s == Double.MAX_VALUE || s >= 1 || s < 0)
            return c;
        return new IlvPoint((float) (c.x + s * dx), (float) (c.y + s * dy));
    }
}
