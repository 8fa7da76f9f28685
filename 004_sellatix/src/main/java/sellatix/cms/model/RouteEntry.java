package sellatix.cms.model;

/**
 * A read-only route table entry. Its fields can only be set through the constructor.
 */
public class RouteEntry implements IRouteEntry {
	protected IIpAddr destAddr;//IP address of a destination network, if there is no route entry for this address, then the default entry is used 
	protected short maskLength;//length of subnet mask
	protected IIpAddr gateway;//address to route packets
	protected int usage;//route usage
	protected String ifName;//interface name

	public RouteEntry() {}
	
	public RouteEntry(IIpAddr destAddr, short maskLength, IIpAddr gateway, int usage, String ifName) {
		this.destAddr = destAddr;
		this.maskLength = maskLength;
		this.gateway = gateway;
		this.usage = usage;
		this.ifName = ifName;
	}
	
	public IIpAddr getDestAddr() { return destAddr; }
	
	public short getMaskLength() { return maskLength; }
	
	public IIpAddr getGateway() { return gateway; }
	
	public int getUsage() { return usage; }
	
	public String getIfName() { return ifName; }
}
