/*
 * Action condition that passes only when the installer variable executeLauncherAction reads as
 * true and the installer is not running unattended.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_443 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
    	// Unattended mode vetoes the action even when the variable is set: variable true and
    	// interactive gives true, variable true and unattended gives false, variable false gives
    	// false.
    	if (context.getBooleanVariable("executeLauncherAction") && !context.isUnattended()) {
    		return true;
    	} else {
    		return false;
    	}    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
