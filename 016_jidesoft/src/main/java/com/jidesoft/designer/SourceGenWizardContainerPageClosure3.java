/*
 * Item listener for a container choice: when its item becomes selected (state 1,
 * ItemEvent.SELECTED), it stores 3, CONTAINER_PANEL, in the wizard's data, and deselection is
 * ignored.
 */
package com.jidesoft.designer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SourceGenWizardContainerPageClosure3 implements ItemListener {
    final SourceGenWizard.ContainerPage page;

    SourceGenWizardContainerPageClosure3(SourceGenWizard.ContainerPage containerpage) {
        super();
        page = containerpage;
    }

    @Override
    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == 1) {
            SourceGenWizard.access$000(page.wizard).setContainer(3);
        }
    }
}
