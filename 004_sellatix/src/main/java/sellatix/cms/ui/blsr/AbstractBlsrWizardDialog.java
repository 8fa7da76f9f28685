package sellatix.cms.ui.blsr;

import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.ui.WizardDialog;

import java.awt.Frame;

/**
 * Base of the BLSR wizards (ring creation, ring upgrade): a WizardDialog working on one
 * BlsrRingModel, which its pages read through getBlsrRingModel().
 */
public abstract class AbstractBlsrWizardDialog extends WizardDialog {

    /**
     * The ring term of the terminology in use (BLSR or MS-SPRing); set by the wizards' instance()
     * before a dialog is built.
     */
    protected static String BLSR_TERM = "BLSR";

    protected AbstractBlsrWizardDialog(Frame owner, String title) {
        super(owner, title);
    }

    /**
     * The ring the wizard works on.
     */
    protected abstract BlsrRingModel getBlsrRingModel();
}
