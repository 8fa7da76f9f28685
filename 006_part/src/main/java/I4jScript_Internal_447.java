/*
 * Action script whose value is the verbose file size text of the UpdateDescriptorEntry held in the
 * installer variable updateDescriptorEntry.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_447 extends Script {

    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext context, InstallAction action) throws Exception {
        // Requires updateDescriptorEntry to hold an UpdateDescriptorEntry; a null value throws a
        // NullPointerException on the call, and a value of another type throws a
        // ClassCastException at the cast.
        return ((UpdateDescriptorEntry) context.getVariable("updateDescriptorEntry")).getFileSizeVerbose();
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
