/*
 * Screen script that, in console mode only, steps back one screen in the history, and always
 * answers true.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_458 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
        if (context.isConsole()) {
            // The step back happens only in console mode; in a graphical run the history is left
            // as it is.
            context.goBackInHistory(1);
        }
        // The answer is true in both modes, so only the side effect above depends on console mode.
        return true;
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
        // Slot 0 must hold the context and slot 1 the screen; the constant true is wrapped into an
        // object.
        return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallerScreen)installerContextAndComponent[1]));
    }

}
