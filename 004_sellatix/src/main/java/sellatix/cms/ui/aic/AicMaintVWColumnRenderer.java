/*
 * Renders and sorts one column of the virtual-wire maintenance table. Each column is bound to a
 * mode: IP for the address, NODE for the node name, or a wire index of 0 or more into each row's
 * vwStatus. createColumnRenderer picks the caption from the mode. getTableCellRendererComponent
 * returns a shared label, or a pre-ticked checkbox for a set wire bit. compareColumn orders rows
 * by the same field.
 */
package sellatix.cms.ui.aic;

import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class AicMaintVWColumnRenderer extends AbstractColumnRenderer {

	/**
	 * Negative so these modes stay apart from wire indexes, which are 0 or more.
	 */
	public static final int IP = -1;
	public static final int NODE = -2;

	
	private JLabel label;
	private JCheckBox checkbox;
	private int mode;
	/**
	 * The table background is copied onto the label and checkbox only on the first render.
	 */
	private boolean bgChecked = false;
	
	private static EmptyBorder emptyBorder = new EmptyBorder(0,2,0,2);
	
	public AicMaintVWColumnRenderer(int mode,String caption, int width,
			 boolean show, int align) {
		super(caption, width,show,align);
		this.mode = mode;

		
		label = new JLabel();
		label.setHorizontalAlignment(alignment);
		label.setOpaque(true);		
		label.setBorder(emptyBorder);
		if (mode>=0) {
			// Created only for wire columns; it is always ticked and is shown only when the row's
			// bit is set.
			checkbox = new JCheckBox("",true);
			checkbox.setHorizontalAlignment(alignment);	
		}
				
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean cellHasFocus, int row, int column) {

		if (!bgChecked) {
			label.setBackground(table.getBackground());
			if (checkbox!=null)
				checkbox.setBackground(table.getBackground());
			bgChecked = true;
		}

			// select the JComponent to render
			JLabel l = label;
			// get value and display it
			AicMaintVWRowObject temp = (AicMaintVWRowObject)value;
			String printV;
			switch (mode) {
				case IP:
				   printV = temp.getPrintableIpAddress();
					break;
				case NODE:
					printV = temp.node;
					break;
				default: {
					// A set bit renders as the ticked checkbox, and a clear bit renders as an
					// empty label.
					if (temp.vwStatus[mode])
						return checkbox;
					printV = "";
					break;
				}
			}
			label.setText(printV);
		return label;
	}

	public static ColumnRenderer createColumnRenderer(int mode) {
		String caption;
		int width = 100;
		boolean show = true;
		int align = SwingConstants.CENTER;
		
		switch (mode) {
			case IP:
				caption = "Node Address";
				break;
			case NODE:
				caption = "Node";
				break;
			default:
				// Captions count from 1, so mode 0 is shown as "Virtual Wire 1".
				caption = "Virtual Wire " + (mode+1);
				break;
		}
				
	return new AicMaintVWColumnRenderer(mode,caption, width, show, align);
	}


	public int compareColumn(Object first, Object second,int colIndex) {
		int result = 0;
		AicMaintVWRowObject o1 = (AicMaintVWRowObject)first;
		AicMaintVWRowObject o2 = (AicMaintVWRowObject)second;

		switch (mode) {
			case NODE:
				result = o1.node.compareTo(o2.node); 
				break;
			case IP:
				result = o1.ipCompareTo(o2);
				break;
			default: {
				// Rows whose bit is set sort before rows whose bit is clear; equal bits compare as
				// 0.
				if (o1.vwStatus[mode]!=o2.vwStatus[mode])
						result = o1.vwStatus[mode] ? -1 : 1; 
				break;
			}
		}		
			


		return result;
	}
	
	

}
