/*
 * Menu toggle bound to one label renderer. Choosing it makes that renderer the project's selected
 * labeling, and a listener on the labeling model keeps the check mark in step when the selection
 * changes elsewhere.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.label.LabelRenderer;
import com.daltevex.render.TreeDataModel;
import com.daltevex.ui.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

/**
 * Toggles a labeling option.
 *
 */
public class LabelingOption extends ToggleAction {
    final LabelRenderer option;
    private TreeDataModel project;

    public LabelingOption(LabelRenderer option) {
        super(option.toString());
        this.option = option;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        project.getSettings().setSelectedLabeling(option);
    }

    /**
     * Each non-null project registers another listener and immediately compares its selected
     * labeling with this option; a null project only disables the toggle.
     */
    public void setProject(TreeDataModel project) {
        this.project = project;
        if (project != null) {
            setEnabled(true);
            project.getSettings().getLabelingModel().addListener(new PrimaryOptionListener(this, project));
            setSelected(((LabelRenderer) project.getSettings().getLabelingModel().getSelectedItem()).equals(option));
        } else {
            setEnabled(false);
        }
    }
}
