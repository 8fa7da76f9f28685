/*
 * Action script whose value is the new version reported by the UpdateDescriptorEntry stored in the
 * installer variable updateDescriptorEntry.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_446 extends Script {

    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext context, InstallAction action) throws Exception {
        // The variable must be set to an UpdateDescriptorEntry before this runs: a null value
        // makes the call throw a NullPointerException and any other type fails the cast with a
        // ClassCastException.
        return ((UpdateDescriptorEntry) context.getVariable("updateDescriptorEntry")).getNewVersion();
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
