package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * CaseInsensitiveAction is an action to make the search text field case insensitive.
 */
class CaseInsensitiveAction extends AbstractAction {
    final SearchFilterField owner;

    CaseInsensitiveAction(SearchFilterField searchFilterField) {
        
    owner = searchFilterField;
    }


        public void actionPerformed(ActionEvent e) {
            JMenuItem item = (JMenuItem) e.getSource();
            // The setting is inverted, because selecting "case insensitive" means case sensitivity
            // is turned off.
            owner.setCaseSensitive(!item.isSelected());
        }

}
