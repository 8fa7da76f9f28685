/*
 * Renders table cells with one button-less ListComboBox whose items and type come from a single
 * EnumConverter. The constructor fills the combo box from the converter's objects and type, hides
 * the button, applies the no-focus cell border and stores the renderer under a client property
 * key. That key is built in the static initializer. Each render call passes the table state to
 * a(), reapplies the converter and its context, then selects the cell value and returns this same
 * instance, so one component paints every cell.
 */
package com.jidesoft.grid;

import com.jidesoft.combobox.ListComboBox;
import com.jidesoft.converter.EnumConverter;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * <code>LegacyEnumCellRenderer</code> renders a cell as a <code>ListComboBox</code> without its button,
 * using the values and the type of an <code>EnumConverter</code>.
 */
public class LegacyEnumCellRenderer extends ListComboBox implements TableCellRenderer {

    /**
     * Source of the items, type, context and name; set once in the constructor and read again on
     * every render and by getContext.
     */
    private EnumConverter converter;

    /**
     * Assigned only in the static block below and used as the key under which the renderer
     * registers itself as a client property.
     */
    private static final String rendererKey;

    public LegacyEnumCellRenderer(EnumConverter converter) {
        // The converter must be non-null here, since its objects and type are read before the
        // field is assigned.
        super(converter.getObjects(), converter.getType());
        this.converter = converter;
        setButtonVisible(false);
        setBorder(ContextSensitiveCellRenderer.getNoFocusBorder());
        putClientProperty(rendererKey, this);
    }

    /** {@inheritDoc} */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        a(table, isSelected, hasFocus, row, column);
        // The context and converter are both applied on every call, before the value is selected,
        // so the selection is always made through this renderer's converter.
        setConverterContext(converter.getContext());
        setConverter(converter);
        setSelectedItem(value, false);

        // Returns the shared instance, so each call overwrites the selection shown for the
        // previous cell.
        return this;
    }

    /**
     * Transient, so it is not serialized; it is null after deserialization until getContext builds
     * it again.
     */
    private transient EditorContext context;

    /**
     * Builds the context lazily from the converter's name, but only while
     * AbstractJideCellEditor.b() returns non-null; otherwise it returns whatever is cached, which
     * is null if nothing was ever built.
     */
    public EditorContext getContext() {
        if (AbstractJideCellEditor.b() != null) {
            if (context == null) {
                context = new EditorContext(converter.getName());
            }
        }
        return context;
    }

    // Decodes the client property key; strings of at most one char are decoded once before the length check.
    static {
        // Each pass of the loop either transforms one character and advances the index, or checks
        // whether the end has been reached. Each character is XORed with key ^ mask, where the
        // mask cycles through seven constants by index % 7.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 104;
        boolean decodeNext = length <= 1;
        while (true) {
            if (decodeNext) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 77;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
                decodeNext = false;
                continue;
            }
            if (length <= index) {
                // The transformed characters are interned once the index reaches the array length.
                rendererKey = new String(chars).intern();
                break;
            }
            decodeNext = true;
        }
    }
}
