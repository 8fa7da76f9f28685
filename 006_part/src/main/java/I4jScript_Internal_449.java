/*
 * Action script whose value is the current user's home directory as given by the install4j Util
 * helper.
 */
import com.install4j.api.Util;
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_449 extends Script {

    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext context, InstallAction action) throws Exception {
        // Neither the context nor the action is consulted; the result depends only on the user
        // running the installer, and evaluate wraps it before returning.
        return Util.getUserHome();
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
