package com.jidesoft.combobox;

import java.io.File;

/**
 * A File ComboBox that allows you pick a file from the popup file chooser.
 */
public class FileComboBox extends BaseFileComboBox {

    /**
     * Creates the popup panel, a file chooser showing the selected item.
     *
     * @return the ComboPopupPanel.
     */
    @Override
    public ComboPopupPanel createPopupPanel() {
        // A File item gets a chooser that preselects that file; any other item is passed along as
        // a path string.
        ComboPopupPanel panel;

        Object selectedItem =  getSelectedItem();
        selectedFile = selectedItem instanceof File ? (File) selectedItem : null;
        if (ComboPopupPanel.skipChecks || (selectedItem instanceof File)) {
            panel = new FileSelectionChooser(this, (File) selectedItem);
            ((FileSelectionChooser) panel).setDirectory(getSelectedFile());
        } else {
            // A null item becomes an empty path instead of the text "null".
            panel = new FileNameChooser(this, selectedItem != null ? selectedItem.toString() : ""); // $NON-NLS-1$
            ((FileNameChooser) panel).setDirectory(getSelectedFile());
        }
        return panel;
    }

    /**
     * Returns the selectedFile in popup.
     *
     * @return the file which is selected in popup
     */
    public File getSelectedFile() {
        return selectedFile;
    }

    private File selectedFile;
}
