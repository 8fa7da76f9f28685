package sellatix.cms.ncp;

public interface INetCircuitState {
	int	CREATING 							= 0;
	int	ACTIVE 								= 1;
	int	DELETING 							= 2;
	int	DROP_PENDING 						= 3;
	int	INCOMPLETE 							= 4;
	int	TL1ACTIVE 					        = 5;
	int	TL1_INCOMPLETE					    = 6;
	int ERRORED								= 7;
	/**
	 * ROLL_PENDING is 8 here but 0 in IRollState. Never mix the two code sets.
	 */
	int ROLL_PENDING							= 8;
	/**
	 * This circuit's signaling state is in a pending state
	 */
	int SIG_PENDING							= 9;
	/**
	 * The circuit's signaling has failed
	 */
	int SIG_FAILED							= 10;
	
	public static final int CONVERSION_PENDING = 11;
}
