package sellatix.cms.model;

/**
 * One routing table entry: destination, mask length, gateway, usage and interface name.
 */
public interface IRouteEntry {
    IIpAddr getDestAddr();
    short getMaskLength();
    IIpAddr getGateway();
    int getUsage();
    String getIfName();
}
