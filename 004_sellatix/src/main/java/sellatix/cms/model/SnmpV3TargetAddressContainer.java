package sellatix.cms.model;

import java.io.Serializable;

/**
 * An SNMPv3 target address of a node: its name, host, UDP port, timeout, retry count, tag and the
 * target parameters it uses.
 */
public class SnmpV3TargetAddressContainer implements Serializable {

    private final String addressName;
    private final String host;
    private final short port;
    private final int timeout;
    private final int retryCount;
    private final String tag;
    private final String paramsName;

    public SnmpV3TargetAddressContainer(String addressName, String host, short port, int timeout, int retryCount,
            String tag, String paramsName) {
        this.addressName = addressName;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
        this.retryCount = retryCount;
        this.tag = tag;
        this.paramsName = paramsName;
    }
}
