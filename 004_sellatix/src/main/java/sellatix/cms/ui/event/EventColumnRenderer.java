/*
 * Renders and sorts one column of an event table in which every cell value is a whole EventInfo,
 * and the instance's mode decides which field is shown. createEventColumnRenderer maps a mode to a
 * header name and width and builds the renderer. Swing then calls getTableCellRendererComponent
 * for each cell, which writes the field into one reused JLabel, or returns a check-mark label for
 * the two boolean columns, and colours it by severity, or gray when the event is cleared.
 * compareColumn uses the same mode to order rows, mostly by raw values rather than by the
 * displayed text. Date and port text also depend on user preferences and on the equipment type.
 */
package sellatix.cms.ui.event;

import sellatix.cms.model.event.AlarmSeverity;
import sellatix.cms.model.event.EventInfo;
import sellatix.cms.ui.Wavelength;
import sellatix.cms.ui.helper.EqTypeHelper;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.ComparisonUtil;
import sellatix.util.Preferences;
import sellatix.util.SDHTDMTerminology;
import sellatix.util.SDebug;
import sellatix.util.SONETTDMTerminology;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

public class EventColumnRenderer extends AbstractColumnRenderer {
    private static final SDebug db = new SDebug("EventColumnRenderer", false);

    private static final String CK_IMG_PATH = "/images/check_blue.gif";
    private final ImageIcon CK_IMG = new ImageIcon(getClass().getResource(CK_IMG_PATH), "true");

    /**
     * Mode numbers pick both the cell text in getTableCellRendererComponent and the sort key in
     * compareColumn; createEventColumnRenderer pairs each one with its *_NAME header below.
     */
    public static final int SEVERITY = 0;
    public static final int INDEX_SHELF = 1;
    public static final int INDEX_SLOT = 2;
    public static final int INDEX_PORT = 3;
    public static final int ALM_LOCATION = 4;
    public static final int ALM_DIRECTION = 5;
    public static final int COND_CODE = 6;
    public static final int COND_DESC = 7;
    public static final int OBJ_TYPE = 8;
    public static final int DATE = 9;
    public static final int NODE = 10;
    public static final int STATE = 11;
    public static final int SRV_AFFECTING = 12;
    public static final int SEQ_NUM = 13;
    public static final int REF_NUM = 14;
    public static final int NEW_ALM = 15;
    public static final int EQ_TYPE = 16;
    public static final int PATH_WIDTH = 17;
    public static final int WAVELENGTH = 18;

    /**
     * Header texts. EventPane finds the Date column by DATE_NAME and hides Num and Ref by default,
     * so renaming these changes that behaviour too.
     */
    public static final String SEVERITY_NAME = "Sev";
    public static final String INDEX_SHELF_NAME = "Shelf";
    public static final String INDEX_SLOT_NAME = "Slot";
    public static final String INDEX_PORT_NAME = "Port";
    public static final String ALM_LOCATION_NAME = "Location";
    public static final String ALM_DIRECTION_NAME = "Direction";
    public static final String COND_CODE_NAME = "Cond";
    public static final String COND_DESC_NAME = "Description";
    public static final String OBJ_TYPE_NAME = "Object";
    public static final String DATE_NAME = "Date";
    public static final String NODE_NAME = "Node";
    public static final String STATE_NAME = "ST";
    public static final String PATH_WIDTH_NAME = "Path Width";
    public static final String WAVELENGTH_NAME = "Wavelength";
    public static final String SRV_AFFECTING_NAME = "SA";
    public static final String SEQ_NUM_NAME = "Num";
    public static final String REF_NUM_NAME = "Ref";
    public static final String NEW_ALM_NAME = "New";
    public static final String EQ_TYPE_NAME = "Eqpt Type";

    // Static tables used by event classes need to be accessible
    private static final Color[] svBgColor = {
        new Color(100, 170, 220), // ok
        new Color(255, 153, 255), // info
        Color.yellow, // warn
        Color.orange, // minor
        Color.red // major
    };

