/*
 * Action condition that passes only when the installer variable sys.programGroupDisabled does not
 * read as true.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_438 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallAction action) throws Exception {
        return !context.getBooleanVariable("sys.programGroupDisabled");
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        // Slot 0 must hold the context and slot 1 the action; the negated boolean is wrapped into
        // an object for the caller, so a true variable yields false.
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
