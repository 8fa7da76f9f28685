package sellatix.cms.model;

/**
 * Integer-valued constants that identify attributes of the attribute cache tracking
 * the modeled network.
 */

public interface IModelAttributeCacheConstants 
{

	/**
	 * Identifies the side attribute.
	 */
	public static final int SIDE_ATTR_ID = 0;
	
} // end IModelAttributeCacheConstants interface
