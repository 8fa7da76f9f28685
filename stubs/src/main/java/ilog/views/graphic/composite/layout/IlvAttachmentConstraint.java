// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): puts the hot spot
// of a child on the attachment point of the first child (the anchor), moved by an offset.
package ilog.views.graphic.composite.layout;

import ilog.views.IlvPoint;

public class IlvAttachmentConstraint {
    private IlvAttachmentLocation hotSpot;
    private IlvAttachmentLocation attachmentPoint;
    private float offsetX;
    private float offsetY;

    public IlvAttachmentConstraint(IlvAttachmentLocation hotSpot, IlvAttachmentLocation attachmentPoint) {
        this(hotSpot, attachmentPoint, 0f, 0f);
    }

    public IlvAttachmentConstraint(IlvAttachmentLocation hotSpot, IlvAttachmentLocation attachmentPoint, float offsetX,
            float offsetY) {
        this.hotSpot = hotSpot;
        this.attachmentPoint = attachmentPoint;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public IlvAttachmentLocation getHotSpot() {
        return hotSpot;
    }

    public void setHotSpot(IlvAttachmentLocation l) {
        hotSpot = l;
    }

    public IlvAttachmentLocation getAttachmentPoint() {
        return attachmentPoint;
    }

    public void setAttachmentPoint(IlvAttachmentLocation l) {
        attachmentPoint = l;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffset(IlvPoint offset) {
        setOffset(offset.x, offset.y);
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    private int rotationAngle;

    /** The child is turned by this angle about its hot spot (180: hot spot on the opposite side). */
    public void setRotationAngle(int angle) {
        rotationAngle = angle;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }
}
