package sellatix.cms.ncp;

/**
 * States of a Y circuit
 * 
 */
public interface IHoYCircuitState 
{
	/**
	 * Y circuit state values; 2 is not used.
	 */
	int Y_INACTIVE = 0;
	/** a Y circuit is in the tentative state while any drop is tentative */
	int Y_TENTATIVE = 1;
	/** a Y circuit is in the active state while any drop is active */
	int Y_ACTIVE = 3;
}
