/*
 * Item listener for a container choice: when its item becomes selected (state 1,
 * ItemEvent.SELECTED), it stores 1, CONTAINER_FRAME, in the wizard's data, and deselection is
 * ignored.
 */
package com.jidesoft.designer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SourceGenWizardContainerPageClosure implements ItemListener {
    final SourceGenWizard.ContainerPage page;

    SourceGenWizardContainerPageClosure(SourceGenWizard.ContainerPage containerpage) {
        super();
        page = containerpage;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == 1) {
            SourceGenWizard.access$000(page.wizard).setContainer(1);
        }
    }
}
