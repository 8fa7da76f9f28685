/*
 * Wraps a SelectionListener through a WeakReference, so being registered does not keep it
 * reachable. Events are forwarded while the listener lives. On the first event after it has been
 * collected, the wrapper unregisters itself from owner.
 */
package com.daltevex.selection.impl;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

import java.lang.ref.WeakReference;

class WeakSelectionListener implements SelectionListener {

    private WeakReference reference;
    /**
     * Not set by the constructor; it must be assigned before an event can reach a wrapper whose
     * referent is gone.
     */
    AbstractSelectionModel owner;

    WeakSelectionListener(SelectionListener listener) {
        reference = new WeakReference(listener);
    }

    @Override
    public void selectionChanged(SelectionEvent event) {
        SelectionListener listener = getListener();
        if (listener != null) {
            listener.selectionChanged(event);
        } else {
            owner.removeListener(this);
        }
    }

    final SelectionListener getListener() {
        return (SelectionListener) reference.get();
    }

    public String toString() {
        SelectionListener listener = getListener();
        if (listener != null) {
            return "Weak[" + listener + "]";
        } else {
            return super.toString();
        }
    }
}