    /**
     * Indexed by severity like svBgColor, so both arrays must keep five entries in the same order;
     * only major gets white text, against its red background.
     */
    private static final Color[] svFgColor = {
        Color.black, // ok
        Color.black, // info
        Color.black, // warn
        Color.black, // minor
        Color.white // major
    };

    /**
     * s must be 0 to 4, otherwise the array access throws ArrayIndexOutOfBoundsException; the same
     * range applies to the two accessors and to painting.
     */
    public static Color getBgColor(int s) {
        return (svBgColor[s]);
    }

    public static Color getFgColor(int s) {
        return (svFgColor[s]);
    }

    /**
     * One label serves every cell this renderer paints, because Swing renderers stamp a single
     * component; its text and colours are overwritten on each call.
     */
    private JLabel label;
    /**
     * Created only in the SRV_AFFECTING and NEW_ALM modes and null in all others; only those two
     * modes ever return it.
     */
    private JLabel checkbox;
    private int mode;

    /**
     * Shared by all instances: 2 pixels of padding on the left and right, none above or below.
     */
    private static EmptyBorder emptyBorder = new EmptyBorder(0, 2, 0, 2);

    private String prevDateFormat = null;

    /**
     * The super call must run first because it sets the inherited alignment that both labels use;
     * the check-mark label is built only for the two boolean modes.
     */
    public EventColumnRenderer(int mode, String labelText, int width, boolean isSortable, int align) {
        super(labelText, width, isSortable, align);
        this.mode = mode;

        label = new JLabel();
        label.setHorizontalAlignment(alignment);
        label.setOpaque(true);
        label.setForeground(Color.black);
        label.setFont(label.getFont().deriveFont(Font.PLAIN));
        label.setBorder(emptyBorder);

        if (mode == SRV_AFFECTING || mode == NEW_ALM) {
            checkbox = new JLabel(CK_IMG);
            checkbox.setOpaque(true);
            checkbox.setHorizontalAlignment(alignment);
        }
    }

