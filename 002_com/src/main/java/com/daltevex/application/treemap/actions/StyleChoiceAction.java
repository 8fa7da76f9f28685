/*
 * Toggle action for one value transform. Invoking it makes that transform the selected scale in
 * the view's settings; setContext enables the action, syncs its state by equals and registers a
 * StyleChoiceListener that keeps it in step.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.render.TreeDataModel;
import com.daltevex.render.transform.ValueTransform;
import com.daltevex.ui.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

public class StyleChoiceAction extends ToggleAction {

    private TreeDataModel context;

    final ValueTransform option;

    public StyleChoiceAction(ValueTransform option) {
        super(option.toString());
        this.option = option;
    }

    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // context is used without a null check, so setContext must first have been given a
        // non-null view.
        context.getSettings().setSelectedScale(option);
    }

    public void setContext(final TreeDataModel context) {
        this.context = context;

        if (context != null) {
            setEnabled(true);
            context.getSettings().getScaleModel().addListener(new StyleChoiceListener(this, context));
            setSelected(context.getSettings().getScaleModel().getSelectedItem().equals(option));
        }
        else {
            setEnabled(false);
        }
    }
}
