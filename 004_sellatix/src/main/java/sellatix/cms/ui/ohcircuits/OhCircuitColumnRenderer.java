/*
 * Renders and sorts the columns of a Swing table whose rows are OhCircuit objects, with one
 * renderer instance per column chosen by a mode constant. createTableRenderers builds the
 * renderers for a column selection through createOhCircuitColumnRenderer, which sets each column's
 * header, width, resizability and alignment. getTableCellRendererComponent turns a circuit into
 * text for its column, and compareColumn orders circuits by the same column. Endpoint text comes
 * from getEndpoints and getEndpoint, which look the node up in Network and append shelf, slot,
 * port and channel details. The static span colors live in Preferences: the static initializer
 * migrates older keys, and loadColors reads the colors and derives readable foregrounds.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISlotModel;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.ocm.DccTunnel;
import sellatix.cms.ocm.IOhCircuitState;
import sellatix.cms.ocm.IpEncapsulatedTunnel;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.circuits.CircuitEndCellRenderer;
import sellatix.cms.ui.helper.SlotHelper;
import sellatix.util.ColorUtil;
import sellatix.util.ComparisonUtil;
import sellatix.util.EnumStrings;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Each instance keeps its column mode and reuses one label and one text area for every cell it
 * draws.
 */
public class OhCircuitColumnRenderer extends AbstractColumnRenderer {
    //
    // COLUMN FACTORIES
    //
    // Basically a FLAG list of available columns for this type
    public static final int NAME = 0;

    /**
     * The column constants are chained from NAME, giving values 0 to 5; they serve as both the
     * mode of a renderer and the ids in the selection table, so each must stay distinct.
     */
    public static final int TYPE = NAME + 1;

    public static final int STATE = TYPE + 1;

    // Service specific data
    public static final int SOURCE = STATE + 1;

    public static final int DEST = SOURCE + 1;

    public static final int SPANS = DEST + 1;

    //
    // TABLE SELECTIONS
    //
    // Groupings of the available columns for different selections.
    static final int BY_NAME = 0;

    /**
     * Each row is one selection and lists its column ids in display order; BY_NAME (0) picks the
     * only row, which holds all six columns.
     */
    static final int[][] columns = {

        {
            NAME,
            TYPE,
            STATE,
            SOURCE,
            DEST,
            SPANS
        }
    };

    // define the colors and color properties
    public static Color ACTIVE_BG = Color.green;

    public static Color ACTIVE_FG = Color.black;

    public static Color STANDBY_BG = new Color(128, 0, 192); // purple

    public static Color STANDBY_FG = Color.white;

    // some more names
    public static String PREFS_CIRCUITS = "ctc.circuits";

    /**
     * These keys sit under the PREFS_CIRCUITS node, and each stores an RGB string that ColorUtil
     * parses.
     */
    public static String PREFS_ACTIVE_SPAN = "activespan";

    public static String PREFS_STANDBY_SPAN = "standbyspan";

    static {
        // Runs once when the class loads, so any migrated keys are in place before loadColors
        // reads them.
        preferenceCleanup();
    }

