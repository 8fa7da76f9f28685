/*
 * Renders and sorts the cells of a circuit table, where each row's value is one circuit. Each
 * renderer instance is bound to a single column id held in mode. getTableCellRendererComponent
 * turns the circuit into text on a reused JLabel, or on a reused JTextArea for multi-line endpoint
 * and span lists. compareColumn orders rows by that same column. Static helpers build endpoint,
 * span and VLAN strings for both paths, and createTableRenderers builds a full column set. All
 * instances share two pieces of static state: the span colours loaded from Preferences, and the
 * spanDetailsOn flag.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.NetVlanInfoCellRenderer;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.VlanInfoCellRenderer;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.vlan.NetVlanInfo;
import sellatix.util.ColorUtil;
import sellatix.util.ComparisonUtil;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * An instance renders and compares only the column selected by mode; the constructor's header,
 * width and alignment come from createCircuitColumnRenderer.
 */
public class CircuitColumnRenderer extends AbstractColumnRenderer {
	/**
	 * Column ids serve both as renderer modes and as entries of the default column tables, and
	 * every switch in this class keys on them, so they must stay distinct.
	 */
	public static final int NAME = 0;
	public static final int TYPE = 1;
	public static final int SIZE = 2;
	public static final int CHANNEL_ID = 3;
	public static final int DIR = 4;
	public static final int PROT = 5;
	public static final int STATUS = 6;
	public static final int SOURCE = 7;
	public static final int DEST = 8;
	public static final int VLANS = 9;
	public static final int SPANS = 10;
	public static final int STATE = 11;
	public static final int LOOPBACK = 12;
	public static final int VCATSTATE = 13;

	/** Table by Name */
	public static final int BY_NAME = 0;

	/* Table Mem */
	static final int VCAT_MEM_TABLE = 1;

	// default tables
	static final int columns[][] = new int[][] { { NAME, TYPE, SIZE, CHANNEL_ID, DIR, PROT, STATUS, SOURCE, DEST, VLANS,
			SPANS, STATE, LOOPBACK }, { NAME, TYPE, SIZE, DIR, PROT, STATUS, SOURCE, DEST, SPANS, STATE,
			LOOPBACK, VCATSTATE } };

	/**
	 * Not final: loadColors replaces the backgrounds and recomputes the foregrounds, and
	 * getStateStringFromColor matches against whatever objects these fields hold at the time.
	 */
	public static Color ACTIVE_BG = Color.green;
	public static Color ACTIVE_FG = Color.black;

	public static Color STANDBY_BG = new Color(128, 0, 192);
	public static Color STANDBY_FG = Color.white;

	/**
	 * Preference group for the span colours; the two keys below hold RGB strings that ColorUtil
	 * parses and writes.
	 */
	public static String PREFS_CIRCUITS = "ctc.circuits";
	public static String PREFS_ACTIVE_SPAN = "activespan";
	public static String PREFS_STANDBY_SPAN = "standbyspan";
	/**
	 * setSpanDetailsOn switches the spans column between these two header/width pairs, recognising
	 * the column by its header text.
	 */
	static final String SPAN_TITLE = "# of Spans";
	static final String DET_SPAN_TITLE = "Spans";
	static final int SPAN_WIDTH = 80;
	static final int DET_SPAN_WIDTH = 400;
	/**
	 * Static, so toggling details through any renderer changes how the SPANS column is drawn and
	 * sorted in every table.
	 */
	private static boolean spanDetailsOn = false;
	/**
	 * Each instance owns one label and one text area and reconfigures them for every cell it
	 * paints.
	 */
	private JLabel label;
	private JTextArea textArea;
	private int mode;

	// migrate old color preference keys before anything else reads them
	static {
		preferenceCleanup();
	}

	/**
	 * Horizontal padding, in pixels, applied to both the left and right side of each cell
	 * component.
	 */
	private static int EBW = 2;
	private static EmptyBorder emptyBorder = new EmptyBorder(0, EBW, 0, EBW);

	private static final SDebug db = new SDebug("CircuitColumnRenderer");

	/**
	 * Uses reference equality, so a match happens only when c is the same object held in ACTIVE_BG
	 * or STANDBY_BG; an equal colour built elsewhere, or null, gives "".
	 */
	public static String getStateStringFromColor(Color c) {
		String s = "";
		if (c != null) {
			if (c == ACTIVE_BG) {
				s = "ACT";
			} else if (c == STANDBY_BG) {
				s = "SBY";
			}
		}
		return s;
	}

	/**
	 * Reads both backgrounds, storing the current value when a key is missing. It then picks black
	 * text when the green channel is at least 127 and white otherwise. For example, green
	 * (0,255,0) gets black, and the default standby (128,0,192) has green 0 and gets white.
	 */
	public static void loadColors() {
		ACTIVE_BG = getColorPreference(PREFS_ACTIVE_SPAN, ACTIVE_BG);

		STANDBY_BG = getColorPreference(PREFS_STANDBY_SPAN, STANDBY_BG);

		if (ACTIVE_BG.getGreen() >= 127) {
			ACTIVE_FG = Color.black;
		} else {
			ACTIVE_FG = Color.white;
		}

		if (STANDBY_BG.getGreen() >= 127) {
			STANDBY_FG = Color.black;
		} else {
			STANDBY_FG = Color.white;
		}
	}

