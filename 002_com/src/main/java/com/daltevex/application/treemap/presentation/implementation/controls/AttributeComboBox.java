/*
 * Sets up a non-editable multi-select combo box for choosing attributes, with a visible drop-down
 * button, check boxes beside items, an AttributeCellRenderer and centered alignment; setupList
 * adds nothing beyond the superclass.
 */
package com.daltevex.application.treemap.presentation.implementation.controls;

import com.jidesoft.combobox.MultiSelectListComboBox;
import com.daltevex.application.treemap.presentation.implementation.AttributeCellRenderer;

import javax.swing.JList;

public class AttributeComboBox extends MultiSelectListComboBox {
    public AttributeComboBox() {
        setEditable(false);
        setSelectedIndex(0);
        setButtonVisible(true);
        setCheckBoxesVisible(true);
        setRenderer(new AttributeCellRenderer());
        setHorizontalAlignment(0);
        setVerticalAlignment(0);
    }

    @Override
    public void setupList(JList list) {
        super.setupList(list);
    }
}
