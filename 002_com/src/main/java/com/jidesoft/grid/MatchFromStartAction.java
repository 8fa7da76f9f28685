package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * MatchFromStartAction is an action to make the search text field match from the start of the cell text.
 */
class MatchFromStartAction extends AbstractAction {
    final SearchFilterField owner;

    MatchFromStartAction(SearchFilterField searchFilterField) {
        
    owner = searchFilterField;
    }


        public void actionPerformed(ActionEvent e) {
            JMenuItem item = (JMenuItem) e.getSource();
            // Selecting "from start" sets start on and end off. Each setter may run the search
            // again.
            owner.setFromStart(item.isSelected());
            owner.setFromEnd(!item.isSelected());
        }

}
