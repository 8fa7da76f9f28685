package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * MatchExactlyAction is an action to make the search text field match the entire cell text.
 */
class MatchExactlyAction extends AbstractAction {
    final SearchFilterField owner;

    MatchExactlyAction(SearchFilterField searchFilterField) {
        
    owner = searchFilterField;
    }


        public void actionPerformed(ActionEvent e) {
            JMenuItem item = (JMenuItem) e.getSource();
            // "Exactly" means both anchors are on, so the text must match the whole cell.
            owner.setFromStart(item.isSelected());
            owner.setFromEnd(item.isSelected());
        }

}
