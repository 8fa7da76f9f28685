/*
 * Turns a double click on a component into a click on the given button, so double-clicking acts
 * like pressing it.
 */
package com.daltevex.data.source;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class DoubleClickAdapter extends MouseAdapter {
    final WorksheetChooser owner;
    private final JButton button;

    DoubleClickAdapter(WorksheetChooser owner, final JButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a click count of exactly 2 fires; a triple click is ignored.
        if (e.getClickCount() == 2) {
            button.doClick();
        }
    }
}
