package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This is the default implementation of TableCellRenderer. It supports context sensitive by ConverterContext.
 */
public class ContextSensitiveCellRenderer extends JLabel implements TableCellRenderer, ConverterContextSupport {
    private ConverterContext _converterContext;
    private Class<?> _type;

    public ContextSensitiveCellRenderer() {
        // Leaves two pixels on the left so text does not touch the grid line until a cell is rendered,
        // which sets the focus or no-focus border of that cell. The constructor that
        // takes a context does not set this border.
        setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
    }

    public ContextSensitiveCellRenderer(ConverterContext converterContext) {
        this._converterContext = converterContext;
    }

    /**
     * @return this class return itself. please override this method if you have an inner class to represent the look of the cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

        // A renderer instance can be shared by many cells, so foreground, text and font are set
        // again on every call; otherwise one cell's values would carry into the next.
        installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        setOpaque(true);
        if (ContextSensitiveCellEditor.b) {
            setText("");
        }
        else {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

            // the value is converted to text using the current converter context
            if (value != null) {
                // The value's runtime class picks the converter, not the column class.
                String str = ObjectConverterManager.toString(value, value.getClass(), getConverterContext());
                setText(str);
            }
            else {
                setText("");
            }
        }
        setFont(table.getFont());

        // The same label is returned for every cell, so whoever sets state on it must set it on
        // each call.
        return this;
    }

    /**
     * Sets a new instance of a ConverterContext that be used to convert the object to a string
     * in this cell renderers.
     *
     * @param converterContext
     *            the new instance of converter context
     */
    public void setConverterContext(ConverterContext converterContext) {
        this._converterContext = converterContext;
    }

    /**
     * Gets the current instance of converter context in this cell renderers.
     *
     * @return the current converter context instance.
     */
    public ConverterContext getConverterContext() {
        return _converterContext;
    }

    public Class<?> getType() {
        return _type;
    }

    public void setType(Class<?> type) {
        this._type = type;
    }

    /** The border of a cell that does not have the focus. */
    public static javax.swing.border.Border getNoFocusBorder() {
        javax.swing.border.Border border = javax.swing.UIManager.getBorder("Table.cellNoFocusBorder");
        return border != null ? border : BorderFactory.createEmptyBorder(1, 1, 1, 1);
    }

    /** Gives a renderer component the table's colours and font and the focus border of its cell. */
    public static void installColorFontAndBorder(JTable table, javax.swing.JComponent component, boolean isSelected,
                                                 boolean hasFocus, int row, int column) {
        if (isSelected) {
            component.setForeground(table.getSelectionForeground());
            component.setBackground(table.getSelectionBackground());
        } else {
            component.setForeground(table.getForeground());
            component.setBackground(table.getBackground());
        }
        component.setFont(table.getFont());
        if (hasFocus) {
            javax.swing.border.Border border = javax.swing.UIManager.getBorder("Table.focusCellHighlightBorder");
            component.setBorder(border != null ? border : getNoFocusBorder());
        } else {
            component.setBorder(getNoFocusBorder());
        }
    }

}
