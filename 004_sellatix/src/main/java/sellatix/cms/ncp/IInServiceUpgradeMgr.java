package sellatix.cms.ncp;

import java.util.List;

/**
 * Base Interface to manage In Service Upgrades 
 */
public interface IInServiceUpgradeMgr {
	/**
	 * 
	 * number defined in IInServiceUpgradeOp
	 */
	int getInServiceUpgradeOp();

	/**
	 * @param links the list of links we want to upgrade to upsr
	 * @throws SanityCheckFailed if the links cannot be set
	 */
	void setUpsrRingLinks(java.util.List links) throws SanityCheckFailed;

	/**
	 * 
	 * @return a list of preferred links
	 */
	java.util.List getPreferredLinks();

	/**
	 * 
	 * @return the result of the conversion check
	 * @throws SanityCheckFailed if the check fails
	 */
	int upsr2BlsrConversionCheck() throws SanityCheckFailed;

	/**
	 * action, throws ISS exception if fails
	 */
	void switchTraffic2ShortestPaths() throws InServiceUpgradeError;

	/**
	 * action, throws ISS exception if fails
	 */
	void convert() throws InServiceUpgradeError;

	/**
	 * clean-up, throws ISS exception if fails
	 */
	void cancel() throws InServiceUpgradeError;
}
