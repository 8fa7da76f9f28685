/*
 * Listens to the algorithm selection model of a TreeDataModel and keeps its ValueAction checked
 * only while the selected algorithm equals that action's item.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;
import com.daltevex.render.TreeDataModel;
import com.daltevex.layout2.LayoutAlgorithm;

class ValueListener implements SingleSelectionListener {

    final ValueAction outer;

    private final TreeDataModel context;

    ValueListener(ValueAction outer, TreeDataModel context) {
        this.outer = outer;

        this.context = context;
    }

    /**
     * The event is ignored and the model is read again. For example, when another algorithm
     * becomes current, equals returns false and this toggle clears.
     */
    public void selectionChanged(SingleSelectionEvent singleSelectionEvent) {
        outer.setSelected(((LayoutAlgorithm) context.getSettings().getAlgorithmModel().getSelectedItem()).equals(outer.item));
    }
}
