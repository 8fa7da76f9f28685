/*
 * Comparator that sorts menu items by text in descending order, ignoring case: swapping the
 * arguments reverses the result, so "Banana" sorts before "apple".
 */
package com.jidesoft.grid;

import java.util.Comparator;

import javax.swing.JMenuItem;

class TableColumnChooserPopupMenuCustomizerClosure6
        implements Comparator<JMenuItem> {
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure6(
            TableColumnChooserPopupMenuCustomizer customizer) {
        this.customizer = customizer;
    }

    public int compare(JMenuItem item1, JMenuItem item2) {
        return item2.getText().compareToIgnoreCase(item1.getText());
    }
}
