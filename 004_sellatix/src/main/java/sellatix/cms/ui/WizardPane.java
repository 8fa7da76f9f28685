package sellatix.cms.ui;

/** this class provides an abstract extension of {@code AbstractWizardPane}
 that assumes the pane is driven by a {@code WizardDialog}.
 */
public abstract class WizardPane extends AbstractWizardPane {

    public WizardPane(String name) {
        super(name);
    }

    public WizardPane(String name, WizardDialog dialog) {
        super(name, dialog);
    }

    public WizardPane(String name, WizardPane parent) {
        super(name, parent);
    }

    /** called after determining it is ok to leave the page. It could be your last
    chance to confirm some work the user may have done and take appropriate action.
     */
    public void leavingPage() throws Exception {
    }

    /** called after after determining it is ok to enter a page and before this page's setup
     * is called.
     */
    public void enteringPage() throws Exception {
    }

    /** called to allow the page to post validate itself.
     * Delegate created by {@code WizardDialog} must override this method
     * to enable validation of devices on the page.
     * To stop the {@code WizardDialog} on a failed it must throw an {@code Exception}.
     */
    public abstract void validatePage() throws Exception;

    /** called to get the status information for the usrClient while this 
     * pane is active.
     */
    protected String getStatusText() {
        // A null return means this pane gives no status text.
        return null;
    }

    public void handleCancel() {
    }
}
