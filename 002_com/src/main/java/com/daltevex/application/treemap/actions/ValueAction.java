/*
 * Toggle action for one layout algorithm, labelled with the algorithm's toString. Clicking it
 * makes that algorithm the current one in the context settings. A ValueListener on the algorithm
 * model keeps it checked only while its algorithm is the selected one.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.render.TreeDataModel;
import com.daltevex.layout2.LayoutAlgorithm;
import com.daltevex.ui.swing.action.ToggleAction;

import java.awt.event.ActionEvent;

public class ValueAction extends ToggleAction {

    private TreeDataModel context;

    final LayoutAlgorithm item;

    public ValueAction(LayoutAlgorithm item) {
        super(item.toString());

        this.item = item;
    }

    /**
     * The context must have been set, and the selection is applied after the superclass handler
     * has run.
     */
    public void actionPerformed(ActionEvent actionEvent) {
        super.actionPerformed(actionEvent);

        context.getSettings().setSelectedAlgorithm(item);
    }

    /**
     * A null context disables the action. Each non-null call registers another listener on the
     * algorithm model.
     */
    public void setContext(TreeDataModel context) {
        this.context = context;

        if (context != null) {
            setEnabled(true);

            context.getSettings().getAlgorithmModel().addListener(new ValueListener(this, context));

            // The cast assumes the algorithm model holds LayoutAlgorithm items.
            setSelected(((LayoutAlgorithm) context.getSettings().getAlgorithmModel().getSelectedItem()).equals(item));
        } else {
            setEnabled(false);
        }
    }
}
