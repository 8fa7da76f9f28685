package sellatix.cms.model;

import java.io.Serializable;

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
}
