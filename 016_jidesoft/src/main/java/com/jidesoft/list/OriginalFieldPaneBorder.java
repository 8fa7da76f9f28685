/*
 * Empty border whose left and right insets come from its constructor, while its top and bottom
 * insets are re-read on each call from the border of the owner's original field pane, so the two
 * line up vertically.
 */
package com.jidesoft.list;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

// Border whose top and bottom insets follow the border of the original field pane

class OriginalFieldPaneBorder extends EmptyBorder {
    private static final long serialVersionUID = -8373234859482038083L;

    final TextFieldList owner;

    OriginalFieldPaneBorder(TextFieldList owner, int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
        this.owner = owner;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        // EmptyBorder hands back a new Insets here, so overwriting top and bottom affects only
        // this result; if the pane or its border is null, the constructor values are returned
        // unchanged.
        Insets insets = super.getBorderInsets(c);
        JComponent component = owner.getOriginalFieldPane();
        if (component != null && component.getBorder() != null) {
            Insets fieldInsets = component.getBorder().getBorderInsets(component);
            insets.top = fieldInsets.top;
            insets.bottom = fieldInsets.bottom;
        }
        return insets;
    }
}
