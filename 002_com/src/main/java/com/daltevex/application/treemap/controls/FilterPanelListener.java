/*
 * Forwards each color-variable selection change to the range filter panel, whose refresh re-reads
 * the selected variable and rebuilds its spinners and visibility.
 */
package com.daltevex.application.treemap.controls;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class FilterPanelListener implements SingleSelectionListener {
    FilterPanelListener(final RangeFilterPanel rangeFilterPanel) {
        panel = rangeFilterPanel;
    }

    public void selectionChanged(final SingleSelectionEvent event) {
        panel.refresh();
    }

    private final RangeFilterPanel panel;
}
