/*
 * Screen condition that always answers false, whatever the context or screen it receives.
 */
import com.install4j.api.context.InstallerContext;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_456 extends Script {

    private static final long serialVersionUID = 1L;

    private boolean eval(InstallerContext context, InstallerScreen screen) throws Exception {
	// The result is a constant, so neither the context nor any installer variable influences it.
	return false;
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
	// The casts on slots 0 and 1 still run, so a wrong argument array throws even though the
	// answer never changes.
	return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallerScreen)installerContextAndComponent[1]));
    }

}
