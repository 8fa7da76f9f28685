package de.garnetec.keytool.gui.interfaces;

/**
 * Queries license state for features and the connected device.
 */
public interface LicenseIf {
	/**
	 * Return true, if the requested feature is activated in the license file.
	 * 
	 * @param moduleId the id of the module
	 * @param subModuleId the id of the submodul
	 * 
	 * @return true: feature is activated, <br>false: feature is not activated
	 * 		or license is expired.
	 */
	boolean isLicenseAvailable(int moduleId, int subModuleId);
	
	public boolean isTISCompactIIConnected();
}
