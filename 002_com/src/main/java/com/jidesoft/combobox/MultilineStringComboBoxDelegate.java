package com.jidesoft.combobox;

import java.util.Locale;

public class MultilineStringComboBoxDelegate extends AbstractEditorComboBox {
    public MultilineStringComboBoxDelegate() {
        super(1);
        // The data type is set before initComponent, since createPopup reads getDataType if it is
        // called during initialization.
        setDataType(String.class);
        initComponent();
    }

    /**
     * Creates a multiline text editor box in order to display the value in the popup panel.
     */
    @Override
    public ComboPopupPanel createEditor() {
        // The title is looked up in the default locale at the time the editor is created.
        return new MultilineTextEditor(ComboBoxResources.getBundle(Locale.getDefault()).getString("ComboBox.multilineStringTitle"));
    }

    @Override
    public AbstractComboEditor createPopup() {
        // isUseChoiceEditor decides between the choice model and the list model.
        if(isUseChoiceEditor()) {
            return new ChoiceEditorModel(this, getDataType());
        }
        else {
            return new ListEditorModel(this, getDataType());
        }
    }
}
