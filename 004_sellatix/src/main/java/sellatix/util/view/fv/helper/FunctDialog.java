/*
 * Holds one process-wide IFunctDialog. Until init installs another implementation, instance()
 * falls back to this class, which shows nothing, answers questionFvDialog with 1 and answers
 * yesNoFvDialog with false.
 */
package sellatix.util.view.fv.helper;

import sellatix.util.view.fv.IFunctDialog;

import java.awt.Component;

public class FunctDialog implements IFunctDialog {

	private static IFunctDialog static_root;

	public static IFunctDialog instance() {
		if (static_root == null) {
			static_root = new FunctDialog();
		}
		return static_root;
	}

	public static void init(IFunctDialog dialog) {
		static_root = dialog;
	}

	@Override
	public void warningFvDialog(Component parent, String message, String title) {
		// Do nothing here
	}

	@Override
	public int questionFvDialog(Component parent, String message, String title) {
		return 1;
	}

	@Override
	public boolean yesNoFvDialog(Component parent, String message, String title) {
		return false; 
	}

}
