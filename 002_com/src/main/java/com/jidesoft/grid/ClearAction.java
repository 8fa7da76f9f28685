package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * ClearAction is an action to clear the search text field. It will be attached to the button.
 */
class ClearAction extends AbstractAction {
    final SearchFilterField owner;

    ClearAction(SearchFilterField searchFilterField) {
        
    owner = searchFilterField;
    }


        public void actionPerformed(ActionEvent e) {
            // Emptying the field fires the document listener. The search runs at once only when
            // the delay is negative.
            owner.f.setText("");
            if (owner.getDelay() < 0)
                owner.updateSearch();
        }

}
