package sellatix.cms.model;

import java.io.Serializable;

/**
 * SNMPv3 target parameters of a node: their name, message processing model, user and security
 * level.
 */
public class SnmpV3TargetParamsContainer implements Serializable {

    private final String paramsName;
    private final int mpModel;
    private final String userName;
    private final int securityLevel;

    public SnmpV3TargetParamsContainer(String paramsName, int mpModel, String userName, int securityLevel) {
        this.paramsName = paramsName;
        this.mpModel = mpModel;
        this.userName = userName;
        this.securityLevel = securityLevel;
    }

    public String getparamsName() {
        return paramsName;
    }
}
