/*
 * Renders one table cell as multiline text. It picks the colors from selection state, the font and
 * border from focus, and the text from ObjectConverterManager using the stored converter context.
 * When GridConfig.disabledChecks is set, selected cells take the table's normal colors, the font
 * is left alone, and the border is always the empty one.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ConverterContextSupport;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.MultilineLabel;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * This is the default multiline cell renderer. It shows the cell value, converted to a string, as multiline text.
 */
public class MultilineCellRenderer2 extends MultilineLabel implements ConverterContextSupport, Serializable, TableCellRenderer {
    public static final CellEditorInfo MULTILINE = new CellEditorInfo("Multiline");

    /**
     * Converter context passed to ObjectConverterManager in updateText; null until
     * setConverterContext is called.
     */
    private ConverterContext formatter;

    /**
     * Only stored and returned by getType and setType; rendering ignores it.
     */
    private Class _valueClass;

    /**
     * Static, so every instance shares this one-pixel inset used for unfocused cells.
     */
    protected static Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

    public MultilineCellRenderer2() {
        super("");
        // Opaque is needed or the per-cell background colors set below would not be painted.
        setOpaque(true);
        setBorder(emptyBorder);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Set again after super.updateUI so the opaque setting holds after a look-and-feel change.
        setOpaque(true);
    }

    /**
     * One component is reused for every cell, so each call overwrites colors, border and text to
     * avoid carrying state from the previous cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        boolean b = GridConfig.disabledChecks;
        if (isSelected) {
            super.setForeground(table.getSelectionForeground());
            super.setBackground(table.getSelectionBackground());
            if (b) {
                super.setForeground(table.getForeground());
                super.setBackground(table.getBackground());
            }
        }
        else {
            super.setForeground(table.getForeground());
            super.setBackground(table.getBackground());
        }
        if (!b) {
            setFont(table.getFont());
            if (hasFocus) {
                setBorder(UIDefaultsLookup.getBorder("Table.focusCellHighlightBorder"));
                if (b)
                    return this;
                // Focus colors apply only to unselected editable cells; a focused selected cell
                // keeps the selection colors but still gets the focus border.
                if (!isSelected && table.isCellEditable(row, column)) {
                    Color col;
                    col = UIDefaultsLookup.getColor("Table.focusCellForeground");
                    if (!b) {
                        if (col != null) {
                            super.setForeground(col);
                        }
                        col = UIDefaultsLookup.getColor("Table.focusCellBackground");
                    }
                    // col now holds Table.focusCellBackground; if it is null, the background
                    // chosen earlier stays.
                    if (col != null) {
                        super.setBackground(col);
                    }
                    if (b)
                        setBorder(emptyBorder);
                }
            }
            else {
                setBorder(emptyBorder);
            }
        }
        else {
            setBorder(emptyBorder);
        }

        updateText(value);

        return this;
    }

    protected void updateText(Object value) {
        String text;
        if (!GridConfig.disabledChecks) {
            if (value == null) {
                // A null value has no class to look up, so the one-argument conversion is used.
                text = ObjectConverterManager.toString(value);
            }
            else {
                text = ObjectConverterManager.toString(value, value.getClass(), getConverterContext());
            }
        }
        else {
            text = value == null ? ObjectConverterManager.toString(value) : ObjectConverterManager.toString(value, value.getClass(), getConverterContext());
        }
        setText(text);
    }

    public void setConverterContext(ConverterContext formatter) {
        this.formatter = formatter;
    }

    public ConverterContext getConverterContext() {
        return formatter;
    }

    public Class<?> getType() {
        return _valueClass;
    }

    public void setType(Class<?> valueClass) {
        _valueClass = valueClass;
    }
}
