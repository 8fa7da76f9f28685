package de.garnetec.keytool.modules.calibration.common.specific;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Control class to read and determine the visible and mandatory fields from the
 * properties file.
 * 
 */
public class FieldControl {

	/**
	 * The bundle is loaded once per instance for the default locale, and ResourceBundle.getBundle
	 * throws MissingResourceException if no BreachConfig bundle can be found.
	 */
	ResourceBundle bundle = ResourceBundle.getBundle(
			"de.garnetec.keytool.modules.calibration.common.specific.BreachConfig", Locale.getDefault()); //$NON-NLS-1$

	/**
	 * Identifies if the cal cert sealing number field has to be filled
	 * 
	 * @return true/false
	 */
	public boolean isSealNumberMandatory() {
		// A field counts as mandatory only when it is also visible, so a hidden field is never
		// required even if its MANDATORY flag is true.
		return readFlag("MANDATORY.CAL_CERT_SEAL_NUMBER") && isSealNumberVisible(); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert workshop name field has to be filled
	 * 
	 * @return true/false
	 */
	public boolean isWorkshopNameMandatory() {
		return readFlag("MANDATORY.CAL_CERT_WORKSHOP_NAME") && isWorkshopNameVisible(); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert workshop address field has to be filled
	 * 
	 * @return true/false
	 */
	public boolean isWorkshopAddressMandatory() {
		return readFlag("MANDATORY.CAL_CERT_WORKSHOP_ADDRESS") && isWorkshopAddressVisible(); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert authority name field has to be filled
	 * 
	 * @return true/false
	 */
	public boolean isAuthorityNameMandatory() {
		return readFlag("MANDATORY.CAL_CERT_AUTHORITY_NAME") && isAuthorityNameVisible(); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert approval ministry field has to be filled
	 * 
	 * @return true/false
	 */
	public boolean isApprovalMinistryMandatory() {
		return readFlag("MANDATORY.CAL_CERT_APPROVAL_MINISTRY") && isApprovalMinistryVisible(); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert workshop phone field has to be filled
	 * 
	 * @return true/false
	 */
	public boolean isWorkshopPhoneMandatory() {
		return readFlag("MANDATORY.CAL_CERT_WORKSHOP_PHONE") && isWorkshopPhoneVisible(); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert workshop fax field has to be filled
	 * 
	 * @return true/false
	 */
	public boolean isWorkshopFaxMandatory() {
		return readFlag("MANDATORY.CAL_CERT_WORKSHOP_FAX") && isWorkshopFaxVisible(); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert sealing number field is visible
	 * 
	 * @return true/false
	 */
	public boolean isSealNumberVisible() {
		return readFlag("VISIBLE.CAL_CERT_SEAL_NUMBER"); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert workshop name field is visible
	 * 
	 * @return true/false
	 */
	public boolean isWorkshopNameVisible() {
		return readFlag("VISIBLE.CAL_CERT_WORKSHOP_NAME"); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert workshop address field is visible
	 * 
	 * @return true/false
	 */
	public boolean isWorkshopAddressVisible() {
		return readFlag("VISIBLE.CAL_CERT_WORKSHOP_ADDRESS"); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert authority name field is visible
	 * 
	 * @return true/false
	 */
	public boolean isAuthorityNameVisible() {
		return readFlag("VISIBLE.CAL_CERT_AUTHORITY_NAME"); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert approval ministry field is visible
	 * 
	 * @return true/false
	 */
	public boolean isApprovalMinistryVisible() {
		return readFlag("VISIBLE.CAL_CERT_APPROVAL_MINISTRY"); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert workshop phone field is visible
	 * 
	 * @return true/false
	 */
	public boolean isWorkshopPhoneVisible() {
		return readFlag("VISIBLE.CAL_CERT_WORKSHOP_PHONE"); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert workshop fax field is visible
	 * 
	 * @return true/false
	 */
	public boolean isWorkshopFaxVisible() {
		return readFlag("VISIBLE.CAL_CERT_WORKSHOP_FAX"); //$NON-NLS-1$
	}

	/**
	 * Identifies if the cal cert authority panel is visible
	 * 
	 * @return true/false
	 */
	public boolean isAuthorityPanelVisible() {
		// The panel flag is read on its own and is not combined with the visibility flags of the
		// authority fields.
		return readFlag("VISIBLE.CAL_CERT_AUTHORITY_PANEL"); //$NON-NLS-1$
	}

	/**
	 * Read the defined boolean value from the config file
	 * 
	 * @param key
	 * @return true/false
	 */
	private boolean readFlag(String key) {
		// A key must exist in the bundle, because getString throws MissingResourceException for an
		// absent key rather than returning null. Only the text "true", ignoring case, yields true,
		// and any other value such as "yes" or "1" yields false.
		boolean retVal = false;
		String flagText = ""; //$NON-NLS-1$
		flagText = bundle.getString(key);
		if (flagText != null) {
			retVal = Boolean.parseBoolean(flagText);
		}
		return retVal;
	}
}