    /**
     * value must be an EventInfo or the cast throws ClassCastException. Most modes set s and
     * return label; a boolean mode whose flag is true returns checkbox and leaves s null.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        String s;
        Component component = label;

        EventInfo ei = (EventInfo) value;
        switch (mode) {
            case SEVERITY:
                s = AlarmSeverity.getSeverityCode(ei.getSeverity());
                break;
            case INDEX_SHELF:
                // The shelf number appears only for an event on a multishelf node that is not a
                // multishelf view condition; every other event shows a single space.
                if (ei.isOnMultishelf() && !ei.isMultishelfViewCondition()) {
                    s = Integer.toString(ei.getShelfId());
                } else {
                    s = " ";
                }
                break;
            case INDEX_SLOT:
                // A positive slot is shown, except that slots above 17 on a shelf accepted by
                // isUts6Shelf or isUts2Shelf are blanked. With no slot, entity type 8 with a
                // positive fan index shows that index instead: slot 0, type 8 and fan 2 give "2".
                if (ei.getSlot() > 0) {
                    s = Integer.toString(ei.getSlot());
                    if ((ei.isUts6Shelf(ei.getShelfId()) || ei.isUts2Shelf(ei.getShelfId()))
                            && ei.getSlot() > 17) {
                        s = " ";
                    }
                } else if (ei.getEntityType() == 8 && ei.getFanIndex() > 0) {
                    s = Integer.toString(ei.getFanIndex());
                } else {
                    s = " ";
                }
                break;
            case INDEX_PORT:
                // The tests run in order: the all-ports value wins, slot 9 is blank, any other
                // nonzero port gets the port string, and port 0 is shown only for a zero-based
                // equipment type whose TL1 name begins with VFAC, FAC, FSTE or VCM. Port 0 on type
                // 103 with the name "FAC-1" is shown; the same event on type 1 is blank.
                boolean isZeroBasedPort = isZeroBasedPort(ei.getEqType());

                // 127 stands for all ports
                if (ei.getPort() == 127) {
                    s = "all";
                } else if (ei.getSlot() == 9) {
                    s = " ";
                } else if (ei.getPort() != 0) {
                    s = getPortString(ei);
                } else if (ei.getPort() == 0 && isZeroBasedPort
                        && (ei.getTl1Name().startsWith("VFAC")
                                || ei.getTl1Name().startsWith("FAC")
                                || ei.getTl1Name().startsWith("FSTE")
                                || ei.getTl1Name().startsWith("VCM"))) {
                    s = getPortString(ei);
                } else {
                    s = " ";
                }
                break;
            case ALM_LOCATION:
                s = getAlmLocation(ei);
                break;
            case ALM_DIRECTION:
                s = getAlmDirection(ei);
                break;
            case COND_CODE:
                s = getCondCode(ei);
                break;
            case COND_DESC:
                s = getCondDesc(ei);
                break;
            case OBJ_TYPE:
                s = getTl1Aid(ei);
                break;
            case DATE:
                // create euro format date if user requested it
                Preferences prefs = Preferences.instance();
                // Preferences are read for every cell, so a changed setting shows up on the next
                // repaint, which EventPane triggers.
                String dateFormat = prefs.getProperty("ctc", "dateFormat", "MM/DD/YY");
                // 0 = US style, 1 = European style
                int style = dateFormat.equals("MM/DD/YY") ? 0 : 1;

                if (!dateFormat.equals(prevDateFormat)) {
                    prevDateFormat = dateFormat;
                }

                // An indexOf result of 0 means the value starts with "0", so the default "0" picks
                // the CTC date and any value not starting with 0 picks the NE date.
                if (prefs.getProperty("ctc", "useNeTimeZone", "0").indexOf("0") == 0) {
                    s = (style == 0) ? ei.getCtcDate() : convertToEuroDateFormat(ei.getCtcDate());
                } else {
                    s = (style == 0) ? ei.getNeDate() : convertToEuroDateFormat(ei.getNeDate());
                }
                break;
            case NODE:
                s = ei.getNodeName();
                break;
            case STATE:
                s = "" + ei.getState();
                break;
            case SRV_AFFECTING:
                if (ei.getSrvAffecting()) {
                    s = null;
                    component = checkbox;
                } else {
                    s = "";
                }
                break;
            case SEQ_NUM:
                if (ei.getSequenceNumber() != 0) {
                    s = Long.toString(ei.getSequenceNumber());
                } else {
                    s = " ";
                }
                break;
            case REF_NUM:
                if (ei.getCorrelateNumber() != 0) {
                    s = Long.toString(ei.getCorrelateNumber());
                } else {
                    s = " ";
                }
                break;
            case NEW_ALM:
                if (ei.getNewAlm()) {
                    s = null;
                    component = checkbox;
                } else {
                    s = "";
                }
                break;
            case EQ_TYPE:
                s = getEqType(ei);
                break;
            case PATH_WIDTH:
                int pw = ei.getPathWidth();
                if (pw > 0) {
                    s = Integer.toString(pw);
                } else {
                    s = "";
                }
                break;
            case WAVELENGTH:
                s = getWavelength(ei);
                break;
            default:
                s = "???";
                break;
        }

        // s is null only when the check-mark label is returned; label then keeps its old text,
        // which is not displayed.
        if (s != null) {
            label.setText(s);
        }
        // cleared conditions are shown in gray
        if (ei.getState() == 'C') {
            component.setBackground(Color.white);
            component.setForeground(Color.gray);
        } else {
            // Severity indexes both palettes and must be 0 to 4. The colours go on whichever
            // component is returned, so the check mark gets the same background as the rest of its
            // row.
            component.setBackground(svBgColor[ei.getSeverity()]);
            component.setForeground(svFgColor[ei.getSeverity()]);
        }

        return (component);
    }

    /**
     * Swaps the first two two-character fields and keeps the rest: "12/31/99 10:00" gives
     * "31/12/99 10:00". The input must be at least 5 characters long, or substring throws.
     */
    private String convertToEuroDateFormat(String date) {
        return (date.substring(3, 5) + "/" + date.substring(0, 2) + date.substring(5));
    }

