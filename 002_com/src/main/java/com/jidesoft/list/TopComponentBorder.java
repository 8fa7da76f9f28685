package com.jidesoft.list;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * An empty border that takes its top and bottom values from the border of the top component.
 */
class TopComponentBorder extends EmptyBorder {
    final DualListPanel panel;

    TopComponentBorder(DualListPanel panel, int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
        this.panel = panel;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // Left and right come from the constructor; top and bottom follow the top component's
        // border. Example: built with (5, 10, 5, 10), border insets (2, 0, 3, 0) give (2, 10, 3,
        // 10).
        Insets insets = super.getBorderInsets(c);
        JComponent topComponent = panel.getTopComponent();
        // With no top component or no border, the constructor values are returned unchanged.
        if (topComponent == null) {
            return insets;
        }
        Border border = topComponent.getBorder();
        if (border == null) {
            return insets;
        }
        Insets i = topComponent.getBorder().getBorderInsets(topComponent);
        // we will use the top and bottom of the inserted component itself but keep left/right there.
        insets.top = i.top;
        insets.bottom = i.bottom;
        return insets;
    }
}
