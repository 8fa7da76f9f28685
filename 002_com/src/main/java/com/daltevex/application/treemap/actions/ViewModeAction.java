package com.daltevex.application.treemap.actions;

import java.awt.event.ActionEvent;

import com.daltevex.render.TreeDataModel;
import com.daltevex.depth.DepthLimit;
import com.daltevex.ui.swing.action.ToggleAction;

/**
 * Toggle for one depth limit; checked only while that limit is current.
 */
public class ViewModeAction extends ToggleAction {

    private TreeDataModel context;

    final DepthLimit view;

    public ViewModeAction(DepthLimit view) {
        super(view.toString());

        this.view = view;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);

        // Throws if no context has been set.
        context.getSettings().setSelectedDepth(view);
    }

    public void setContext(TreeDataModel context) {
        this.context = context;

        if (context != null) {
            setEnabled(true);

            // Add a listener to the treemap
            context.getSettings().getDepthModel().addListener(new ViewModeListener(this, context));

            // Assumes the selection is non-null and is a DepthLimit.
            setSelected(((DepthLimit) context.getSettings().getDepthModel().getSelectedItem()).equals(view));
        } else {
            setEnabled(false);
        }
    }
}
