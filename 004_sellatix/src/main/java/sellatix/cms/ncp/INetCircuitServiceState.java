/*
 * Service state codes as int constants, from -1 for NOT_VALID up to 6.
 */
package sellatix.cms.ncp;

public interface INetCircuitServiceState {
	int NOT_VALID 		= -1;
	int IS				= 0;
	int OOS				= 1;
	int OOS_PARTIAL	    = 2;
	int OOS_OOG			= 3;
	int OOS_OOG_PARTIAL	= 4;
	int OOS_AU				= 5;
	int OOS_AU_PARTIAL	    = 6;
}
