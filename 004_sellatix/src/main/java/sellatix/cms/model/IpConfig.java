package sellatix.cms.model;

/**
 * <p>IpConfig is a generic IP model used to represent various IP agent objects
 * that need an IP Address, Router IP Address, and other generic attributes found in
 * this class.</p>
 *
 */

public class IpConfig implements IIpConfig 
{
	/**
	 * The node's IPv4 address
	 */
	protected IIpAddr ipAddress;

	/**
	 * The node's IPv6 address
	 */
	protected IIpAddr ipv6Address;


	/**
	 * Number of left-most bits of IPv6 address which indicate the address
	 * prefix, e.g. /64.
	 */
	protected short v6PrefixLength;

	/**
	 * Configuration mode of the ip network element.
	 */
	protected boolean nodeMode;

	/**
	 * IPv6 default router (gateway).
	 */
	protected IIpAddr defaultRouterV6;

	/**
	 * Number of left-most bits of the IPv4 address which indicate the network prefix.
	 */
	protected short netMaskPrefixLength;

	/**
	 * Default router (gateway).
	 */
	protected IIpAddr defaultRouter;

	/**
	 * Port associated with IIOP communications on the node.
	 */
	protected short iiopPort;

	/**
	 * Port associated with Secure Socket Layer IIOP communications on the node.
	 */
	protected short ssliopPort;

	/**
	 * The default constructor leaves every address null, every prefix length and port at zero, and
	 * nodeMode false.
	 */
	public IpConfig() {}
	/**
	 * The arguments come in a different order from the fields, with the IPv4 settings and ports
	 * first and the IPv6 settings after them, so callers must match this order.
	 */
	public IpConfig(IIpAddr ipAddress, short netMaskPrefixLength, IIpAddr defaultRouter,
					short iiopPort, short ssliopPort, IIpAddr ipv6Address,
					short v6PrefixLength, IIpAddr defaultRouterV6, boolean nodeMode)
	{
		this.ipAddress             = ipAddress;
		this.netMaskPrefixLength   = netMaskPrefixLength;
		this.defaultRouter         = defaultRouter;
		// Ports are held as signed shorts, so a port above 32767 comes back negative, for example
		// 57790 reads as -7746.
		this.iiopPort              = iiopPort;
		this.ssliopPort            = ssliopPort;
		this.ipv6Address           = ipv6Address;
		// An IPv6 prefix of /64 is stored as 64.
		this.v6PrefixLength        = v6PrefixLength;
		this.defaultRouterV6       = defaultRouterV6;
		this.nodeMode              = nodeMode;
	}

public IIpAddr getIpAddress()
	{
	return ipAddress;
	}
public void setIpAddress(IIpAddr ipAddress)
	{
	this.ipAddress = ipAddress;
	}

public IIpAddr getIpv6Address()
	{
	return ipv6Address;
	}
public void setIpv6Address(IIpAddr ipv6Address)
	{
	this.ipv6Address = ipv6Address;
	}

public short getV6PrefixLength()
	{
	return v6PrefixLength;
	}
public void setV6PrefixLength(short v6PrefixLength)
	{
	this.v6PrefixLength = v6PrefixLength;
	}

public IIpAddr getDefaultRouterV6()
	{
	return defaultRouterV6;
	}
public void setDefaultRouterV6(IIpAddr defaultRouterV6)
	{
	this.defaultRouterV6 = defaultRouterV6;
	}

public boolean getNodeMode()
	{
	return nodeMode;
	}
public void setNodeMode(boolean nodeMode)
	{
	this.nodeMode = nodeMode;
	}

public short getNetMaskPrefixLength()
	{
	return netMaskPrefixLength;
	}
public void setNetMaskPrefixLength(short netMaskPrefixLength)
	{
	this.netMaskPrefixLength = netMaskPrefixLength;
	}

public IIpAddr getDefaultRouter()
	{
	return defaultRouter;
	}
public void setDefaultRouter(IIpAddr defaultRouter)
	{
	this.defaultRouter = defaultRouter;
	}

public short getIiopPort()
	{
	return iiopPort;
	}
public void setIiopPort(short iiopPort)
	{
	this.iiopPort = iiopPort;
	}

public short getSsliopPort()
	{
	return ssliopPort;
	}
public void setSsliopPort(short ssliopPort)
	{
	this.ssliopPort = ssliopPort;
	}

} // end IpConfig class
