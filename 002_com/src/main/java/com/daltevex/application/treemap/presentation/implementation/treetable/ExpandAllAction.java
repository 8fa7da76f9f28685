/*
 * Popup menu action, labelled by its constructor argument, that expands every row of the given
 * panel's tree table when fired.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ExpandAllAction extends AbstractAction {

    final TreeTablePanel panel;

    ExpandAllAction(TreeTablePanel panel, final String name) {
        super(name);

        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.treeTable.expandAll();
    }
}
