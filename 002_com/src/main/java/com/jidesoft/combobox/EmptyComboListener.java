package com.jidesoft.combobox;

/**
 * A date model listener for the DateComboBox that does nothing.
 */
class EmptyComboListener implements DateModelListener {

    final DateComboBox owner;

    EmptyComboListener(DateComboBox g) {
        owner = g;
    }
}
