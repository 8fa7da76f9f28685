/*
 * Renders a TaskRow cell as the row's status icon with no text on the striped background; every
 * other value goes to the striped renderer unchanged.
 */
package com.ixroren.wallcooler.console.history;

import com.ixroren.wallcooler.console.widgets.StripedCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

public class TaskCellRenderer extends StripedCellRenderer {
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				        
    	if (value instanceof TaskRow) {
		    TaskRow r =  (TaskRow) value;
		    
		    // Blank value so the superclass sets no text and only the icon shows.
		    value = "";
		    JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    
		    label.setOpaque(false);
		    label.setIcon(r.getStatusIcon());

			return label;

    	} 
	    
    	return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column); 
    }
}
