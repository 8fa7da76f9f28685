/*
 * Check-box list for the option dialog whose preferred viewport is never narrower than 200 pixels.
 * The height, and any width over 200, come from the superclass unchanged.
 */
package com.jidesoft.pane;

import com.jidesoft.swing.CheckBoxList;

import java.awt.Dimension;

import javax.swing.ListModel;

class OutlookTabbedPane$OptionDialog$6 extends CheckBoxList {
    final OutlookTabbedPane.OptionDialog optionDialog;

    OutlookTabbedPane$OptionDialog$6(OutlookTabbedPane.OptionDialog optionDialog, ListModel model) {
        super(model);
        this.optionDialog = optionDialog;
    }

    public Dimension getPreferredScrollableViewportSize() {
        Dimension dimension = super.getPreferredScrollableViewportSize();
        // For example, a computed width of 150 becomes 200, while 260 is kept.
        if (dimension.width < 200) {
            dimension.width = 200;
        }
        return dimension;
    }
}
