package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * WildcardAction is an action to make the search text field use wildcard
 */
class WildcardAction extends AbstractAction {
    final SearchFilterField owner;

    WildcardAction(SearchFilterField searchFilterField) {
        
    owner = searchFilterField;
    }


        public void actionPerformed(ActionEvent e) {
            JMenuItem item = (JMenuItem) e.getSource();
            // Enabling wildcard through the setter also turns regex off.
            owner.setWildcardEnabled(item.isSelected());
        }

}
