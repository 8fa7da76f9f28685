/*
 * Scrolling chooser panel opened on a selected File, letting its ScrollFileComboBox customize the
 * chooser.
 */
package com.jidesoft.combobox;

import java.io.File;

import javax.swing.JFileChooser;

class ScrollFileSelectionChooser extends ScrollChooserPanel {
    ScrollFileSelectionChooser(ScrollFileComboBox combo, File file) {
        super(stashCombo(combo, file));
        PENDING_COMBO.remove();
        this.combo = combo;
    }

    /**
     * Per-thread handoff of the owner: stashCombo sets it before super runs, createFileChooser
     * reads it while combo is unassigned, and the constructor removes it right after super
     * returns. Being thread-local keeps constructions on different threads apart.
     */
    private static final ThreadLocal<ScrollFileComboBox> PENDING_COMBO = new ThreadLocal<ScrollFileComboBox>();

    private static File stashCombo(ScrollFileComboBox combo, File file) {
        PENDING_COMBO.set(combo);
        return file;
    }

    @Override
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        (combo != null ? combo : PENDING_COMBO.get()).customizeFileChooser(fileChooser);
        return fileChooser;
    }

    final ScrollFileComboBox combo;
}
