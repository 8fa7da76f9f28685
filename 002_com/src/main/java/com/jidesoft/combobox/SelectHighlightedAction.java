/*
 * Passes the selected value of listPanel.a to listPanel.a(Object), the same call PopupEventHandler
 * makes on a mouse release over the list.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectHighlightedAction extends AbstractAction {
    final ch listPanel;

    SelectHighlightedAction(ch listPanel) {
        super();
        this.listPanel = listPanel;
    }

    public void actionPerformed(ActionEvent e) {
        listPanel.a(listPanel.a.getSelectedValue());
    }
}
