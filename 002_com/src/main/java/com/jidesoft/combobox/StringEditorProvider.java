/*
 * String combo box whose popup is a FilePathPanel opened at the selected item's text, which is
 * "null" when nothing is selected.
 */
package com.jidesoft.combobox;

public class StringEditorProvider extends EditorComboBox {
    
    public StringEditorProvider() {
        super(1);
        setItemClass(String.class);
    }

    @Override
    public ComboPopupPanel createEditorComponent() {
        return new FilePathPanel(getSelectedItem() + "");
    }
}
