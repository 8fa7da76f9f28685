/*
 * Named popup menu action bound to one panel; each time it fires it reads that panel's treeTable
 * field and calls its first-level expansion.
 */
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
        // Expands the top-level rows of the tree table.
        panel.treeTable.expandFirstLevel();
    }
}
