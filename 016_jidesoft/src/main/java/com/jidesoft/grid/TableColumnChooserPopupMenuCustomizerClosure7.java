package com.jidesoft.grid;

import java.util.Comparator;

import javax.swing.JMenuItem;

/**
 * Orders menu items by text descending, ignoring case, by swapping the operands; null text throws
 * NullPointerException.
 */
class TableColumnChooserPopupMenuCustomizerClosure7
        implements Comparator<JMenuItem> {
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure7(
            TableColumnChooserPopupMenuCustomizer paramTableColumnChooserPopupMenuCustomizer) {
        this.customizer = paramTableColumnChooserPopupMenuCustomizer;
    }

    public int compare(JMenuItem paramJMenuItem1, JMenuItem paramJMenuItem2) {
        // Reversed operands give descending order; equal texts ignoring case return 0.
        return paramJMenuItem2.getText().compareToIgnoreCase(paramJMenuItem1.getText());
    }
}
