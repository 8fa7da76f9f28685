package com.jidesoft.combobox;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;

class MultiSelectListPopup extends ListPopup {
    final   MultiSelectListComboBox owner;
    MultiSelectListPopup(MultiSelectListComboBox owner, ComboBoxModel dataModel, Class dataType, com.jidesoft.b.j valueOption, Action valueColumnGetter, Action displayColumnGetter) {
        // Set before super(...) so owner is available if the superclass constructor calls the
        // overridden configureList.
        this.owner = owner;
        super(dataModel, dataType, valueOption, valueColumnGetter, displayColumnGetter);
    }

    @Override
    protected void configureList(JList list) {
        super.configureList(list);
        owner.configureList(list);
    }
}
