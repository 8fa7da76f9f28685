package sellatix.cms.model;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The kinds of overhead circuits, by the circuit type index an overhead circuit info carries:
 * 0 F1 UDC, 1 UDC over D4-D12, 2 local and 3 express orderwire, 4 DCC tunnel over D1-D3, 5 DCC
 * tunnel over D4-D12, 6 IP tunnel over D1-D3 (the indices OhCircuitManager.newCircuit builds its
 * circuits from). Each kind runs on its overhead channel type.
 */
public class OhCircuitType implements Serializable {

    private static final OhCircuitType[] OhCircuitTypes = new OhCircuitType[7];

    public static final OhCircuitType F1_UDC_CIRCUIT_OBJ =
        new OhCircuitType(0, "UDC-F1", "User Data Channel (F1)");
    public static final OhCircuitType MS_UDC_CIRCUIT_OBJ =
        new OhCircuitType(1, "UDC-DCC", "User Data Channel (D4-D12)");
    public static final OhCircuitType LOW_CIRCUIT_OBJ =
        new OhCircuitType(2, "LOW", "Local Orderwire");
    public static final OhCircuitType EOW_CIRCUIT_OBJ =
        new OhCircuitType(3, "EOW", "Express Orderwire");
    public static final OhCircuitType SDCC_TUNNEL_CIRCUIT_OBJ =
        new OhCircuitType(4, "DCC", "DCC Tunnel (D1-D3)");
    public static final OhCircuitType LDCC_TUNNEL_CIRCUIT_OBJ =
        new OhCircuitType(5, "LDCC", "DCC Tunnel (D4-D12)");
    public static final OhCircuitType SDCC_IPTUNNEL_CIRCUIT_OBJ =
        new OhCircuitType(6, "IPT", "IP Tunnel (D1-D3)");

    /** The kinds that are not DCC tunnels (their circuits are merged end to end). */
    public static final OhCircuitType[] NON_DCC_TUNNEL_CIRCUIT_TYPES = new OhCircuitType[] {
        F1_UDC_CIRCUIT_OBJ, MS_UDC_CIRCUIT_OBJ, LOW_CIRCUIT_OBJ, EOW_CIRCUIT_OBJ};

    private final int index;
    private final String shortName;
    private final String longName;

    private OhCircuitType(int index, String shortName, String longName) {
        this.index = index;
        this.shortName = shortName;
        this.longName = longName;
        OhCircuitTypes[index] = this;
    }

    /** The kind of the index, or null for an unknown index. */
    public static OhCircuitType getOhCktTypeObj(int index) {
        return (index >= 0 && index < OhCircuitTypes.length) ? OhCircuitTypes[index] : null;
    }

    public static OhCircuitType[] getAllOhCktTypes() {
        return OhCircuitTypes.clone();
    }

    public int getIndex() {
        return index;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    public String toString() {
        return longName;
    }

    public boolean isF1UdcType() {
        return index == 0;
    }

    public boolean isOwCircuitType() {
        return index == 2 || index == 3;
    }

    public boolean isDccTunnelType() {
        return index == 4 || index == 5;
    }

    public boolean isIpTunnelType() {
        return index == 6;
    }

    /** The overhead channel the circuits of this kind use. */
    public OhChannelType getCorrespondingChannelType() {
        switch (index) {
        case 0: return OhChannelType.UDC_F1_OBJ;
        case 1: return OhChannelType.UDC_MS_OBJ;
        case 2: return OhChannelType.LOW_OBJ;
        case 3: return OhChannelType.EOW_OBJ;
        case 4: return OhChannelType.SDCC_OBJ;
        case 5: return OhChannelType.LDCC_OBJ;
        default: return OhChannelType.SDCC_IPTUNNEL_OBJ;
        }
    }

    /** Keeps one instance per kind across serialization. */
    protected Object readResolve() throws ObjectStreamException {
        return getOhCktTypeObj(index);
    }
}
