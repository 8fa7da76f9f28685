// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): tells listeners
// that the contents of a manager changed.
package ilog.views.event;

import java.util.EventObject;

import ilog.views.IlvManager;

public class ManagerContentChangedEvent extends EventObject {
    private final boolean adjusting;
    private final int type;

    public ManagerContentChangedEvent(IlvManager manager, boolean adjusting) {
        this(manager, 0, adjusting);
    }

    /** type 2: an object was removed; type 4: an object's bounding box changed; 0: other. */
    protected ManagerContentChangedEvent(IlvManager manager, int type, boolean adjusting) {
        super(manager);
        this.type = type;
        this.adjusting = adjusting;
    }

    public int getType() {
        return type;
    }

    public IlvManager getManager() {
        return (IlvManager) getSource();
    }

    public boolean isAdjusting() {
        return adjusting;
    }
}
