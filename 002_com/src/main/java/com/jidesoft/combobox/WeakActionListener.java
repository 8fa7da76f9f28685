/*
 * Base for property change listeners that link an Action to a component without keeping the
 * component reachable. The component is held through a CleanupReference on one shared reference
 * queue, with the listener itself as the strong target. Each new registration first drains that
 * queue and removes, from their actions, the listeners whose components were collected.
 */
package com.jidesoft.combobox;

import java.beans.PropertyChangeListener;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

import javax.swing.Action;
import javax.swing.JComponent;

abstract class WeakActionListener implements PropertyChangeListener {
    /**
     * Created on the first registration and shared by all instances.
     */
    static private ReferenceQueue referenceQueue;
    private WeakReference componentRef;
    private Action action;


    WeakActionListener(JComponent c, Action a) {
        registerComponent(c);
        action = a;
    }

    public void registerComponent(JComponent c) {
        if (referenceQueue == null) {
            referenceQueue = new ReferenceQueue();
        }
        else {
            // detach the listeners whose components have been garbage collected
            CleanupReference cuf;
            // poll does not block, so the loop stops as soon as no enqueued references remain.
            while ((cuf = (CleanupReference) referenceQueue.poll()) != null) {
                WeakActionListener wal = (WeakActionListener) cuf.getTarget();
                Action a = wal.getAction();
                if (a != null) {
                    a.removePropertyChangeListener(wal);
                }
            }
        }
        componentRef = new CleanupReference(c, referenceQueue, this);
    }

    public JComponent getComponent() {
        // Returns null once the component has been garbage collected.
        return (JComponent) componentRef.get();
    }

    public Action getAction() {
        return action;
    }
}
