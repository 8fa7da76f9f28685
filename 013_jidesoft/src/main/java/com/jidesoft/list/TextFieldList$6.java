/*
 * Returns an empty border whose top and bottom insets follow the current border of the list's
 * original field pane, re-read on every call, while left and right keep the constructor's values;
 * with no pane or no pane border, the constructor's insets come back unchanged.
 */
package com.jidesoft.list;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class TextFieldList$6 extends EmptyBorder {
    private static final long serialVersionUID = -8373234859482038083L;
    final TextFieldList textFieldList;

    TextFieldList$6(final TextFieldList textFieldList, int x0, int x1, int x2, int x3) {
        super(x0, x1, x2, x3);
        this.textFieldList = textFieldList;
    }

    @Override
    public Insets getBorderInsets(Component c) {
        Insets insets = super.getBorderInsets(c);
        JComponent originalFieldPane = textFieldList.getOriginalFieldPane();
        if (originalFieldPane == null) return insets;
        Border border = originalFieldPane.getBorder();
        if (border == null) return insets;
        Insets borderInsets = border.getBorderInsets(originalFieldPane);
        // Example: built with (2, 5, 2, 5) against a pane border of (4, 1, 6, 1), the result is
        // (4, 5, 6, 5).
        insets.top = borderInsets.top;
        insets.bottom = borderInsets.bottom;
        return insets;
    }
}
