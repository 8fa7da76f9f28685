/*
 * Listener registered by ViewChoiceAction.setProject on the project's ordering model.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;
import com.daltevex.render.TreeDataModel;
import com.daltevex.treemap.render.order.OrderStrategy;

/**
 * Reselects or clears the toggle whenever the project's ordering selection changes.
 */
class ViewChoiceListener implements SingleSelectionListener {
    final ViewChoiceAction action;
    private final TreeDataModel project;

    ViewChoiceListener(ViewChoiceAction action, TreeDataModel project) {
        this.action = action;
        this.project = project;
    }

    /**
     * Compares with equals, so only the toggle for the currently chosen strategy ends up selected;
     * for example, choosing another ordering clears this one.
     */
    public void selectionChanged(SingleSelectionEvent singleSelectionEvent) {
        action.setSelected(((OrderStrategy) project.getSettings().getOrderingModel().getSelectedItem()).equals(action.view));
    }
}
