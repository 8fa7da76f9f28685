package sellatix.util;

import java.lang.ref.WeakReference;

/**
 * Extends the simple debug to also hold a context: any kind of object, weakly referenced.
 *
 * @see sellatix.util.SDebug
 */
public class ContextedSDebug<E> extends SDebug {
    private WeakReference<E> context;

    public ContextedSDebug(String componentName) {
        super(componentName);
    }

    /** set the context, or null to unset */
    public void setContext(E context) {
        // Even null is wrapped, so after clearContext getContext returns null through the
        // reference.
        this.context = new WeakReference<>(context);
    }

    /** clear the context */
    public void clearContext() {
        setContext(null);
    }

    /**
     * Because the reference is weak, this can return null once the context object has been garbage
     * collected, even without clearContext.
     */
    public E getContext() {
        return (context == null) ? null : context.get();
    }
}
