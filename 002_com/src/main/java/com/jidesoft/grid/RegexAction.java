package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * RegexAction is an action to make the search text field use regular expression.
 */
class RegexAction extends AbstractAction {
    final SearchFilterField owner;

    RegexAction(SearchFilterField searchFilterField) {
        
    owner = searchFilterField;
    }


        public void actionPerformed(ActionEvent e) {
            JMenuItem item = (JMenuItem) e.getSource();
            // Enabling regex through the setter also turns wildcard off.
            owner.setRegexEnabled(item.isSelected());
        }

}
