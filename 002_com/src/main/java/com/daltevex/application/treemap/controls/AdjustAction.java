/*
 * Swing action that resets the range model of the owning panel's selected column to that column's
 * data bounds. It reads the column, the data source and the range model from the RangeFilterPanel
 * each time it fires, and does nothing unless the column is groupable and either colorable or
 * sizable.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.range.RangeModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AdjustAction extends AbstractAction {

    final RangeFilterPanel owner;

    AdjustAction(RangeFilterPanel owner, String string) {
        super(string);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (owner.selectedColumn != null && owner.selectedColumn.isGroupable() && (owner.selectedColumn.isColorable() || owner.selectedColumn.isSizable())) {
            RangeModel rangeModel = owner.dataSource.getRange(owner.selectedColumn.getIndexInTable());
            Double min = owner.dataSource.getMinValue(owner.selectedColumn);
            Double max = owner.dataSource.getMaxValue(owner.selectedColumn);
            // When either bound is missing, both become zero, so the range model gets a zero-width
            // range at zero.
            if (max == null || min == null) {
                max = 0d;
                min = 0d;
            }
            // A range spanning both signs is made symmetric around zero
            if (min < 0 && max > 0) {
                // For example, min -3 and max 5 become -5 and 5, and min -8 and max 2 become -8
                // and 8.
                max = Math.max(max, -min);
                min = -max;
            }
            double extent = max - min;
            // The range starts at min, and its extent is the full width, 10 for bounds -5 to 5.
            rangeModel.setValueAndExtent(this, min, extent);
        }
    }
}