    /**
     * Starts from PortHelper's concatenated text for the entity hierarchy and, when a port name
     * exists, appends a space and the name in double quotes; a name East adds "East" in quotes.
     */
    protected String getPortString(EventInfo ei) {
        StringBuffer sb;
        String portName;

        sb = new StringBuffer(PortHelper.getConcatenatedString(ei.getEntityHierarchyNum()));

        portName = getPortName(ei);

        if (null != portName && portName.length() > 0) {
            sb.append(" \"");
            sb.append(portName);
            sb.append("\"");
        }

        return sb.toString();
    }

    /**
     * Check eqType to determine if port is zero-based
     */
    protected boolean isZeroBasedPort(int eqType) {
        // The eight listed equipment types count their ports from zero; INDEX_PORT uses this to
        // decide whether port 0 is a real port.
        switch (eqType) {
            case 164: //EquipmentType.STS1_PWR_P:
            case 238: //STS1_PWR_SX
            case 285: //GCCELEC_SX
            case 221: //GCCELEC_P:
            case 103: // CK_XP:
            case 104: // FP2P5_XP:
            case 102: // OUT_XC:
            case 105: // XC_PWR:
                return true;
            default:
        }

        return false;
    }

    /**
     * Any exception from EventInfo.getPortName is logged at finer level and becomes null, which
     * getPortString handles the same way as an empty name.
     */
    protected String getPortName(EventInfo ei) {
        String portName = null;

        try {
            portName = ei.getPortName();
        } catch (Exception e) {
            db.finer("Exception in getPortName() (not supported?) " + e);
        }

        return portName;
    }

    private String getTl1Aid(EventInfo ei) {
        return (ei.getTl1Name());
    }

    /**
     * Chooses SONET or SDH terminology from the event, then the new-card-name lookup or the plain
     * one. An IndexOutOfBoundsException from either lookup gives an empty string, so an
     * out-of-range type shows as blank and sorts first.
     */
    public static String getEqType(EventInfo ei) {
        TDMTerminology terminology;
        String eqType;

        if (ei.isSonet())
            terminology = SONETTDMTerminology.instance();
        else {
            terminology = SDHTDMTerminology.instance();
        }

        try {
            if (ei.requireNewCardName()) {
                eqType = getNewEqType(ei.getEqType(), terminology);
            } else {
                eqType = getEqType(ei.getEqType(), terminology);
            }
        } catch (IndexOutOfBoundsException ioob) {
            eqType = "";
        }

        return eqType;
    }

    /**
     * The terminology's own name wins; EqTypeHelper supplies the name only when the terminology is
     * null or has no name for the type.
     */
    private static String getEqType(int equipmentType, TDMTerminology terminology) {

        String eqType = terminology == null ? null : terminology.getEqType(equipmentType);

        if (eqType == null) {
            eqType = EqTypeHelper.eqTypeToName(terminology, equipmentType);
        }

        return eqType;
    }

