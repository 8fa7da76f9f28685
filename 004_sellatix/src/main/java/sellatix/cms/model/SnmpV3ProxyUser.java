package sellatix.cms.model;

import java.io.Serializable;

/**
 * An SNMPv3 user of a node: its keys and protocols, group, name and the engine it belongs to.
 */
public class SnmpV3ProxyUser implements Serializable {

    private final SnmpV3PassKey authKey;
    private final int authProtocol;
    private final String groupName;
    private final SnmpV3PassKey privKey;
    private final int privProtocol;
    private final String userName;
    private final SnmpV3EngineContainer engine;

    public SnmpV3ProxyUser(SnmpV3PassKey authKey, int authProtocol, String groupName,
                           SnmpV3PassKey privKey, int privProtocol, String userName,
                           SnmpV3EngineContainer engine) {
        this.authKey = authKey;
        this.authProtocol = authProtocol;
        this.groupName = groupName;
        this.privKey = privKey;
        this.privProtocol = privProtocol;
        this.userName = userName;
        this.engine = engine;
    }

    public SnmpV3PassKey getAuthKey() {
        return authKey;
    }

    public SnmpV3PassKey getPrivKey() {
        return privKey;
    }

    public int getauthProtocol() {
        return authProtocol;
    }

    public int getprivProtocol() {
        return privProtocol;
    }

    public String getuserName() {
        return userName;
    }

    public SnmpV3EngineContainer getEngine() {
        return engine;
    }
}
