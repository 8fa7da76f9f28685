/*
 * Yields true when the installer is not running in console mode, boxed for the caller. The result
 * depends only on the context, and the label and other form arguments are ignored.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JLabel;

public class I4jScript_Internal_468 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context,
                         FormComponent component,
                         FormEnvironment env,
                         JLabel progressLabel) throws Exception {

        return !context.isConsole();
    }


    /**
     * The array needs at least four entries in this order, or the indexing or casts throw.
     */
    protected Object evaluate(Object[] _scriptArray) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext)_scriptArray[0], (FormComponent)_scriptArray[1], (FormEnvironment)_scriptArray[2], (JLabel)_scriptArray[3]));
    }
}
