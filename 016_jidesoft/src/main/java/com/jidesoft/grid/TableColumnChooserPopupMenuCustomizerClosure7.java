/*
 * Descending, case-insensitive order of menu items by their text, done by comparing item2 against
 * item1; "alpha" versus "Zeta" is positive, so "Zeta" comes first.
 */
package com.jidesoft.grid;

import java.util.Comparator;

import javax.swing.JMenuItem;

class TableColumnChooserPopupMenuCustomizerClosure7
        implements Comparator<JMenuItem> {
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure7(
            TableColumnChooserPopupMenuCustomizer customizer) {
        this.customizer = customizer;
    }

    public int compare(JMenuItem item1, JMenuItem item2) {
        return item2.getText().compareToIgnoreCase(item1.getText());
    }
}
