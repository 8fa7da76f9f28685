/*
 * Item listener for a manager choice: on selection (state 1, ItemEvent.SELECTED) it stores
 * MANAGER_DOCKABLE_BAR_ONLY in the wizard's data, and deselection events change nothing.
 */
package com.jidesoft.designer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SourceGenWizardIncludePageClosure2 implements ItemListener {
    final SourceGenWizard.IncludePage page;

    SourceGenWizardIncludePageClosure2(SourceGenWizard.IncludePage includepage) {
        super();
        page = includepage;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == 1) {
            SourceGenWizard.access$000(page.wizard).setManager(SourceGenData.MANAGER_DOCKABLE_BAR_ONLY);
        }
    }
}
