/*
 * Key listener that hides the calendar panel's year spinner when the pressed key's character is a
 * newline; other keys pass through untouched.
 */
package com.jidesoft.combobox;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listener for enter key.
 */
class EnterKeyHandler extends KeyAdapter {

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyChar() == '\n')
            pane.hideYearSpinner();
    }

    EnterKeyHandler(CalendarPanel2 pane) {
        super();
        this.pane = pane;
    }

    final CalendarPanel2 pane;
}
