/*
 * Keeps CushionAction's checked state in step with the rendering model. On each selection change
 * it sets the action checked only when the model's current style equals StyleRegistry.DEFAULT.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;
import com.daltevex.render.TreeDataModel;
import com.daltevex.render.style.CellStyle;
import com.daltevex.render.style.StyleRegistry;

class CushionContextListener implements SingleSelectionListener {
    final CushionAction outer;

    private final TreeDataModel context;

    CushionContextListener(CushionAction outer, TreeDataModel context) {
        this.outer = outer;

        this.context = context;
    }

    /**
     * The event object is ignored and the model is read again. For example, if FLAT becomes the
     * current style, the comparison yields false and the toggle clears.
     */
    public void selectionChanged(SingleSelectionEvent singleSelectionEvent) {
        outer.setSelected(((CellStyle) context.getSettings().getRenderingModel().getSelectedItem()).equals(StyleRegistry.DEFAULT));
    }
}
