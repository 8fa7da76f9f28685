/*
 * Adds a second listener registry for SingleSelectionListener callbacks on top of the generic one
 * inherited from AbstractSelectionModel. Subclasses report a change through
 * fireSingleSelectionChanged. That method notifies the single-selection listeners first, then the
 * generic listeners with the same event.
 */
package com.daltevex.selection.impl;

import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.SingleSelectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractSingleSelectionModel extends AbstractMutableSelectionModel implements MutableSingleSelectionModel {

    /**
     * Kept apart from the inherited list. CopyOnWriteArrayList iterators read a snapshot, so
     * firing needs no lock, and a listener removed during notification does not disturb the loop.
     */
    private final List listeners2 = new CopyOnWriteArrayList<>();

    @Override
    public void addListener(SingleSelectionListener listener) {
        synchronized (listeners2) {
            listeners2.add(listener);
        }
    }

    @Override
    public void removeListener(SingleSelectionListener listener) {
        synchronized(listeners2) {
            // A wrapper instance is removed directly, as when a weak wrapper unregisters itself.
            if (listener instanceof WeakSingleSelectionListener) {
                final boolean b = listeners2.remove(listener);
                assert b : listener;
            } else {
                SingleSelectionListener toRemove = null;
                for (Object _listener : listeners2) {
                    SingleSelectionListener _l;
                    if (_listener instanceof WeakSingleSelectionListener) {
                        _l = ((WeakSingleSelectionListener) _listener).getListener();
                    } else {
                        _l = (SingleSelectionListener) _listener;
                    }

                    // Entries are compared by equals after unwrapping weak wrappers, so a caller
                    // can pass the plain listener it registered; if several match, the last one
                    // found is removed.
                    if (listener.equals(_l)) {
                        toRemove = (SingleSelectionListener) _listener;
                    }
                }

                if (toRemove != null) {
                    final boolean b = listeners2.remove(toRemove);
                    assert b : listener;
                }
            }
        }
    }

    protected void fireSingleSelectionChanged(SingleSelectionEvent event) {
        for (Object o : listeners2) {
            SingleSelectionListener listener = (SingleSelectionListener) o;
            listener.selectionChanged(event);
        }

        super.fireSelectionChanged(event);
    }
}