	/**
	 * Widths of 1 or less are ignored and the previous width is kept.
	 */
	public void setWidth(int width) {
		if (width > 1) {
			this.width = width;
		}
	}

	/**
	 * The old foreground keys are dropped outright, because foregrounds are now derived in
	 * loadColors. An old background is copied to its new key only when the new key is unset, so a
	 * value already saved there wins. The old key is always removed afterwards, so a second run
	 * changes nothing.
	 */
	private static void preferenceCleanup() {
		String activeFgPrefName = "activespan.fg";
		String activeBgPrefName = "activespan.bg";

		String standbyFgPrefName = "standbyspan.fg";
		String standbyBgPrefName = "standbyspan.bg";

		Preferences prefs = Preferences.instance();
		prefs.removeProperty(PREFS_CIRCUITS, activeFgPrefName);

		prefs.removeProperty(PREFS_CIRCUITS, standbyFgPrefName);

		String oldActive = prefs.getProperty(PREFS_CIRCUITS, activeBgPrefName, null);
		String newActive = prefs.getProperty(PREFS_CIRCUITS, PREFS_ACTIVE_SPAN, null);
		if (oldActive != null) {
			if (newActive == null) {
				prefs.setProperty(PREFS_CIRCUITS, PREFS_ACTIVE_SPAN, oldActive);
			}
			prefs.removeProperty(PREFS_CIRCUITS, activeBgPrefName);
		}

		String oldStandby = prefs.getProperty(PREFS_CIRCUITS, standbyBgPrefName, null);
		String newStandby = prefs.getProperty(PREFS_CIRCUITS, PREFS_STANDBY_SPAN, null);

		if (oldStandby != null) {
			if (newStandby == null) {
				prefs.setProperty(PREFS_CIRCUITS, PREFS_STANDBY_SPAN, oldStandby);
			}
			prefs.removeProperty(PREFS_CIRCUITS, standbyBgPrefName);
		}
	}

	/**
	 * When the key is absent or ColorUtil cannot parse it, the default is written back as an RGB
	 * string, so later reads find a stored value.
	 */
	private static Color getColorPreference(String name, Color defaultColor) {
		String prefName = name;
		Color c = ColorUtil.getColor(Preferences.instance().getProperty(PREFS_CIRCUITS, prefName, null));
		if (c == null) {
			c = defaultColor;
			String s = ColorUtil.getRGBString(c);
			Preferences.instance().setProperty(PREFS_CIRCUITS, prefName, s);
		}
		return c;
	}

	/**
	 * The label is opaque so the background set on each render shows, and it is top-aligned so it
	 * lines up with multi-line text-area cells in the same row.
	 */
	public CircuitColumnRenderer(int mode, String headerLabel, int width, boolean isSortable, int alignment) {
		super(headerLabel, width, isSortable, alignment);
		this.mode = mode;

		label = new JLabel();
		label.setHorizontalAlignment(alignment);
		label.setVerticalAlignment(SwingConstants.TOP);
		label.setOpaque(true);
		label.setForeground(Color.black);
		label.setFont(label.getFont().deriveFont(Font.PLAIN));

		textArea = new JTextArea();
		textArea.setOpaque(true);
		textArea.setForeground(Color.black);
		textArea.setFont(textArea.getFont().deriveFont(Font.PLAIN));

		label.setBorder(emptyBorder);
		textArea.setBorder(emptyBorder);

	}

