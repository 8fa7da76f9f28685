package sellatix.cms.model;

import java.io.Serializable;

/**
 * One SNMPv3 proxy forwarder entry of a gateway node (ISnmpModel.getSnmpV3ProxyFwd), as the
 * proxy table shows it; the fields are those setProxyFwd takes.
 */
public class SnmpV3ProxyFwd implements Serializable {
    public String contextEngID;
    public String targetIP;
    public String proxyType;
    public String localUser;
    public String localUserSecLevel;
    public String remoteUser;
    public String remoteUserSecLevel;
    public String proxyName;
}
