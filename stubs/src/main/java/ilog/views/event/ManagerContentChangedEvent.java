// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): tells listeners
// that the contents of a manager changed.
package ilog.views.event;

import java.util.EventObject;

import ilog.views.IlvManager;

public class ManagerContentChangedEvent extends EventObject {
    private final boolean adjusting;

    public ManagerContentChangedEvent(IlvManager manager, boolean adjusting) {
        super(manager);
        this.adjusting = adjusting;
    }

    public IlvManager getManager() {
        return (IlvManager) getSource();
    }

    public boolean isAdjusting() {
        return adjusting;
    }
}
