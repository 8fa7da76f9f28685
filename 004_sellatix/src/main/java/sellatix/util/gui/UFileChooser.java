package sellatix.util.gui;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * The client's file chooser (a JFileChooser).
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
}
