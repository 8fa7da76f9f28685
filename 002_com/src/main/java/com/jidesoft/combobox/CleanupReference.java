/*
 * A weak reference to a component that also holds a second object strongly, so that object can
 * still be retrieved through getTarget.
 */
package com.jidesoft.combobox;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

class CleanupReference extends WeakReference {
    private Object target;

    CleanupReference(Object target, ReferenceQueue rq, Object t) {
        super(target, rq);
        this.target = t;
    }

    public Object getTarget() {
        return target;
    }
}
