/*
 * Comparator that sorts menu items by their text in ascending order, ignoring case, so "apple"
 * sorts before "Banana"; an item with null text throws NullPointerException.
 */
package com.jidesoft.grid;

import java.util.Comparator;

import javax.swing.JMenuItem;

class TableColumnChooserPopupMenuCustomizerClosure4
        implements Comparator<JMenuItem> {
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure4(
            TableColumnChooserPopupMenuCustomizer customizer) {
        this.customizer = customizer;
    }

    public int compare(JMenuItem item1, JMenuItem item2) {
        return item1.getText().compareToIgnoreCase(item2.getText());
    }
}
