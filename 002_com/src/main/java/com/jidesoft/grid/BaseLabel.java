/*
 * Renders table cells as text, turning each value into a string through ObjectConverterManager
 * with this renderer's converter context. The class used for conversion is the type set through
 * setType, or else the value's runtime class. The static helpers configureRendererComponent and
 * getCellBorder set colors, font and border on any renderer component based on selection and
 * focus.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.plaf.UIDefaultsLookup;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class BaseLabel extends DefaultTableCellRenderer implements ConverterContextSupport, CellValueListener, SwingConstants {

    public static CellEditorInfo contextSensitiveKey = new CellEditorInfo("ContextSensitiveCellRenderer");

    private ConverterContext provider;
    private CellEditorInfo context;
    private Class valueClass;

    /**
     * Not final, so assigning a new border changes what getCellBorder returns for every renderer
     * while no security manager is installed.
     */
    protected static Border defaultBorder = new EmptyBorder(1, 1, 1, 1);
    protected static final Border securityBorder = new EmptyBorder(1, 1, 1, 1);

    /**
     * Gets the value class.
     *
     * @return the value class. Might be null.
     */
    public Class getType() {
        return valueClass;
    }

    /**
     * Sets the value class.
     *
     * @param valueClass the value class
     */
    public void setType(Class valueClass) {
        this.valueClass = valueClass;
    }

    /**
     * Sets the value without converting it.
     *
     * @param value the value to be set
     */
    void setRawValue(Object value) {
        // Calls the superclass directly, which skips the overriding setValue below and its
        // converter lookup.
        super.setValue(value);
    }

    @Override
    protected void setValue(Object value) {
        // A set type wins over the runtime class. For example, with the type set to Integer.class,
        // even a null value goes through the Integer conversion. Only when there is no type and
        // the value is null does the cell show an empty string.
        Class valueClass = getType();
        if (valueClass != null) {
            super.setValue(ObjectConverterManager.toString(value, valueClass, getConverterContext()));
            return;
        }

        if (value != null) {
            super.setValue(ObjectConverterManager.toString(value, value.getClass(), getConverterContext()));
            return;
        }

        // reach here only if value is null
        super.setValue("");
    }

    public void setConverterContext(ConverterContext provider) {
        this.provider = provider;
    }

    public ConverterContext getConverterContext() {
        return provider;
    }

    public void valueChanged(CellEditorInfo context) {
        this.context = context;
    }

    /**
     * Gets the cell border. A separate border instance is used when a security manager is installed.
     *
     * @return the cell border.
     */
    public static Border getCellBorder() {
        if (System.getSecurityManager() != null) {
            return securityBorder;
        }
        else {
            return defaultBorder;
        }
    }

    /**
     * With a null table the component is left as it is. Otherwise colors come from the table's
     * selection or normal colors before any focus handling runs.
     */
    public static void configureRendererComponent(JTable table, Component component, boolean isSelected, boolean hasFocus, int row, int column) {
        if (table != null) {
            if (isSelected) {
                component.setForeground(table.getSelectionForeground());
                component.setBackground(table.getSelectionBackground());
            }
            else {
                component.setForeground(table.getForeground());
                component.setBackground(table.getBackground());
            }

            component.setFont(table.getFont());

            // Components that are not JComponents get colors and font only, since a border cannot
            // be set on them.
            if (!(component instanceof JComponent)) {
                return;
            }

            if (hasFocus) {
                Border border = null;
                if (isSelected) {
                    border = UIDefaultsLookup.getBorder("Table.focusSelectedCellHighlightBorder");
                }
                // Used for an unselected focused cell, and as the fallback when the selected-cell
                // focus border is missing from the UI defaults.
                if (border == null) {
                    border = UIDefaultsLookup.getBorder("Table.focusCellHighlightBorder");
                }
                ((JComponent) component).setBorder(border);

                // Focus colors apply only to an unselected editable cell. A missing UI color keeps
                // the table color set above.
                if (!isSelected && table.isCellEditable(row, column)) {
                    Color color;
                    if ((color = UIDefaultsLookup.getColor("Table.focusCellForeground")) != null) {
                        component.setForeground(color);
                    }
                    if ((color = UIDefaultsLookup.getColor("Table.focusCellBackground")) != null) {
                        component.setBackground(color);
                    }
                }
            }
            else {
                ((JComponent) component).setBorder(getCellBorder());
            }
        }
    }
}