	/**
	 * The value must be an INetCircuit, or the cast fails. The label is the default component;
	 * only SOURCE, DEST and detailed SPANS switch to the text area. Colours are applied at the end
	 * to whichever component was chosen.
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int rowIndex, int vColIndex) {

		Component component = label;
		// The label is reused for every row, so stale text from the previous cell must be cleared.
		label.setText("");
		INetCircuit c = (INetCircuit) value;
		// Null when the circuit has no node model; TYPE and PROT then show blank text.
		TDMTerminology terminology = getTerminology(c);
		Color fg = isSelected ? table.getSelectionForeground() : table.getForeground();
		Color bg = isSelected ? table.getSelectionBackground() : table.getBackground();
		switch (mode) {
		case NAME:
			label.setText(c.getCircuitName());
			break;
		case TYPE:
			if (terminology != null) {
				// OCHNC and trail-tunnel types are cast to OchncCircuit; DCN circuits get a " DCN"
				// suffix, and the inner break leaves the switch directly.
				if (c.getCircuitTypeObj().isOchncType() || c.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
					if (((OchncCircuit) c).isDCNCircuit()) {
						String s = terminology.getCircuitTypeShortString(c.getCircuitTypeObj());
						label.setText(s + " DCN");
						break;
					}
				}
				label.setText(terminology.getCircuitTypeShortString(c.getCircuitTypeObj()));
			} else {
				label.setText("");
			}
			break;
		case SIZE:
			String sval;
			// Any failure while reading the size, including a bad cast, falls back to "Unknown
			// size" followed by the raw size value.
			try {
				if (!c.getCircuitTypeObj().isOchccCircuitType()) {
					sval = c.getCircuitSizeObj().getCircuitSizeString();
				} else {
					sval = OchTrailHelper.getCircuitSizeString((OchccCircuit) c);
				}
			} catch (Throwable t) {
				sval = "Unknown size " + c.getCircuitSize();
			}
			// VCAT circuits append their configured member count; a size string S with 3 members
			// becomes "S-3v".
			if (c.getCircuitTypeObj().isVcatCircuitType()) {
				int cfsm = c.getConfiguredForwardMemberSize();
				sval = sval + "-" + cfsm + "v";
			}
			label.setText(sval);
			break;

		case CHANNEL_ID: {
			label.setText(getChannelText(c));
			break;
		}

		case DIR:
			label.setText(NetworkDefaults.circuitDirectionToString(c.getCircuitDir()));
			break;

		case PROT:
			if (terminology != null) {
				label.setText(NetworkDefaults.circuitProtTypeToString(c.getProtType(), terminology));
				// Protection type 15 overrides the foreground with red, regardless of selection.
				if (c.getProtType() == 15) {
					fg = Color.red;
				}
			} else {
				label.setText("");
			}
			break;

		case STATUS:
			label.setText(NetworkDefaults.circuitStateToString(c.getState()));
			break;

		case SOURCE:
			// Every source is listed, one per line, unless this is an open-ended VCAT with no
			// primary source.
			INetCircuitEnd sources[] = (INetCircuitEnd[]) c.getSources().toArray(new INetCircuitEnd[0]);
			if (c.getCircuitTypeObj().isVcatCircuitType() && c.isOpenEndedVcatCircuit()
					&& ((NetVcatCircuit) c).getPrimarySource() == null) {
				textArea.setText("Open-ended VCAT ...");
			} else {
				textArea.setText(getEndpoints(c, sources));
				// Diagnostic circuits get a suffix appended after the endpoint list.
				if (c.isDiag()) {
					textArea.append("/PRBS Generator");
				}
			}
			component = textArea;
			if (db.on) {
				db.println("Source: " + textArea.getText());
			}
			break;

		case DEST:
			INetCircuitEnd drops[] = new INetCircuitEnd[0];
			// An Ethernet circuit with no drops shows its primary source in the destination
			// column.
			if (c.getCircuitTypeObj().isEthernetCircuitType() && c.getDrops().size() == 0) {
				drops = new INetCircuitEnd[] { c.getPrimarySource() };
				textArea.setText(getEndpoints(c, drops));
			} else if (c.getCircuitTypeObj().isVcatCircuitType() && c.isOpenEndedVcatCircuit()
					&& ((NetVcatCircuit) c).getPrimaryDrop() == null) {
				textArea.setText("Open-ended VCAT ...");
			} else {
				// Copies the drops into an array in the list's iteration order, which sets the
				// line order.
				List dropList = c.getDrops();
				drops = new INetCircuitEnd[dropList.size()];
				Iterator itr = dropList.iterator();
				for (int i = 0; i < dropList.size(); ++i) {
					drops[i] = (INetCircuitEnd) itr.next();
				}

				textArea.setText(getEndpoints(c, drops));
			}
			component = textArea;
			if (db.on) {
				db.println("Destination: " + textArea.getText());
			}
			break;

		case VLANS: {
			NetVlanInfo vlans[] = c.getNetVlans();
			int numVlans = vlans.length;
			// set the tool tip
			if (numVlans > 0) {
				label.setToolTipText(getVlanList(c.getNetVlans(), 10, false));
			} else {
				label.setToolTipText(null);
			}
			label.setText(numVlans > 0 ? String.valueOf(numVlans) : "");
			if (db.on) {
				db.println("VLANs: " + label.getText());
			}
			break;
		}

		case SPANS: {
			// With details on, every span is shown sorted along the path, one per line, in the
			// text area.
			if (spanDetailsOn) {
				List cs = c.getCircuitSpans();
				INetCircuitSpan[] listCS = new INetCircuitSpan[cs.size()];
				Iterator itr = cs.iterator();
				for (int i = 0; i < cs.size(); i++) {
					listCS[i] = (INetCircuitSpan) itr.next();
				}
				component = textArea;
				textArea.setText(getSpans(listCS));
				if (db.on) {
					db.println("Span " + listCS + ": " + textArea.getText());
				}
			} else {
				int nSpans = c.getCircuitSpanNum();

				// A span count of -1 is shown as "N/A".
				if (nSpans == -1) {
					label.setText("N/A");
				} else {

					// For bidirectional OCHNC or trail-tunnel circuits the count is halved,
					// rounding up: 5 becomes 3 and 4 becomes 2.
					if ((c.getCircuitTypeObj().isOchncType() || c.getCircuitTypeObj().isOchTrailTunnelCircuitType())
							&& c.isBidirectional()) {
						if ((nSpans % 2) != 0) {
							nSpans = (nSpans / 2) + 1;
						} else {
							nSpans = (nSpans / 2);
						}
					}
					label.setText(Integer.toString(nSpans));
				}
				if (db.on) {
					db.println("Spans: " + label.getText());
				}
			}

			break;
		}

		case STATE: {
			// getServiceState yields -1 when the state cannot be read, and that value is passed on
			// for conversion.
			label.setText(NetworkDefaults.circuitServiceStateToString(getServiceState(c)));
			if (db.on) {
				db.println("Circuit Service State: " + label.getText());
			}
			break;
		}

		case LOOPBACK: {

			String loopbackText = "";
			// Loopback is queried only when the state is neither 0 nor 2. If the query throws, the
			// error is logged and the cell stays blank.
			if (c.getState() != 0 && c.getState() != 2) {
				try {
					if (c.hasLoopback() || c.hasXcLoopback()) {
						loopbackText = "LPBK";
					}
				} catch (Exception e) {
					db.severe("Unable to get loopback status on " + c.getCircuitName());

					// Sometimes the circuit resource information may not be
					// populated correctly which may lead to a null pointer
					// exception
					// in this case, the flag is false
				}
			}
			label.setText(loopbackText);
			if (db.on) {
				db.println("Loopback: " + label.getText());
			}
			break;
		}

		case VCATSTATE: {
			String stateText = "";
			// Only VCAT members show a group state; other circuits show blank text.
			if (c.isMemberOfVcat()) {
				if (c.isMemberInGroup()) {
					stateText = "In Group";
				} else {
					stateText = "Out Of Group";
				}
			}
			label.setText(stateText);
			break;
		}
		} // end case
		// Applied last, so the red protection foreground and the selection colours reach the text
		// area as well as the label.
		component.setForeground(fg);
		component.setBackground(bg);
		return component;
	}

	/**
	 * Takes the node model of the primary source, or of the first circuit node when there is no
	 * primary source; it returns null when neither exists.
	 */
	protected TDMTerminology getTerminology(INetCircuit c) {
		TDMTerminology tdmTer = null;
		INodeModel nodeModel = null;
		if (c.getPrimarySource() != null) {
			nodeModel = c.getPrimarySource().getNodeModel();
		} else {
			List circuitNodes = c.getCircuitNodes();
			if (circuitNodes.size() != 0) {
				nodeModel = ((INetCircuitNode) circuitNodes.get(0)).getNodeModel();
			}
		}

		if (nodeModel != null) {
			tdmTer = nodeModel.getTDMTerminology();
		}
		return tdmTer;
	}

