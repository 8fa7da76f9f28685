// Stand-in for ILOG JViews (commercial graphics library, not on Maven Central): tells listeners
// that the transformer of a manager view changed.
package ilog.views.event;

import java.util.EventObject;

import ilog.views.IlvTransformer;

public class TransformerChangedEvent extends EventObject {
    private final IlvTransformer oldValue;
    private final IlvTransformer newValue;

    public TransformerChangedEvent(Object view, IlvTransformer oldValue, IlvTransformer newValue) {
        super(view);
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public IlvTransformer getOldValue() {
        return oldValue;
    }

    public IlvTransformer getNewValue() {
        return newValue;
    }
}
