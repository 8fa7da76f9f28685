/*
 * Action script that builds the command-line argument array for a launch, choosing the form by
 * installer mode.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_463 extends Script {

    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext context, InstallAction action) throws Exception {
    	// Unattended is checked before console, so a run that is both gets the -q form. Every
    	// branch ends with -dir and the installation directory path, for example {"-dir",
    	// "/opt/app"} in a graphical run.
    	if (context.isUnattended()) {
    		// The -q, -wait and 20 values are passed as they stand, ahead of the directory
    		// arguments.
    		return new String[] {"-q", "-wait", "20", "-dir", context.getInstallationDirectory().getPath()};
    	} else if (context.isConsole()) {
    		// Console mode adds -c ahead of the directory arguments.
    		return new String[] {"-c", "-dir", context.getInstallationDirectory().getPath()};
    	} else {
    		return new String[] {"-dir", context.getInstallationDirectory().getPath()};
    	}
    	}

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
