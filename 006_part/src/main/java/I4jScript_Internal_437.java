/*
 * Form component condition that answers true only when the installer runs on macOS; the context,
 * component, environment and check box it receives are all ignored by eval.
 */
import com.install4j.api.Util;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

import javax.swing.JCheckBox;

public class I4jScript_Internal_437 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, FormComponent component, FormEnvironment formEnv, JCheckBox checkBox) throws Exception {
        return Util.isMacOS();
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        // All four slots are still cast, so slot 3 must hold a JCheckBox or the call fails with a
        // ClassCastException before the platform check runs; the result is wrapped into an object.
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (FormComponent)installerContextAndComponent[1], (FormEnvironment)installerContextAndComponent[2], (JCheckBox)installerContextAndComponent[3]));
    }

}
