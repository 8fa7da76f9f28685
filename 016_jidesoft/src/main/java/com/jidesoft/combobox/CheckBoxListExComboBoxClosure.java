/*
 * Chooser panel for a check-box list combo box that, after running its own list setup, passes the
 * same list to the owning combo box for further setup.
 */
package com.jidesoft.combobox;

import com.jidesoft.converter.ConverterContext;

import javax.swing.Action;
import javax.swing.ComboBoxModel;
import javax.swing.JList;

class CheckBoxListExComboBoxClosure extends CheckBoxListChooserPanel {
    final CheckBoxListExComboBox owner;

    CheckBoxListExComboBoxClosure(CheckBoxListExComboBox comboBox, ComboBoxModel model, Class itemClass, ConverterContext context, Action okAction, Action cancelAction) {
        // The owner is stored before the superclass constructor runs, so it is already set if that
        // constructor calls setupList.
        owner = comboBox;
        super(model, itemClass, context, okAction, cancelAction);
    }

    protected void setupList(JList list) {
        super.setupList(list);
        owner.setupList(list);
    }
}
