/*
 * Keeps a nesting toggle in step with the project's nesting model: on every selection change it
 * reads the selected strategy again and checks the toggle only if that strategy equals the
 * toggle's option.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.treemap.render.inset.InsetStrategy;
import com.daltevex.render.TreeDataModel;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class SecondaryOptionListener implements SingleSelectionListener {
    final NestingOption owner;

    private final TreeDataModel project;

    SecondaryOptionListener(NestingOption owner, TreeDataModel project) {
        this.owner = owner;
        this.project = project;

    }

    public void selectionChanged(SingleSelectionEvent event) {
        owner.setSelected(((InsetStrategy) project.getSettings().getNestingModel().getSelectedItem()).equals(owner.option));
    }
}
