package sellatix.cms.model;

import java.io.Serializable;

/**
 * One SNMPv3 proxy trap forwarder entry of a gateway node (ISnmpModel.getSnmpV3ProxyTrapFwd), as
 * the proxy trap table shows it; the fields are those setProxyTrapFwd takes.
 */
public class SnmpV3ProxyTrapFwd implements Serializable {
    public String contextEngID;
    public String targetTag;
    public String incomingUser;
    public String secLevel;
    public String proxyName;
}
