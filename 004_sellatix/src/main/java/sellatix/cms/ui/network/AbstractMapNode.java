/*
 * Holds the shared state model for map nodes: integer state codes, their display strings and their
 * colours, with static methods that turn an alarm status's highest severity into a state or a
 * colour. Severities 0 to 3 map to OK, Minor, Major and Critical, and any other severity maps to
 * Disconnected. A null status counts as OK. Maintenance and auto-in-service states have their own
 * colour and string but are never produced from a severity.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.event.IAlarmStatus;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.Color;

public class AbstractMapNode extends DetailedMapNode {
    /**
     * These codes index the switch statements below; 0 to 3 match alarm severities 0 to 3.
     */
    public static final int
            OK_STATE = 0,
            MINOR_STATE = 1,
            MAJOR_STATE = 2,
            CRITICAL_STATE = 3,
            DISCONNECTED_STATE = 4,
            UNKNOWN_STATE = 5,
            OOS_MT_STATE = 6,
            IS_AINS_STATE = 7;

    public static final String
            OK_STRING = "OK",
            MINOR_STRING = "Minor",
            MAJOR_STRING = "Major",
            CRITICAL_STRING = "Critical",
            DISCONNECTED_STRING = "Disconnected",
            POSITION_XY = "PositionXY",
            OOS_MT_STRING = "OOS_MT",
            IS_AINS_STRING = "IS_AINS";

    /**
     * Colour for each state code; gray is also the fallback for every code without its own case.
     */
    public static final Color
            OK_COLOR = Color.green,
            MINOR_COLOR = Color.yellow,
            MAJOR_COLOR = Color.orange,
            CRITICAL_COLOR = Color.red,
            DISCONNECTED_COLOR = Color.gray,
            OOS_MT_COLOR = Color.cyan,
            IS_AINS_COLOR = new Color(205, 205, 255);

    /**
         * this MapNode state.
         */
    protected int state = UNKNOWN_STATE;
    /**
     * Field initializers run only after the superclass constructor returns. If getState were
     * reached during that constructor, state would still read 0 (OK_STATE), so this flag makes it
     * report UNKNOWN_STATE instead.
     */
    private boolean instantiated = false;

    public AbstractMapNode(MapToolkit mapToolkit) {
        super(mapToolkit);
        instantiated = true;
    }

    /**
     * UNKNOWN_STATE, DISCONNECTED_STATE and any out-of-range code all draw gray.
     */
    public Color stateToColor(int state) {
        switch (state) {
        case OK_STATE:
            return OK_COLOR;
        case MINOR_STATE:
            return MINOR_COLOR;
        case MAJOR_STATE:
            return MAJOR_COLOR;
        case CRITICAL_STATE:
            return CRITICAL_COLOR;
        case OOS_MT_STATE:
            return OOS_MT_COLOR;
        case IS_AINS_STATE:
            return IS_AINS_COLOR;
        default:
            return DISCONNECTED_COLOR;
        }
    }


    /**
     * UNKNOWN_STATE has no string of its own and is described as "Disconnected", as is any other
     * unlisted code.
     */
    public static String getStateDescription(int state) {
        switch (state) {
        case OK_STATE:
            return OK_STRING;
        case MINOR_STATE:
            return MINOR_STRING;
        case MAJOR_STATE:
            return MAJOR_STRING;
        case CRITICAL_STATE:
            return CRITICAL_STRING;
        case OOS_MT_STATE:
            return OOS_MT_STRING;
        case IS_AINS_STATE:
            return IS_AINS_STRING;
        default:
            return DISCONNECTED_STRING;
        }
    }


    public int getState() {
        if (! instantiated)
            return UNKNOWN_STATE;
        return state;
    }

    /**
         * Translate an IAlarmStatus into a single state value.
         */
    public static int getMapNodeState(IAlarmStatus status) {
        int state = OK_STATE;
        if (status != null) {
            switch (status.getHighestSeverity()) {
            case 0:
                state = OK_STATE;
                break;
            case 1:
                state = MINOR_STATE;
                break;
            case 2:
                state = MAJOR_STATE;
                break;
            case 3:
                state = CRITICAL_STATE;
                break;
            default:
                state = DISCONNECTED_STATE;
                break;
            }
        }
        return state;
    }

    /**
     * Follows the same severity table as getMapNodeState, so getMapNodeColor(s) equals
     * stateToColor(getMapNodeState(s)) for every status.
     */
    public static Color getMapNodeColor(IAlarmStatus e) {
        Color c = OK_COLOR;
        if (e != null) {
            switch (e.getHighestSeverity()) {
            case 0:
                c = OK_COLOR;
                break;
            case 1:
                c = MINOR_COLOR;
                break;
            case 2:
                c = MAJOR_COLOR;
                break;
            case 3:
                c = CRITICAL_COLOR;
                break;
            default:
                c = DISCONNECTED_COLOR;
            }

        }
        return c;
    }

    /**
     * Opening a node is treated the same as double-clicking it.
     */
    protected void doOpenNode() {
        doubleClicked();
    }
}
