/*
 * Base for wizard pages that can keep a link to their parent WizardDialog or WizardPane. Only the
 * matching constructor sets either link, and destroy clears both before the inherited cleanup.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;

/** Base wizard pane class
 */
public abstract class AbstractWizardPane extends AbstractPane {

    /**
     * The constructors set at most one of parentWP and parentWD; the others leave both null.
     */
    protected WizardPane parentWP;
    protected WizardDialog parentWD;

    public AbstractWizardPane(String title) { super(title); }

    public AbstractWizardPane(String title, TabbedView tabbedView) {
        super(title, tabbedView);
    }

    public AbstractWizardPane(String title, IModel uiModel, TabbedView tabbedView) {
        super(title, uiModel, tabbedView);
    }

    public AbstractWizardPane(String title, WizardDialog parentWD) {
        super(title);
        this.parentWD=parentWD;
    }

    public AbstractWizardPane(String title, WizardPane parentWP) {
        super(title);
        this.parentWP=parentWP;
    }

    public WizardDialog getParentDialog() {
        return parentWD;
    }

    public void destroy() {
        parentWD = null;
        parentWP = null;
        super.destroy();
    }
}
