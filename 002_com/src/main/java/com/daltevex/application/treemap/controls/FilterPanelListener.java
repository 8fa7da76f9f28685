package com.daltevex.application.treemap.controls;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.data.render.SelectionListener;

class FilterPanelListener implements SelectionListener {
    FilterPanelListener(final RangeFilterPanel rangeFilterPanel) {
        panel = rangeFilterPanel;
    }

    public void stateChanged(final SelectionEvent event) {
        // Every selection event calls refresh, which ignores a repeat of the current column.
        panel.refresh();
    }

    private final RangeFilterPanel panel;
}
