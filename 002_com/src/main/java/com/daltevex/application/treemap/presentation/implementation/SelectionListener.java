/*
 * Restarts the breadcrumb panel's timer on every selection change. This delays the path rebuild
 * and merges rapid successive changes into one rebuild.
 */
package com.daltevex.application.treemap.presentation.implementation;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class SelectionListener implements SingleSelectionListener {

    final BreadcrumbPanel panel;

    SelectionListener(BreadcrumbPanel panel) {
        this.panel = panel;
    }

    public void selectionChanged(SingleSelectionEvent e) {
        panel.restartTimer();
    }
}
