/*
 * Default list renderer that shows a ConditionDefinition as its localized name in the filter combo
 * box's locale instead of its toString; other values render unchanged.
 */
package com.jidesoft.filter;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

class LocalizedListCellRenderer extends DefaultListCellRenderer {
    final FilterComboBox comboBox;

    LocalizedListCellRenderer(final FilterComboBox comboBox) {
        super();
        this.comboBox = comboBox;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof ConditionDefinition) {
            // The locale is read on each call, so a change to the combo box's locale shows the
            // next time a cell is rendered.
            value = ((ConditionDefinition) value).getLocalizedName(comboBox.getLocale());
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
