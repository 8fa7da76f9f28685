package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NoOpAction extends AbstractAction {
    private static final long serialVersionUID = -5653555874369511434L;
    final ExComboBox comboBox;

    NoOpAction(ExComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
