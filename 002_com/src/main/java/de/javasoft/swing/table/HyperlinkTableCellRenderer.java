package de.javasoft.swing.table;

import de.javasoft.synthetica.addons.SyntheticaAddonsUtilities;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXHyperlink;

/**
 * This class is an extension of the <code>AbstractTableCellRenderer</code>
 * class and employs a <code>JXHyperlink</code> instance for representing the 
 * cell's renderer component. This way, mouse rollover and click are handled out
 * of the box.
 */
public class HyperlinkTableCellRenderer extends AbstractTableCellRenderer implements MouseListener, MouseMotionListener {
    /**
     * Row and column of the cell under the mouse, or -1 when none. They start at 0 until the first
     * mouse event.
     */
    private int row;
    private int col;
    
    /**
     * Creates a <code>HyperlinkTableCellRenderer</code> from the specified 
     * <code>TableCellRenderer</code>.
     * 
     * @param delegate  The <code>TableCellRenderer</code> used to determine
     *                  border and background color. 
     */
    public HyperlinkTableCellRenderer(TableCellRenderer delegate) {
        super(delegate);
    }
    
    /**
     * Returns the <code>JXHyperlink</code> instance.
     * 
     * @return          A <code>JXHyperlink</code> instance.
     */
    protected JXHyperlink createRendererComponent() {
        JXHyperlink hyperlink = new JXHyperlink();
        
        return hyperlink;
    }
    
    /**
     * Sets the renderer component's value. Note that the value is also set as
     * the name of the hyperlink's action.
     *  
     * @param hyperlink The renderer component.
     * @param value     The component's value.
     */
    protected void setValue(final JXHyperlink hyperlink, Object value) {
        // A new action is made for every painted cell. The value's text is both the label and the
        // browser target, and a null value is shown as empty text.
        hyperlink.setAction(new AbstractAction(value == null ? "" : value.toString()) {
            public void actionPerformed(ActionEvent e) {
                SyntheticaAddonsUtilities.openInBrowser((String)getValue(NAME));
            }
        });
    }
    
    protected void configureRendererComponent(
            JXHyperlink component, 
            JComponent delegateComponent, 
            JTable table, 
            Object value,
            boolean isSelected, 
            boolean hasFocus, 
            int row, 
            int column) {
        
        // The selection foreground is applied only to selected cells, so unselected cells keep the
        // hyperlink's own colours.
        if (isSelected) {
            super.configureRendererComponent(
                    component, 
                    delegateComponent, 
                    table, 
                    value, 
                    isSelected, 
                    hasFocus, 
                    row, 
                    column);        
        }
        
        // Only the hovered cell is drawn as rolled over, and none is while the table is editing.
        boolean rollover = !table.isEditing() && this.row == row && this.col == column;
        component.getModel().setRollover(rollover);
    }    
    
    /**
     * @see MouseListener#mouseClicked(java.awt.event.MouseEvent)
     */
    public void mouseClicked(MouseEvent e) {
        JTable table = (JTable) e.getSource();
        if (row < 0 || col < 0) {
            return;
        }
        // The renderer is looked up for the last hovered cell, so this instance must be added as a
        // mouse listener to the table that uses it.
        TableCellRenderer rendererTemp = table.getCellRenderer(row, col);
        if (rendererTemp instanceof ObjectTableCellRenderer) {
            rendererTemp = (ObjectTableCellRenderer)table.getCellRenderer(row, col);            
        }
            
        Component c = rendererTemp.getTableCellRendererComponent(
                table, 
                table.getValueAt(row, col), 
                false, false, row, col);
        
        // Rendering the clicked cell leaves this shared renderer's hyperlink set to that cell's
        // value, so the action below opens that cell's target.
        if (c instanceof HyperlinkTableCellRenderer) {
            ((JXHyperlink)rendererComponent).getAction()
                .actionPerformed(new ActionEvent(rendererComponent, ActionEvent.ACTION_PERFORMED, ""));            
        }        
    }
    
    /**
     * {@inheritDoc}
     */
    public void mouseExited(MouseEvent e) {
        JTable table = (JTable) e.getSource();
        // With -1 no cell matches the rollover test, so the repaint clears the highlight.
        row = -1;
        col = -1;
        table.repaint();
    }
    /**
     * {@inheritDoc}
     */
    public void mousePressed(MouseEvent e) {/* nop */}
    /**
     * {@inheritDoc}
     */
    public void mouseReleased(MouseEvent e) {/* nop */}
    /**
     * {@inheritDoc}
     */
    public void mouseEntered(MouseEvent e) {/* nop */}
    /**
     * {@inheritDoc}
     */
    public void mouseMoved(MouseEvent e) {
        JTable table = (JTable) e.getSource();
        Point p = e.getPoint();
        row = table.rowAtPoint(p);
        col = table.columnAtPoint(p);
        // If either coordinate falls outside the table, both are reset, so a half-valid position
        // never matches a cell.
        if (row < 0 || col < 0) {
            row = -1;
            col = -1;
        }
        // The whole table is repainted on every move, because the renderer is stateless per cell
        // and only a repaint updates the rollover state.
        table.repaint();
    }
    /**
     * {@inheritDoc}
     */
    public void mouseDragged(MouseEvent e) {/* nop */}
    
    @Override
    protected void setValue(JComponent component, Object value) {
        setValue((JXHyperlink)component, value);
    }
    
    @Override 
    protected void configureRendererComponent(JComponent component, JComponent delegateComponent, JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        
        configureRendererComponent((JXHyperlink)component, delegateComponent, table, value, isSelected, hasFocus, row, column);
    }
}
