/*
 * Returns true only when the installer variable isArchive is false, boxing that result for the
 * caller. The component, environment and button group arguments are received but never read.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.ButtonGroup;

public class I4jScript_Internal_466 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context,
                         FormComponent component,
                         FormEnvironment env,
                         ButtonGroup utilityButtonGroup) throws Exception {

        return !context.getBooleanVariable("isArchive");
    }


    /**
     * Arguments arrive by position as context, component, environment, then button group, and each
     * is cast before the call.
     */
    protected Object evaluate(Object[] _scriptArray) throws Exception {
        return PrimitiveWrapper.wrap(eval((InstallerContext)_scriptArray[0], (FormComponent)_scriptArray[1], (FormEnvironment)_scriptArray[2], (ButtonGroup)_scriptArray[3]));
    }
}
