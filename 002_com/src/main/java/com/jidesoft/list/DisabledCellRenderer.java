package com.jidesoft.list;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders a disabled cell in the list. It uses the component of the left renderer but disables it.
 */
class DisabledCellRenderer extends DefaultListCellRenderer {
    final DualListPanel panel;

    DisabledCellRenderer(DualListPanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Delegates to the left renderer and disables the component it returns; this class's own
        // DefaultListCellRenderer painting is never used.
        Component rendererComponent = panel.getLeftCellRenderer().getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        rendererComponent.setEnabled(false);
        return rendererComponent;
    }
}
