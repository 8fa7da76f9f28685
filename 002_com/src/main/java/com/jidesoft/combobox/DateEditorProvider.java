/*
 * Combo box whose popup is a DateEditorComponent built from this box's date model and date format.
 * createModel picks a ChoiceEditorModel or a ListEditorModel from isChoiceBased, and changes to
 * the popup's "font" property are copied back into this box's value through FontChangeListener.
 */
package com.jidesoft.combobox;

import java.awt.Font;

public class DateEditorProvider extends AbstractEditorComboBox {

    public DateEditorProvider() {
        super(0);
        setItemClass(Font.class);
        initialize();
    }

    @Override
    public AbstractComboEditor createModel() {
        if (isChoiceBased())
            return new ChoiceEditorModel(this, getItems());
        return new ListEditorModel(this, getItems());
    }

    @Override
    public ComboPopupPanel createEditorComponent() {
        ComboPopupPanel popupPanel = createDateEditor();
        popupPanel.addPropertyChangeListener("font", new FontChangeListener(this));
        return popupPanel;
    }

    protected ComboPopupPanel createDateEditor() {
        return new DateEditorComponent(getDateModel(), getDateFormat());
    }

    @Override
    protected boolean isSelectionAllowed() {
        return false;
    }
}
