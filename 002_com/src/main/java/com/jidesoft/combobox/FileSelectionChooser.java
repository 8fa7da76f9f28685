/*
 * Chooser panel opened on a selected File, which hands each chooser it creates to the owning
 * FileComboBox for customization.
 */
package com.jidesoft.combobox;

import java.io.File;

import javax.swing.JFileChooser;

class FileSelectionChooser extends FileChooserComponent {
    FileSelectionChooser(FileComboBox combo, File file) {
        super(rememberCombo(combo, file));
        PENDING_COMBO.remove();
        this.combo = combo;
    }

    private static final ThreadLocal<FileComboBox> PENDING_COMBO = new ThreadLocal<FileComboBox>();

    private static File rememberCombo(FileComboBox combo, File file) {
        PENDING_COMBO.set(combo);
        return file;
    }

    @Override
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        // During super construction combo is still null, so the owner is read from the
        // thread-local that rememberCombo set. The constructor removes that value once super
        // returns.
        FileComboBox owner = combo != null ? combo : PENDING_COMBO.get();
        owner.customizeFileChooser(fileChooser);
        return fileChooser;
    }

    final FileComboBox combo;
}
