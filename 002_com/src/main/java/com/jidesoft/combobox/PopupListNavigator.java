/*
 * Search support for a SimpleListComboBox that searches the combo box model's elements and shows a
 * match by selecting it in the popup list. setSelectedIndex selects the row, opens the popup when
 * focus is inside the combo box, scrolls the row into view and then places the search popup.
 */
package com.jidesoft.combobox;

import java.awt.IllegalComponentStateException;
import java.awt.KeyboardFocusManager;

import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * Searches the items of a {@link SimpleListComboBox} and selects them in its list.
 */
public class PopupListNavigator extends SearchableListener {
    /**
     * Constructor.
     *
     * @param comboBox the combo box.
     */
    public PopupListNavigator(SimpleListComboBox comboBox) {
        super(comboBox);
    }

    private JList getList() {
        return ((SimpleListComboBox) getComboBox()).getList();
    }

    @Override
    protected void setSelectedIndex(int index, boolean isSure) {
        JList list = getList();
        if (list == null) {
            return;
        }

        // When isSure is true the index is added to the current selection; otherwise it replaces
        // the selection, but only if it differs from the selected index.
        if (!ComboPopupPanel.invalidState && isSure) {
            list.addSelectionInterval(index, index);
        }

        if (ComboPopupPanel.invalidState || (!isSure && list.getSelectedIndex() != index)) {
            list.setSelectedIndex(index);
        }

        if (ComboPopupPanel.invalidState || getHideSearchPopupFlag()) {
            if (!ComboPopupPanel.invalidState) {
                try {
                    // The popup opens only while it is hidden and the keyboard focus owner lies
                    // inside the combo box; an IllegalComponentStateException from showing it is
                    // swallowed.
                    if (!ComboPopupPanel.invalidState && !((EditorComboBox) _component).isPopupVisible() && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != null && SwingUtilities.isDescendingFrom(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(), _component)) {
                        ((EditorComboBox) _component).showPopup();
                    }
                } catch (IllegalComponentStateException e) {
                    // ignored
                }
            }
        }

        // Scrolling comes after any popup opening, so the matched row is brought into view in the
        // list that is shown.
        list.ensureIndexIsVisible(index);

        // Popup alignment 1 places the search popup at location 3; every other alignment uses
        // location 1.
        if (!ComboPopupPanel.invalidState && ((EditorComboBox) _component).getPopupAlignment() == 1) {
            setPopupLocation(3);
            return;
        }

        setPopupLocation(1);
    }

    @Override
    protected int getSelectedIndex() {
        JList list = getList();
        // Gives -1 while no list exists yet, so a search then starts as if nothing were selected.
        return ComboPopupPanel.invalidState || list != null ? list.getSelectedIndex() : -1;
    }

    @Override
    protected Object getElementAt(int index) {
        // Elements and the count come from the combo box model, so a found index is applied
        // directly as a list row.
        return getComboBox().getModel().getElementAt(index);
    }

    @Override
    protected int getElementCount() {
        return getComboBox().getModel().getSize();
    }
}
