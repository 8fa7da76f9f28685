/*
 * Renders the rows of a table of SVLAN circuits, with one renderer instance for each column.
 * createTableRenderers builds a renderer for every id in columns through
 * createCircuitColumnRenderer. Each cell value is an INetCircuit, which
 * getTableCellRendererComponent formats and compareColumn orders, both by switching on the
 * renderer's mode. Type and protection text depend on a terminology object taken from the
 * circuit's primary source node or first circuit node. End points are listed one per line in a
 * JTextArea, sorted by node name and then by entity index.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.SvlanCircuit;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.util.ComparisonUtil;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Renderer for Svlan Circuits.
 */
public class SvlanCircuitColumnRenderer extends AbstractColumnRenderer {
	/**
	 * Column identifiers, stored as each renderer's mode.
	 */
	public static final int NAME = 0;
	public static final int TYPE = 1;
	public static final int SVLAN_ID = 2;
	public static final int DIR = 3;
	public static final int PROT = 4;
	public static final int STATUS = 5;
	public static final int END_POINTS = 6;
	public static final int SPANS = 7;
	
	/**
	 * Display order of the columns built by createTableRenderers.
	 */
	static final int[] columns =
			{ NAME, TYPE, SVLAN_ID, DIR, PROT, STATUS, END_POINTS, SPANS};
	
	
	private JLabel label;
	private JTextArea textArea;
	private int mode;

	/**
	 * Widths of 1 or less are ignored, and the current width is kept.
	 */
	public void setWidth(int width)
	{
		if (width > 1)
			super.width = width;
	}
	
	private static int EBW = 2;

	private static EmptyBorder emptyBorder = new EmptyBorder(0, EBW, 0, EBW);
	
	private static final SDebug db = new SDebug(
			"SvlanCircuitColumnRenderer");

