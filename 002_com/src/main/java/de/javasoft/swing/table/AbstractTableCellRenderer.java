package de.javasoft.swing.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * This class provides a basic table cell renderer implementation. 
 * The renderer is backed by a decorated delegate <code>TableCellRenderer</code>,
 * and is a generic <code>JLabel</code> containing the renderer 
 * specific <code>rendererComponent</code>. In order to automatically update the
 * <code>rendererComponent</code>'s value, subclasses have to implement
 * {@link #setValue(JComponent, Object) setValue} accordingly.
 * <p>
 * Examples of such table cell renderers: 
 * <br>
 *  - {@link CheckBoxTableCellRenderer CheckBoxTableCellRenderer} 
 *  <br>
 *  - {@link ComboBoxTableCellRenderer ComboBoxTableCellRenderer} 
 */
public abstract class AbstractTableCellRenderer extends JLabel implements TableCellRenderer {

    /** The decorated <code>TableCellRenderer</code> */
    protected TableCellRenderer delegate;
    /** This class' renderer component */
    protected JComponent rendererComponent;
    /** Default color used for custom widget's to match this cell renderer's selection foreground attribute. */
    private Color               arrowForegroundSelected;
    /** Default color used for custom widget's to match this cell renderer's foreground attribute. */
    private Color               arrowForeground;

    /**
     * Creates a renderer decorating the specified <code>TableCellRenderer</code>.
     */
    public AbstractTableCellRenderer(TableCellRenderer delegate) {
        // The delegate supplies border, opacity, background and foreground on each call, so it
        // must not be null when rendering.
        super();
        this.delegate = delegate;
        this.arrowForegroundSelected = UIManager.getColor("Synthetica.table.cellRenderer.selected.arrowButton.foreground");
        this.arrowForeground = UIManager.getColor("Synthetica.table.cellRenderer.arrowButton.foreground");
        
        this.setName("Table.cellRenderer");
        this.setLayout(new BorderLayout());
        // createRendererComponent runs from this superclass constructor, before any subclass
        // fields are initialised. Its result is added as the only child and fills the label
        // through the BorderLayout.
        rendererComponent = createRendererComponent();
        this.add(rendererComponent);
    }
    
    /** Returns this class' renderer component  */
    protected abstract JComponent createRendererComponent();
    
    /**
     * @see TableCellRenderer#getTableCellRendererComponent(
     *      javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        
        // The cast requires the delegate to return a JComponent. This label then mimics that
        // component's border, opacity and background so the cell looks like the delegate's cell.
        JComponent delegateRenderer = (JComponent) delegate.getTableCellRendererComponent(                
                table, value, isSelected, hasFocus, row, column);
        
        setBorder(delegateRenderer.getBorder());
        
        setOpaque(delegateRenderer.isOpaque());
        setBackground(delegateRenderer.getBackground());
                
        // The value is set before configuring, so subclasses can style a component that already
        // holds the current value.
        setValue(rendererComponent, value);
        configureRendererComponent(rendererComponent, delegateRenderer, table, value, isSelected, hasFocus, row, column);
        
        return this;
    }
    
    /**
     * Sets this renderer component's value. 
     */
    protected abstract void setValue(JComponent component, Object value);
    
    protected void configureRendererComponent(
            JComponent component, 
            JComponent delegateComponent, 
            JTable table, 
            Object value,
            boolean isSelected, 
            boolean hasFocus, 
            int row, 
            int column) {
        
        // A fresh Color is made from the RGB value. This drops any UIResource marker, so the look
        // and feel does not replace this foreground on its next update.
        component.setForeground(new Color(delegateComponent.getForeground().getRGB()));        
        // The arrow colours come from UIManager when the renderer is built and may be null. A
        // later look-and-feel change is not picked up.
        component.putClientProperty(
                "Synthetica.table.cellRenderer.arrowButton.foreground", 
                isSelected ? arrowForegroundSelected : arrowForeground);
    }

}
