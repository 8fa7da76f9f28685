/*
 * Wraps an existing list cell renderer so that each entry first passes through the owning
 * ConditionValueEditor's formatValue, and the delegate then draws the resulting string.
 */
package com.jidesoft.filter;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders list values using the formatted value of the owning editor.
 */
class ValueListCellRenderer implements ListCellRenderer {
    final ListCellRenderer delegate;
    final ConditionValueEditor owner;

    ValueListCellRenderer(ConditionValueEditor owner, ListCellRenderer delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        // Null and "(Empty)" entries therefore render as the localized null text.
        return delegate.getListCellRendererComponent(list, owner.formatValue(value), index, isSelected, cellHasFocus);
    }
}
