/*
 * Menu toggle bound to one inset strategy. Choosing it makes that strategy the project's selected
 * nesting, and a listener on the nesting model keeps the check mark in step when the selection
 * changes elsewhere.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.treemap.render.inset.InsetStrategy;
import com.daltevex.render.TreeDataModel;
import com.daltevex.ui.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

/**
 * Toggles a nesting strategy.
 *
 */
public class NestingOption extends ToggleAction {
    final InsetStrategy option;
    private TreeDataModel project;

    public NestingOption(InsetStrategy option) {
        super(option.toString());
        this.option = option;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        super.actionPerformed(event);
        project.getSettings().setSelectedNesting(option);
    }

    /**
     * Each non-null project registers another listener and immediately compares its selected
     * nesting with this option; a null project only disables the toggle.
     */
    public void setProject(TreeDataModel project) {
        this.project = project;
        if (project != null) {
            setEnabled(true);
            project.getSettings().getNestingModel().addListener(new SecondaryOptionListener(this, project));
            setSelected(((InsetStrategy) project.getSettings().getNestingModel().getSelectedItem()).equals(option));
        } else {
            setEnabled(false);
        }
    }
    
}
