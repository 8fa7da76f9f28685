/*
 * Defines a fixed set of overhead channel types in enum style: each constant is built with an
 * index and display name, stored in OhChannelTypes by the private constructor and in
 * ohChannelTypeMap by the static block. Instance methods switch on the index to give a type's
 * circuit type, its mutually exclusive types and its BLSR extension byte. readResolve swaps
 * deserialized copies for the registered constant, so identity comparisons still hold.
 */
package sellatix.cms.model;

import sellatix.util.AbstractEnumBehavior;

import java.io.ObjectStreamException;
import java.util.Collection;
import java.util.HashMap;

public class OhChannelType extends AbstractEnumBehavior implements IOhChannelType, Comparable {


    /**
     * Range and OhChannelTypes must be declared before the constants, because each constructor
     * stores itself into OhChannelTypes during class initialization.
     */
    protected static AbstractEnumBehavior.EnumRange Range = new AbstractEnumBehavior.EnumRange(OhChannelType.class);
    protected static OhChannelType[] OhChannelTypes = new OhChannelType[OhChannelType.Range.getNumTypes()];
    private static HashMap ohChannelTypeMap = new HashMap();
    public static final OhChannelType SDCC_OBJ = new OhChannelType(0, "DCC1(D1-D3)");
    public static final OhChannelType LDCC_TUNNEL1_OBJ = new OhChannelType(1, "DCC2(D4-D6)");
    public static final OhChannelType LDCC_TUNNEL2_OBJ = new OhChannelType(2, "DCC3(D7-D9)");
    public static final OhChannelType LDCC_TUNNEL3_OBJ = new OhChannelType(3, "DCC4(D10-D12)");
    public static final OhChannelType LDCC_OBJ = new OhChannelType(4, "DCC(D4-D12)");
    public static final OhChannelType LOW_OBJ = new OhChannelType(5, "LOW");
    public static final OhChannelType EOW_OBJ = new OhChannelType(6, "EOW");
    public static final OhChannelType UDC_F1_OBJ = new OhChannelType(7, "UDC(F1)");
    public static final OhChannelType UDC_MS_OBJ = new OhChannelType(8, "UDC(D4-D12)");
    public static OhChannelType SDCC_IPTUNNEL_OBJ = new OhChannelType(9, "IPT(D1-D3)");
    public static final OhChannelType GCC_OBJ = new OhChannelType(10, "GCC");
    public static final OhChannelType ETHOSC_OBJ = new OhChannelType(11, "ETHOSC");

    static  {
        // Keys match the indexes given to the constructors; getOhChannelTypeObj returns null for
        // any index not put here.
        ohChannelTypeMap.put(new Integer(0), SDCC_OBJ);
        ohChannelTypeMap.put(new Integer(1), LDCC_TUNNEL1_OBJ);
        ohChannelTypeMap.put(new Integer(2), LDCC_TUNNEL2_OBJ);
        ohChannelTypeMap.put(new Integer(3), LDCC_TUNNEL3_OBJ);
        ohChannelTypeMap.put(new Integer(4), LDCC_OBJ);
        ohChannelTypeMap.put(new Integer(5), LOW_OBJ);
        ohChannelTypeMap.put(new Integer(6), EOW_OBJ);
        ohChannelTypeMap.put(new Integer(7), UDC_F1_OBJ);
        ohChannelTypeMap.put(new Integer(8), UDC_MS_OBJ);
        ohChannelTypeMap.put(new Integer(9), SDCC_IPTUNNEL_OBJ);
        ohChannelTypeMap.put(new Integer(10), GCC_OBJ);
        ohChannelTypeMap.put(new Integer(11), ETHOSC_OBJ);
    }

    /**
     * Declared after the constants they list; moved above them, these arrays would hold nulls.
     */
    public static final OhChannelType[] DCC_CHANNEL_TYPES = new OhChannelType[] {
        SDCC_OBJ, LDCC_TUNNEL1_OBJ, LDCC_TUNNEL2_OBJ, LDCC_TUNNEL3_OBJ};
    public static final OhChannelType[] LDCC_CHANNEL_TYPES = new OhChannelType[] {
        LDCC_TUNNEL1_OBJ, LDCC_TUNNEL2_OBJ, LDCC_TUNNEL3_OBJ};
    public static OhChannelType[] IPTUNNEL_CHANNEL_TYPES = new OhChannelType[] {
        SDCC_IPTUNNEL_OBJ};

