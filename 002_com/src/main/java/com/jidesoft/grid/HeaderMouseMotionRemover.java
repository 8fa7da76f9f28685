/*
 * Component visitor that removes the header's shared mouse motion listener from each component it
 * receives. Unless GridConfig.disabledChecks is set, it skips components that lack the listener.
 * shouldContinue always returns true, so no branch of the walk is skipped.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.CellValues;
import com.jidesoft.swing.ComponentHandler;

import java.awt.Component;
import java.awt.event.MouseMotionListener;

class HeaderMouseMotionRemover implements ComponentHandler {
    final EditableTableHeader header;

    HeaderMouseMotionRemover(EditableTableHeader header) {
        this.header = header;
    }

    public void handle(Component component) {
        if (!GridConfig.disabledChecks) {
            if (!CellValues.hasListener(component, MouseMotionListener.class, header.mouseMotionListener)) {
                return;
            }
        }
        component.removeMouseMotionListener(header.mouseMotionListener);
    }

    public void postHandle(Component component) {
    }

    public boolean shouldContinue(Component component) {
        return true;
    }
}
