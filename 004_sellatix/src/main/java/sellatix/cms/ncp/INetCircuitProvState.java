/*
 * Provisioning state codes for a circuit, plain int constants from 0 to 4.
 */
package sellatix.cms.ncp;

public interface INetCircuitProvState {
	int PROV_INACTIVE   = 0;
	int PROV_TENTATIVE  = 1;
	int PROV_ACTIVE     = 2;
	int PROV_MODIFIED   = 3;
	
	public static final int PROV_CONNECTION_CONVERSION_PENDING = 4;
}
