/*
 * Renders and sorts the five columns of a table whose rows are VlanStpEntry objects: a selection
 * mark, the type, the circuit name or slot/port, the spanning tree ID and the VLAN list.
 * createTableRenderers builds one renderer per column index through createColumnRenderer, which
 * picks the header, width, resizability and alignment. Each renderer reuses one private JLabel for
 * its text cells. All instances share the static CHECKED label for selected rows in the Sel
 * column. The row background follows the entry's own selected flag, not the table's selection.
 */
package sellatix.cms.ui.vlan;

import sellatix.cms.model.IVlanModel;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

public class VlanStpColumnRenderer extends AbstractColumnRenderer {

	/**
	 * Column indexes. createTableRenderers puts the renderer for index i at array slot i, so these
	 * values fix the column order, and COLUMN_NO sizes that array.
	 */
	private static final int SEL        = 0;
	private static final int ITEM_TYPE = 1;
	private static final int ITEM_NAME = 2;
	private static final int STP_ID     = 3;
	private static final int VLANS      = 4;

	private static final int COLUMN_NO = 5;

	private static final String CK_IMG_PATH = "/images/" + "check_blue.gif";

	private static final ImageIcon CK_IMG = new ImageIcon(
			VlanStpColumnRenderer.class.getResource(CK_IMG_PATH), "true");

	private static final Color SEL_BG = new Color(205, 205, 255);

	/**
	 * One label shared by every renderer instance. Its colours are set again on every render call,
	 * so the values from an earlier cell never persist.
	 */
	private static final JLabel CHECKED = new JLabel(CK_IMG);
	static {
		CHECKED.setOpaque(true);
	}

	private JLabel label;

	private static final int MAX_TT_LINES = 6;
	private static final int MAX_TT_LINE_LENGTH = 70;

	public VlanStpColumnRenderer(String name, int prefw, boolean r, int alignment) {
		super(name, prefw, r, alignment);
		label = new JLabel();
		label.setHorizontalAlignment(alignment);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setOpaque(true);
		label.setForeground(Color.black);
		label.setFont(label.getFont().deriveFont(Font.PLAIN));
	}

	public Component getTableCellRendererComponent(JTable table,
			Object data, boolean isSelected, boolean hasFocus,
			int row, int col) {
		String text = "";
		String tooltip = null;
		Color fgcolor, bgcolor;
		// Defaults to the text label. Only the Sel column of a selected entry swaps in CHECKED. An
		// unselected Sel cell shows the label with empty text.
		Component component = label;

		VlanStpEntry entry = (VlanStpEntry)data;

		fgcolor = table.getForeground();
		bgcolor = (entry.isSelected()? SEL_BG: Color.white) ;

		switch (col) {
		case ITEM_TYPE:
			text = entry.getType();
			break;
		case ITEM_NAME:
			text = entry.getName();
			// Port rows carry no name, so the cell shows their slot and port numbers instead.
			if (text == null) {
				text = "slot " + entry.getSlot() + " / port "
						+ PortHelper.getConcatenatedString(entry.getPort());
			}
			break;
		case STP_ID:
			// A value of -1 comes from retrieveCkts when the STP ID lookup throws. retrievePorts
			// drops ports with IDs of 0 or less, so "n/a" in practice marks circuit rows.
			if (entry.getStpId() <= 0) {
				text = "n/a";
				tooltip = "Spanning Tree ID Not Available";
			} else {
				text = Integer.toString(entry.getStpId());
			}
			break;
		case VLANS:
			text = entry.getVlanList();
			tooltip = breakDown(text);
			break;
		case SEL:
			if (entry.isSelected()) {
				component = CHECKED;
			}
			break;
		default:
		}

		// Text and tooltip are reset on every call because the label is reused. Otherwise a cell
		// without a tooltip would show the previous cell's tooltip.
		label.setText(text);
		label.setToolTipText(tooltip);
		component.setForeground(fgcolor);
		component.setBackground(bgcolor);
		return component;
	}

