/*
 * Form component script that runs for its effect, not for a value: it shows the component on
 * Windows and hides it on every other platform each time it is evaluated.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;

import javax.swing.JCheckBox;

public class I4jScript_Internal_436 extends Script {

    private static final long serialVersionUID = 1L;

    private void eval(InstallerContext context, FormComponent component, FormEnvironment formEnv, JCheckBox checkBox) throws Exception {
        component.setVisible(Util.isWindows());
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        // Slot 3 must hold a JCheckBox or the cast throws a ClassCastException, even though eval
        // never touches the box.
        eval((InstallerContext)installerContextAndComponent[0], (FormComponent)installerContextAndComponent[1], (FormEnvironment)installerContextAndComponent[2], (JCheckBox)installerContextAndComponent[3]);
        // The script produces no value, so null is returned to the caller.
        return null;
    }

}
