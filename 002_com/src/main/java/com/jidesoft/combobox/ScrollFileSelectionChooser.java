package com.jidesoft.combobox;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * Scrolling panel opened at a File, with the chooser customized by the owning combo box.
 */
class ScrollFileSelectionChooser extends ScrollChooserPanel {
    ScrollFileSelectionChooser(ScrollFileComboBox combo, File file) {
        super(file);
        this.combo = combo;
    }

    @Override
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        // Runs during construction, before the listener is added and the popup setup is applied.
        combo.customizeFileChooser(fileChooser);
        return fileChooser;
    }

    final ScrollFileComboBox combo;
}
