// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): tells manager
// listeners that an object's bounding box changed (event type 4), with the old and new boxes.
package ilog.views.event;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvRect;

public class ObjectBBoxChangedEvent extends ManagerContentChangedEvent {
    private final IlvGraphic obj;
    private final IlvRect oldBox;
    private final IlvRect newBox;

    public ObjectBBoxChangedEvent(IlvManager manager, IlvGraphic obj, IlvRect oldBox, IlvRect newBox,
            boolean adjusting) {
        super(manager, 4, adjusting);
        this.obj = obj;
        this.oldBox = new IlvRect(oldBox);
        this.newBox = new IlvRect(newBox);
    }

    public IlvGraphic getGraphicObject() {
        return obj;
    }

    public IlvRect getOldBoundingBox() {
        return new IlvRect(oldBox);
    }

    public IlvRect getNewBoundingBox() {
        return new IlvRect(newBox);
    }
}
