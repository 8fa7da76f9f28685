/*
 * Action script whose value is the download URL of the UpdateDescriptorEntry in the installer
 * variable updateDescriptorEntry, turned into a string.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_450 extends Script {

    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext context, InstallAction action) throws Exception {
        // toExternalForm gives the URL in its full text form, for example a value set as an http
        // URL comes back as that same text; a null entry throws a NullPointerException and a wrong
        // type a ClassCastException.
        return ((UpdateDescriptorEntry) context.getVariable("updateDescriptorEntry")).getURL().toExternalForm();
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
