/*
 * Page listener that copies the source page's class name, package name and main-method checkbox
 * into the wizard's data when the page fires event 3200; all other page events are ignored.
 */
package com.jidesoft.designer;

import com.jidesoft.dialog.PageEvent;
import com.jidesoft.dialog.PageListener;

class SourceGenWizardSourcCodePageClosure implements PageListener {
    final SourceGenWizard.SourcCodePage page;

    SourceGenWizardSourcCodePageClosure(SourceGenWizard.SourcCodePage sourcecodepage) {
        super();
        page = sourcecodepage;
    }

    @Override
    public void pageEventFired(PageEvent e) {
        if (e.getID() == 3200) {
            // The field text is stored exactly as typed, without trimming or checks.
            SourceGenWizard.access$000(page.wizard).setClassName(page.classNameField.getText());
            SourceGenWizard.access$000(page.wizard).setPackageName(page.packageNameField.getText());
            SourceGenWizard.access$000(page.wizard).setGenerateMain(page.generateMainCheckBox.isSelected());
        }
    }
}
