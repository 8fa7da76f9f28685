package com.jidesoft.combobox;

import java.util.Locale;

public class MultilineStringComboBox extends EditorComboBox {
    public MultilineStringComboBox() {
        super(1);
        setType(String.class);
        setDataTypeOption(com.jidesoft.b.C.a);
    }

    /**
     * Creates a multiline text editor box in order to display the value in the popup panel.
     */
    @Override
    public ComboPopupPanel createEditor() {
        // The title comes from the resource bundle for the default locale each time an editor is
        // created.
        return new MultilineTextEditor(ComboBoxResources.getBundle(Locale.getDefault()).getString("ComboBox.multilineStringTitle"));
    }
}
