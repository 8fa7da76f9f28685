package com.jidesoft.grid;

import com.jidesoft.combobox.ExComboBox;
import com.jidesoft.combobox.ListExComboBox;
import com.jidesoft.converter.ConverterContext;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

/**
 * This is a simple combobox editor that uses a non-editable {@link ListExComboBox}.
 */
public class ListComboBoxCellEditor extends ExComboBoxCellEditor {
    private static final long serialVersionUID = 8782644932807074796L;

    /**
     * Creates a ListComboBoxCellEditor.
     */
    public ListComboBoxCellEditor() {
        // An empty list; items can be supplied later through setPossibleValues or a converter
        // context whose user object is an array.
        this(new Object[0]);
    }

    /**
     * Constructor with custom list items.
     *
     * @param listData item list
     */
    public ListComboBoxCellEditor(Object[] listData) {
        this(listData, Object.class);
    }

    /**
     * Constructor with custom list items.
     *
     * @param listData item list
     */
    public ListComboBoxCellEditor(Vector<?> listData) {
        this(listData, Object.class);
    }

    /**
     * Creates a ListComboBoxCellEditor object.
     *
     * @param model Model
     */
    public ListComboBoxCellEditor(ComboBoxModel model) {
        this(model, Object.class);
    }

    /**
     * Constructor with custom list items.
     *
     * @param listData item list
     * @param type     the type of your value.
     */
    public ListComboBoxCellEditor(Object[] listData, Class<?> type) {
        // The array is wrapped in a new model, so later changes to the array do not reach the
        // combobox.
        super(new DefaultComboBoxModel(listData), type);
    }

    /**
     * Constructor with custom list items.
     *
     * @param listData item list
     * @param type     the type of your value.
     */
    public ListComboBoxCellEditor(Vector<?> listData, Class<?> type) {
        super(new DefaultComboBoxModel(listData), type);
    }

    /**
     * Creates a ListComboBoxCellEditor object.
     *
     * @param model     Model
     * @param type      the type of your value.
     */
    public ListComboBoxCellEditor(ComboBoxModel model, Class<?> type) {
        super(model, type);
    }

    @Override
    public ExComboBox createExComboBox(ComboBoxModel model, Class<?> type) {
        return createListExComboBox(model, type);
    }

    @Override
    public ExComboBox createExComboBox() {
        // Without a model and type, both stay null until the constructor or setPossibleValues
        // supplies them.
        return createListExComboBox(null, null);
    }

    protected ListExComboBox createListExComboBox(ComboBoxModel model, Class<?> type) {
        ExComboBox comboBox = new ListExComboBox(model, type);
        // Non-editable so only listed items can be chosen.
        comboBox.setEditable(false);
        return (ListExComboBox) comboBox;
    }

    /**
     * Sets the items in the combobox.
     *
     * @param possibleValues list items
     */
    public void setPossibleValues(Object[] possibleValues) {
        ExComboBox comboBox = getComboBox();
        // The combobox may not exist yet, in which case the new values are dropped.
        if (comboBox != null) {
            comboBox.setModel(new DefaultComboBoxModel<>(possibleValues));
            // Setting the model again could leave the type out of step, so the editor's type is
            // reapplied.
            comboBox.setType(getType());
        }
    }

    @Override
    public void setConverterContext(ConverterContext converterContext) {
        super.setConverterContext(converterContext);
        // An Object[] user object replaces the item list; any other user object only sets the
        // context.
        if (converterContext != null && converterContext.getUserObject() instanceof Object[]) {
            setPossibleValues((Object[]) converterContext.getUserObject());
        }
    }
}
