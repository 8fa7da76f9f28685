package com.daltevex.application.treemap.presentation.implementation.controls;

import com.jidesoft.combobox.MultiSelectListComboBox;
import com.daltevex.application.treemap.presentation.implementation.AttributeCellRenderer;

import javax.swing.JList;

public class AttributeComboBox extends MultiSelectListComboBox {
    public AttributeComboBox() {
        // The argument values of these calls are kept as they are; the combo boxes in the scale
        // panel rely on this setup.
        d(false);
        a(0);
        g(true);
        h(true);
        a(new AttributeCellRenderer());
        d(0);
        b(0);
    }

    /**
     * Only defers to the superclass; it adds no behaviour of its own.
     */
    @Override
    protected void a(JList list) {
        super.a(list);
    }
}
