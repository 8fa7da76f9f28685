/*
 * List-based selection combo box that belongs to a SelectableComboBox. After the superclass
 * configures a JList, the list is handed to the owner's setupList, so the owner's setup runs after
 * the default one.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;

class SelectableComboBoxList extends ListSelectionComboBox {
    /**
     * The owning combo box; its setupList is applied to every list this class configures.
     */
    final SelectableComboBox selectableComboBox;

    SelectableComboBoxList(SelectableComboBox selectableComboBox2, ComboBoxModel comboBoxModel, Class cls, ConverterContext converterContext, Action action, Action action2) {
        super(comboBoxModel, cls, converterContext, action, action2);
        this.selectableComboBox = selectableComboBox2;
    }

    @Override
    protected void configureList(JList jList) {
        super.configureList(jList);
        this.selectableComboBox.setupList(jList);
    }
}
