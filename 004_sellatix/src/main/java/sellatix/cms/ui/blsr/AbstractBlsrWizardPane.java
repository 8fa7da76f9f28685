package sellatix.cms.ui.blsr;

import sellatix.cms.ui.WizardPane;

/**
 * Base of the pages of the BLSR wizards; the page belongs to an AbstractBlsrWizardDialog.
 */
public abstract class AbstractBlsrWizardPane extends WizardPane {

    public AbstractBlsrWizardPane(String title, AbstractBlsrWizardDialog dialog) {
        super(title, dialog);
    }

    /**
     * Whether the user wishes to go on with what the page has set up (the page may ask).
     */
    protected abstract boolean okToProceed();
}
