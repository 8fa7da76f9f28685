package com.jidesoft.combobox;

import javax.swing.JFileChooser;

/**
 * Scrolling panel opened at a path string, with the chooser customized by the owning combo box.
 */
class ScrollFileNameChooser extends ScrollChooserPanel {
    ScrollFileNameChooser(ScrollFileComboBox combo, String path) {
        super(path);
        this.combo = combo;
    }

    @Override
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        // Runs during construction, before popup configuration is applied to the chooser.
        combo.customizeFileChooser(fileChooser);
        return fileChooser;
    }

    final ScrollFileComboBox combo;
}
