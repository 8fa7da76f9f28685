package de.javasoft.swing.table;

import de.javasoft.swing.DateComboBox;

import java.util.Date;

import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * This class is an extension of the <code>AbstractTableCellRenderer</code> 
 * class and employs a <code>DateComboBox</code> to represent the cell's value 
 * (Date).
 *  
 * The following example creates a <code>DateComboBoxTableCellRenderer</code> 
 * instance and sets it as the default renderer for all <code>Date</code>
 * columns in the table:<p>
 * <pre><code>
 * table.setDefaultRenderer(Date.class, new DateComboBoxTableCellRenderer(table.getDefaultRenderer(Date.class)));
 * </code>
 * </pre>
 */
public class DateComboBoxTableCellRenderer extends AbstractTableCellRenderer {
    
    /**
     * Creates a <code>DateComboBoxTableCellRenderer</code> from the specified 
     * <code>TableCellRenderer</code>.
     * 
     * @param delegate  The <code>TableCellRenderer</code> used to determine
     *                  border and background color. 
     */
    public DateComboBoxTableCellRenderer(TableCellRenderer delegate) {
        super(delegate);
    }
    
    /**
     * Creates a {@link DateComboBox <code>DateComboBox</code>} instance and returns it.
     */
    @Override
    protected DateComboBox createRendererComponent() {
        DateComboBox comboBox = new DateComboBox();
        comboBox.setBorder(new EmptyBorder(0, 0, 0, 0));
        comboBox.putClientProperty("Synthetica.opaque", false);
        return comboBox;
    }
    
    protected void setValue(DateComboBox component, Object value) {
        // The cast fails for values that are not Dates. The shared DateComboBox keeps no state
        // between cells other than the date set here.
        component.setDate((Date)value);
    }
    
    /**
     * @see AbstractTableCellRenderer#setValue(javax.swing.JComponent, java.lang.Object)
     */
    @Override
    protected void setValue(JComponent component, Object value) {
        setValue((DateComboBox)component, value);        
    }
}
