/*
 * Records in user preferences whether the welcome page should appear next time: every item event
 * on the skip checkbox stores "showFirstPage" as the inverse of its selection.
 */
package com.jidesoft.designer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

class SourceGenWizardWelcomePageClosure implements ItemListener {
    final SourceGenWizard.WelcomePage page;

    SourceGenWizardWelcomePageClosure(SourceGenWizard.WelcomePage welcomepage) {
        super();
        page = welcomepage;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        Preferences prefs = Preferences.userRoot();
        prefs.node("jidesoft-designer").putBoolean("showFirstPage", !page._skip.isSelected());
    }
}
