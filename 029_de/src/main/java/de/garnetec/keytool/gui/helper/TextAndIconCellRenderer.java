package de.garnetec.keytool.gui.helper;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Header renderer of the data tables: shows an IconAndText (or an Icon, or any value's text) in
 * the look of a table header, centred and wrapping as HTML.
 */
public class TextAndIconCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	public TextAndIconCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		super.getTableCellRendererComponent(table, null, false, false, row, column);
		Icon icon = null;
		String text = "";
		if (value instanceof IconAndText) {
			icon = ((IconAndText) value).getIcon();
			text = ((IconAndText) value).getText();
		} else if (value instanceof Icon) {
			icon = (Icon) value;
		} else if (value != null) {
			text = value.toString();
		}
		setIcon(icon);
		setText(text == null || text.length() == 0 ? "" : "<html><center>" + text + "</center></html>");
		if (table != null && table.getTableHeader() != null) {
			setFont(table.getTableHeader().getFont());
			setForeground(table.getTableHeader().getForeground());
			setBackground(table.getTableHeader().getBackground());
		}
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		return this;
	}
}
