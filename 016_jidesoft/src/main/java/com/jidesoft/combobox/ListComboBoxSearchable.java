/*
 * Moves the search selection onto the list inside a ListComboBox or MultiSelectListComboBox,
 * either replacing or adding to the list's selection. It can open the popup while the search runs
 * and then scrolls the list to the match. The element lookups read the combo box model directly,
 * so their indices are the same as the list indices.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.awt.KeyboardFocusManager;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * ComboBoxSearchable for ListComboBox.
 */
public class ListComboBoxSearchable extends AbstractComboBoxSearchable {

    public ListComboBoxSearchable(ListComboBox comboBox) {
        super(comboBox);
    }

    public ListComboBoxSearchable(MultiSelectListComboBox comboBox) {
        super(comboBox);
    }

    /**
     * Any combo box that is not a MultiSelectListComboBox is cast to ListComboBox, so another type
     * here would throw ClassCastException.
     */
    private JList resolveList() {
        JList list = null;
        if (getComboBox() instanceof MultiSelectListComboBox) {
            list = ((MultiSelectListComboBox) getComboBox()).getList();
        }
        else {
            list = ((ListComboBox) getComboBox()).getList();
        }
        return list;
    }

    @Override
    protected int getSelectedIndex() {
        JList list = resolveList();
        // Returns -1 when there is no list, the same value JList uses for an empty selection.
        return list != null ? list.getSelectedIndex() : -1;
    }

    @Override
    protected void setSelectedIndex(int index, boolean add) {
        JList list = resolveList();
        if (list == null) {
            return;
        }
        // When add is true the index is added to the existing selection; otherwise the selection
        // is replaced, and only if the index differs, so no change event fires when it is already
        // selected.
        if (add) {
            list.addSelectionInterval(index, index);
        }
        else if (list.getSelectedIndex() != index) {
            list.setSelectedIndex(index);
        }

        if (isShowPopupDuringSearching()) {
            try {
                AbstractComboBox _comboBox = (AbstractComboBox) comboBox;
                // The popup only opens if keyboard focus is inside the combo box, so a search does
                // not open a popup the user is not working in.
                if (!_comboBox.isPopupVisible()) {
                    Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                    if (c != null) {
                        c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                        if (SwingUtilities.isDescendingFrom(c, comboBox)) {
                            (getComboBox()).showPopup();
                        }
                    }
                }
            }
            catch (IllegalComponentStateException e) {
                // ignored, the popup cannot be shown while the combo box is not on screen
            }
        }
        // Scrolling runs even when the popup was not shown.
        list.ensureIndexIsVisible(index);
        // Each call flips the stored popup location between 1 and 3.
        if ((getComboBox()).getPopupLocation() == 1) {
            setPopupLocation(3);
        }
        else {
            setPopupLocation(1);
        }
    }

    @Override
    protected Object getElementAt2(int i) {
        return getComboBox().getModel().getElementAt(i);
    }

    @Override
    protected int getSize2() {
        return getComboBox().getModel().getSize();
    }
}
