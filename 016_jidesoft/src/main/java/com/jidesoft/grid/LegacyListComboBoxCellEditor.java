/*
 * Cell editor backed by a non-editable ListComboBox. The array and Vector constructors wrap their
 * values in a DefaultComboBoxModel, and every constructor without a type passes Object.class, so
 * all of them end at the model-and-type super constructor. Both factory methods go through the
 * protected createListComboBox, which subclasses override to adjust the combo box. The choices can
 * be replaced later, either directly or through an Object[] user object in the converter context.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.AbstractComboBox;
import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.converter.ConverterContext;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * A cell editor that uses a non-editable ListComboBox as the editor component.
 */
public class LegacyListComboBoxCellEditor extends AbstractComboBoxCellEditor {

    private static final long serialVersionUID = 8782644932807074796L;

    public LegacyListComboBoxCellEditor() {
        // An empty array gives an empty model, so there are no choices until setPossibleValues or
        // a converter context supplies some.
        this(new Object[0]);
    }

    public LegacyListComboBoxCellEditor(Object[] possibleValues) {
        this(possibleValues, Object.class);
    }

    public LegacyListComboBoxCellEditor(Vector<?> possibleValues) {
        this(possibleValues, Object.class);
    }

    public LegacyListComboBoxCellEditor(ComboBoxModel model) {
        this(model, Object.class);
    }

    public LegacyListComboBoxCellEditor(Object[] possibleValues, Class<?> type) {
        super(new DefaultComboBoxModel(possibleValues), type);
    }

    public LegacyListComboBoxCellEditor(Vector<?> possibleValues, Class<?> type) {
        super(new DefaultComboBoxModel(possibleValues), type);
    }

    public LegacyListComboBoxCellEditor(ComboBoxModel model, Class<?> type) {
        super(model, type);
    }

    @Override
    public AbstractComboBox createAbstractComboBox(ComboBoxModel model, Class<?> type) {
        return createListComboBox(model, type);
    }

    @Override
    public AbstractComboBox createAbstractComboBox() {
        // The no-argument factory passes a null model and a null type straight to
        // createListComboBox.
        return createListComboBox(null, null);
    }

    protected ListComboBox createListComboBox(ComboBoxModel model, Class<?> type) {
        ListComboBox comboBox = new ListComboBox(model, type);
        // Non-editable by default; LegacyFontNameCellEditor turns editing back on after calling
        // this.
        comboBox.setEditable(false);
        return comboBox;
    }

    /**
     * While b() returns non-null, this does nothing if no combo box exists yet. Otherwise it swaps
     * in a new DefaultComboBoxModel, which starts with the first value selected when the array is
     * non-empty. The editor's type is applied last.
     */
    public void setPossibleValues(Object[] values) {
        String flag = AbstractJideCellEditor.b();
        AbstractComboBox comboBox = getComboBox();
        // without the flag, only the type is set
        if (flag != null) {
            if (comboBox == null) {
                return;
            }
            comboBox.setModel(new DefaultComboBoxModel<Object>(values));
        }
        comboBox.setType(getType());
    }

    @Override
    public void setConverterContext(ConverterContext converterContext) {
        String flag = AbstractJideCellEditor.b();
        // The superclass call comes first, so the context is stored even when it is null or
        // carries no array.
        super.setConverterContext(converterContext);
        Object value = converterContext;
        if (flag != null) {
            if (converterContext == null) {
                return;
            }
            value = converterContext.getUserObject();
        }
        // Only an Object[] user object replaces the choices. For example, a user object of {"A",
        // "B"} makes those two values the list, while any other user object leaves the current
        // list unchanged.
        if (value instanceof Object[]) {
            Object[] values = (Object[]) converterContext.getUserObject();
            setPossibleValues(values);
        }
    }
}
