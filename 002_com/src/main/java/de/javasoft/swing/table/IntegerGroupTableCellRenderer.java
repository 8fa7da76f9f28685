/*
 * Renders a cell holding an Integer, Point, Dimension, Rectangle, Insets or Color as one line of
 * integers, each delimiter followed by a space, in the same field order the group editor's
 * formatter uses. The JComponent overload of setValue casts to JTextField and forwards to the
 * typed overload, which builds the text.
 */
package de.javasoft.swing.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class IntegerGroupTableCellRenderer extends AbstractTableCellRenderer {
	private String delimiter;

	public IntegerGroupTableCellRenderer(TableCellRenderer delegate) {
		this(delegate, ',');
	}
	
	public IntegerGroupTableCellRenderer(TableCellRenderer delegate, char delimiter) {
		super(delegate);
		this.delimiter = delimiter +"";
	}
	
	@Override
	protected JTextField createRendererComponent() {
		JTextField ret = new JTextField();
		// The empty border keeps the text flush with the cell edges instead of inset like an input
		// box.
		ret.setBorder(new EmptyBorder(0,0,0,0));		
		ret.putClientProperty("Synthetica.opaque", Boolean.FALSE);
		return ret;
	}
	
	protected void setValue(JTextField renderer, Object value) {
		String sValue = null;
		// A null cell and unlisted types render as empty text.
		if(value == null) {
			sValue = "";
		}
		else if(value.getClass() == Integer.class) {
			sValue = value.toString();
		}
		else if(value.getClass() == Point.class) {
			Point p = (Point)value;
			// With the default ',' delimiter, a Point(3, 4) shows as "3, 4".
			sValue = p.x + delimiter + " " + p.y;
		}
		else if(value.getClass() == Dimension.class) {
			Dimension d = (Dimension)value;
			sValue = d.width + delimiter +" " + d.height;
		}
		else if(value.getClass() == Rectangle.class) {
			Rectangle r = (Rectangle)value;
			sValue = r.x + delimiter +" " + r.y + delimiter + " " + r.width + delimiter + " " + r.height;
		}
		else if(value.getClass() == Insets.class) {
			Insets i = (Insets)value;
			sValue = i.top + delimiter + " " + i.left + delimiter + " " + i.bottom + delimiter + " " + i.right;
		}
		else if(value.getClass() == Color.class) {
			Color c = (Color)value;
			// Alpha is always shown, so opaque red renders as "255, 0, 0, 255".
			sValue = c.getRed() + delimiter + " " + c.getGreen() + delimiter + " " + c.getBlue() + delimiter + " " + c.getAlpha();	
		}
		renderer.setText(sValue);		
	}
	
	/* (non-Javadoc)
	 * @see de.javasoft.swing.table.AbstractTableCellRenderer#setValue(javax.swing.JComponent, java.lang.Object)
	 */
	@Override
	protected void setValue(JComponent rendererComponent, Object value) {
		// The cast relies on the component being the JTextField made by createRendererComponent.
		setValue((JTextField)rendererComponent, value);
	}
}
