package sellatix.cms.model;

/**
 * Written from IpConfig, its implementation: the members its callers reach through this interface.
 */
public interface IIpConfig {
    IIpAddr getIpAddress();
    void setIpAddress(IIpAddr ipAddress);
    IIpAddr getIpv6Address();
    void setIpv6Address(IIpAddr ipv6Address);
    short getV6PrefixLength();
    void setV6PrefixLength(short v6PrefixLength);
    IIpAddr getDefaultRouterV6();
    void setDefaultRouterV6(IIpAddr defaultRouterV6);
    boolean getNodeMode();
    void setNodeMode(boolean nodeMode);
    short getNetMaskPrefixLength();
    void setNetMaskPrefixLength(short netMaskPrefixLength);
    IIpAddr getDefaultRouter();
    void setDefaultRouter(IIpAddr defaultRouter);
    short getIiopPort();
    void setIiopPort(short iiopPort);
    short getSsliopPort();
    void setSsliopPort(short ssliopPort);
}
