/*
 * Mutable holder for one static route: destination address, netmask prefix length, next-hop
 * address and cost. It has plain getters and setters and no validation, so callers must supply
 * values that are consistent.
 */
package sellatix.cms.model;

public class StaticRoute implements IStaticRoute {

    protected IIpAddr ipAddress;
    protected short netMaskPrefixLength;
    protected IIpAddr nextHop;
    protected short cost;

    /**
     * Leaves both addresses null and both numbers 0 until the setters are called.
     */
    public StaticRoute() {
    }

    /**
     * Stores the given address references as they are, without checking prefix length or cost
     * ranges.
     */
    public StaticRoute(IIpAddr ipAddress, short netMaskPrefixLength,
                       IIpAddr nextHop, short cost) {
        this.ipAddress = ipAddress;
        this.netMaskPrefixLength = netMaskPrefixLength;
        this.nextHop = nextHop;
        this.cost = cost;
    }

    public IIpAddr getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(IIpAddr ipAddress) {
        this.ipAddress = ipAddress;
    }

    public short getNetMaskPrefixLength() {
        return netMaskPrefixLength;
    }

    public void setNetMaskPrefixLength(short netMaskPrefixLength) {
        this.netMaskPrefixLength = netMaskPrefixLength;
    }

    public IIpAddr getNextHop() {
        return nextHop;
    }

    public void setNextHop(IIpAddr nextHop) {
        this.nextHop = nextHop;
    }

    public short getCost() {
        return cost;
    }

    public void setCost(short cost) {
        this.cost = cost;
    }
}
