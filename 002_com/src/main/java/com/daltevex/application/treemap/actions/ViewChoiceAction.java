package com.daltevex.application.treemap.actions;

import java.awt.event.ActionEvent;

import com.daltevex.ui.swing.action.ToggleAction;
import com.daltevex.render.TreeDataModel;
import com.daltevex.treemap.view.mode.Aggregation;

/**
 * Toggle representing one aggregation mode; selecting it makes that mode current in the project
 * settings.
 */
public class ViewChoiceAction extends ToggleAction {
    private TreeDataModel project;
    final Aggregation view;

    public ViewChoiceAction(Aggregation view) {
        super(view.toString());
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        // Requires setProject with a non-null project first, or this throws a
        // NullPointerException.
        project.getSettings().getAggregationSelection().setSelected(view);
    }

    public void setProject(TreeDataModel project) {
        this.project = project;

        if (project != null) {
            setEnabled(true);
            // Keeps the toggle in sync when the selection changes elsewhere. Each call adds
            // another listener, and none is ever removed.
            project.getSettings().getAggregationSelection().addSingleSelectionListener(new ViewChoiceListener(this, project));
            setSelected(((Aggregation) project.getSettings().getAggregationSelection().getSelected()).equals(view));
        }
        else {
            setEnabled(false);
        }
    }
}
