/*
 * Reads the updaterDownloadFile installer variable and passes it to install4j's Util.showPath.
 * Nothing is computed from it.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_467 extends Script {

    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context,
                      FormComponent component,
                      FormEnvironment env) throws Exception {

        // A non-string value makes this cast throw ClassCastException, while null passes the cast
        // unchanged.
        Util.showPath((String)context.getVariable("updaterDownloadFile"));
    }


    protected Object evaluate(Object[] _scriptArray) throws Exception {
        eval((InstallerContext)_scriptArray[0], (FormComponent)_scriptArray[1], (FormEnvironment)_scriptArray[2]);
        // Always null, since the action yields no value.
        return null;
    }
}
