/*
 * Converts between editor text and a cell value of type Integer, Point, Dimension, Rectangle,
 * Insets or Color, using the delimiter, count and class held by the owning editor. stringToValue
 * splits the text, checks the count, parses each part as an int and builds an object of the
 * editor's data class. valueToString writes the fields back out, each delimiter followed by a
 * space, in the same order the constructors take them, so its output parses back.
 */
package de.javasoft.swing.table;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.text.ParseException;

import javax.swing.JFormattedTextField;

class IntegerGroupTableCellEditorFormatter extends JFormattedTextField.AbstractFormatter {
	final IntegerGroupTableCellEditor editor;	
	
	IntegerGroupTableCellEditorFormatter(IntegerGroupTableCellEditor editor) {
		super();
		this.editor = editor;
	}
	

	@Override
	public Object stringToValue(String text) throws ParseException {
		// With ',' the text "3, 4" splits into "3" and " 4"; the trim below removes the space that
		// valueToString inserts.
		String[] numbers = text.split(editor.delimiter);
		int[] ia = new int[editor.numberOfNumbers];
		// A wrong count is rejected before any parsing; an editor expecting 2 numbers fails here
		// on "1, 2, 3" with error offset -1.
		if(numbers.length != ia.length) {
			throw new ParseException("Required number: " + editor.numberOfNumbers, -1);
		}
		int i=0;
		while(i<ia.length) {
			try {
				// i advances only after a successful parse, so a non-integer part leaves the loop
				// by turning NumberFormatException into the ParseException the formatted field
				// expects.
				ia[i] = Integer.parseInt(numbers[i].trim());
				i++;
			}
			catch(NumberFormatException e) {
				throw new ParseException(e.getMessage(), -1);
			}
		}
		// A data class outside the six handled here leaves ret null.
		Object ret = null;
		if(editor.dataClass == Integer.class) {
			ret = new Integer(ia[0]);
		}
		else if(editor.dataClass == Point.class) {
			ret = new Point(ia[0], ia[1]);
		}
		else if(editor.dataClass == Dimension.class) {
			ret = new Dimension(ia[0], ia[1]);
		}		
		else if(editor.dataClass == Rectangle.class) {
			ret = new Rectangle(ia[0], ia[1], ia[2], ia[3]);
		}
		else if(editor.dataClass == Insets.class) {
			ret = new Insets(ia[0], ia[1], ia[2], ia[3]);
		}
		else if(editor.dataClass == Color.class) {
			try {
				// Color takes three or four parts, and Color rejects components outside 0..255
				// with IllegalArgumentException. Because valueToString always writes alpha as a
				// fourth part, its text parses back only when numberOfNumbers is 4.
				if(ia.length == 3) {
					ret = new Color(ia[0], ia[1], ia[2]);
				}
				else {
					ret = new Color(ia[0], ia[1], ia[2], ia[3]);
				}
			}
			catch(IllegalArgumentException e) {
				throw new ParseException(e.getMessage(), -1);
			}
		}
		return ret;
	}

	@Override
	public String valueToString(Object object) {
		if(object == null) {
			return null;
		}
		String ret = null;
		// Exact class comparison means subclasses of these types fall through and give null text.
		if(object.getClass() == Integer.class) {
			ret = object.toString();
		}
		else if(object.getClass() == Point.class) {
			Point p = (Point)object;
			ret = p.x + editor.delimiter + " " + p.y;
		}
		else if(object.getClass() == Dimension.class) {
			Dimension d = (Dimension)object;
			ret = d.width + editor.delimiter + " " + d.height;
		}
		else if(object.getClass() == Rectangle.class) {
			Rectangle r = (Rectangle)object;
			ret = r.x + editor.delimiter + " " + r.y + editor.delimiter + " " + r.width + editor.delimiter + " " + r.height;
		}
		else if(object.getClass() == Insets.class) {
			Insets i = (Insets)object;
			ret = i.top + editor.delimiter + " " + i.left + editor.delimiter + " " + i.bottom + editor.delimiter + " " + i.right;
		}
		else if(object.getClass() == Color.class) {
			Color c = (Color)object;
			ret = c.getRed() + editor.delimiter + " " + c.getGreen() + editor.delimiter + " " + c.getBlue() + editor.delimiter + " " + c.getAlpha();	
		}
		return ret;
	}
	
}
