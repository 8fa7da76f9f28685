/*
 * Action script that builds the full path of the update download by joining the download directory
 * in updaterDownloadLocation with the file name of the UpdateDescriptorEntry in
 * updateDescriptorEntry.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import java.io.File;

public class I4jScript_Internal_459 extends Script {

    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext context, InstallAction action) throws Exception {
        // File.separator joins the two parts, so a directory of /tmp/dl and a file name of
        // setup.sh give /tmp/dl/setup.sh on Unix; a null directory variable becomes the text
        // "null" through string concatenation, while a null entry throws a NullPointerException.
        return context.getVariable("updaterDownloadLocation") + File.separator + ((UpdateDescriptorEntry) context.getVariable("updateDescriptorEntry")).getFileName();
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
