/*
 * Action script that runs for its side effect: it sets a JVM system property for the rest of the
 * process and returns an empty string as its value.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_460 extends Script {

    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext context, InstallAction action) throws Exception {
        // The property stays set for every later reader in the same JVM; the value is a fixed
        // string.
        System.setProperty("dbvis.runUpdater", "something");
        return "";
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        // The empty string is wrapped and returned; the property set above is the only other
        // effect.
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
