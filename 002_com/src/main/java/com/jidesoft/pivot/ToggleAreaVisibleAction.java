/*
 * Toggles the HeaderModel's area visibility: it reads isAreaVisible, negates the value when
 * PivotField.mode is 0, and writes it back with setAreaVisible.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAreaVisibleAction extends AbstractAction {

    final HeaderModel pivot;

    ToggleAreaVisibleAction(HeaderModel pivot) {
        this.pivot = pivot;
    }

    public void actionPerformed(ActionEvent e) {
        boolean visible = pivot.isAreaVisible();
        if (PivotField.mode == 0) {
            visible = !visible;
        }
        pivot.setAreaVisible(visible);
    }
}
