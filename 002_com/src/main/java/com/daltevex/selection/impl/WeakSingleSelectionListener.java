/*
 * Holds a SingleSelectionListener weakly, so registration does not keep it alive. Events are
 * forwarded while it exists. Once it has been collected, the wrapper removes itself from owner on
 * the next event.
 */
package com.daltevex.selection.impl;

import com.daltevex.selection.SingleSelectionListener;

import java.lang.ref.WeakReference;

class WeakSingleSelectionListener implements SingleSelectionListener {

    private WeakReference reference;
    /**
     * Not set by the constructor; removal goes through it, so it must be assigned before such an
     * event arrives.
     */
    AbstractSingleSelectionModel owner;

    WeakSingleSelectionListener(SingleSelectionListener listener) {
        reference = new WeakReference(listener);
    }

    @Override
    public void selectionChanged(SingleSelectionEvent event) {
        SingleSelectionListener listener = getListener();
        if (listener != null) {
            listener.selectionChanged(event);
        } else {
            // Passing the wrapper itself takes the direct-removal branch of removeListener, and
            // the copy-on-write list keeps the running notification loop intact.
            owner.removeListener(this);
        }
    }

    final SingleSelectionListener getListener() {
        return (SingleSelectionListener) reference.get();
    }

    public String toString() {
        SingleSelectionListener listener = getListener();
        if (listener != null) {
            return "Weak[" + listener + "]";
        } else {
            return super.toString();
        }
    }
}
