/*
 * Span protection operation codes as int constants, from 0 for CLEAR to 4.
 */
package sellatix.cms.ncp;

public interface ISpanProtectionOp {
	int	CLEAR 					= 0;
	int	MANUAL 					= 1;
	int APS_CLEAR				= 2;
	int FORCE					= 3;
	int LOCKOUT_OF_PROTECTION	= 4;
}
