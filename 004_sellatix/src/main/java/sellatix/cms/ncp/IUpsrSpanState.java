/*
 * UPSR span state codes: ACTIVE 0, STANDBY 1, BOTH 2, UNUSED 3.
 */
package sellatix.cms.ncp;

public interface IUpsrSpanState {
	int ACTIVE   = 0;
	int STANDBY  = 1;
	int BOTH     = 2;
	int UNUSED   = 3;			
}
