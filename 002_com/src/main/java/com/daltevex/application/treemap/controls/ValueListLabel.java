/*
 * A label for a value-list filter's column name whose zero minimum size lets box layouts shrink it
 * away entirely.
 */
package com.daltevex.application.treemap.controls;

import java.awt.Dimension;

import javax.swing.JLabel;

class ValueListLabel extends JLabel {
    ValueListLabel(final ValueListFilterPanel valueListFilterPanel, final String variableName) {
        super(variableName);
    }

    @Override
    public Dimension getMinimumSize() {
    return new Dimension(0, 0);
}
}
