/*
 * Registered by ViewModeAction.setContext on the depth model, one instance per call. On every
 * selection change it recomputes whether the model's current DepthLimit equals the action's view.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;
import com.daltevex.render.TreeDataModel;
import com.daltevex.depth.DepthLimit;

/**
 * Mirrors depth limit changes onto the matching toggle.
 */
class ViewModeListener implements SingleSelectionListener {

    /**
     * The toggle whose checked state this listener drives, and whose view field is compared.
     */
    final ViewModeAction outer;

    /**
     * The model whose depth selection is read again on each event.
     */
    private final TreeDataModel context;

    ViewModeListener(ViewModeAction outer, TreeDataModel context) {
        this.outer = outer;

        this.context = context;
    }

    /**
     * The event payload is not used, and the cast assumes the depth model's selected item is a
     * non-null DepthLimit.
     */
    public void selectionChanged(SingleSelectionEvent singleSelectionEvent) {
        outer.setSelected(((DepthLimit) context.getSettings().getDepthModel().getSelectedItem()).equals(outer.view));
    }
}
