/*
 * Renders a cell of the right list. It maps the row index back to its index in the panel's
 * selectable model, then delegates to the panel's selected-cell renderer when that model marks the
 * item selected, and to the right-cell renderer otherwise.
 */
package com.jidesoft.list;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell renderer for right list
 */
class AltCellRenderer implements ListCellRenderer {
    final DualListPanel panel;

    AltCellRenderer(DualListPanel panel) {
        this.panel = panel;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        int indexOfLeft = ListModelUtils.findIndexInAncestor(panel.rightList.getModel(), index, panel.selectableModel);
        boolean selected = panel.selectableModel.isSelected(indexOfLeft);
        ListCellRenderer rendererComponent = selected ? panel.getSelectedCellRenderer() : panel.getRightCellRenderer();
        // The list's own isSelected flag is passed through unchanged; it is separate from the
        // model selection that chose the renderer.
        return rendererComponent.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
