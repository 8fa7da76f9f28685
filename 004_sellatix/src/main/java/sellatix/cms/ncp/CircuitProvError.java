package sellatix.cms.ncp;

/**
 * Raised when a circuit is invalid in a way that makes provisioning 
 * impossible.
 */
public final class CircuitProvError extends Exception
{
	/**
	 * Default constructor
	 */
	public CircuitProvError()
	{}

	/**
	 * Constructor with reason for exception
	 * 
	 * @param s reason provided
	 */
	public CircuitProvError(String s)
	{
		// The message is kept as the exception detail and is returned by getMessage.
		super(s);
	}
}
