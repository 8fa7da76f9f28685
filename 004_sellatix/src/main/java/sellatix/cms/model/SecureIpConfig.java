/*
 * Holds an IP address, netmask prefix length and mode flags; repeater mode is reported as the
 * opposite of secure mode, and a permanent lock may be set only while secure mode is on.
 */
package sellatix.cms.model;

public class SecureIpConfig implements ISecureIpConfig
{

	public SecureIpConfig()
	{
	}
	
	/**
	 * Secure mode is stored as the negation of repeaterMode, and secureModeHardLock is stored
	 * without the check that setSecureMode applies.
	 */
	public SecureIpConfig(boolean repeaterMode, boolean secureModeHardLock, IIpAddr address, short prefix)
	{
		ipAddress = address;
		netMaskPrefixLength = prefix;
		isRepeaterMode = repeaterMode;
		isSecureMode = !repeaterMode;
		isPermanent = secureModeHardLock;	
	}
	
	
	public IIpAddr getIpAddress()
	{
		return ipAddress;
	}

	public void setIpAddress(IIpAddr value)
	{
		ipAddress = value;
	}
	
	public short getNetMaskPrefixLength()
	{
		return netMaskPrefixLength;
	}

	public void setNetMaskPrefixLength(short value)
	{
		netMaskPrefixLength = value;
	}
	
	public boolean isRepeaterMode()
	{
		return !isSecureMode;
	}
	
	public boolean isSecureMode()
	{
		return isSecureMode;
	}
	
	public void setMode(boolean value)
	{
		isSecureMode = value;
	}
	
	
	/**
	 * Sets the permanent flag, not the mode: with secure mode on, any value is stored; otherwise
	 * true throws and false changes nothing.
	 */
	public void setSecureMode(boolean value)
	{
		if(isSecureMode)
			isPermanent = value;
		else
		{
			if(value)
				throw new IllegalStateException(" Only nodes in secure mode can be set to permanent.");
		}
	}
	
	public boolean isPermanentSecureMode()
	{
		return isPermanent;
	}
	
	protected IIpAddr ipAddress;
	protected short netMaskPrefixLength;
	protected boolean isRepeaterMode;
	protected boolean isSecureMode;
	protected boolean isPermanent;
}
