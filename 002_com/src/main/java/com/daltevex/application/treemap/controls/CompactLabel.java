/*
 * A label for a variable name whose zero minimum size lets box layouts shrink it to nothing when
 * space runs out.
 */
package com.daltevex.application.treemap.controls;

import java.awt.Dimension;

import javax.swing.JLabel;

class CompactLabel extends JLabel {
    CompactLabel(final RangeSliderPanel rangeSliderPanel, final String variableName) {
        super(variableName);
    }

    @Override
    public Dimension getMinimumSize() {
    return new Dimension(0, 0);
}
}
