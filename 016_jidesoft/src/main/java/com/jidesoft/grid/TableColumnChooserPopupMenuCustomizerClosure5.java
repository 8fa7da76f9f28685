package com.jidesoft.grid;

import java.util.Comparator;

import javax.swing.JMenuItem;

/**
 * Orders menu items by text ascending, ignoring case; a null text throws NullPointerException.
 */
class TableColumnChooserPopupMenuCustomizerClosure5
        implements Comparator<JMenuItem> {
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure5(
            TableColumnChooserPopupMenuCustomizer paramTableColumnChooserPopupMenuCustomizer) {
        this.customizer = paramTableColumnChooserPopupMenuCustomizer;
    }

    public int compare(JMenuItem paramJMenuItem1, JMenuItem paramJMenuItem2) {
        // Texts differing only in case compare equal, returning 0.
        return paramJMenuItem1.getText().compareToIgnoreCase(paramJMenuItem2.getText());
    }
}