    /**
     * Same lookup as getEqType, but a name that comes from the EqTypeHelper fallback is shortened,
     * for example "Optical booster L" to "OPT-BST L". Each test is an exact match, so "Optical
     * booster" and "Optical booster L" map separately. Names from the terminology are returned
     * unchanged.
     */
    private static String getNewEqType(int equipmentType, TDMTerminology terminology) {

        String eqType = terminology == null ? null : terminology.getEqType(equipmentType);

        if (eqType == null) {
            eqType = EqTypeHelper.eqTypeToName(terminology, equipmentType);

            // empirical cards:
            if (eqType.compareTo("OSC Module") == 0)
                eqType = "OSCM";
            if (eqType.compareTo("OSC + Combiner/Separator") == 0)
                eqType = "OSC-CSM";

            if (eqType.compareTo("Optical booster") == 0)
                eqType = "OPT-BST";
            if (eqType.compareTo("Optical preamplifier") == 0)
                eqType = "OPT-PRE";

            if (eqType.compareTo("Optical booster L") == 0)
                eqType = "OPT-BST L";
            if (eqType.compareTo("Optical amplifier L") == 0)
                eqType = "OPT-AMP L";

            if (eqType.compareTo("Optical booster ENH") == 0)
                eqType = "OPT-BST E";

            if (eqType.compareTo("OADM 1 band") == 0)
                eqType = "AD-1B";
            if (eqType.compareTo("OADM 4 bands") == 0)
                eqType = "AD-4B";
            if (eqType.compareTo("OADM 1 channel") == 0)
                eqType = "AD-1C";
            if (eqType.compareTo("OADM 2 channels") == 0)
                eqType = "AD-2C";
            if (eqType.compareTo("OADM 4 channels") == 0)
                eqType = "AD-4C";
        }
        return eqType;
    }

    private String getAlmDirection(EventInfo ei) {
        return ei.getAlmDirection();
    }

    private String getAlmLocation(EventInfo ei) {
        return ei.getAlmLocation();
    }

    private String getCondDesc(EventInfo ei) {
        return ei.getCondDesc();
    }

    private String getCondCode(EventInfo ei) {
        return ei.getCondCode();
    }

    /**
     * -1 marks an event with no wavelength and shows blank; Wavelength formats every other value.
     */
    private String getWavelength(EventInfo ei) {
        if (ei.getWavelength() == -1)
            return "";
        else
            return Wavelength.getWavelengthStringFromWavelength(ei.getWavelength());
    }

    /**
     * Defaults are width 30, align 0 and sortable. Every known mode except slot sets its own
     * width, and only the two condition columns change align, to 2. An unknown mode gets the
     * header "???", and its cells show "???" as well.
     */
    public static ColumnRenderer createEventColumnRenderer(int m) {
        int align = 0;
        int width = 30;
        boolean sortable = true;

        String name;

        switch (m) {
            case SEVERITY:
                name = SEVERITY_NAME;
                width = 34;
                break;
            case INDEX_SHELF:
                name = INDEX_SHELF_NAME;
                width = 40;
                break;
            case INDEX_SLOT:
                name = INDEX_SLOT_NAME;
                break;
            case INDEX_PORT:
                name = INDEX_PORT_NAME;
                width = 40;
                break;
            case ALM_LOCATION:
                name = ALM_LOCATION_NAME;
                width = 70;
                break;
            case ALM_DIRECTION:
                name = ALM_DIRECTION_NAME;
                width = 70;
                break;
            case COND_CODE:
                name = COND_CODE_NAME;
                width = 100;
                align = 2;
                break;
            case COND_DESC:
                name = COND_DESC_NAME;
                width = 245;
                align = 2;
                break;
            case OBJ_TYPE:
                name = OBJ_TYPE_NAME;
                width = 75;
                break;
            case DATE:
                name = DATE_NAME;
                width = 150;
                break;
            case NODE:
                name = NODE_NAME;
                width = 50;
                break;
            case STATE:
                name = STATE_NAME;
                width = 34;
                break;
            case SRV_AFFECTING:
                name = SRV_AFFECTING_NAME;
                width = 34;
                break;
            case SEQ_NUM:
                name = SEQ_NUM_NAME;
                width = 34;
                break;
            case REF_NUM:
                name = REF_NUM_NAME;
                width = 34;
                break;
            case NEW_ALM:
                name = NEW_ALM_NAME;
                width = 34;
                break;
            case EQ_TYPE:
                name = EQ_TYPE_NAME;
                width = 65;
                break;
            case PATH_WIDTH:
                name = PATH_WIDTH_NAME;
                width = 70;
                break;
            case WAVELENGTH:
                name = WAVELENGTH_NAME;
                width = 75;
                break;
            default:
                name = "???";
                break;
        }

        return new EventColumnRenderer(m, name, width, sortable, align);
    }

