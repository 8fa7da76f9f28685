package sellatix.cms.model;

import sellatix.util.ComparisonUtil;

/**
 * An IP address held as an array of octets.
 */

public class IpAddr implements IIpAddr 
{

	/**
	 * Octets representation of IP address
	 */
	private byte[] addr;

	/**
	 * The default constructor leaves the address null until setAddr is called.
	 */
	public IpAddr() {}

/**
 * Create an IpAddr argument with the supplied byte array
 * @param addr The byte array in network-byte order with the
 * most significant byte first
 */
public IpAddr(byte [] addr)
	{
	// The array is kept by reference, so later changes to it by the caller show through here.
	this.addr = addr;
	}

/** 
 * The byte array in network-byte order with the most significant
 * byte first.
 */
public byte [] getAddr()
	{
    return addr;
	}
public void setAddr(byte [] addr)
	{
	this.addr = addr;
	}

/**
 * The comparison runs over the raw octet arrays, so an IPv4 and an IPv6 address can be compared
 * together. Any argument that is not an IIpAddr throws ClassCastException, and a null argument
 * throws NullPointerException.
 */
public int compareTo(Object other)
	{
	if (other instanceof IIpAddr)
		{
		IIpAddr otherIpAddr = (IIpAddr) other;
		return ComparisonUtil.compare(getAddr(), otherIpAddr.getAddr());
		}
	else throw new ClassCastException("Unable to coerce " + other.getClass() + " to IIpAddr.");
	}

} // end IpAddr class
