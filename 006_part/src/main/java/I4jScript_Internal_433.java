/*
 * Condition script for an install4j action that passes only when the installer variable
 * sys.confirmedUpdateInstallation reads as true.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_433 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction component) throws Exception {
	return context.getBooleanVariable("sys.confirmedUpdateInstallation");
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
	// Slot 0 of the argument array must hold the context and slot 1 the action; the boolean from
	// eval is wrapped into an object for the caller.
	return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
