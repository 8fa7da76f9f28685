package com.jidesoft.grid;

import java.util.Comparator;

import javax.swing.JMenuItem;

/**
 * Orders menu items by text descending, ignoring case, by swapping the operands; null text throws
 * NullPointerException.
 */
class TableColumnChooserPopupMenuCustomizerClosure6
        implements Comparator<JMenuItem> {
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure6(
            TableColumnChooserPopupMenuCustomizer paramTableColumnChooserPopupMenuCustomizer) {
        this.customizer = paramTableColumnChooserPopupMenuCustomizer;
    }

    public int compare(JMenuItem paramJMenuItem1, JMenuItem paramJMenuItem2) {
        // Arguments are reversed on purpose: "b" before "a" yields a negative result here.
        return paramJMenuItem2.getText().compareToIgnoreCase(paramJMenuItem1.getText());
    }
}
