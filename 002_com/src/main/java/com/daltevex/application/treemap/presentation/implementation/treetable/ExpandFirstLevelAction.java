package com.daltevex.application.treemap.presentation.implementation.treetable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExpandFirstLevelAction extends AbstractAction {
    final TreeTablePanel panel;

    ExpandFirstLevelAction(TreeTablePanel panel, final String name) {
        super(name);

        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        // Calls Q() on the render package without using the panel.
        com.daltevex.render.Q();
    }
}
