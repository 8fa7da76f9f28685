/*
 * Search support for ListExComboBox and MultiSelectListExComboBox, which selects matches in the
 * popup's list. Showing the popup opens the combo box's own popup first, then uses the base
 * behaviour only when a list exists. Moving to a match updates the combo box selection, shows or
 * refreshes the popup, and then syncs the list. The list itself is synced only for ListExComboBox.
 */
package com.jidesoft.combobox;

import java.awt.event.FocusListener;

import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * ComboBoxSearchable for ListExComboBox.
 */
public class ListExComboBoxSearchable extends ExComboBoxSearchable {

    public ListExComboBoxSearchable(ListExComboBox comboBox) {
        super(comboBox);
    }

    public ListExComboBoxSearchable(MultiSelectListExComboBox comboBox) {
        super(comboBox);
    }

    /**
     * find out the list which can be ListChooserPanel.ListEx or JList.
     *
     * @return the list found.
     */
    private JList findList() {
        // Returns null for any other combo box type, and callers skip list work in that case.
        JList list;
        if (getComboBox() instanceof ListExComboBox) {
            list = ((ListExComboBox) getComboBox()).getList();
        }
        else {
            list = (getComboBox() instanceof MultiSelectListExComboBox) ? ((MultiSelectListExComboBox) getComboBox())
                    .getList() : null;
        }
        return list;
    }

    @Override
    protected FocusListener createFocusListener() {
        // hide popup when focus lost
        return new ListExComboBoxSearchable$1(this);
    }

    /**
     * Override the default to make sure the popup is shown when necessary.
     */
    @Override
    public void showPopup(String s) {
        if (!getComboBox().isPopupVisible() && isShowPopupDuringSearching()) {
            getComboBox().showPopup();
        }

        if (findList() != null) {
            // The base showPopup is only called when a list exists.
            super.showPopup(s);
        }
    }

    @Override
    protected void setSelectedIndex(int index, boolean add) {
        if (comboBox instanceof ListExComboBox) {
            int selectedIndex = ((ListExComboBox) comboBox).getSelectedIndex();
            // The selection goes through setSelectedItem with false rather than through the list,
            // and is skipped when it is unchanged.
            if (selectedIndex != index) {
                Object obj = ((ListExComboBox) comboBox).getModel().getElementAt(index);
                ((ListExComboBox) comboBox).setSelectedItem(obj, false);
            }
        }
        if (isShowPopupDuringSearching() && !((JComboBox) comboBox).isPopupVisible()) {
            ((JComboBox) comboBox).showPopup();
        }
        else if (isRefreshPopupDuringSearching()) {
            ((JComboBox) comboBox).showPopup();
        }

        // MultiSelectListExComboBox gets no list update here, only the popup handling above.
        if (getComboBox() instanceof ListExComboBox) {
            JList list = findList();
            if (list == null) {
                return;
            }
            if (add) {
                list.addSelectionInterval(index, index);
            }
            else if (list.getSelectedIndex() != index) {
                list.setSelectedIndex(index);
            }
            list.ensureIndexIsVisible(index);
            // The stored popup location flips between 1 and 3 on each selection, the same toggle
            // as the plain list searchable.
            if (((ExComboBox) comboBox).getPopupLocation() == 1) {
                setPopupLocation(3);
            }
            else {
                setPopupLocation(1);
            }
        }
    }
}
