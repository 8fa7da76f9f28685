/*
 * Toggle action tied to one aggregator. Invoking it makes that aggregator the selected aggregation
 * in the view's settings, while setContext binds the action to a view, enables it, syncs its
 * selected state by equals with the model's current item and registers an ItemSelectionListener.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.render.TreeDataModel;
import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.ui.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

public class ColorChoiceAction extends ToggleAction {

    private TreeDataModel context;

    final Aggregator option;

    public ColorChoiceAction(Aggregator option) {
        super(option.toString());
        this.option = option;
    }

    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // setContext must have been called with a non-null view first; otherwise context is null
        // and this line throws NullPointerException.
        context.getSettings().setSelectedAggregation(option);
    }

    public void setContext(final TreeDataModel context) {
        this.context = context;

        if (context != null) {
            setEnabled(true);
            context.getSettings().getAggregationModel().addListener(new ItemSelectionListener(this, context));
            setSelected(context.getSettings().getAggregationModel().getSelectedItem().equals(option));
        }
        else {
            setEnabled(false);
        }
    }
}
