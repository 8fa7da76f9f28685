/*
 * Closes the searchable's popup when focus leaves, except when focus moves into a check-box list,
 * or into a ListEx list whose selection mode is 2.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ListExComboBoxSearchable$1 extends FocusAdapter {
    final ListExComboBoxSearchable owner;

    ListExComboBoxSearchable$1(ListExComboBoxSearchable searchable)
    {
        super();
        owner = searchable;
    }

    public void focusLost(FocusEvent event)
    {
        Component component = event.getOppositeComponent();
        // The popup stays open when the searchable provider is active, that is, present and not
        // passive.
        if (!(component instanceof CheckBoxListChooserPanel.CheckBoxListWithResourceProvider) && (!(component instanceof ListChooserPanel.ListEx) || ((ListChooserPanel.ListEx)component).getSelectionMode() != 2) && (owner.getSearchableProvider() == null || owner.getSearchableProvider().isPassive()))
            owner.hidePopup();
    }
}
