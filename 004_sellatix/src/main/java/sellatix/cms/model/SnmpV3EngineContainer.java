package sellatix.cms.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * An SNMPv3 engine: its context engine id bytes and their length, and the engine boots.
 */
public class SnmpV3EngineContainer implements Serializable {

    private final byte[] contextEngID;
    private final int contextEngIDLength;
    private final int engineBoots;

    public SnmpV3EngineContainer(byte[] contextEngID, int contextEngIDLength, int engineBoots) {
        this.contextEngID = contextEngID;
        this.contextEngIDLength = contextEngIDLength;
        this.engineBoots = engineBoots;
    }

    public byte[] getContextEngID() {
        return contextEngID;
    }

    public int getContextEngIDLength() {
        return contextEngIDLength;
    }

    /**
     * The same engine: the same context engine id (its first getContextEngIDLength bytes). The
     * panes compare engines read from the node with ones made from a typed engine id.
     */
    public boolean equals(Object o) {
        if (!(o instanceof SnmpV3EngineContainer))
            return false;
        SnmpV3EngineContainer e = (SnmpV3EngineContainer) o;
        return contextEngIDLength == e.contextEngIDLength
            && Arrays.equals(contextEngID, 0, contextEngIDLength, e.contextEngID, 0, e.contextEngIDLength);
    }

    public int hashCode() {
        return Arrays.hashCode(Arrays.copyOf(contextEngID, contextEngIDLength));
    }
}