	/**
	 * Dispatches on mode, not on colIndex, and compares raw values where the rendered text would
	 * sort differently.
	 */
	@Override
	public int compareColumn(Object obj1, Object obj2, int colIndex) {
		INetCircuit c1 = (INetCircuit) obj1;
		INetCircuit c2 = (INetCircuit) obj2;
		int comp = 0;
		switch (mode) {
		case NAME:
			comp = c1.getCircuitName().compareTo(c2.getCircuitName());
			break;
		case TYPE:
			comp = ComparisonUtil.compare(c1.getCircuitType(), c2.getCircuitType());
			break;
		case SIZE: {
			// Circuit sizes are compared first. Ties are broken by member count, with non-VCAT
			// circuits counting as 1, so a 3-member VCAT of equal size sorts after a plain circuit
			// (3 vs 1).
			CircuitSize cs1 = (CircuitSize) c1.getCircuitSizeObj();
			CircuitSize cs2 = (CircuitSize) c2.getCircuitSizeObj();
			comp = compareCircuitSize(cs1, cs2);
			if (comp == 0) {

				int cfsm1 = 0;
				int cfsm2 = 0;
				if (c1.getCircuitTypeObj().isVcatCircuitType()) {
					cfsm1 = c1.getConfiguredForwardMemberSize();
				} else
					cfsm1 = 1;

				if (c2.getCircuitTypeObj().isVcatCircuitType()) {
					cfsm2 = c2.getConfiguredForwardMemberSize();
				} else
					cfsm2 = 1;

				comp = ComparisonUtil.compare(cfsm1, cfsm2);
			}
			break;
		}

		case CHANNEL_ID:
			String cs3 = getChannelText(c1);
			String cs4 = getChannelText(c2);
			comp = cs3.compareTo(cs4);
			break;

		case DIR:
			comp = ComparisonUtil.compare(c1.getCircuitDir(), c2.getCircuitDir());
			break;

		case PROT:
			comp = ComparisonUtil.compare(c1.getProtType(), c2.getProtType());
			break;

		case STATUS:
			comp = ComparisonUtil.compare(c1.getState(), c2.getState());
			break;

		case SOURCE:
			// Only the primary source is compared, not the full list drawn in the cell.
			INetCircuitEnd sources1[] = new INetCircuitEnd[] { c1.getPrimarySource() };
			INetCircuitEnd sources2[] = new INetCircuitEnd[] { c2.getPrimarySource() };
			String str1 = getEndpoints(c1, sources1);
			String str2 = getEndpoints(c2, sources2);
			comp = str1.compareTo(str2);
			break;

		case DEST:
			// If either circuit has no drops, the drop counts decide, so a circuit with none sorts
			// before any circuit with drops; otherwise only the first drop's text is compared.
			if (c1.getDrops().size() == 0 || c2.getDrops().size() == 0) {
				comp = ComparisonUtil.compare(c1.getDrops().size(), c2.getDrops().size());
			} else {
				INetCircuitEnd drops1[] = new INetCircuitEnd[] { (INetCircuitEnd) c1.getDrops().iterator().next() };
				INetCircuitEnd drops2[] = new INetCircuitEnd[] { (INetCircuitEnd) c2.getDrops().iterator().next() };
				str1 = getEndpoints(c1, drops1);
				str2 = getEndpoints(c2, drops2);
				comp = str1.compareTo(str2);
			}
			break;

		case VLANS:
			comp = ComparisonUtil.compare(c1.getVlans().length, c2.getVlans().length);
			break;

		case SPANS: {
			List cs1 = c1.getCircuitSpans();
			List cs2 = c2.getCircuitSpans();
			// With details on and equal, non-zero span counts, the first span's text in list order
			// decides; otherwise the span-list sizes are compared.
			if (spanDetailsOn && cs1.size() == cs2.size() && cs1.size() > 0) {
				str1 = getSpan((INetCircuitSpan) cs1.iterator().next());
				str2 = getSpan((INetCircuitSpan) cs2.iterator().next());
				comp = str1.compareTo(str2);
			} else {
				comp = ComparisonUtil.compare(cs1.size(), cs2.size());
			}
			break;
		}

		case STATE:
			int x = getServiceState(c1);
			int y = getServiceState(c2);
			comp = ComparisonUtil.compare(x, y);
			break;
		case LOOPBACK:
			// Compares whether each circuit has any loopback, port or cross-connect.
			comp = ComparisonUtil.compare(c1.hasLoopback() || c1.hasXcLoopback(),
					c2.hasLoopback() || c2.hasXcLoopback());
			break;
		case VCATSTATE:
			// Orders by group membership alone, whether or not the circuit is a VCAT member.
			comp = ComparisonUtil.compare(c1.isMemberInGroup(), c2.isMemberInGroup());
			break;
		}
		return comp;
	}

