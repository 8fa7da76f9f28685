/*
 * File chooser that turns off shell folder use through a client property each time its UI is
 * installed.
 */
package com.daltevex.ui.swing;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 *
 * A version of <code>JFileChooser</code> that uses plain <code>java.io.File</code>.
 *
 */
public class PlainFileChooser extends JFileChooser {

    public PlainFileChooser() {
        super();
    }

    public PlainFileChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    public PlainFileChooser(File currentDirectory) {
        super(currentDirectory);
    }

    public PlainFileChooser(FileSystemView fsv) {
        super(fsv);
    }

    public PlainFileChooser(File currentDirectory, FileSystemView fsv) {
        super(currentDirectory, fsv);
    }

    public PlainFileChooser(String currentDirectoryPath, FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
    }

    @Override
    public void updateUI() {
        // Set before super.updateUI so the new UI delegate reads it; JFileChooser constructors and
        // look-and-feel switches both call updateUI, so the property is in place each time.
        putClientProperty("FileChooser.useShellFolder",
                Boolean.FALSE);
        super.updateUI();
    }
}
