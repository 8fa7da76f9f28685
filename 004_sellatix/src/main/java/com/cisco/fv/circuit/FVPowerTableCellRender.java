package com.cisco.fv.circuit;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellRenderer;

/**
 * This class is used to render the list of power levels
 * on the network circuits in the powerLevel pane.
 * It mainly allows multiline rendering by using a textArea
 */
public class FVPowerTableCellRender extends JTextArea 
implements TableCellRenderer {

    
	/**
	 * Constructor.
	 * It sets line wrapping, word wrapping and row margins. 
	 */
	public FVPowerTableCellRender ()
	{
		setLineWrap(true);
		setWrapStyleWord(true);
		setMargin(new Insets(0,5,0,5));
	}

	
	/**
	 * Display the given string as a paragraph of text,
	 * and increase the size of the row as needed to fit
	 * the new displayed text.
	 * 
	 * @param table     the JTable who call this renderer.
	 * @param value  	the String that need to be displayed.
	 * @param isSelected
	 * @param hasFocus
	 * @param row       the row where the cell contain the string with
	 * 					power level.
	 * @param column   the column for the width of the cell.
	 */
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) 
	{

		// Values must be Strings, or the cast throws.
		setText( (String) value);
		// The width is set first so the preferred height reflects the wrapped line count. For
		// example, a three-line value in a 200-pixel column gives roughly three text lines of
		// height.
		setSize(table.getColumnModel().getColumn(column).getWidth(),
				getPreferredSize().height);
		//change row height to fit the new content
		if (table.getRowHeight(row) != getPreferredSize().height) 
		{
			table.setRowHeight(row, getPreferredSize().height);
		}
		return this;

	}
	
	
	/**
	 * Overrided method from JTextArea class, return the 
	 * tooltip text for a complete view of the cell content.
	 * 
	 * @return the value of the string for this cell.
	 */
	public String getToolTipText() {		
		return getText();
	}

}
