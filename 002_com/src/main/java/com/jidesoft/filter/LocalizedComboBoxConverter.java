/*
 * Gives the inherited ComboBoxSearchable behaviour the strings the user sees: a
 * ConditionDefinition becomes its localized name in the filter combo box's locale, and other items
 * use the superclass conversion.
 */
package com.jidesoft.filter;

import javax.swing.JComboBox;

class LocalizedComboBoxConverter extends com.jidesoft.swing.ComboBoxSearchable {
    final FilterComboBox filterComboBox;

    LocalizedComboBoxConverter(final FilterComboBox filterComboBox, final JComboBox comboBox) {
        super(comboBox);
        this.filterComboBox = filterComboBox;
    }

    @Override
    protected String convertElementToString(Object object) {
        if (object instanceof ConditionDefinition) {
            return ((ConditionDefinition) object).getLocalizedName(filterComboBox.getLocale());
        } else {
            return super.convertElementToString(object);
        }
    }
}
