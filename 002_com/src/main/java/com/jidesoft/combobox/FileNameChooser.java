package com.jidesoft.combobox;

import javax.swing.JFileChooser;

/**
 * Popup panel that opens at a path string and lets the owning combo box customize the chooser.
 */
class FileNameChooser extends FileChooserComponent {
    FileNameChooser(FileComboBox combo, String path) {
        super(path);
        this.combo = combo;
    }

    @Override
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        // Runs before the panel hooks its action listener, so customized settings are in place
        // when the popup shows.
        combo.customizeFileChooser(fileChooser);
        return fileChooser;
    }

    final FileComboBox combo;
}
