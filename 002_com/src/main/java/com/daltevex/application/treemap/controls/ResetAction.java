/*
 * Popup action that resets the range of the panel's selected variable to the full data span, from
 * the variable's minimum to its maximum.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.range.RangeModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ResetAction extends AbstractAction {
    ResetAction(final RangeFilterPanel rangeFilterPanel, final String keyname) {
        super(keyname);
        panel = rangeFilterPanel;
    }

    public void actionPerformed(final ActionEvent e) {
        // Uses the same eligibility test as RangeFilterPanel.refresh; for any other variable the
        // action does nothing.
        if (panel.selectedColumn == null || !panel.selectedColumn.isGroupable() || (!panel.selectedColumn.isColorable() && !panel.selectedColumn.isSizable())) {
            return;
        }
        final RangeModel rangeModel = panel.dataSource.getRange(panel.selectedColumn.getIndexInTable());
        Double minimum = panel.dataSource.getMinValue(panel.selectedColumn);
        Double maximum = panel.dataSource.getMaxValue(panel.selectedColumn);
        // If either bound is missing, the range collapses to a zero-width span at 0.
        if (maximum == null || minimum == null) {
            minimum = 0.0;
            maximum = 0.0;
        }

        final double extent = maximum - minimum;

        // For example, min 3 and max 9 set the value to 3 and the extent to 6.
        rangeModel.setValueAndExtent(this, minimum, extent);
        return;
    }

    private final RangeFilterPanel panel;
}