    /**
     * columnIndex is ignored; the mode picks the key. Severity, numbers and dates compare raw
     * values, so dates sort by timestamp whatever display format is chosen. Text columns compare
     * their strings, so an empty wavelength sorts before any formatted one. An unknown mode
     * returns 0, which leaves rows equal.
     */
    @Override
    public int compareColumn(Object o1, Object o2, int columnIndex) {
        int diff = 0;

        EventInfo ei1 = (EventInfo) o1;
        EventInfo ei2 = (EventInfo) o2;

        switch (mode) {
            case SEVERITY:
                diff = ComparisonUtil.compare(ei1.getSeverity(), ei2.getSeverity());
                break;
            case INDEX_SHELF:
                diff = ComparisonUtil.compare(ei1.getShelfId(), ei2.getShelfId());
                break;
            case INDEX_SLOT:
                diff = ComparisonUtil.compare(ei1.getSlot(), ei2.getSlot());
                break;
            case INDEX_PORT:
                // Sorts on the raw port number, so the all-ports value sorts as 127 rather than by
                // its "all" text.
                diff = ComparisonUtil.compare(ei1.getPort(), ei2.getPort());
                break;
            case ALM_LOCATION:
                diff = getAlmLocation(ei1).compareTo(getAlmLocation(ei2));
                break;
            case ALM_DIRECTION:
                diff = getAlmDirection(ei1).compareTo(getAlmDirection(ei2));
                break;
            case COND_CODE:
                diff = getCondCode(ei1).compareTo(getCondCode(ei2));
                break;
            case COND_DESC:
                diff = getCondDesc(ei1).compareTo(getCondDesc(ei2));
                break;
            case OBJ_TYPE:
                diff = getTl1Aid(ei1).compareTo(getTl1Aid(ei2));
                break;
            case DATE:
                diff = ComparisonUtil.compare(ei1.getTimeStamp(), ei2.getTimeStamp());
                break;
            case NODE:
                diff = ei1.getNodeName().compareTo(ei2.getNodeName());
                break;
            case STATE:
                // States are chars and order by character code; equal states leave diff at 0.
                if (ei1.getState() != ei2.getState())
                    diff = ei1.getState() < ei2.getState() ? -1 : 1;
                break;
            case SRV_AFFECTING:
                // Rows whose flag is true sort before the others, here for SA and in the same way
                // for the New column below.
                if (ei1.getSrvAffecting() != ei2.getSrvAffecting())
                    diff = ei1.getSrvAffecting() ? -1 : 1;
                break;
            case SEQ_NUM:
                diff = ComparisonUtil.compare(ei1.getSequenceNumber(), ei2.getSequenceNumber());
                break;
            case REF_NUM:
                diff = ComparisonUtil.compare(ei1.getCorrelateNumber(), ei2.getCorrelateNumber());
                break;
            case NEW_ALM:
                if (ei1.getNewAlm() != ei2.getNewAlm())
                    diff = ei1.getNewAlm() ? -1 : 1;
                break;
            case EQ_TYPE:
                diff = getEqType(ei1).compareTo(getEqType(ei2));
                break;
            case PATH_WIDTH:
                diff = ComparisonUtil.compare(ei1.getPathWidth(), ei2.getPathWidth());
                break;
            case WAVELENGTH:
                diff = getWavelength(ei1).compareTo(getWavelength(ei2));
                break;
        }

        return diff;
    }
}
