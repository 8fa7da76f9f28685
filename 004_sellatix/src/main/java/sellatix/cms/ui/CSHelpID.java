package sellatix.cms.ui;

/**
 * This is the object which contains the string ID and the
 * supported platforms.
 */
public class
CSHelpID
{
	
	/** The string ID of the help. */
	private
		String
		helpID;
	
	/**
	 * The platforms which are supported by this help ID, as a bit mask.
	 */
	private
		int
		supportedPlatforms;
	
	/**
	 * Calls construction with the default supported platforms (3).
	 */
	public
	CSHelpID(String hidString)
	{
		// 3 sets the two lowest bits, so any platform value made of those bits passes supports().
		this(hidString, 3);
	}
	
	/** Instantiates the object. */
	public
	CSHelpID(String hidString, int indySupportedPlatforms)
	{
		helpID= hidString;
		supportedPlatforms= indySupportedPlatforms;
	}
	
	/**
	 * Test to see if this ID supports the given platform.
	 * Simply checks whether this.supportedPlatforms & platform
	 * == platform.
	 * @param platform The platform to test for.
	 */
	public boolean
	supports(int platform)
	{
		// Every bit of platform must be set in the mask; a platform of 0 always passes.
		return ((supportedPlatforms & platform) == platform);
	}

	/**
	 * Get the help id given to this object.
	 */
	public
	String
	getHelpIDString()
	{
		return helpID;
	}
}
