/*
 * Screen script that runs for its effect: it hides both the next and the cancel buttons of the
 * wizard and returns no value.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.WizardContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_457 extends Script {

    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, InstallerScreen screen) throws Exception {
        // The buttons belong to the wizard context, not to the screen, so the change goes through
        // the WizardContext obtained from the installer context.
        WizardContext wizardContext = context.getWizardContext();
        // Both buttons are hidden together; after this the user has neither control on this screen
        // unless another script shows them again.
        wizardContext.setNextButtonVisible(false);
        wizardContext.setCancelButtonVisible(false);
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        eval((InstallerContext)installerContextAndComponent[0], (InstallerScreen)installerContextAndComponent[1]);
        // Nothing is produced, so null is returned.
        return null;
    }

}
