// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): an attachment
// point at the origin end, the destination end or the middle of a link.
package ilog.views.graphic.composite.layout;

import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

public class IlvLinkAttachmentLocation extends IlvAttachmentLocation {
    public static final IlvLinkAttachmentLocation FromLink = new IlvLinkAttachmentLocation(0f);
    public static final IlvLinkAttachmentLocation ToLink = new IlvLinkAttachmentLocation(1f);
    /** Halfway along the link's points. */
    public static final IlvLinkAttachmentLocation MiddleLink = new IlvLinkAttachmentLocation(0.5f);

    /** 0 at the origin end, 1 at the destination end, fractions in between by length. */
    private final float along;

    private IlvLinkAttachmentLocation(float along) {
        super(along, along);
        this.along = along;
    }

    public IlvPoint getPosition(IlvLinkImage link, IlvTransformer t) {
        IlvPoint[] pts = link.getLinkPoints(t);
        if (along <= 0)
            return pts[0];
        if (along >= 1)
            return pts[pts.length - 1];
        double total = 0;
        for (int i = 1; i < pts.length; i++)
            total += pts[i - 1].distance(pts[i]);
        double rest = total * along;
        for (int i = 1; i < pts.length; i++) {
            double seg = pts[i - 1].distance(pts[i]);
            if (seg > 0 && rest <= seg) {
                double f = rest / seg;
                return new IlvPoint((float) (pts[i - 1].x + f * (pts[i].x - pts[i - 1].x)),
                        (float) (pts[i - 1].y + f * (pts[i].y - pts[i - 1].y)));
            }
            rest -= seg;
        }
        return pts[pts.length - 1];
    }
}
