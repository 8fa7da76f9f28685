/*
 * Keeps a labeling toggle in step with the project's labeling model: on every selection change it
 * reads the selected renderer again and checks the toggle only if that renderer equals the
 * toggle's option.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.label.LabelRenderer;
import com.daltevex.render.TreeDataModel;
import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class PrimaryOptionListener implements SingleSelectionListener {
    final LabelingOption owner;

    private final TreeDataModel project;

    PrimaryOptionListener(LabelingOption owner, TreeDataModel project) {
        this.owner = owner;
        this.project = project;

    }

    public void selectionChanged(SingleSelectionEvent event) {
        owner.setSelected(((LabelRenderer) project.getSettings().getLabelingModel().getSelectedItem()).equals(owner.option));
    }
}
