package sellatix.util.gui;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The client's file chooser (a JFileChooser) with dispose(), which releases the look-and-feel
 * resources (listeners, icons, file system watchers) the chooser's UI holds.
 */
public class UFileChooser extends JFileChooser {

    public UFileChooser() {
        super();
    }

    public UFileChooser(String currentDirectory) {
        super(currentDirectory);
    }

    public UFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    /** Releases the UI's resources; the chooser is not shown again afterwards. */
    public void dispose() {
        if (getUI() != null) {
            getUI().uninstallUI(this);
        }
    }
}
