/*
 * Closed set of tab identifiers, one shared instance per int from 0 to 8. from_int turns an int
 * back into its shared instance. eTabIdHelper.read and readResolve both use it, so == comparisons
 * hold after unmarshalling and deserialization. Any other int raises BAD_PARAM.
 */
package sellatix.cms.idl.CMS;

public final class eTabId implements org.omg.CORBA.portable.IDLEntity {
    /**
     * The cast yields -1. The constructor always overwrites it, so no instance keeps that value.
     */
    private         int value        = (int)(java.lang.Integer.MAX_VALUE * 2L + 1);
    public static final int _DEFAULT_TAB = 0;
    public static final eTabId DEFAULT_TAB = new eTabId(_DEFAULT_TAB);
    public static final int _ALARMS_TAB = 1;
    public static final eTabId ALARMS_TAB = new eTabId(_ALARMS_TAB);
    public static final int _HISTORY_TAB = 2;
    public static final eTabId HISTORY_TAB = new eTabId(_HISTORY_TAB);
    public static final int _CIRCUITS_TAB = 3;
    public static final eTabId CIRCUITS_TAB = new eTabId(_CIRCUITS_TAB);
    public static final int _OHCIRCUITS_TAB = 4;
    public static final eTabId OHCIRCUITS_TAB = new eTabId(_OHCIRCUITS_TAB);
    public static final int _PROVISIONING_TAB = 5;
    public static final eTabId PROVISIONING_TAB = new eTabId(_PROVISIONING_TAB);
    public static final int _INVENTORY_TAB = 6;
    public static final eTabId INVENTORY_TAB = new eTabId(_INVENTORY_TAB);
    public static final int _MAINTENANCE_TAB = 7;
    public static final eTabId MAINTENANCE_TAB = new eTabId(_MAINTENANCE_TAB);
    public static final int _PERFORMANCE_TAB = 8;
    public static final eTabId PERFORMANCE_TAB = new eTabId(_PERFORMANCE_TAB);

    public int value() {
        return value;
    }

    /**
     * Maps each int to its constant; for example, 4 gives OHCIRCUITS_TAB, while 9 or -1 throws
     * BAD_PARAM.
     */
    public static eTabId from_int(int value) {
        switch (value) {
        case _DEFAULT_TAB: return DEFAULT_TAB;
        case _ALARMS_TAB: return ALARMS_TAB;
        case _HISTORY_TAB: return HISTORY_TAB;
        case _CIRCUITS_TAB: return CIRCUITS_TAB;
        case _OHCIRCUITS_TAB: return OHCIRCUITS_TAB;
        case _PROVISIONING_TAB: return PROVISIONING_TAB;
        case _INVENTORY_TAB: return INVENTORY_TAB;
        case _MAINTENANCE_TAB: return MAINTENANCE_TAB;
        case _PERFORMANCE_TAB: return PERFORMANCE_TAB;
        default: throw new org.omg.CORBA.BAD_PARAM();
        }
    }

    /**
     * Protected on a final class, so within this class only the nine constants above are
     * constructed.
     */
    protected eTabId(int _v) {
        value = _v;
    }

    /**
     * Serialization hook that swaps a deserialized copy for the matching constant.
     */
    java.lang.Object readResolve() throws java.io.ObjectStreamException {
        return from_int(value());
    }
} // class eTabId
