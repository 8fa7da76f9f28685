/*
 * Renders list entries by handing a display string to a wrapped renderer. A ConditionDefinition
 * first becomes its localized name in the combo box's locale, and every value then goes through
 * FilterStringConverter, which turns null into an empty string.
 */
package com.jidesoft.filter;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

class ListCellRendererWrapper implements ListCellRenderer {
    final ListCellRenderer listCellRenderer;
    final FilterStringConverter filterStringConverter;
    final FilterComboBox comboBox;

    ListCellRendererWrapper(final FilterComboBox comboBox, final ListCellRenderer listCellRenderer, final FilterStringConverter filterStringConverter) {
        this.comboBox = comboBox;
        this.listCellRenderer = listCellRenderer;
        this.filterStringConverter = filterStringConverter;
    }

    public Component getListCellRendererComponent(JList list, Object value,
                                                  int index, boolean isSelected,
                                                  boolean cellHasFocus) {
        if (value instanceof ConditionDefinition) {
            value = ((ConditionDefinition) value).getLocalizedName(comboBox.getLocale());
        }
        // Definitions were already turned into text above, so the converter's own locale is not
        // used for them; here it only maps null to "" and any other value to its toString, with a
        // null context.
        return listCellRenderer.getListCellRendererComponent(list, filterStringConverter.toString(value, null), index, isSelected, cellHasFocus);
    }
}
