/*
 * Popup list for a MultiSelectListComboBox that passes each list it configures on to the combo's
 * configureList after the superclass setup. While the superclass constructor runs, the owner is
 * read from a per-thread slot; after that, it is read from the owner field.
 */
package com.jidesoft.combobox;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;

class MultiSelectListPopup extends ListPopup {
    final   MultiSelectListComboBox owner;
    MultiSelectListPopup(MultiSelectListComboBox owner, ComboBoxModel dataModel, Class dataType, com.jidesoft.b.j valueOption, Action valueColumnGetter, Action displayColumnGetter) {
        // The owner is handed over before super(...), so it is available if the superclass
        // constructor calls the overridden configureList.
        super(rememberOwner(owner, dataModel), dataType, valueOption, valueColumnGetter, displayColumnGetter);
        // Cleared as soon as super returns, so the thread-local no longer holds the combo for this
        // thread.
        PENDING_OWNER.remove();
        this.owner = owner;
    }

    private static final ThreadLocal<MultiSelectListComboBox> PENDING_OWNER = new ThreadLocal<MultiSelectListComboBox>();

    private static ComboBoxModel rememberOwner(MultiSelectListComboBox owner, ComboBoxModel dataModel) {
        PENDING_OWNER.set(owner);
        return dataModel;
    }

    @Override
    protected void configureList(JList list) {
        super.configureList(list);
        // owner is still null while the superclass constructor runs, so the pending value is used
        // then.
        MultiSelectListComboBox comboBox = owner != null ? owner : PENDING_OWNER.get();
        comboBox.configureList(list);
    }
}
