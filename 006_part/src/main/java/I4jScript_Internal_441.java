/*
 * Action condition driven by a JVM system property rather than an installer variable: the action
 * runs unless that property is set to something other than true.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_441 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
	// Both tests are needed: an absent property yields true, while a present one yields true only
	// if Boolean.getBoolean reads it as true ignoring case. Unset gives true, "TRUE" gives true,
	// "no" gives false.
	if (System.getProperty("dbvis.fileAssociations") != null && !Boolean.getBoolean("dbvis.fileAssociations")) {
	    return false;
	} else {
	    return true;
	}
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
	return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
