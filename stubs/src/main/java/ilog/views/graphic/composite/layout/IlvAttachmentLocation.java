// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): a point of a
// bounding box given as fractions of its width and height.
package ilog.views.graphic.composite.layout;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;

public class IlvAttachmentLocation {
    public static final IlvAttachmentLocation TopLeft = new IlvAttachmentLocation(0f, 0f);
    public static final IlvAttachmentLocation TopCenter = new IlvAttachmentLocation(0.5f, 0f);
    public static final IlvAttachmentLocation TopRight = new IlvAttachmentLocation(1f, 0f);
    public static final IlvAttachmentLocation LeftCenter = new IlvAttachmentLocation(0f, 0.5f);
    public static final IlvAttachmentLocation Center = new IlvAttachmentLocation(0.5f, 0.5f);
    public static final IlvAttachmentLocation RightCenter = new IlvAttachmentLocation(1f, 0.5f);
    public static final IlvAttachmentLocation BottomLeft = new IlvAttachmentLocation(0f, 1f);
    public static final IlvAttachmentLocation BottomCenter = new IlvAttachmentLocation(0.5f, 1f);
    public static final IlvAttachmentLocation BottomRight = new IlvAttachmentLocation(1f, 1f);
    /** The centre, placed after the other children of the composite. */
    public static final IlvAttachmentLocation CenterPostOrderFirst = new IlvAttachmentLocation(0.5f, 0.5f);

    private final float fx;
    private final float fy;

    public IlvAttachmentLocation(float fx, float fy) {
        this.fx = fx;
        this.fy = fy;
    }

    public IlvPoint getPosition(IlvRect r) {
        return new IlvPoint(r.x + fx * r.width, r.y + fy * r.height);
    }
}
