/*
 * Renders a cell of the left list by mapping its row index to the panel's selectable model and
 * choosing between the panel's selected-cell and left-cell renderers. In selection mode 1, an item
 * also counts as selected when its row index is among the panel's selected indices.
 */
package com.jidesoft.list;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Cell renderer for left list.
 */
class SelectionCellRenderer implements ListCellRenderer {
    /**
     * Filled from panel.getSelectedIndices() on the first mode-1 render that needs it, then reused
     * for every later call on this renderer; it holds row indices as Integers.
     */
    private Set selectedIndices;
    final DualListPanel panel;

    SelectionCellRenderer(DualListPanel panel) {
        this.panel = panel;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        int selectionMode = panel.selectableModel.getSelectionMode();
        int indexOfLeft = ListModelUtils.findIndexInAncestor(panel.leftList.getModel(), index, panel.selectableModel);
        boolean selected = panel.selectableModel.isSelected(indexOfLeft);
        // only selection mode 1 also looks at the panel's selected indices
        if (selectionMode != 1) {
            ListCellRenderer rendererComponent = selected ? panel.getSelectedCellRenderer() : panel.getLeftCellRenderer();
            return rendererComponent.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        if (!selected) {
            if (selectedIndices == null) {
                selectedIndices = new HashSet();
                for (int i : panel.getSelectedIndices()) {
                    selectedIndices.add(i);
                }
            }
            // Compares the raw row index, not the mapped model index; e.g. with selected indices
            // {0, 3}, row 3 renders as selected even when the model reports it unselected.
            selected = selectedIndices.contains(index);
        }
        ListCellRenderer rendererComponent = selected ? panel.getSelectedCellRenderer() : panel.getLeftCellRenderer();
        return rendererComponent.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
