/*
 * The timer action rebuilds the breadcrumb path when the panel's coalescing refresh timer fires.
 * The rebuild therefore runs on the Swing event thread.
 */
package com.daltevex.application.treemap.presentation.implementation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {

    final BreadcrumbPanel panel;

    RefreshActionListener(BreadcrumbPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(final ActionEvent e) {
        panel.rebuildPath();
    }
}
