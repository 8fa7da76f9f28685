/*
 * A breadcrumb label whose minimum width is zero, so the row can shrink it completely while
 * keeping its preferred height.
 */
package com.daltevex.application.treemap.presentation.implementation;

import java.awt.Dimension;

import javax.swing.JLabel;

class BreadcrumbLabel extends JLabel {

    final BreadcrumbPanel panel;

    BreadcrumbLabel(BreadcrumbPanel panel, String text) {
        super(text);
        this.panel = panel;
    }

    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, getPreferredSize().height);
    }
}
