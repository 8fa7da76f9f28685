package de.garnetec.keytool.modules.renderer;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a table cell as a link button (a cell the user can click to jump to its data); dates are
 * shown in the given DateFormat style.
 */
public class JButtonRenderer extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private final DateFormat dateFormat;

	/** @param dateStyle DateFormat style of date values (DateFormat.SHORT ...) */
	public JButtonRenderer(int dateStyle) {
		this.dateFormat = DateFormat.getDateInstance(dateStyle);
		setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
		setContentAreaFilled(false);
		setOpaque(true);
		setHorizontalAlignment(LEFT);
		setForeground(Color.BLUE);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		String text = value instanceof Date ? dateFormat.format((Date) value) : (value == null ? "" : value.toString());
		setText("<html><u>" + text + "</u></html>");
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		return this;
	}
}
