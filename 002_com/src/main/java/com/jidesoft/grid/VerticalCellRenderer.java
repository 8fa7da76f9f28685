package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.converter.ObjectConverterManager;

import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class VerticalCellRenderer extends VerticalTableCellRenderer implements ConverterContextSupport, CellValueListener, SwingConstants {
    /**
     * The key used to register VerticalContextSensitiveCellRenderer
     */
    public static CellEditorInfo verticalRendererKey = new CellEditorInfo("VerticalContextSensitiveCellRenderer");

    /**
     * Separate key so the counter-clockwise renderer can be registered apart from the default one.
     */
    public static CellEditorInfo counterClockwiseRendererKey = new CellEditorInfo("VerticalContextSensitiveCellRenderer-CounterClockwise");

    /**
     * Not final and shared by all instances, so reassigning it affects every renderer.
     */
    protected static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

    protected static final Border defaultBorder = new EmptyBorder(1, 1, 1, 1);

    private ConverterContext converterContext;
    private Class valueClass;
    private CellEditorInfo rendererKey;

    /**
     * Gets the value class of this renderer. This is used to decide how we should render the cell value.
     *
     * @return the value class.
     */
    public Class getValueClass() {
        return valueClass;
    }

    /**
     * Sets the value class of this renderer. This is used to decide how we should render the cell value.
     */
    public void setValueClass(Class valueClass) {
        this.valueClass = valueClass;
    }

    @Override
    protected void setValue(Object value) {
        // A set value class wins over the value's own class, so all cells are converted the same
        // way. In that case null is also passed to the converter. Without a value class, null
        // shows as empty text.
        Class type = getValueClass();
        if (type != null) {
            super.setValue(ObjectConverterManager.toString(value, type, getConverterContext()));
        }
        else if (value != null) {
            super.setValue(ObjectConverterManager.toString(value, value.getClass(), getConverterContext()));
        }
        else {
            super.setValue("");
        }
    }

    public void setConverterContext(ConverterContext converterContext) {
        this.converterContext = converterContext;
    }

    /**
     * Gets the converter context of this cell renderer.
     *
     * @return the converter context.
     */
    public ConverterContext getConverterContext() {
        return converterContext;
    }

    public void valueChanged(CellEditorInfo rendererKey) {
        this.rendererKey = rendererKey;
    }

}
