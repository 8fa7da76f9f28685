package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * MatchAnywhereAction is an action to make the search text field match anywhere in the cell text.
 */
class MatchAnywhereAction extends AbstractAction {
    final SearchFilterField owner;

    MatchAnywhereAction(SearchFilterField searchFilterField) {
        
    owner = searchFilterField;
    }


        public void actionPerformed(ActionEvent e) {
            JMenuItem item = (JMenuItem) e.getSource();
            // "Anywhere" means both anchors are off when the item is selected.
            owner.setFromStart(!item.isSelected());
            owner.setFromEnd(!item.isSelected());
        }

}
