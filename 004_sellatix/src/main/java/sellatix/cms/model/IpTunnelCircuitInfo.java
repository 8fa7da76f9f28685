package sellatix.cms.model;

/**
 * Handy class for transmitting the attributes of an IP tunnel circuit.
 */

public class IpTunnelCircuitInfo extends SdccCircuitInfo 
{
	/**
	 * The maximum bandwidth percent stays at zero unless it is set.
	 */
	int maxBwPercent = 0;

	public IpTunnelCircuitInfo(IOhCircuitInfo info)
		{
		// The inherited circuit attributes all come from the given info object.
		super(info);
		}

	public int getMaxBwPercent()
		{
		return maxBwPercent;
		}
	public void setMaxBwPercent(int maxBwPercent)
		{
		this.maxBwPercent = maxBwPercent;
		}

	/**
	 * This appends one padded line to the superclass text so the output lines up with the
	 * inherited fields.
	 */
	public String toString()
		{
		return super.toString()
			+ "         maxBwPercent = " + maxBwPercent + "\n";
		}

} // end IpTunnelCircuitInfo class
