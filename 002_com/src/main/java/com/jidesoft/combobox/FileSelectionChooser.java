package com.jidesoft.combobox;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Popup panel that opens at a given File and lets the owning combo box customize the chooser.
 */
class FileSelectionChooser extends FileChooserComponent {
    FileSelectionChooser(FileComboBox combo, File file) {
        super(file);
        this.combo = combo;
    }

    @Override
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        // Customization happens during construction, before the panel adds its action listener and
        // reads the dialog title.
        combo.customizeFileChooser(fileChooser);
        return fileChooser;
    }

    final FileComboBox combo;
}
