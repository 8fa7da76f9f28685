/*
 * Screen condition that passes only when the installer variable sys.confirmedUpdateInstallation
 * does not read as true, the exact opposite of the action check on that same variable.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_434 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
	return !context.getBooleanVariable("sys.confirmedUpdateInstallation");
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
	// Slot 0 must hold the context and slot 1 the screen; the negated boolean is wrapped into an
	// object before it is returned.
	return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallerScreen)installerContextAndComponent[1]));
    }

}
