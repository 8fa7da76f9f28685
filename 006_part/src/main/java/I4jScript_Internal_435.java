/*
 * Screen condition that inverts sys.confirmedUpdateInstallation: a true variable gives false and
 * anything else gives true, matching the other screen check on that variable.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_435 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
	return !context.getBooleanVariable("sys.confirmedUpdateInstallation");
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
	// The array must hold the context in slot 0 and the screen in slot 1, or the casts throw a
	// ClassCastException before eval runs.
	return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallerScreen)installerContextAndComponent[1]));
    }

}