    /** Read user preferences */
    public static void loadColors() {
        // If a key is absent, getColorPreference falls back to the current value and also writes
        // that value back to Preferences.
        ACTIVE_BG = getColorPreference(PREFS_ACTIVE_SPAN, ACTIVE_BG);
        STANDBY_BG = getColorPreference(PREFS_STANDBY_SPAN, STANDBY_BG);

        // calculate the FG color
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

    /* Replace former preferences (.fg, .bg) with new ones */
    private static void preferenceCleanup() {
        // The older keys are the new key plus a suffix, so they resolve to "activespan.fg",
        // "activespan.bg" and the standby equivalents.
        final String OLD_ACTIVE_FG = PREFS_ACTIVE_SPAN + ".fg";

        final String OLD_ACTIVE_BG = PREFS_ACTIVE_SPAN + ".bg";

        final String OLD_STANDBY_FG = PREFS_STANDBY_SPAN + ".fg";

        final String OLD_STANDBY_BG = PREFS_STANDBY_SPAN + ".bg";

        // remove old preferences
        Preferences preferences = Preferences.instance();
        // Old foreground settings are dropped without being migrated, because loadColors derives
        // the foreground from the background.
        preferences.removeProperty(PREFS_CIRCUITS, OLD_ACTIVE_FG);
        preferences.removeProperty(PREFS_CIRCUITS, OLD_STANDBY_FG);

        String oldActiveBg = preferences.getProperty(PREFS_CIRCUITS, OLD_ACTIVE_BG, null);
        String activeSpan = preferences.getProperty(PREFS_CIRCUITS, PREFS_ACTIVE_SPAN, null);
        // An old background value is copied to the new key only when the new key is unset, so an
        // existing new setting wins. The old key is removed in either case.
        if (oldActiveBg != null) {
            if (activeSpan == null) {
                preferences.setProperty(PREFS_CIRCUITS, PREFS_ACTIVE_SPAN, oldActiveBg);
            }
            preferences.removeProperty(PREFS_CIRCUITS, OLD_ACTIVE_BG);
        }

        String oldStandBy = preferences.getProperty(PREFS_CIRCUITS, OLD_STANDBY_BG, null);
        String standbySpan = preferences.getProperty(PREFS_CIRCUITS, PREFS_STANDBY_SPAN, null);
        if (oldStandBy != null) {
            if (standbySpan == null) {
                preferences.setProperty(PREFS_CIRCUITS, PREFS_STANDBY_SPAN, oldStandBy);
            }
            preferences.removeProperty(PREFS_CIRCUITS, OLD_STANDBY_BG);
        }
    } // preferenceCleanup

    /** Lookup a color using Preferences. This method will set the colors
     * to the defaults if no preference setting is found.
     */
    private static Color getColorPreference(String key, Color defaultColor) {
        // When the stored value is missing or yields no color, the default is used and saved as an
        // RGB string, so the next lookup finds a value.
        Color color = ColorUtil.getColor(Preferences.instance().getProperty(
            PREFS_CIRCUITS, key, null));
        if (color == null) {
            color = defaultColor;

            String rgb = ColorUtil.getRGBString(color);
            Preferences.instance().setProperty(PREFS_CIRCUITS, key, rgb);
        }
        return color;
    }

    private JLabel label;

    private JTextArea textArea;

    /**
     * One of the column constants; it decides what both rendering and comparison do for this
     * instance.
     */
    private int mode;

    private static int EBW = 2;

    /**
     * Shared by every instance, this gives 2 pixels of padding on the left and right and none on
     * the top or bottom.
     */
    private static EmptyBorder emptyBorder = new EmptyBorder(0, EBW, 0, EBW);

    private static final SDebug db = new SDebug("OhCircuitColumnRenderer");

    /**
     * Create a renderer
     */
    public OhCircuitColumnRenderer(int mode, String headerText,
                                   int preferredWidth, boolean isResizable,
                                   int alignment) {
        super(headerText, preferredWidth, isResizable, alignment);
        this.mode = mode;
        // The label shows single-line values and the text area shows endpoint lists; both are
        // created once and reused for every cell this renderer paints.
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
        // Wrapping keeps long endpoint text within the column width, and the row-height
        // calculation below depends on that wrapped height.
        textArea.setLineWrap(true);

        label.setBorder(emptyBorder);
        textArea.setBorder(emptyBorder);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus, int row,
                                                   int column) {
        // The label is the default component and its text is cleared first. A cell whose branch
        // throws, or whose mode matches no case, therefore shows blank instead of the previous
        // cell's text.
        Component comp = label;
        label.setText("");

        // The cell value must be an OhCircuit; any other object makes this cast throw.
        OhCircuit ckt = (OhCircuit) value;

        // Selection colors are picked here and applied after the switch to whichever component was
        // chosen.
        Color fg = isSelected ? table.getSelectionForeground() : table.getForeground();
        Color bg = isSelected ? table.getSelectionBackground() : table.getBackground();

        try {
            switch (mode) {
            case NAME:
                label.setText(ckt.getCircuitName());
                break;

            case TYPE:
                // The numeric type code is mapped to a type object; an unknown code leaves the
                // cell blank.
                OhCircuitType type = OhCircuitType.getOhCktTypeObj(ckt.getCircuitType());
                label.setText((type == null) ? "" : type.getLongName());
                if (db.on) {
                    db.finer("Type: " + textArea.getText());
                }
                break;

            case STATE:
                // Special cases for human-readable strings (states 1 and 4)...
                if (ckt.getState() == 1) {
                    label.setText("DISCOVERED");
                } else if (ckt.getState() == 4) {
                    label.setText("PARTIAL");
                } else {
                    label.setText(EnumStrings.getString(IOhCircuitState.class,
                        ckt.getState()));
                }
                break;

            case SOURCE:
                // The single source is wrapped in an array so that sources and destinations share
                // getEndpoints.
                IOhCircuitEnd[] srces = new IOhCircuitEnd[] {ckt.getSource()};
                comp = textArea;
                textArea.setText(getEndpoints(srces, ckt, true));
                if (db.on) {
                    db.finer("Source: " + textArea.getText());
                }
                break;

            case DEST:
                // # destinations is dynamic. Must create an array for the IOhCircuitEnd[]
                IOhCircuitEnd[] dests = (IOhCircuitEnd[]) ckt.getDestinations().toArray(
                    new IOhCircuitEnd[0]);
                comp = textArea;
                textArea.setText(getEndpoints(dests, ckt, false));
                if (db.on) {
                    db.finer("Destination: " + textArea.getText());
                }
                break;

            case SPANS:
                // For IP-encapsulated tunnels (type 6), don't calculate the number of spans
                String spans = "  ";
                // Circuit type 6 shows "N/A"; other types show numOfSpansUsed as a decimal string.
                if (ckt.getCircuitType() == 6) {
                    spans = "N/A";
                } else {
                    spans = Integer.toString(ckt.numOfSpansUsed());
                }
                if (db.on) {
                    db.finer("Spans: " + label.getText());
                }
                label.setText(spans);
                break;
            }
        } catch (AbstractCmsIOException ignored) {
        }

        // These colors override the black foreground set in the constructor, on whichever
        // component is returned.
        comp.setForeground(fg);
        comp.setBackground(bg);

        // The text area is given the column width and zero height, and its root view is sized to
        // match, so that getPreferredSize reports the height of the wrapped lines. The table row
        // height only ever grows here: if rows are 16 pixels and a two-line endpoint needs 32,
        // setRowHeight(int) makes every row 32, and later shorter cells do not reduce it.
        if (comp == textArea) {
            // The textArea may be multiple lines. Resize the table row height if needed.
            textArea.setSize(table.getColumnModel().getColumn(column).getWidth(),
                0);
            textArea.getUI().getRootView(textArea).setSize(textArea.getWidth(),
                0);
            int thisHeight = textArea.getPreferredSize().height;
            int tableHeight = table.getRowHeight();
            if (tableHeight < thisHeight) {
                if (db.on) {
                    db.finer("Increasing table row height from " + tableHeight
                        + " to " + thisHeight);
                }
                table.setRowHeight(thisHeight);
            }
        }

        return comp;
    } // getTableCellRendererComponent

    @Override
    public int compareColumn(Object o1, Object o2, int colEnum) {
        // Stays 0 when the mode matches no case or a model call throws, so such pairs sort as
        // equal.
        int diff = 0;

        OhCircuit ckt1 = (OhCircuit) o1;
        OhCircuit ckt2 = (OhCircuit) o2;

        try {
            // The comparison is driven by this renderer's mode; colEnum is not consulted.
            switch (mode) {
            case NAME:
                diff = ckt1.getCircuitName().compareTo(ckt2.getCircuitName());
                break;

            case TYPE:
                diff = ComparisonUtil.compare(ckt1.getCircuitType(),
                    ckt2.getCircuitType());
                break;

            case STATE:
                diff = ComparisonUtil.compare(ckt1.getState(), ckt2.getState());
                break;

            // Sources are compared by their rendered text, so the sort order matches what the
            // column displays.
            case SOURCE:
                IOhCircuitEnd[] srces1 = new IOhCircuitEnd[] {ckt1.getSource()};
                IOhCircuitEnd[] srces2 = new IOhCircuitEnd[] {ckt2.getSource()};
                String endpoints1 = getEndpoints(srces1, ckt1, true);
                String endpoints2 = getEndpoints(srces2, ckt2, true);
                diff = endpoints1.compareTo(endpoints2);
                break;

            case DEST:
                // If either circuit has no destinations, the destination counts decide the order:
                // an empty list sorts before a non-empty one and two empty lists tie. Otherwise
                // only the first destination of each circuit is compared, as text.
                if (ckt1.getDestinations().size() == 0
                    || ckt2.getDestinations().size() == 0) {
                    diff = ComparisonUtil.compare(ckt1.getDestinations().size(),
                        ckt2.getDestinations().size());

                } else {
                    IOhCircuitEnd[] dests1 = new IOhCircuitEnd[] {ckt1.getFirstDestination()};
                    IOhCircuitEnd[] dests2 = new IOhCircuitEnd[] {ckt2.getFirstDestination()};
                    endpoints1 = getEndpoints(dests1, ckt1, false);
                    endpoints2 = getEndpoints(dests2, ckt2, false);
                    diff = endpoints1.compareTo(endpoints2);
                }
                break;

            case SPANS:
                // Spans are compared by numOfSpansUsed even for type 6 circuits, whose cell shows
                // "N/A".
                diff = ComparisonUtil.compare(ckt1.numOfSpansUsed(),
                    ckt2.numOfSpansUsed());
                break;
            }
        } catch (AbstractCmsIOException ignored) {
        }

        return diff;
    }

    /**
     * Build a string of the endpoints, one per line, including port info.
     */
    public static String getEndpoints(IOhCircuitEnd[] points, OhCircuit ckt,
                                      boolean isSource) {
        // A null array returns null rather than an empty string.
        if (points == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(64);
        Network network = Network.instance();
        for (int i = 0; i < points.length; i++) {
            IOhCircuitEnd point = points[i];
            // Ends that are null or have node id 0 are skipped; the remaining ones are joined with
            // newlines, which makes the text area span several lines.
            if (point != null && point.getNodeId()!=0) {
                if (i > 0) {
                    sb.append("\n");
                }
                // findNetElem may give no element, in which case getEndpoint shows "<unknown>" as
                // the node name.
                sb.append(getEndpoint(network.findNetElem(point.getNodeId()),
                        point, ckt, isSource, true));
            }
        } // for

        return sb.toString();
    }
    
    public static String getEndpoint(INetElement nElem, IOhCircuitEnd point, OhCircuit ckt,
                                     boolean isSrce, boolean includePort){
        // Falls back to "<unknown>" when the element is null; port details are then never added.
        String name = (nElem != null) ? nElem.getName() : "<unknown>";

        // Port details are added only when they are requested, the element is known and the port
        // index is non-zero; in every other case the result is just the node name.
        if (includePort && nElem != null && point.getPort() != 0) { // includes port info
            StringBuffer nodeName = new StringBuffer(32);
            nodeName.append(name);
            nodeName.append("/");

            INodeModel nm = nElem.getNodeModel();
            IEntityTableModel etm = nm.getEntityTable();
            // With no entity table, or a port index the table does not know, the result ends at
            // "unavailable", for example "NodeA/unavailable".
            if (etm == null) {
                nodeName.append("unavailable");
                return nodeName.toString();
            }
            IEntityModel port;
            try {
                port = etm.getEntityModelByIndex(point.getPort());
            } catch (AbstractCmsNoSuchEntityException e) {
                nodeName.append("unavailable");
                return nodeName.toString();
            }

            // The pieces are appended in a fixed order: name, "/", shelf (if any), slot, port,
            // then channel type for tunnels.
            checkToAddShelfInfo(nm, port, nodeName);

            // Add the slot name
            checkToAddSlotInfo(nm, port, nodeName);

            // Optical ports use the circuit port string, others their own name
            if (port instanceof IPortModel) {
                IPortModel portModel = (IPortModel) port;
                // Optical ports get "p" plus the circuit port string and other port models append
                // their own toString; an entity that is not an IPortModel adds no port text.
                if (portModel.isOptical()) {
                    nodeName.append("p" + CircuitEndCellRenderer.getPortString(port,
                        false, false));
                } else {
                    nodeName.append(port.toString());
                }
            }

            // Tunnels (DCC tunnel = type 4, IP-encapsulated tunnel = type 6)
            // also show the channel type.
            if (ckt.getCircuitType() == 4) {
                OhChannelType otnCktType = OhChannelType.getOhChannelTypeObj((isSrce) 
                    ? ((DccTunnel) ckt).getSourceChannelType() : 
                    ((DccTunnel) ckt).getDestinationChannelType());
                nodeName.append("/" + otnCktType);

            } else if (ckt.getCircuitType() == 6) {
                OhChannelType otnCktType = ((IpEncapsulatedTunnel) ckt).
                    getChannelType();
                nodeName.append("/" + otnCktType);
            }

            return nodeName.toString();
        }
        return name;
    }
    
    /**
     * Create the column renderers for the specified selection.
     */
    static ColumnRenderer[] createTableRenderers(int selectionId) {
        // An out-of-range selection id returns null rather than an empty array.
        if (selectionId < 0 || selectionId >= columns.length) {
            return null;
        }

        ColumnRenderer[] cols = new ColumnRenderer[columns[selectionId].length];
        for (int ix = 0; ix < cols.length; ix++) {
            // Each renderer's mode is the column id taken from the selection row, so the row order
            // decides the column order.
            cols[ix] = createOhCircuitColumnRenderer(columns[selectionId][ix]);
        }

        return cols;
    }

    /** Return a instance of a column for a particular entity field. */
    public static ColumnRenderer createOhCircuitColumnRenderer(int attr) {
        String headerText;
        int preferredWidth;
        boolean isResizable;
        int alignment;

        // An unknown attribute gets a "???" header, 20 pixels and no resizing. Its mode matches
        // none of the render cases, so its cells stay blank.
        switch (attr) {
        case NAME:
            headerText = "Circuit Name";
            preferredWidth = 140;
            isResizable = true;
            alignment = SwingConstants.LEFT;
            break;

        case TYPE:
            headerText = "Type";
            preferredWidth = 130;
            isResizable = true;
            alignment = SwingConstants.LEFT;
            break;

        case STATE:
            headerText = "Status";
            preferredWidth = 110;
            isResizable = true;
            alignment = SwingConstants.CENTER;
            break;


        case SOURCE:
            headerText = "Source";
            preferredWidth = 185;
            isResizable = true;
            alignment = SwingConstants.LEFT;
            break;

        case DEST:
            headerText = "Destination";
            preferredWidth = 185;
            isResizable = true;
            alignment = SwingConstants.LEFT;
            break;

        case SPANS:
            headerText = "Spans";
            preferredWidth = 40;
            isResizable = false;
            alignment = SwingConstants.CENTER;
            break;

        default:
            headerText = "???";
            preferredWidth = 20;
            isResizable = false;
            alignment = SwingConstants.LEFT;
        } // Switch

        return new OhCircuitColumnRenderer(attr, headerText, preferredWidth,
            isResizable, alignment);
    } // createOhCircuitColumnRenderer

    /** Add the shelf number string, if needed.
     * The common base class for the port models doesn't produce the shelf number.
     */
    private static void checkToAddShelfInfo(INodeModel nm, IEntityModel item,
                                            StringBuffer name) {
        // A shelf prefix is added only when the node model supports the MULTISHELF feature and
        // actually reports more than one shelf.
        if (Feature.provides(nm, Feature.MULTISHELF)) {
            if (nm.isMultishelf()) {
                name.append(SlotHelper.getShelfString(item, "sh"));
                name.append("/");
            }
        }
    }

    /** Add the slot string.
     * The common base class for the port models doesn't produce slot names.
     */
    private static void checkToAddSlotInfo(INodeModel nm, IEntityModel item,
                                           StringBuffer name) {
        int equipType;
        IEntityModel slotModel = item;
        // look for the slot (or an entity of equipment type 0xED) in the model parents
        while (!(slotModel instanceof ISlotModel)
                   && (slotModel.getEqType() != 0xED)) {
            slotModel = slotModel.getParent();
        }
        equipType = slotModel.getEqType();

        // An entity of type 0xED contributes its own toString, while a slot contributes its
        // position in its parent; a slot at position 3, for example, appends "s3/".
        if (equipType == 0xED) {
            name.append("s" + slotModel.toString() + "/");
        } else {
            name.append("s" + slotModel.getPositionInParent() + "/");
        }
    }
} // class OhCircuitColumnRenderer
