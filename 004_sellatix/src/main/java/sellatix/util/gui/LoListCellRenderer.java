package sellatix.util.gui;

import sellatix.util.ILoNum;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
* A ListCellRenderer for lists whose elements are ILoNums; their group
* strings are used as the list items.
 */
@SuppressWarnings("serial")
public class LoListCellRenderer extends JLabel implements ListCellRenderer {

	/**
	 * Constructs a new LoListCellRenderer.
	 */
	public LoListCellRenderer () {
		super();
		// Must be opaque, or the backgrounds set below are never painted.
		setOpaque(true);
	}
	
	/**
	 * Returns the renderer for the JList.
	 */
	public Component getListCellRendererComponent (
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
		
		StringBuffer labelString = new StringBuffer();
		
		// Any other value, including null, renders as an empty label.
		if (value != null && value instanceof ILoNum) {
			ILoNum element = (ILoNum) value;
			labelString.append(element.groupString());
		}
		setText(labelString.toString());
		setBackground(isSelected ? list.getSelectionBackground() : Color.white);
		// The colours are fixed rather than taken from the list, so unselected rows are always
		// black on white.
		setForeground(isSelected ? Color.white : Color.black);
		
		return this;
	}
}
