/*
 * Forwards every mouse click on the logo to a Swing Action, firing it with a new ActionEvent whose
 * source is this listener, with id 0 and an empty command.
 */
package com.daltevex.logo;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;

class ActionClickListener extends MouseAdapter {
    final MacroLogo logo;
    private final Action action;

    ActionClickListener(MacroLogo logo, Action action) {
        this.logo = logo;
        this.action = action;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        action.actionPerformed(new ActionEvent(this, 0, ""));
    }
}
