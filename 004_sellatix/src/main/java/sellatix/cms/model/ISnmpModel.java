package sellatix.cms.model;

import java.util.ArrayList;

/**
 * Read off its callers.
 */
public interface ISnmpModel extends IModel {

    public SnmpV3EngineContainer getSnmpV3EngineWrapper();

    public SnmpV3ProxyUser checkIfUserExists(String userName);

    public SnmpV3TargetParamsContainer checkIfTargetParamExists(String userName, int securityModel, int securityLevel);

    public SnmpV3ProxyUser[] getSnmpV3UserWrapper();

    public void setSnmpV3UserWrapper(Object[] userEntry);

    public void setSnmpV3UserWrapper(SnmpV3ProxyUser user);

    public ArrayList getSnmpV3ProxyFwd();

    public ArrayList getSnmpV3ProxyTrapFwd();

    public void setSnmpV3ProxyWrapper(String proxyName);

    public void setProxyFwd(String contextEngineId, String target, String localUser, String remoteUser, String proxyName, String proxyType, String targetParams) throws SnmpProxyConfigAlreadyExists;

    public void setProxyTrapFwd(String contextEngineId, String targetTag, String localUser, String proxyName) throws SnmpProxyConfigAlreadyExists;

    public void setSnmpV3TargetParamsWrapper(SnmpV3TargetParamsContainer targetParams);

    /** The node's target address with these settings, or null if it has none. */
    public SnmpV3TargetAddressContainer checkIfTargetAddressExists(String host, int port, int timeout, int retryCount,
            String tag, String paramsName);

    public void setSnmpV3TargetAddressWrapper(SnmpV3TargetAddressContainer targetAddress);
}
