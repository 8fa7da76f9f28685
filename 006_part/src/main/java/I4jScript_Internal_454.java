/*
 * Form component script that runs for its effect: it moves the wizard forward by one screen and
 * returns no value.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_454 extends Script {

    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, FormComponent component, FormEnvironment formEnv) throws Exception {
        // The count is 1, so exactly one screen is skipped forward; both boolean flags are passed
        // as false.
        context.goForward(1, false, false);
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        // Slots 1 and 2 are cast even though eval does not use them, so they must hold a
        // FormComponent and a FormEnvironment.
        eval((InstallerContext)installerContextAndComponent[0], (FormComponent)installerContextAndComponent[1], (FormEnvironment)installerContextAndComponent[2]);
        // No value is produced, so null is returned.
        return null;
    }

}
