/*
 * Combo box whose popup is a DateEditorComponent built from the date model and format; changes to
 * that popup's "font" property go to FontEditorChangeListener, and isPopupRequired returns false.
 */
package com.jidesoft.combobox;

import java.awt.Font;

public class FontEditorProvider extends EditorComboBox {
    
    public FontEditorProvider() {
        super(0);
        setItemClass(Font.class);
    }

    @Override
    public ComboPopupPanel createEditorComponent() {
        ComboPopupPanel fontEditor = createFontEditor();
        fontEditor.addPropertyChangeListener("font", new FontEditorChangeListener(this));
        return fontEditor;
    }

    protected ComboPopupPanel createFontEditor() {
        return new DateEditorComponent(getDateModel(), getDateFormat());
    }

    @Override
    protected boolean isPopupRequired() {
        return false;
    }
}
