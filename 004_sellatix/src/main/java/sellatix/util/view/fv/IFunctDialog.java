package sellatix.util.view.fv;

import java.awt.Component;

/**
 * The dialogs the functional view shows through whatever dialog set the program installs.
 */
public interface IFunctDialog {

    public void warningFvDialog(Component parent, String message, String title);

    public int questionFvDialog(Component parent, String message, String title);

    public boolean yesNoFvDialog(Component parent, String message, String title);
}
