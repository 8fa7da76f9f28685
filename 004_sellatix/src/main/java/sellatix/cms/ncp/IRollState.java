/*
 * Roll state codes, plain int constants from 0 to 4.
 */
package sellatix.cms.ncp;

public interface IRollState {
	int	 ROLL_PENDING			= 0;
	int	 ROLL_COMPLETED			= 1;
	int	 ROLL_CANCELLED			= 2;
	int	 INCOMPLETE				= 3;
	int	 TL1_ROLL				= 4;
}
