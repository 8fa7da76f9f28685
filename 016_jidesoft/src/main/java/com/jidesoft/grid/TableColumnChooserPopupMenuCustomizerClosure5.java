/*
 * Orders menu items by text, ascending and case-insensitive: comparing "Zeta" with "alpha" gives a
 * positive result, so "alpha" comes first. A null text throws NullPointerException.
 */
package com.jidesoft.grid;

import java.util.Comparator;

import javax.swing.JMenuItem;

class TableColumnChooserPopupMenuCustomizerClosure5
        implements Comparator<JMenuItem> {
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure5(
            TableColumnChooserPopupMenuCustomizer customizer) {
        this.customizer = customizer;
    }

    public int compare(JMenuItem item1, JMenuItem item2) {
        return item1.getText().compareToIgnoreCase(item2.getText());
    }
}
