// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): the object whose
// selection changed and its manager.
package ilog.views.event;

import java.util.EventObject;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;

public class ManagerSelectionChangedEvent extends EventObject {
    private final IlvGraphic graphic;

    public ManagerSelectionChangedEvent(IlvManager manager, IlvGraphic graphic) {
        super(manager);
        this.graphic = graphic;
    }

    public IlvManager getManager() {
        return (IlvManager) getSource();
    }

    public IlvGraphic getGraphic() {
        return graphic;
    }
}
