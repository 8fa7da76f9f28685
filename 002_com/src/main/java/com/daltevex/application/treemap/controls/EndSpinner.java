/*
 * A spinner for a range's end value whose zero minimum size lets the surrounding layout squeeze it
 * freely when the row is narrow.
 */
package com.daltevex.application.treemap.controls;

import java.awt.Dimension;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

class EndSpinner extends JSpinner {
    EndSpinner(final RangeSliderPanel rangeSliderPanel, final SpinnerModel endSpinnerModel) {
        super(endSpinnerModel);
    }


    @Override
    public Dimension getMinimumSize() {
    return new Dimension(0, 0);
}
}
