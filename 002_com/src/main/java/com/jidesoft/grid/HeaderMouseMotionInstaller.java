/*
 * Component visitor that adds the header's shared mouse motion listener to each component it
 * receives. Unless GridConfig.disabledChecks is set, it skips components that already have the
 * listener, so repeated walks do not register it twice. shouldContinue always returns true.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.CellValues;
import com.jidesoft.swing.ComponentHandler;

import java.awt.Component;
import java.awt.event.MouseMotionListener;

class HeaderMouseMotionInstaller implements ComponentHandler {
    final EditableTableHeader header;

    HeaderMouseMotionInstaller(EditableTableHeader header) {
        this.header = header;
    }

    public void handle(Component component) {
        if (!GridConfig.disabledChecks) {
            if (CellValues.hasListener(component, MouseMotionListener.class, header.mouseMotionListener)) {
                return;
            }
        }
        component.addMouseMotionListener(header.mouseMotionListener);
    }

    public void postHandle(Component component) {
    }

    public boolean shouldContinue(Component component) {
        return true;
    }
}
