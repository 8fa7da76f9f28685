/*
 * Same close behavior as the other closure: the wizard is disposed only when closeCurrentPage
 * returns true.
 */
package com.jidesoft.designer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SourceGenWizardClosure2 extends AbstractAction {
    final SourceGenWizard wizard;

    SourceGenWizardClosure2(SourceGenWizard wizardheck, String name) {
        super(name);
        wizard = wizardheck;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (wizard.closeCurrentPage()) {
            wizard.dispose();
        }
    }
}
