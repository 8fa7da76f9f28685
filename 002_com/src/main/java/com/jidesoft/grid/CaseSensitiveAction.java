package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * CaseSensitiveAction is an action to make the search text field case sensitive.
 */
class CaseSensitiveAction extends AbstractAction {
    final SearchFilterField owner;

    CaseSensitiveAction(SearchFilterField searchFilterField) {
        
    owner = searchFilterField;
    }


        public void actionPerformed(ActionEvent e) {
            // The source is taken as a JMenuItem, so this action is meant only for popup menu
            // items.
            JMenuItem item = (JMenuItem) e.getSource();
            owner.setCaseSensitive(item.isSelected());
        }

}
