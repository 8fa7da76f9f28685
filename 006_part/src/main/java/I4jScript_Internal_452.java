/*
 * Condition that passes only when the installer variable updateDescriptorEntry is null, the exact
 * opposite of the presence checks on that variable.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_452 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context) throws Exception {
        // Any non-null value, of whatever type, makes this false; only a missing or null entry
        // gives true.
        if (context.getVariable("updateDescriptorEntry") == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        // Only slot 0 is cast and read, so an array holding just the context suffices.
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0]));
    }

}