	/**
	 * Returns null for a null array. Null ends and ends with node id 0 are skipped. Entries are
	 * separated by "\n", and each entry is resolved to the real endpoint where the circuit type
	 * needs it.
	 */
	public static String getEndpoints(INetCircuit circuit, INetCircuitEnd[] sources) {
		if (sources == null)
			return null;
		StringBuilder sb = new StringBuilder(64);
		Network network = Network.instance();
		for (int i = 0; i < sources.length; i++) {
			INetCircuitEnd end = sources[i];
			if (end == null || end.getNodeId() == 0)
				continue;

			// put a line feed at the beginning of every row except the
			// first
			// because a '\n' is used as the row separator, not '\r'
			if (i > 0) {
				sb.append("\n");
			}

			INetElement element = network.findNetElem(end.getNodeId());
			INetCircuitEnd realEnd = end;

			// For trail tunnels, entries after the first are dropped when the circuit has no
			// spans; otherwise the circuit may supply the actual end for that element.
			if (circuit.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
				// Only the terminal nodes for och otnc have source/drop sts
				// Others have them for diagnostics only for which renderer
				// shouldn't get anything
				// so if the source has no source, stop the loop
				if (i > 0 && circuit.getCircuitSpanNum() == 0) {
					break;
				} else {
					// could be an intermediate node.
					INetCircuitEnd tmpRealEnd = ((OchncCircuit) circuit).getEndPointForOchTrail(element);
					if (tmpRealEnd != null) {
						realEnd = tmpRealEnd;
					}
				}
			} else if (circuit.getCircuitTypeObj().isOchccCircuitType() && end.getEntityIndex() == 0) {
				// Only the terminal nodes of ITU-OCHCC have source/drop sts
				// so for intermediate nodes, the entityIndex stored is always
				// zero.
				INetCircuitEnd tmpRealEnd = ((OchccCircuit) circuit).getEndPointForItuOchcc(element);
				if (tmpRealEnd != null)
					realEnd = tmpRealEnd;
			}

			sb.append(getEndpoint(element, realEnd, circuit.getCircuitTypeObj().isEthernetCircuitType(),
					circuit.getCircuitSizeObj()));
		}
		return sb.toString();
	}

