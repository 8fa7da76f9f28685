package com.jidesoft.combobox;

import java.io.File;

/**
 * A File ComboBox that allows you pick a file or directory from a popup file chooser that can be scrolled. It uses
 * String as its type.
 */
public class ScrollFileComboBox extends FileComboBox {

    /**
     * Values are Strings, which matches the ScrollChooserActionListener committing absolute path
     * strings.
     */
    public ScrollFileComboBox() {
        setType(String.class);
    }

    @Override
    public ComboPopupPanel createPopupPanel() {
        ScrollChooserPanel panel;

        Object selectedItem =  getSelectedItem();
        // A File item opens the chooser at that file; a string item is used as a path and then
        // moved to the popup's selected file.
        if (ComboPopupPanel.skipChecks || (selectedItem instanceof File)) {
            panel = new ScrollFileSelectionChooser(this, (File) selectedItem);
        } else {
            // A null item becomes an empty path instead of "null".
            panel = new ScrollFileNameChooser(this, selectedItem != null ? selectedItem.toString() : "");
            ((ScrollFileNameChooser) panel).setDirectory(getSelectedFile());
        }
        return panel;
    }
}
