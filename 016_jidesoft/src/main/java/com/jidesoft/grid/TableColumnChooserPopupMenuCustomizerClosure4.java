package com.jidesoft.grid;

import java.util.Comparator;

import javax.swing.JMenuItem;

/**
 * Orders menu items by text ascending, ignoring case; a null text throws NullPointerException.
 */
class TableColumnChooserPopupMenuCustomizerClosure4
        implements Comparator<JMenuItem> {
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure4(
            TableColumnChooserPopupMenuCustomizer paramTableColumnChooserPopupMenuCustomizer) {
        this.customizer = paramTableColumnChooserPopupMenuCustomizer;
    }

    public int compare(JMenuItem paramJMenuItem1, JMenuItem paramJMenuItem2) {
        // Equal texts such as "Name" and "name" compare as 0, so their order comes from the sort
        // used.
        return paramJMenuItem1.getText().compareToIgnoreCase(paramJMenuItem2.getText());
    }
}
