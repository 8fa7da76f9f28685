/*
 * Toggle action for one cell style. Invoking it makes that style the selected rendering in the
 * view's settings; setContext enables the action, syncs its state by equals and registers a
 * LayoutChoiceListener that keeps it in step.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.render.TreeDataModel;
import com.daltevex.render.style.CellStyle;
import com.daltevex.ui.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

public class LayoutChoiceAction extends ToggleAction {

    private TreeDataModel context;

    final CellStyle option;

    public LayoutChoiceAction(CellStyle option) {
        super(option.toString());
        this.option = option;
    }

    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        // context is dereferenced without a check, so an earlier setContext with a non-null view
        // is required.
        context.getSettings().setSelectedRendering(option);
    }

    public void setContext(final TreeDataModel context) {
        this.context = context;

        if (context != null) {
            setEnabled(true);
            context.getSettings().getRenderingModel().addListener(new LayoutChoiceListener(this, context));
            setSelected(context.getSettings().getRenderingModel().getSelectedItem().equals(option));
        }
        else {
            setEnabled(false);
        }
    }
}
