/*
 * Action that puts the chooser panel's selection back to the object returned by
 * getPreviousSelectedObject, undoing changes made since then.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CheckBoxTreeChooserPanelClosure3 implements ActionListener {
    CheckBoxTreeChooserPanelClosure3(CheckBoxTreeChooserPanel panel) {
        owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.setSelectedObject(owner.getPreviousSelectedObject());
    }

    final CheckBoxTreeChooserPanel owner;
}
