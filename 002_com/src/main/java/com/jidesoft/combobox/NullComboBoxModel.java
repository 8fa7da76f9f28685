/*
 * A combo box model with no elements that only remembers the selected item; listeners are not
 * stored, so no data events are ever sent.
 */
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

class NullComboBoxModel implements ComboBoxModel {
    protected Object selected = null;

    public void setSelectedItem(Object anObject) {
        selected = anObject;
    }

    public Object getSelectedItem() {
        return selected;
    }

    /**
     * Returning -1 means a loop that runs from zero up to getSize does no iterations.
     */
    public int getSize() {
        return -1;
    }

    public Object getElementAt(int anIndex) {
        return null;
    }

    public void addListDataListener(ListDataListener l) {
    }

    public void removeListDataListener(ListDataListener l) {
    }
}
