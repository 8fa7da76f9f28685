/*
 * Subclass of ch bound to a ListComboBox: the combo box may build the popup's list, the list takes
 * the combo box's alignments, and a PopupListSelectionHandler2 pushes list selections back to the
 * combo box.
 */
package com.jidesoft.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.JList;

class ComboPopupList2 extends ch {

    ComboPopupList2(ListComboBox comboBox, ComboBoxModel model, Class expectedContentType, com.jidesoft.b.G domainValueRegistry, com.jidesoft.b.j valueExtractor, ComboBoxModel displayComboBoxModel) {
        super(model, expectedContentType, domainValueRegistry, valueExtractor);
        this.comboBox = comboBox;
        // Kept apart from the model given to super, because PopupListSelectionHandler2 reads
        // elements from this display model by row.
        this.model = displayComboBoxModel;
    }

    @Override
    protected JList a(ComboBoxModel listModel) {
        JList list = comboBox.d(listModel);
        // comboBox.d may return null, and then super.a builds the list.
        if(!dh.l)if (list == null) {
            return super.a(listModel);
        }
        return list;
    }

    @Override
    protected void a(JList list) {
        setHorizontalAlignment(comboBox.getHorizontalAlignment());
        setVerticalAlignment(comboBox.getVerticalAlignment());
        super.a(list);
        list.getSelectionModel().addListSelectionListener(new PopupListSelectionHandler2(this, list));
        comboBox.a(list);
    }

    final ComboBoxModel model;
    final ListComboBox comboBox;
}
