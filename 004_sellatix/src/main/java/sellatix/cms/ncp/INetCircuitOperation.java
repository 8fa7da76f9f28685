package sellatix.cms.ncp;

/**
 * Operation codes are plain ints from 0 to 7. IDLE (0) means no operation.
 */
public interface INetCircuitOperation {
	//states of circuit operation
	int		IDLE 				= 0;
	int		GUI_CREATING 		= 1;
	int		ADDING_DROP 		= 2;
	int		DELETING_DROP 		= 3;
	int		BRIDGE_AND_ROLL		= 4;
	int		ISTU				= 5; //In Service Tech Upgrade
	int		ADDING_MEMBER  		= 6;
	int		DELETING_MEMBER 	= 7;
}