	/**
	 * Uses no high-order delimiter and does include the low-order delimiter, by way of the
	 * five-argument overload.
	 */
	public static String getEndpoint(INetElement element, INetCircuitEnd end, boolean isEtherCkt, ICircuitSize size) {
		return getEndpoint(element, end, isEtherCkt, size, false);
	}

	/**
	 * Ethernet ends render as "name/Ethergroup", non-Ethernet ends with entity index 0 render as
	 * the bare name, and all others render as "name/" plus the slash-separated end; an unknown
	 * element is named "<unknown>".
	 */
	private static String getEndPointStr(INetElement element, INetCircuitEnd end, boolean isEtherCkt, ICircuitSize size,
			boolean includeHoDelim, boolean includeLoDelim) {

		String netElemName = element != null ? element.getName() : "<unknown>";
		StringBuilder doubleDesc = new StringBuilder(32);
		doubleDesc.append(netElemName);

		int entityIndex = end.getEntityIndex();

		if (isEtherCkt) {
			doubleDesc.append("/Ethergroup");
		} else {
			// End for OCHNC circuits.
			if (entityIndex == 0) {
				return netElemName;
			}
			doubleDesc.append("/");
			doubleDesc.append(CircuitEndCellRenderer.asSlashSeparatedString(end, size, includeHoDelim, includeLoDelim));
		}

		return doubleDesc.toString();
	}

	public static String getEndpoint(INetElement element, INetCircuitEnd end, boolean isEtherCkt, ICircuitSize size,
			boolean includeHoDelim, boolean includeLoDelim) {
		return getEndPointStr(element, end, isEtherCkt, size, includeHoDelim, includeLoDelim);
	}

	public static String getEndpoint(INetElement element, INetCircuitEnd end, boolean isEtherCkt, ICircuitSize size,
			boolean includeHoDelim) {
		return getEndPointStr(element, end, isEtherCkt, size, includeHoDelim, true);

	}

	/**
	 * Lists every entry; a null array throws when its length is read.
	 */
	public static String getVlanList(IVlanModel vlans[]) {
		return getVlanList(vlans, vlans.length);
	}

	/**
	 * Caps the list at max entries and adds ", ..." when some are left out; for example, 12 VLANs
	 * with max 10 give 10 names joined by ", " and then ", ...".
	 */
	private static String getVlanList(IVlanModel vlans[], int max) {

		if (vlans.length < max)
			max = vlans.length;
		StringBuilder sb = new StringBuilder(16 * max);
		for (int i = 0; i < max; ++i) {
			sb.append(VlanInfoCellRenderer.getString(vlans[i]));
			if (i < (max - 1)) {
				sb.append(", ");
			}
		}
		if (vlans.length > max)
			sb.append(", ...");
		return sb.toString();
	}

	public static String getVlanList(NetVlanInfo vlans[], boolean showIndex) {
		return getVlanList(vlans, vlans.length, showIndex);
	}

	public static String getVlanList(NetVlanInfo vlans[]) {
		return getVlanList(vlans, vlans.length, false);
	}

	/**
	 * Same capping as the IVlanModel version, with showIndex passed through to each entry's
	 * formatter.
	 */
	private static String getVlanList(NetVlanInfo vlans[], int max, boolean showIndex) {

		if (vlans.length < max)
			max = vlans.length;
		StringBuilder sb = new StringBuilder(16 * max);
		for (int i = 0; i < max; ++i) {
			sb.append(NetVlanInfoCellRenderer.getString(vlans[i], showIndex));
			if (i < (max - 1)) {
				sb.append(", ");
			}
		}
		if (vlans.length > max)
			sb.append(", ...");
		return sb.toString();
	}

	/**
	 * Orders spans into a chain that starts at the circuit's single source node. Each pass takes
	 * the first remaining span that touches the current node and moves to its far end. For
	 * example, from source A the spans B-C and A-B come out as A-B, B-C. The input array is
	 * returned unchanged when it is empty, when there is not exactly one source, or when any span
	 * cannot be chained.
	 */
	public static INetCircuitSpan[] sortSpans(INetCircuitSpan[] circuitSpans) {

		INetCircuitSpan[] tmpCS = new INetCircuitSpan[circuitSpans.length];
		Iterator csIter = null;
		int nodeId = 0;
		int leftNode = 0;
		int rightNode = 0;
		INetCircuitSpan cs = null;

		if (circuitSpans.length == 0) {
			return circuitSpans;
		}

		// The source comes from the first span's circuit, so all spans are taken to belong to that
		// circuit.
		if ((circuitSpans[0].getCircuit().getSources()) != null) {
			// secondary sources dont exist for spans
			List sourcesList = circuitSpans[0].getCircuit().getSources();
			csIter = sourcesList.iterator();
			if (sourcesList.size() != 1)
				return circuitSpans;
			// With exactly one source, this leaves nodeId at that source's node.
			while (csIter.hasNext()) {
				nodeId = ((INetCircuitEnd) csIter.next()).getNodeId();
			}
			List list = new ArrayList<INetCircuitSpan>(circuitSpans.length);
			for (int i = 0; i < circuitSpans.length; i++) {
				list.add(circuitSpans[i]);
			}

			// Each pass places at most one span. A pass that finds none leaves nodeId unchanged,
			// so later passes find none either and the leftovers trigger the fallback.
			for (int idx = 0; idx < circuitSpans.length; idx++) {
				Iterator itr = list.iterator();
				while (itr.hasNext()) {
					cs = (INetCircuitSpan) itr.next();
					INetLink link = cs.getLink();
					int srcId = link.getSrc().getNodeId();
					int dstId = link.getDst().getNodeId();

					if (nodeId == srcId) {
						tmpCS[idx] = cs;
						nodeId = dstId;
						itr.remove();
						break;
					} else if (nodeId == dstId) {
						tmpCS[idx] = cs;
						nodeId = srcId;
						itr.remove();
						break;
					}

				}
			}
			if (!list.isEmpty())
				return circuitSpans;
			else {
				if (tmpCS.length == circuitSpans.length) {
					return tmpCS;
				}

			}
			return circuitSpans;
		} else {
			return circuitSpans;
		}

	}

