// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): an attachment
// point at the origin or destination end of a link.
package ilog.views.graphic.composite.layout;

import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

public class IlvLinkAttachmentLocation extends IlvAttachmentLocation {
    public static final IlvLinkAttachmentLocation FromLink = new IlvLinkAttachmentLocation(true);
    public static final IlvLinkAttachmentLocation ToLink = new IlvLinkAttachmentLocation(false);

    private final boolean origin;

    private IlvLinkAttachmentLocation(boolean origin) {
        super(origin ? 0f : 1f, origin ? 0f : 1f);
        this.origin = origin;
    }

    public IlvPoint getPosition(IlvLinkImage link, IlvTransformer t) {
        IlvPoint[] pts = link.getLinkPoints(t);
        return origin ? pts[0] : pts[pts.length - 1];
    }
}
