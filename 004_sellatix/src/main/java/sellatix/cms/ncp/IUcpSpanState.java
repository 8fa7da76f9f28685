/*
 * Signaling span state codes, int constants from 0 to 3.
 */
package sellatix.cms.ncp;

public interface IUcpSpanState {
	int SIG_NA		= 0;
	int SIG_UP		= 1;
	int SIG_DOWN	= 2;
	int SIG_FAIL	= 3;
}
