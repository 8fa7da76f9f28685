/*
 * On each combo action, replaces the panel's selectedValues with the combo's current selection and
 * then asks the FilterPanel to reapply its filters.
 */
package com.daltevex.application.treemap.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ValueListRefreshListener implements ActionListener {
    ValueListRefreshListener(final ValueListFilterPanel valueListFilterPanel, final FilterPanel listener) {
        panel = valueListFilterPanel;
        this.listener = listener;
    }

    public void actionPerformed(final ActionEvent e) {
        final Object[] selectedValues = panel.comboBox.getSelectedValues();
        // Clearing first makes the set mirror the combo exactly, so values that were deselected
        // are dropped.
        panel.selectedValues.clear();
        for (Object object : selectedValues) {
            panel.selectedValues.add(object);
        }
        listener.applyFilters();
    }

    private final ValueListFilterPanel panel;
    private final FilterPanel listener;
}