	/**
	 * Sorts along the path first, then writes one span per line; null entries are skipped.
	 */
	public static String getSpans(INetCircuitSpan[] circuitSpans) {
		circuitSpans = sortSpans(circuitSpans);
		StringBuilder sb = new StringBuilder(64);
		for (int i = 0; i < circuitSpans.length; i++) {
			INetCircuitSpan cs = circuitSpans[i];
			if (cs == null) {
				continue;
			}

			// put a line feed at the beginning of every row except the
			// first
			// because a '\n' is used as the row separator, not '\r'
			if (i > 0) {
				sb.append("\n");
			}
			sb.append(getSpan(cs));

		}
		return sb.toString();
	}

	/**
	 * Builds "src - dst" for one span. Each end includes the high-order delimiter, and the
	 * low-order delimiter only when that end is not fabricated. A missing entity shows as
	 * "unavailable". Ends are tagged (W) or (P) from the circuit nodes' span lists. The unmarked
	 * strings then decide the order, so a link reads the same in either direction.
	 */
	public static String getSpan(INetCircuitSpan cs) {
		INetLink link = cs.getLink();

		String srcStr = null;
		String dstStr = null;
		int state = 1;
		StringBuilder sb = new StringBuilder(64);

		StringBuilder srcSb = new StringBuilder(32);
		StringBuilder dstSb = new StringBuilder(32);

		try {
			INodeModel srcModel = link.getSrc().getNodeModel();

			NetCircuitEnd srcNce = new NetCircuitEnd(srcModel,
					srcModel != null ? srcModel.getEntityTable().getEntityModelByIndex(link.getSrcEntityIndex())
							: null, cs.getSrcHoNum(), cs.getLoNum(), false);

			srcStr = getEndpoint(link.getSrc(), srcNce, false, cs.getCircuit().getCircuitSizeObj(), true,
					!cs.isSrcFabricated());
		} catch (AbstractCmsNoSuchEntityException exp) {
			srcStr = "unavailable";
		}

		srcSb.append(srcStr);
		try {
			INodeModel dstModel = link.getDst().getNodeModel();

			NetCircuitEnd dstNce = new NetCircuitEnd(dstModel,
					dstModel != null ? dstModel.getEntityTable().getEntityModelByIndex(link.getDstEntityIndex())
							: null, cs.getDstHoNum(), cs.getLoNum(), false);
			dstStr = getEndpoint(link.getDst(), dstNce, false, cs.getCircuit().getCircuitSizeObj(), true,
					!cs.isDstFabricated());
		} catch (AbstractCmsNoSuchEntityException exp) {
			dstStr = "unavailable";
		}
		dstSb.append(dstStr);

		// This state value feeds only the debug output below.
		if (cs != null)
			state = cs.active() ? 4 : 5;
		if (db.on()) {
			db.println("getSpan= " + cs + " state = " + state);
		}

		INetElement srcINE = cs.getLink().getSrc();
		INetElement dstINE = cs.getLink().getDst();
		NetCircuitNode node;

		// Working spans are checked before protect spans, so a span listed in both gets (W).
		Iterator cn = cs.getCircuit().getCircuitNodes().iterator();
		while (cn.hasNext()) {
			node = (NetCircuitNode) cn.next();

			INetElement ne = node.getNetElement();
			if (ne.getNodeId() == srcINE.getNodeId()) {
				if (node.getWorkingSpans().contains(cs)) {
					srcSb.append(" (W)");
				} else if (node.getProtectSpans().contains(cs)) {
					srcSb.append(" (P)");
				}
			} else if (ne.getNodeId() == dstINE.getNodeId()) {
				if (node.getWorkingSpans().contains(cs)) {
					dstSb.append(" (W)");
				} else if (node.getProtectSpans().contains(cs)) {
					dstSb.append(" (P)");
				}
			}

		}

		if (db.isFineEnabled()) {
			db.println("getSpan(): srcFab = " + cs.isSrcFabricated() + ", dstFab = " + cs.isDstFabricated() + ", src = "
					+ srcSb.toString() + ", dst = " + dstSb.toString());
		}

		// we quickly order the two endpoints instead of organizing
		// using a comparator
		if (srcStr.compareTo(dstStr) < 0) {

			sb.append(srcSb);
			sb.append(" - ");
			sb.append(dstSb);
		} else {
			sb.append(dstSb);
			sb.append(" - ");
			sb.append(srcSb);
		}

		return sb.toString();
	}

