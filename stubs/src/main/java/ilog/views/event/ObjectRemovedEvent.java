// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): tells manager
// listeners that an object was taken out of the manager (event type 2).
package ilog.views.event;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;

public class ObjectRemovedEvent extends ManagerContentChangedEvent {
    private final IlvGraphic obj;

    public ObjectRemovedEvent(IlvManager manager, IlvGraphic obj, boolean adjusting) {
        super(manager, 2, adjusting);
        this.obj = obj;
    }

    public IlvGraphic getGraphicObject() {
        return obj;
    }
}
