package de.javasoft.swing.table;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * A customized <code>AbstractTableCellRenderer</code> used for tables holding 
 * boolean values. The value may be given either as a 
 * <code>ButtonModel</code> or simply as a <code>Boolean</code>.
 */
public class CheckBoxTableCellRenderer extends AbstractTableCellRenderer {    

    /**
     * Creates a new <code>CheckBoxTableCellRenderer</code>.
     * 
     * @param delegate  The decorated <code>TableCellRenderer</code>
     */
    public CheckBoxTableCellRenderer(TableCellRenderer delegate) {
        super(delegate);
    }

    /**
     * Returns a <code>JCheckBox</code> used to represent the boolean value.
     * 
     * @see AbstractTableCellRenderer#createRendererComponent()
     * 
     */
    @Override
    protected JCheckBox createRendererComponent() {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setBorder(new EmptyBorder(0, 0, 0, 0));
        return checkBox;
    }

    protected void setValue(JCheckBox component, Object value) {
        // A fresh model is set first, so setSelected below does not change a ButtonModel shown by
        // an earlier cell. The renderer is shared across all cells.
        component.setModel(new DefaultButtonModel());
        if (value instanceof ButtonModel) {
            component.setModel((ButtonModel)value);
        } else {
            // A null value fails on unboxing, so Boolean cells must not hold null.
            component.setSelected((Boolean)value);
        }
    }
    
    /**
     * @see AbstractTableCellRenderer#setValue(JComponent, Object)
     */
    @Override
    protected void setValue(JComponent component, Object value) {
        setValue((JCheckBox)component, value);
    }

}
