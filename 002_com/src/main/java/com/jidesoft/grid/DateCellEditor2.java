/*
 * Combo box cell editor that lists the local font family names. The combo box is made editable,
 * draws entries with a font list renderer and offers auto-completion over the names.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.text.JTextComponent;

public class DateCellEditor2 extends ObjectComboBox {
    public static final CellEditorInfo fontNameKey = new CellEditorInfo("FontName");

    public DateCellEditor2() {
        super(new FontNameListModel());
    }

    /**
     * Auto-completion is installed last, after the renderer is set on the finished combo box.
     */
    @Override
    protected com.jidesoft.combobox.SimpleListComboBox createNonEditableComboBox(ComboBoxModel dataModel, Class valueClass) {
        com.jidesoft.combobox.SimpleListComboBox comboBox = super.createNonEditableComboBox(dataModel, valueClass);
        comboBox.setEditable(true);
        comboBox.setRenderer(new com.jidesoft.combobox.FontListCellRenderer(comboBox.getRenderer()));
        installAutoCompletion(comboBox);
        return comboBox;
    }

    /**
     * The names are copied once at install time, and only when the editor component is a text
     * component, so later model changes are not offered for completion.
     */
    protected void installAutoCompletion(com.jidesoft.combobox.SimpleListComboBox comboBox) {
        final Component editor = comboBox.getEditor().getEditorComponent();
        if (editor instanceof JTextComponent) {
            List items = new ArrayList();
            for (int i = 0; i < comboBox.getModel().getSize(); i++) {
                items.add(comboBox.getModel().getElementAt(i));
            }
            new com.jidesoft.swing.AutoCompletion((JTextComponent) editor, items);
        }
    }
}
