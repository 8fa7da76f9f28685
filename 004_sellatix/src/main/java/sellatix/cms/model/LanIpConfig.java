package sellatix.cms.model;

/**
 * <p>LanIpConfig class holding the IP address and netmask prefix length of a LAN.</p>
 *
 */

public class LanIpConfig implements ILanIpConfig 
{
	/**
	 * The IP address
	 */
	protected IIpAddr ipAddress;

	/**
	 * Number of left-most bits which indicate the address prefix, e.g. /24.
	 */
	protected short netMaskPrefixLength;

/**
 * The default constructor leaves the address null and the prefix length at zero.
 */
public LanIpConfig() {}

public LanIpConfig(IIpAddr ipAddress,
			short netMaskPrefixLength)
	{
	this.ipAddress = ipAddress;
	this.netMaskPrefixLength = netMaskPrefixLength;
	}

public IIpAddr getIpAddress()
	{
	return ipAddress;
	}
public void setIpAddress(IIpAddr ipAddress)
	{
	this.ipAddress = ipAddress;
	}

public short getNetMaskPrefixLength()
	{
	return netMaskPrefixLength;
	}
public void setNetMaskPrefixLength(short netMaskPrefixLength)
	{
	this.netMaskPrefixLength = netMaskPrefixLength;
	}

} // end LanIpConfig class
