/*
 * Keeps the view's active range in step with the color variable by detaching the shared range
 * listener from the old range. It then takes the new variable's range only if that variable is
 * groupable and colorable or sizable, otherwise null, and then invalidates the data.
 */
package com.daltevex.render;

class VariableSelectionListener implements com.daltevex.selection.SingleSelectionListener {
    final AbstractTreeMapView panel;

    VariableSelectionListener(final AbstractTreeMapView panel) {
        this.panel = panel;
    }

    public void selectionChanged(final com.daltevex.selection.impl.SingleSelectionEvent event) {
        if (panel.selectedRange != null) {
            panel.selectedRange.removeRangeListener(panel.rangeListener);
        }
        final Variable var = (Variable) event.getNewValue();
        if (var != null && var.isGroupable() && (var.isColorable() || var.isSizable())) {
            panel.selectedRange = panel.getRange(var.getIndexInTable());
            panel.selectedRange.addRangeListener(panel.rangeListener);
        } else {
            panel.selectedRange = null;
        }
        panel.invalidateData();
    }
}
