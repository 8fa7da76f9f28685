package com.daltevex.application.treemap.actions;

import java.awt.event.ActionEvent;

import com.daltevex.render.TreeDataModel;
import com.daltevex.treemap.settings.viewmode.ViewMode;
import com.daltevex.ui.swing.action.ToggleAction;

/**
 * Toggle for one view mode; checked only while that mode is current.
 */
public class ViewModeAction extends ToggleAction {

    private TreeDataModel context;

    final ViewMode view;

    public ViewModeAction(ViewMode view) {
        super(view.toString());

        this.view = view;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);

        // Throws if no context has been set.
        context.getSettings().setViewMode(view);
    }

    public void setContext(TreeDataModel context) {
        this.context = context;

        if (context != null) {
            setEnabled(true);

            // Add a listener to the treemap
            context.getSettings().getViewModeSelection().addSingleSelectionListener(new ViewModeListener(this, context));

            // Assumes the selection is non-null and is a ViewMode.
            setSelected(((ViewMode) context.getSettings().getViewModeSelection().getSelected()).equals(view));
        } else {
            setEnabled(false);
        }
    }
}
