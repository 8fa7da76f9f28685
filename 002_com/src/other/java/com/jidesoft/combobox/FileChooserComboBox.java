package com.jidesoft.combobox;

public class FileChooserComboBox extends EditorComboBox {

    /**
     * Creates a FileChooserComboBox
     */
    public FileChooserComboBox() {
        // The int argument is passed to the EditorComboBox constructor as is.
        super(1);
    }

    /**
     * Creates the popup panel, a file chooser panel for the selected item.
     *
     * @return the ComboPopupPanel.
     */
    @Override
    public ComboPopupPanel createPopupPanel() {
        // String concatenation turns a null selected item into the text "null" as the starting
        // path.
        return new FileChooserPanel(getSelectedItem() + "");
    }
}
