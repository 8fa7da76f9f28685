/*
 * Action script whose value is the possible update entry of the UpdateDescriptor stored in the
 * installer variable updateDescriptor.
 */
import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_444 extends Script {

    private static final long serialVersionUID = 1L;

    private Object eval(InstallerContext context, InstallAction action) throws Exception {
	// The variable must hold an UpdateDescriptor: if it is null the method call throws a
	// NullPointerException, and any other type makes the cast throw a ClassCastException. The
	// entry is returned as is, wrapped only by evaluate.
	return ((UpdateDescriptor) context.getVariable("updateDescriptor")).getPossibleUpdateEntry();
    }

    @Override
    protected Object evaluate(Object[] installerContextAndComponent) throws Exception {
	return PrimitiveWrapper.wrap(eval((InstallerContext)installerContextAndComponent[0], (InstallAction)installerContextAndComponent[1]));
    }

}
