import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JLabel;

/**
 * Label condition that passes only when the installer variable isArchive reads as true.
 */
public class I4jScript_Internal_465 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent component, FormEnvironment formEnv, JLabel label) throws Exception {
    	// This mirrors the neighbouring label check that negates isArchive, so exactly one of the
    	// two labels passes for any value of the variable.
    	if (context.getBooleanVariable("isArchive")) { 
    		return true;
    	} else {
    		return false;
    	}
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        // All four slots are cast, so slot 3 must hold a JLabel even though eval ignores it; the
        // boolean result is wrapped into an object for the caller.
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (FormComponent)installerContextAndComponent[1], (FormEnvironment)installerContextAndComponent[2], (JLabel)installerContextAndComponent[3]));
    }

}
