/*
 * Keeps a ColorChoiceAction's checked state in step with the aggregation model of its
 * TreeDataModel.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;
import com.daltevex.render.TreeDataModel;
import com.daltevex.aggregation.functions.Aggregator;

class ItemSelectionListener implements SingleSelectionListener {

    final ColorChoiceAction outer;

    private final TreeDataModel context;

    ItemSelectionListener(ColorChoiceAction outer, TreeDataModel context) {
        this.outer = outer;

        this.context = context;
    }

    /**
     * The event is ignored and the model is read again. The toggle is checked only when the
     * current Aggregator equals the action's option, and the cast assumes the model holds
     * Aggregator items.
     */
    public void selectionChanged(SingleSelectionEvent singleSelectionEvent) {
        outer.setSelected(((Aggregator)context.getSettings().getAggregationModel().getSelectedItem()).equals(outer.option));
    }
}