	/**
	 * The label serves single-line cells and the text area serves the multi-line end-point list.
	 * Both are opaque, so the background set at paint time is drawn.
	 */
	public SvlanCircuitColumnRenderer(int mode, String headerText, int preferedWidth,
			boolean resizable, int horizontalAlignment)
	{
		super(headerText, preferedWidth, resizable, horizontalAlignment);

		this.mode = mode;
		this.label = new JLabel();
		this.label.setHorizontalAlignment(horizontalAlignment);
		this.label.setVerticalAlignment(JLabel.TOP);

		this.label.setOpaque(true);
		this.label.setForeground(Color.black);
		this.label.setFont(label.getFont().deriveFont(Font.PLAIN));
		
		this.textArea = new JTextArea();
		this.textArea.setOpaque(true);
		this.textArea.setForeground(Color.black);
		this.textArea.setFont(textArea.getFont().deriveFont(Font.PLAIN));
		

		this.label.setBorder(emptyBorder);
		this.textArea.setBorder(emptyBorder);
	}

	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column)
	{
		// The label is shared across cells, so its text is cleared each time. The text area is
		// always overwritten when it is returned.
		Component retval = label;
		label.setText("");

		// The value must be a non-null INetCircuit, because getTerminology reads its sources right
		// away.
		INetCircuit circuit = (INetCircuit) value;
		TDMTerminology t = getTerminology(circuit);
		// Selection colours replace the table colours for selected rows and are applied to the
		// returned component at the end.
		Color fg = isSelected ? table.getSelectionForeground() : table.getForeground();
		Color bg = isSelected ? table.getSelectionBackground() : table.getBackground();

		switch (mode)
		{
			case SvlanCircuitColumnRenderer.NAME:
				label.setText(circuit.getCircuitName());
				break;
			case SvlanCircuitColumnRenderer.TYPE:
				// Without a terminology object the type and protection cells stay blank.
				if (t != null)
					label.setText(t.getCircuitTypeShortString(
							circuit.getCircuitTypeObj()));
				else
					label.setText("");
				break;
			case SvlanCircuitColumnRenderer.SVLAN_ID:
				label.setText(getSvlanToString(circuit));
				break;
			case SvlanCircuitColumnRenderer.DIR:
				label.setText(NetworkDefaults.circuitDirectionToString(
						circuit.getCircuitDir()));
				break;
			case SvlanCircuitColumnRenderer.PROT:
				if (t != null)
					label.setText(NetworkDefaults.circuitProtTypeToString(
							circuit.getProtType(), t));
				else
					label.setText("");
				break;
			case SvlanCircuitColumnRenderer.STATUS:
				String state = NetworkDefaults.circuitStateToString(circuit
						.getState());
				// Every occurrence of "_TL1" is removed from the state text before it is shown.
				state = state.replace("_TL1", "");
				label.setText(state);
				break;
			case SvlanCircuitColumnRenderer.END_POINTS:
				textArea.setText(getEndPointStr(circuit));
				retval = textArea;
				break;
			
			case SvlanCircuitColumnRenderer.SPANS:
				int circuitSpanNum = circuit.getCircuitSpanNum();
				// A span count of -1 is shown as "N/A".
				if (circuitSpanNum != -1)
				{
					label.setText(Integer.toString(circuitSpanNum));
				}
				else 
				{
					label.setText("N/A");
				}
				break;
		}

		retval.setForeground(fg);
		retval.setBackground(bg);
		return retval;
	}

	
	/**
	 * Attempts to get a terminology instance. Assumes all nodes in the circuit
	 * have the same type. Could be wrong.
	 * 
	 * @param circuit to get nodes from.
	 * @return terminology instance.
	 */
	protected TDMTerminology getTerminology(INetCircuit circuit)
	{
		// Uses the primary source's node model first, otherwise the first entry of
		// getCircuitNodes(). With no source and an empty node list it returns null.
		INodeModel nm = null;
		
		if (circuit.getPrimarySource() != null)
		{
			nm = circuit.getPrimarySource().getNodeModel();
		}
		else 
		{
			List circuitNodes = circuit.getCircuitNodes();
			if (circuitNodes.size() != 0)
				nm = ((INetCircuitNode) circuitNodes.get(0)).getNodeModel();
		}

		if (nm != null)
			return nm.getTDMTerminology();
		else
			return null;
	}

	
	@Override
	public int compareColumn(Object in1, Object in2, int column)
	{
		// Switches on this renderer's mode, not on the column argument. SPANS has no case, so that
		// column treats every pair as equal. SVLAN ids are compared as text, so "100" sorts before
		// "20".
		INetCircuit c1 = (INetCircuit) in1;
		INetCircuit c2 = (INetCircuit) in2;
		int retval = 0;

		switch (mode)
		{
			case SvlanCircuitColumnRenderer.NAME:
				retval = c1.getCircuitName().compareTo(c2.getCircuitName());
				break;
	
			case SvlanCircuitColumnRenderer.TYPE:
				retval = ComparisonUtil.compare(c1.getCircuitType(),
						c2.getCircuitType());
				break;
			case SvlanCircuitColumnRenderer.SVLAN_ID:
				retval = getSvlanToString(c1).compareTo(getSvlanToString(c2));
				break;
			case SvlanCircuitColumnRenderer.DIR:
				retval = ComparisonUtil.compare(c1.getCircuitDir(), c2
						.getCircuitDir());
				break;
			case SvlanCircuitColumnRenderer.PROT:
				retval = ComparisonUtil.compare(c1.getProtType(), c2
						.getProtType());
				break;
			case SvlanCircuitColumnRenderer.STATUS:
				retval = ComparisonUtil.compare(c1.getState(), c2
						.getState());
				break;
			case SvlanCircuitColumnRenderer.END_POINTS:
				retval = getEndPointStr(c1).compareTo(getEndPointStr(c2));
				break;
		}

		return retval;
	}

	
	private String getEndPointStr(INetCircuit circuit)
	{
		// Merges sources and then drops, sorts them with NetCircuitEndStringComparator, and writes
		// each entry as network element name, "/", then the slash-separated end. A missing element
		// prints "<unknown>", and no end points give "". compareColumn also sorts end points by
		// this text.
		List endPoints = new ArrayList();
		List sources = circuit.getSources();

		if (db.on) db.println("Source: "+sources.size());
		for (Iterator iter = sources.iterator(); iter.hasNext();)
		{
			endPoints.add(iter.next());
		}

		List drops = circuit.getDrops();

		if (db.on) db.println("Drops: "+drops.size());
		for (Iterator iter = drops.iterator(); iter.hasNext();)
		{
			endPoints.add(iter.next());
		}

		if (db.on) db.println("endPoints: "+endPoints.size());
		Collections.sort(endPoints, new NetCircuitEndStringComparator());

		int i = 0;
		StringBuilder sb = new StringBuilder();
		for (Iterator iter = endPoints.iterator(); iter.hasNext();)
		{
			// A newline goes before every entry except the first, so two ends give two lines with
			// no trailing newline.
			if (i > 0)
			{
				sb.append("\n");
			}

			INetCircuitEnd end = (INetCircuitEnd) iter.next();

			sb.append((end.getNetElement() != null) ? end.getNetElement()
					.getName() : "<unknown>");
			sb.append("/");
			sb.append(CircuitEndCellRenderer.asSlashSeparatedString(end));

			i++;
		}

		return sb.toString();
	}

	
	/**
	 * Compares first by node name, then by end point index.
	 */
	static class NetCircuitEndStringComparator implements Comparator<INetCircuitEnd>
	{
		@Override
		public int compare(INetCircuitEnd o1, INetCircuitEnd o2)
		{
			// Ends on the same node name are ordered by entity index through ComparisonUtil;
			// otherwise they are ordered by the node names' natural string order.
			if (o1.getNodeModel().getName().equals(o2.getNodeModel().getName()))
			{
				return ComparisonUtil.compare(o1.getEntityIndex(), o2
						.getEntityIndex());
			}
			else
			{
				return o1.getNodeModel().getName().compareTo(
						o2.getNodeModel().getName());
			}
		}

	}
	
	
	/**
	 * Builds one renderer for each entry in columns, in that order.
	 */
	public static ColumnRenderer[] createTableRenderers()
	{
		ColumnRenderer[] retval = new ColumnRenderer[columns.length];
		for (int i = 0; i < retval.length; i++)
		{
			retval[i] = createCircuitColumnRenderer(columns[i]);
		}
		return retval;
	}


	public static ColumnRenderer createCircuitColumnRenderer(int column)
	{
		String title;
		int width;
		boolean resize;
		int alignment;

		switch (column)
		{
			case SvlanCircuitColumnRenderer.NAME:
				title = "Circuit Name";
				width = 100;
				resize = true;
				alignment = SwingConstants.LEFT;
				break;
			case SvlanCircuitColumnRenderer.TYPE:
				title = "Type";
				width = 60;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SvlanCircuitColumnRenderer.SVLAN_ID:
				title = "SVLAN";
				width = 90;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SvlanCircuitColumnRenderer.DIR:
				title = "Dir";
				width = 60;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SvlanCircuitColumnRenderer.PROT:
				title = "Protection";
				width = 80;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SvlanCircuitColumnRenderer.STATUS:
				title = "Status";
				width = 90;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			case SvlanCircuitColumnRenderer.END_POINTS:
				title = "End Points";
				width = 180;
				resize = true;
				alignment = SwingConstants.LEFT;
				break;
			case SvlanCircuitColumnRenderer.SPANS:
				title = "# of Spans";
				width = 80;
				resize = true;
				alignment = SwingConstants.CENTER;
				break;
			default:
				// An unknown id gets a resizable 20-pixel "???" column; its cells stay blank,
				// because neither switch has a default.
				title = "???";
				width = 20;
				resize = true;
				alignment = SwingConstants.LEFT;
		}

		return new SvlanCircuitColumnRenderer(column, title, width, resize, alignment);
	}

	
	private String getSvlanToString(INetCircuit circuit)
	{	
		// Only circuits whose type object reports SVLAN are cast to SvlanCircuit. All others give
		// "", which sorts before any SVLAN id in compareColumn.
		if(circuit.getCircuitTypeObj().isSVLANType())
			return Integer.toString(((SvlanCircuit)circuit).getSvlan());
	
		return "";
	}
}