	/**
	 * Returns null for an unknown table type. BY_NAME yields 13 columns; VCAT_MEM_TABLE yields 12,
	 * without the wavelength and VLAN columns and with the VCAT state column added.
	 */
	public static ColumnRenderer[] createTableRenderers(int tableType) {
		if (tableType >= 0 && tableType < columns.length) {
			ColumnRenderer rend[] = new ColumnRenderer[columns[tableType].length];
			for (int i = 0; i < rend.length; ++i) {
				rend[i] = createCircuitColumnRenderer(columns[tableType][i]);
			}
			return rend;
		}
		return null;
	}

	/**
	 * Sets the header, width and alignment for each column id, and every column is sortable. An
	 * unknown id gets "???" and width 20, and renders an empty label with a comparison result of
	 * 0.
	 */
	public static ColumnRenderer createCircuitColumnRenderer(int columnId) {
		String name;
		int width;
		boolean sortable;
		int prop;
		switch (columnId) {
		case NAME:
			name = "Circuit Name";
			width = 100;
			sortable = true;
			prop = SwingConstants.LEFT;
			break;
		case TYPE:
			name = "Type";
			width = 60;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case SIZE:
			name = "Size";
			width = 90;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case CHANNEL_ID:
			name = "OCHNC Wlen";
			width = 90;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case DIR:
			name = "Dir";
			width = 60;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case PROT:
			name = "Protection";
			width = 80;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case STATUS:
			name = "Status";
			width = 90;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case SOURCE:
			name = "Source";
			width = 140;
			sortable = true;
			prop = SwingConstants.LEFT;
			break;
		case DEST:
			name = "Destination";
			width = 140;
			sortable = true;
			prop = SwingConstants.LEFT;
			break;
		case VLANS:
			name = "# of VLANs";
			width = 80;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case SPANS:
			// This header must equal SPAN_TITLE for setSpanDetailsOn to recognise the spans
			// column.
			name = "# of Spans";
			width = 80;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case STATE:
			name = "State";
			width = 90;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case LOOPBACK:
			name = "Loopback";
			width = 70;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		case VCATSTATE:
			name = "VCAT State";
			width = 90;
			sortable = true;
			prop = SwingConstants.CENTER;
			break;
		default:
			name = "???";
			width = 20;
			sortable = true;
			prop = SwingConstants.LEFT;
			break;
		} // end switch

		return new CircuitColumnRenderer(columnId, name, width, sortable, prop);
	}

	/**
	 * Delegates to CircuitSize.compareTo, so cs1 must not be null.
	 */
	public static int compareCircuitSize(CircuitSize cs1, CircuitSize cs2) {
		int comp = 0;
		comp = cs1.compareTo(cs2);
		return comp;
	}

	/**
	 * Get the circuit service state from the circuit.
	 * 
	 * @param c
	 *            circuit
	 * @return the service state, or -1 if it cannot be read
	 */
	public static int getServiceState(INetCircuit c) {
		// Stays -1 when the circuit throws, so unreadable states sort together.
		int srvSt = -1;
		try {
			srvSt = c.getServiceState();
		} catch (Exception e) {
			if (db.on) {
				db.println("getServiceState: error in getting service state.");
				SDebug.printStackTrace(e);
			}
		}

		return srvSt;
	}

	/**
	 * Always sets the shared flag, but renames and resizes only the renderer whose header matches
	 * one of the span titles; other columns keep their header.
	 */
	public void setSpanDetailsOn(boolean spanDetOn) {
		spanDetailsOn = spanDetOn;

		if (spanDetailsOn && this.name.equals(SPAN_TITLE)) {
			this.name = DET_SPAN_TITLE;
			this.width = DET_SPAN_WIDTH;
		} else if (this.name.equals(DET_SPAN_TITLE)) {
			this.name = SPAN_TITLE;
			this.width = SPAN_WIDTH;
		}
	}

	public boolean isSpanDetailsOn() {
		return spanDetailsOn;
	}

	/**
	 * Circuit types 9, 15 and 14 show their optical channel as a wavelength string, and all others
	 * show "N/A"; the same text is used for display and for sorting.
	 */
	private String getChannelText(INetCircuit c) {
		String s = "N/A";
		if (c.getCircuitType() == 9 || c.getCircuitType() == 15 || c.getCircuitType() == 14) {

			s = Wavelength.getWavelengthStringFromWavelength(c.getCircuitOptChannel());
		}
		return s;
	}
}
