/*
 * Scrolling chooser panel opened on a path string; the ScrollFileComboBox that owns it customizes
 * each chooser it creates.
 */
package com.jidesoft.combobox;

import javax.swing.JFileChooser;

class ScrollFileNameChooser extends ScrollChooserPanel {
    ScrollFileNameChooser(ScrollFileComboBox combo, String path) {
        super(stash(combo, path));
        PENDING_COMBO.remove();
        this.combo = combo;
    }

    @Override
    protected JFileChooser createFileChooser() {
        JFileChooser fileChooser = super.createFileChooser();
        ScrollFileComboBox owner = combo != null ? combo : PENDING_COMBO.get();
        owner.customizeFileChooser(fileChooser);
        return fileChooser;
    }

    final ScrollFileComboBox combo;

    /**
     * ScrollChooserPanel's constructor calls createFileChooser while combo is still null. stash
     * runs as the super argument and fills this per-thread slot first, and the constructor empties
     * the slot afterwards.
     */
    private static final ThreadLocal<ScrollFileComboBox> PENDING_COMBO = new ThreadLocal<ScrollFileComboBox>();

    private static String stash(ScrollFileComboBox combo, String path) {
        PENDING_COMBO.set(combo);
        return path;
    }
}
