/*
 * Keeps a toggle in step with a project's ordering model in both directions: clicking writes this
 * ordering, and ViewChoiceListener reflects later changes back into the selected state.
 */
package com.daltevex.application.treemap.actions;

import java.awt.event.ActionEvent;

import com.daltevex.ui.swing.action.ToggleAction;
import com.daltevex.render.TreeDataModel;
import com.daltevex.treemap.render.order.OrderStrategy;

/**
 * Toggle representing one ordering; selecting it makes that ordering current in the project
 * settings.
 */
public class ViewChoiceAction extends ToggleAction {
    private TreeDataModel project;
    final OrderStrategy view;

    public ViewChoiceAction(OrderStrategy view) {
        super(view.toString());
        this.view = view;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);

        // Needs a non-null project from setProject.
        project.getSettings().setSelectedOrdering(view);
    }

    public void setProject(TreeDataModel project) {
        this.project = project;

        // A non-null project enables the toggle, registers a listener on its ordering model and
        // selects the toggle when the current ordering equals this one; null disables it.
        if (project != null) {
            setEnabled(true);
            project.getSettings().getOrderingModel().addListener(new ViewChoiceListener(this, project));
            setSelected(((OrderStrategy) project.getSettings().getOrderingModel().getSelectedItem()).equals(view));
        }
        else {
            setEnabled(false);
        }
    }
}
