package sellatix.cms.model;

/**
 * Written from StaticRoute, its implementation: the members its callers reach through this interface.
 */
public interface IStaticRoute {
    IIpAddr getIpAddress();
    void setIpAddress(IIpAddr ipAddress);
    short getNetMaskPrefixLength();
    void setNetMaskPrefixLength(short netMaskPrefixLength);
    IIpAddr getNextHop();
    void setNextHop(IIpAddr nextHop);
    short getCost();
    void setCost(short cost);
}