    private final String name;
    public OhChannelType() {
        this.name = "";
    }
    /**
     * Stores this at its index, so a second constant with the same index would replace the first
     * in OhChannelTypes. The public no-argument constructor registers nothing.
     */
    private OhChannelType(int ohchannel, String name) {
        super(OhChannelTypes, ohchannel);
        this.name = name;
        OhChannelTypes[ohchannel] = this;
    }
    public int getIndex() { return getEnum(); }
	public String getName() { return name; }
    public String toString() { return name; }
    public static OhChannelType getOhChannelTypeObj(int index) {
        return (OhChannelType) ohChannelTypeMap.get(new Integer(index));
    }
    /**
     * 6 and 7 are the indexes of EOW_OBJ and UDC_F1_OBJ, and getOhChannelTypeForBlsrExtByte
     * inverts this: EOW_OBJ gives 2 and 2 gives back EOW_OBJ. Other types give -1, other bytes
     * null.
     */
    public int getCorrespondingBlsrExtByte() {
        switch (getEnum()) {
        case 6: return 2;
        case 7: return 3;
        default: return -1;
        }
    }
    public static OhChannelType getOhChannelTypeForBlsrExtByte(int blsrExtByte) {
        switch (blsrExtByte) {
        case 2: return EOW_OBJ;
        case 3: return UDC_F1_OBJ;
        default: return null;
        }
    }
    /**
     * Several types share one circuit type: SDCC, the three LDCC tunnels and GCC all give
     * SDCC_TUNNEL_CIRCUIT_OBJ. An index matching no case throws IllegalArgumentException.
     */
    public OhCircuitType getCorrespondingCircuitType() {
        int oh = getEnum();
        switch (oh) {
        case SDCC: case LDCC_TUNNEL1: case LDCC_TUNNEL2: case LDCC_TUNNEL3: case GCC:
            return OhCircuitType.SDCC_TUNNEL_CIRCUIT_OBJ;
        case LDCC:
            return OhCircuitType.LDCC_TUNNEL_CIRCUIT_OBJ;
        case SDCC_IPTUNNEL:
            return OhCircuitType.SDCC_IPTUNNEL_CIRCUIT_OBJ;
        case EOW:
            return OhCircuitType.EOW_CIRCUIT_OBJ;
        case UDC_F1:
            return OhCircuitType.F1_UDC_CIRCUIT_OBJ;
        case UDC_MS:
            return OhCircuitType.MS_UDC_CIRCUIT_OBJ;
        case LOW:
            return OhCircuitType.LOW_CIRCUIT_OBJ;
        default:
            throw new IllegalArgumentException("The channel type " + oh + " is unsupported.");
        }
    }
    /**
     * Builds a new array on each call. SDCC, the LDCC tunnels, SDCC_IPTUNNEL and GCC put
     * themselves first; LDCC and UDC_MS share one list holding both; LOW, EOW and UDC_F1 conflict
     * only with themselves. An index with no case throws IllegalArgumentException.
     */
    public OhChannelType[] getMutualExclusiveChannelTypes() {
        int oh = getEnum();
        switch (oh) {
        case SDCC: return new OhChannelType[] {this, GCC_OBJ, SDCC_IPTUNNEL_OBJ};
        case LDCC_TUNNEL1: case LDCC_TUNNEL2: case LDCC_TUNNEL3:
            return new OhChannelType[] {this, UDC_MS_OBJ, LDCC_OBJ};
        case LDCC: case UDC_MS:
            return new OhChannelType[] {UDC_MS_OBJ, LDCC_OBJ, LDCC_TUNNEL1_OBJ,
                                        LDCC_TUNNEL2_OBJ, LDCC_TUNNEL3_OBJ};
        case SDCC_IPTUNNEL: return new OhChannelType[] {this, GCC_OBJ, SDCC_OBJ};
        case GCC: return new OhChannelType[] {this, SDCC_OBJ, SDCC_IPTUNNEL_OBJ};
        case LOW: case EOW: case UDC_F1:
            return new OhChannelType[] {this};
        default:
            throw new IllegalArgumentException("The channel type " + oh + " is unsupported.");
        }
    }
    public boolean isOwChannelType() { int oh = getEnum();
        return oh == LOW || oh == EOW;
    }
    public boolean usingLDCC() {
        int oh = getEnum();
        return oh == UDC_MS || oh == LDCC || oh == LDCC_TUNNEL1 || oh == LDCC_TUNNEL2 || oh == LDCC_TUNNEL3;
    }
    /**
     * The map's values view, so iteration follows HashMap order, not index order.
     */
    public static Collection getAllOhChannelTypes() {
        return ohChannelTypeMap.values();
    }
    /**
     * Index subtraction, which cannot overflow for indexes this small. Null ranks below this type;
     * a non-OhChannelType throws ClassCastException.
     */
    public int compareTo(Object obj) {
        if (obj == null) return 1;
        else return getIndex() - ((OhChannelType)obj).getIndex();
    }
    /**
     * Replace the deserialized instance with the canonical
     * instance.
     */
    public Object readResolve() throws ObjectStreamException {
        return (Object)OhChannelTypes[getIndex()];
    }
}
