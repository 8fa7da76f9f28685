package de.javasoft.swing.table;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * This class is an extension of the <code>AbstractTableCellRenderer</code> 
 * class and employs a <code>javax.swing.JComboBox</code> to 
 * represent the cell's value ({@link ComboBoxModel ComboBoxModel}).
 * <p>
 * The following example creates a <code>ComboBoxTableCellRenderer</code> 
 * instance and sets it as the default renderer for all <code>String</code>
 * columns in the table:<p>
 * <pre><code>
 * table.setDefaultRenderer(String.class, new ComboBoxTableCellRenderer(table.getDefaultRenderer(String.class)));
 * </code>
 * </pre>
 * Note that by using a <code>ComboBoxModel</code> for the 
 * <code>TableModel</code>, the renderer automatically chooses the model driven 
 * approach.
 * 
 */
public class ComboBoxTableCellRenderer extends AbstractTableCellRenderer {

    /**
     * Creates a <code>ComboBoxTableCellRenderer</code> from the specified 
     * <code>TableCellRenderer</code>.
     * 
     * @param delegate  The <code>TableCellRenderer</code> used to determine
     *                  border and background color. 
     */
    public ComboBoxTableCellRenderer(TableCellRenderer delegate) {
        super(delegate);
    }

    /**
     * Creates a {@link JComboBox <code>JComboBox</code>} instance and returns it.
     */
    @Override
    protected JComboBox createRendererComponent() {
        JComboBox comboBox = new JComboBox();
        // With no border and the "Synthetica.opaque" hint set to false, the delegate's border and
        // background set on the enclosing label stay visible.
        comboBox.setBorder(new EmptyBorder(0, 0, 0, 0));
        comboBox.putClientProperty("Synthetica.opaque", false);
        return comboBox;
    }

    protected void setValue(JComboBox component, Object value) {
        if (value instanceof ComboBoxModel) {
            // A ComboBoxModel value is installed directly, so its items and selection are shown.
            // Any other value is shown as the single, selected item of a new model.
            component.setModel((ComboBoxModel)value);
        } else {
            component.setModel(new DefaultComboBoxModel(new Object[] { value }));
        }
    }
    
    /**
     * @see AbstractTableCellRenderer#setValue(javax.swing.JComponent, java.lang.Object)
     */
    @Override
    protected void setValue(JComponent component, Object value) {
        setValue((JComboBox)component, value);        
    }
}
