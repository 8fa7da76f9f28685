package com.jidesoft.list;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Ignores the top and bottom values of the border given to it. Instead, it uses the top and bottom values of the
 * border of the bottom component.
 */
class BottomComponentBorder extends EmptyBorder {
    final DualListPanel panel;

    BottomComponentBorder(DualListPanel panel, int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
        this.panel = panel;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // EmptyBorder returns a fresh Insets, so changing top and bottom here leaves this border's
        // stored values alone.
        Insets insets = super.getBorderInsets(c);
        JComponent bottomComponent = panel.getBottomComponent();
        // With no bottom component or no border on it, the constructor insets apply. Otherwise (4,
        // 8, 4, 8) and border insets (1, 0, 6, 0) give (1, 8, 6, 8).
        if (bottomComponent == null) {
            return insets;
        }
        Border border = bottomComponent.getBorder();
        if (border == null) {
            return insets;
        }
        Insets i = bottomComponent.getBorder().getBorderInsets(bottomComponent);
        // we will use the top and bottom of the inserted component itself but keep left/right there.
        insets.top = i.top;
        insets.bottom = i.bottom;
        return insets;
    }
}