	/**
	 * Wraps at whitespace-separated tokens, since the tooltip is HTML and each <p> starts a new
	 * line. sb.length() - lineStart is the length of the current line. After six <p> breaks, the
	 * next overflow appends "..." and drops the remaining tokens. Text of 70 characters or fewer
	 * is only wrapped in html tags.
	 */
	private String breakDown(String text) {
		// An HTML tooltip is used. Insert <p> for line breakings.
		if (text.length() > MAX_TT_LINE_LENGTH) {
			StringTokenizer st = new StringTokenizer(text);
			StringBuffer sb = new StringBuffer();
			int nl = 1, lineStart = 0;
			while (st.hasMoreTokens()) {
				String next = st.nextToken();
				if (sb.length() + next.length() - lineStart > MAX_TT_LINE_LENGTH) {
					if (nl++ > MAX_TT_LINES) {
						sb.append("...");
						break;
					}
					sb.append("<p>");
					lineStart = sb.length();
				}
				sb.append(next);
				sb.append(" ");
			}
			text = sb.toString();
		}
		return "<html>" + text + "</html>";
	}


	/**
	 * Returns a negative value when item1 sorts first. Selected entries sort before unselected
	 * ones. ITEM_NAME uses the entry's natural order: named circuits first, then ports.
	 */
	public int compareColumn(Object item1, Object item2, int col) {
		int rv = 0;

		VlanStpEntry entry1 = (VlanStpEntry)item1;
		VlanStpEntry entry2 = (VlanStpEntry)item2;

		switch (col) {
		case SEL:
			if (entry1.isSelected() != entry2.isSelected()) {
				rv = (entry1.isSelected() ? -1 : 1);
			} else {
				rv = 0;
			}
			break;
		case ITEM_TYPE:
			rv = entry1.getType().compareTo(entry2.getType());
			break;
		case ITEM_NAME:
			rv = entry1.compareTo(entry2);
			break;
		case STP_ID:
			if (entry1.getStpId()<entry2.getStpId()) {
				rv = -1;
			} else if (entry1.getStpId()>entry2.getStpId()) {
				rv = 1;
			} else {
				rv = 0;
			}
			break;
		case VLANS:
			// Compares VLAN IDs position by position, and a list that is a prefix of the other
			// sorts first. For example, [10,20] sorts before [10,20,30], and [10,30] sorts after
			// [10,20,5].
			IVlanModel[] vlans1 = entry1.getVlans(),
			vlans2 = entry2.getVlans();
			int i = 0;
			for (; i<vlans1.length; i++) {
				if (i>=vlans2.length) {
					return 1;
				}
				int v1 = vlans1[i].getId();
				int v2 = vlans2[i].getId();
				if (v1==v2) {
					continue;
				}
				return (v1<v2? -1: 1);
			}
			if (i<vlans2.length) {
				rv = -1;
			}
			break;
		default:
		} // switch

		return rv;
	}

	static ColumnRenderer[] createTableRenderers() {
		ColumnRenderer renderers[] = new ColumnRenderer[COLUMN_NO];
		for (int i=0; i<renderers.length; i++) {
			renderers[i] = createColumnRenderer(i);
		}
		return renderers;
	}

	public static ColumnRenderer createColumnRenderer(int col) {
		String colname;
		int defWidth;
		boolean resize;
		int align;

		switch (col) {
		case SEL:
			colname = "Sel";
			defWidth = 40;
			resize = false;
			align  = SwingConstants.CENTER;
			break;
		case ITEM_TYPE:
			colname = "Type";
			defWidth = 150;
			resize = true;
			align  = SwingConstants.LEFT;
			break;
		case ITEM_NAME:
			colname = "Circuit Name/Port";
			defWidth = 140;
			resize = true;
			align  = SwingConstants.LEFT;
			break;
		case STP_ID:
			colname = "STP ID";
			defWidth = 60;
			resize = false;
			align  = SwingConstants.CENTER;
			break;
		// Any unknown column index gets the VLANs column settings.
		case VLANS: default:
			colname = "VLANs";
			defWidth = 400;
			resize = true;
			align  = SwingConstants.LEFT;
			break;
		}

		return new VlanStpColumnRenderer(colname, defWidth, resize, align);
	}
}
