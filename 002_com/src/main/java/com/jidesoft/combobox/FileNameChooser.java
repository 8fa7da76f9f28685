/*
 * File chooser popup panel, opened on a path string, whose FileComboBox customizes each chooser it
 * creates.
 */
package com.jidesoft.combobox;

import javax.swing.JFileChooser;

class FileNameChooser extends FileChooserComponent {
    FileNameChooser(FileComboBox combo, String path) {
        super(rememberCombo(combo, path));
        PENDING_COMBO.remove();
        this.combo = combo;
    }

    /**
     * The superclass constructor builds the chooser before this.combo is assigned, so the override
     * would see a null combo. rememberCombo runs as the super argument and parks the combo here
     * first, and the constructor removes it afterwards.
     */
    private static final ThreadLocal<FileComboBox> PENDING_COMBO = new ThreadLocal<FileComboBox>();

    private static String rememberCombo(FileComboBox combo, String path) {
        PENDING_COMBO.set(combo);
        return path;
    }

    @Override
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        FileComboBox owner = combo != null ? combo : PENDING_COMBO.get();
        owner.customizeFileChooser(fileChooser);
        return fileChooser;
    }

    final FileComboBox combo;
}
