package de.garnetec.keytool.modules.calibration.panes.specific;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 *
 * Class which reads the visibility and mandatory resource from properties and offers services to
 * query the access.
 * 
 *
 */
public class FieldControl implements Serializable {

	/**
	 * Visibility and mandatory flags for calibration certificate fields, read once from a resource
	 * bundle when the object is built.
	 */
	private static final long serialVersionUID = -7818787161599116906L;

	/**
	 * These initial values are overwritten by loadConfig in the constructor, so they take effect
	 * only if that call is removed.
	 */
	private boolean sealNumberVisible = true;
	private boolean workshopNameVisible = true;
	private boolean workshopAddressVisible = true;
	private boolean workshopPhoneVisible = true;
	private boolean workshopFaxVisible = true;
	private boolean workshopCardNoVisible = true;
	/**
	 * Read from the same key as technicianLastNameVisible, so both flags always hold the same
	 * value after construction.
	 */
	private boolean technicianLastNameShown = true;
	private boolean technicianLastNameVisible = true;
	private boolean technicianAuthNoVisible = false;
	private boolean workshopApprovalNoVisible = false;
	private boolean manipulationNextCalDateVisible = false;
	private boolean manipulationNextCalDateMandatory = false;
	private boolean reportNoMandatory = false;
	private boolean reportNoVisible = false;
	/**
	 * Has no visible counterpart among the fields; isApprovalNoMandatory returns it without
	 * combining it with workshopApprovalNoVisible.
	 */
	private boolean approvalNoMandatory = false;

	private boolean sealNumberMandatory = true;
	private boolean workshopNameMandatory = true;
	private boolean workshopAddressMandatory = true;
	private boolean workshopPhoneMandatory = false;
	private boolean workshopFaxMandatory = false;
	private boolean workshopCardNoMandatory = true;
	private boolean technicianFirstNameMandatory = true;
	private boolean technicianLastNameMandatory = true;
	private boolean technicianAuthNoMandatory = false;

	// Data of new cal date
	private boolean customerNameMandatory = true;
	private boolean customerAddressMandatory = true;
	private boolean customerZipMandatory = true;
	private boolean customerCityMandatory = true;
	private boolean customerPhoneMandatory = false;
	private boolean customerFaxMandatory = false;
	private boolean customerVatMandatory = false;
	private boolean vehicleVinMandatory = true;
	private boolean vehicleVrnMandatory = false;
	private boolean vehicleManufacturerMandatory = true;
	private boolean vehicleTypeMandatory = true;
	private boolean tachoTypeMandatory = true;
	private boolean tachoBrandMandatory = true;
	private boolean tachoSerialMandatory = true;
	private boolean tachoManufacturingDateMandatory = true;
	private boolean odometerBeforeMandatory = false;
	private boolean odometerAfterMandatory = false;
	private boolean tachoVMandatory = false;
	private boolean sensorSerialMandatory = true;
	private boolean sensorManufacturingDateMandatory = true;
	private boolean sensorManufacturerMandatory = true;

	// Data of new cal date
	private boolean customerNameVisible = true;
	private boolean customerAddressVisible = true;
	private boolean customerZipVisible = true;
	private boolean customerCityVisible = true;
	private boolean customerPhoneVisible = true;
	private boolean customerFaxVisible = true;
	private boolean customerVatVisible = false;
	private boolean vehicleVinVisible = true;
	private boolean vehicleVrnVisible = true;
	private boolean vehicleManufacturerVisible = true;
	private boolean vehicleTypeVisible = true;
	private boolean tachoTypeVisible = true;
	private boolean tachoBrandVisible = true;
	private boolean tachoSerialVisible = true;
	private boolean tachoManufacturingDateVisible = true;
	private boolean odometerBeforeVisible = true;
	private boolean odometerAfterVisible = true;
	private boolean tachoVVisible = true;
	private boolean sensorSerialVisible = true;
	private boolean sensorManufacturingDateVisible = true;
	private boolean sensorManufacturerVisible = true;

	/** Constructor */
	public FieldControl()
	{
		// Loading in the constructor means a missing bundle or key makes construction fail, since
		// readFlag lets the lookup exception propagate.
		this.loadConfig();
	}

	/** Loads the visibility and mandatory flags from the configuration bundle */
	private void loadConfig()
	{
		// Looked up for the default locale, so a locale-specific variant of the bundle can switch
		// fields on or off per locale.
		ResourceBundle fieldConfig = ResourceBundle.getBundle(
				"de.garnetec.keytool.modules.calibration.panes.specific.CalibrationConfig", Locale.getDefault());

		// Calibration technician data
		this.sealNumberVisible = this.readFlag("VISIBLE.CAL_CERT_SEAL_NUMBER_WS_DATA", fieldConfig);
		this.workshopNameVisible = this.readFlag("VISIBLE.CAL_CERT_WORKSHOP_NAME_WS_DATA", fieldConfig);
		this.workshopAddressVisible = this.readFlag("VISIBLE.CAL_CERT_WORKSHOP_ADDRESS_WS_DATA", fieldConfig);
		this.workshopPhoneVisible = this.readFlag("VISIBLE.CAL_CERT_WORKSHOP_PHONE_WS_DATA", fieldConfig);
		this.workshopFaxVisible = this.readFlag("VISIBLE.CAL_CERT_WORKSHOP_FAX_WS_DATA", fieldConfig);
		this.workshopCardNoVisible = this.readFlag("VISIBLE.CAL_CERT_WORKSHOPCARD_NO_WS_DATA", fieldConfig);
		this.technicianLastNameVisible = this.readFlag("VISIBLE.CAL_CERT_TECHNICIAN_LASTNAME_WS_DATA", fieldConfig);
		// Same key as the line above; the two flags cannot be configured independently.
		this.technicianLastNameShown = this.readFlag("VISIBLE.CAL_CERT_TECHNICIAN_LASTNAME_WS_DATA", fieldConfig);
		this.technicianAuthNoVisible = this.readFlag("VISIBLE.CAL_CERT_TECHNICIAN_AUTHORISATION_NO_WS_DATA",
				fieldConfig);
		this.workshopApprovalNoVisible = this.readFlag("VISIBLE.CAL_CERT_WORKSHOP_APPROVAL_NO_WS_DATA", fieldConfig);

		this.manipulationNextCalDateVisible = this.readFlag("VISIBLE.CAL_CERT_MANIPULATION_NEXT_CAL_DATE", fieldConfig);
		this.reportNoVisible = this.readFlag("VISIBLE.CAL_CERT_REPORT_NO", fieldConfig);

		this.sealNumberMandatory = this.readFlag("MANDATORY.CAL_CERT_SEAL_NUMBER_WS_DATA", fieldConfig);
		this.workshopNameMandatory = this.readFlag("MANDATORY.CAL_CERT_WORKSHOP_NAME_WS_DATA", fieldConfig);
		this.workshopAddressMandatory = this.readFlag("MANDATORY.CAL_CERT_WORKSHOP_ADDRESS_WS_DATA", fieldConfig);
		this.workshopPhoneMandatory = this.readFlag("MANDATORY.CAL_CERT_WORKSHOP_PHONE_WS_DATA", fieldConfig);
		this.workshopFaxMandatory = this.readFlag("MANDATORY.CAL_CERT_WORKSHOP_FAX_WS_DATA", fieldConfig);
		this.workshopCardNoMandatory = this.readFlag("MANDATORY.CAL_CERT_WORKSHOPCARD_NO_WS_DATA", fieldConfig);
		this.technicianFirstNameMandatory = this
				.readFlag("MANDATORY.CAL_CERT_TECHNICIAN_FIRSTNAME_WS_DATA", fieldConfig);
		this.technicianLastNameMandatory = this.readFlag("MANDATORY.CAL_CERT_TECHNICIAN_LASTNAME_WS_DATA", fieldConfig);
		this.technicianAuthNoMandatory = this.readFlag("MANDATORY.CAL_CERT_TECHNICIAN_AUTHORISATION_NO_WS_DATA",
				fieldConfig);
		// Uses the workshop approval key, the mandatory twin of workshopApprovalNoVisible read
		// above.
		this.approvalNoMandatory = this.readFlag("MANDATORY.CAL_CERT_WORKSHOP_APPROVAL_NO_WS_DATA", fieldConfig);

		this.manipulationNextCalDateMandatory = this.readFlag("MANDATORY.CAL_CERT_MANIPULATION_NEXT_CAL_DATE",
				fieldConfig);
		this.reportNoMandatory = this.readFlag("MANDATORY.CAL_CERT_REPORT_NO", fieldConfig);

		// mandatory of new cal date
		this.customerNameMandatory = this.readFlag("MANDATORY.CUSTOMER_NAME_CUST_DATA", fieldConfig);
		this.customerAddressMandatory = this.readFlag("MANDATORY.CUSTOMER_ADDRESS_CUST_DATA", fieldConfig);
		this.customerZipMandatory = this.readFlag("MANDATORY.CUSTOMER_ZIP_CUST_DATA", fieldConfig);
		this.customerCityMandatory = this.readFlag("MANDATORY.CUSTOMER_CITY_CUST_DATA", fieldConfig);
		this.customerPhoneMandatory = this.readFlag("MANDATORY.CUSTOMER_PHONE_CUST_DATA", fieldConfig);
		this.customerFaxMandatory = this.readFlag("MANDATORY.CUSTOMER_FAX_CUST_DATA", fieldConfig);
		this.customerVatMandatory = this.readFlag("MANDATORY.CUSTOMER_VAT_CUST_DATA", fieldConfig);
		this.vehicleVinMandatory = this.readFlag("MANDATORY.VEHICLE_VIN_CUST_DATA", fieldConfig);
		this.vehicleVrnMandatory = this.readFlag("MANDATORY.VEHICLE_VRN_CUST_DATA", fieldConfig);
		this.vehicleManufacturerMandatory = this.readFlag("MANDATORY.VEHICLE_MANUFACTURER_CUST_DATA", fieldConfig);
		this.vehicleTypeMandatory = this.readFlag("MANDATORY.VEHICLE_TYPE_CUST_DATA", fieldConfig);
		this.tachoTypeMandatory = this.readFlag("MANDATORY.TACHO_TYPE_CUST_DATA", fieldConfig);
		this.tachoBrandMandatory = this.readFlag("MANDATORY.TACHO_BRAND_CUST_DATA", fieldConfig);
		this.tachoSerialMandatory = this.readFlag("MANDATORY.TACHO_SERIAL_NO_CUST_DATA", fieldConfig);
		this.tachoManufacturingDateMandatory = this.readFlag("MANDATORY.TACHO_MANUFACTURING_DATE_CUST_DATA",
				fieldConfig);
		this.odometerBeforeMandatory = this.readFlag("MANDATORY.TACHO_ODOMETER_BEFORE_CUST_DATA", fieldConfig);
		this.odometerAfterMandatory = this.readFlag("MANDATORY.TACHO_ODOMETER_AFTER_CUST_DATA", fieldConfig);
		this.tachoVMandatory = this.readFlag("MANDATORY.TACHO_V_CUST_DATA", fieldConfig);
		this.sensorSerialMandatory = this.readFlag("MANDATORY.SENSOR_SERIAL_NO_CUST_DATA", fieldConfig);
		this.sensorManufacturingDateMandatory = this.readFlag("MANDATORY.SENSOR_MANUFACTURING_DATE_CUST_DATA",
				fieldConfig);
		this.sensorManufacturerMandatory = this.readFlag("MANDATORY.SENSOR_MANUFACTURER_CUST_DATA", fieldConfig);

		// visible of new cal date
		this.customerNameVisible = this.readFlag("VISIBLE.CUSTOMER_NAME_CUST_DATA", fieldConfig);
		this.customerAddressVisible = this.readFlag("VISIBLE.CUSTOMER_ADDRESS_CUST_DATA", fieldConfig);
		this.customerZipVisible = this.readFlag("VISIBLE.CUSTOMER_ZIP_CUST_DATA", fieldConfig);
		this.customerCityVisible = this.readFlag("VISIBLE.CUSTOMER_CITY_CUST_DATA", fieldConfig);
		this.customerPhoneVisible = this.readFlag("VISIBLE.CUSTOMER_PHONE_CUST_DATA", fieldConfig);
		this.customerFaxVisible = this.readFlag("VISIBLE.CUSTOMER_FAX_CUST_DATA", fieldConfig);
		this.customerVatVisible = this.readFlag("VISIBLE.CUSTOMER_VAT_CUST_DATA", fieldConfig);
		this.vehicleVinVisible = this.readFlag("VISIBLE.VEHICLE_VIN_CUST_DATA", fieldConfig);
		this.vehicleVrnVisible = this.readFlag("VISIBLE.VEHICLE_VRN_CUST_DATA", fieldConfig);
		this.vehicleManufacturerVisible = this.readFlag("VISIBLE.VEHICLE_MANUFACTURER_CUST_DATA", fieldConfig);
		this.vehicleTypeVisible = this.readFlag("VISIBLE.VEHICLE_TYPE_CUST_DATA", fieldConfig);
		this.tachoTypeVisible = this.readFlag("VISIBLE.TACHO_TYPE_CUST_DATA", fieldConfig);
		this.tachoBrandVisible = this.readFlag("VISIBLE.TACHO_BRAND_CUST_DATA", fieldConfig);
		this.tachoSerialVisible = this.readFlag("VISIBLE.TACHO_SERIAL_NO_CUST_DATA", fieldConfig);
		this.tachoManufacturingDateVisible = this.readFlag("VISIBLE.TACHO_MANUFACTURING_DATE_CUST_DATA", fieldConfig);
		this.odometerBeforeVisible = this.readFlag("VISIBLE.TACHO_ODOMETER_BEFORE_CUST_DATA", fieldConfig);
		this.odometerAfterVisible = this.readFlag("VISIBLE.TACHO_ODOMETER_AFTER_CUST_DATA", fieldConfig);
		this.tachoVVisible = this.readFlag("VISIBLE.TACHO_V_CUST_DATA", fieldConfig);
		this.sensorSerialVisible = this.readFlag("VISIBLE.SENSOR_SERIAL_NO_CUST_DATA", fieldConfig);
		this.sensorManufacturingDateVisible = this.readFlag("VISIBLE.SENSOR_MANUFACTURING_DATE_CUST_DATA", fieldConfig);
		this.sensorManufacturerVisible = this.readFlag("VISIBLE.SENSOR_MANUFACTURER_CUST_DATA", fieldConfig);

		// free the bundle
		fieldConfig = null;
	}

	/**
	 * Reads a flag from the bundle
	 * 
	 * @param key
	 *            The key
	 * @param fieldConfig
	 *            The resource bundle
	 * @return The flag (true / false)
	 */
	private boolean readFlag(String key, ResourceBundle fieldConfig)
	{
		// Any value other than "true", ignoring case, yields false; for example "yes" or "1" both
		// give false.
		boolean retVal = false;
		String flagText = "";

		// getString throws when the key is absent rather than returning null, so the false default
		// is only reached through parseBoolean.
		flagText = fieldConfig.getString(key);
		if (flagText != null)
		{
			// parseBoolean is case-insensitive and tolerant of odd text, so a typo in the bundle
			// silently turns the flag off.
			retVal = Boolean.parseBoolean(flagText);
		}
		return retVal;
	}

	/** @return the sealNumberVisible */
	public boolean isSealNumberVisible()
	{
		return this.sealNumberVisible;
	}

	/** @return the workshopNameVisible */
	public boolean isWorkshopNameVisible()
	{
		return this.workshopNameVisible;
	}

	/** @return the workshopAddressVisible */
	public boolean isWorkshopAddressVisible()
	{
		return this.workshopAddressVisible;
	}

	/** @return the workshopPhoneVisible */
	public boolean isWorkshopPhoneVisible()
	{
		return this.workshopPhoneVisible;
	}

	/** @return the workshopFaxVisible */
	public boolean isWorkshopFaxVisible()
	{
		return this.workshopFaxVisible;
	}

	/** @return the workshopCardNoVisible */
	public boolean isWorkshopCardNoVisible()
	{
		return this.workshopCardNoVisible;
	}

	/** @return the technicianLastNameVisible */
	public boolean isTechnicianLastNameVisible()
	{
		return this.technicianLastNameVisible;
	}

	/**
	 * Holds the same configured value as isTechnicianLastNameVisible; it is the visibility used by
	 * isTechnicianFirstNameRequired.
	 */
	public boolean isTechnicianLastNameShown()
	{
		return this.technicianLastNameShown;
	}

	/**
	 * Returns the raw mandatory flag, unlike the Required methods, which also demand visibility.
	 */
	public boolean isApprovalNoMandatory()
	{
		return this.approvalNoMandatory;
	}

	public boolean isWorkshopApprovalNoVisible()
	{
		return this.workshopApprovalNoVisible;
	}

	/** @return the technicianAuthNoVisible */
	public boolean isTechnicianAuthNoVisible()
	{
		return this.technicianAuthNoVisible;
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isSealNumberRequired()
	{
		// A hidden field is never required even if configured mandatory, so the user is never
		// forced to fill something not shown.
		return (this.sealNumberMandatory && this.sealNumberVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isWorkshopNameRequired()
	{
		return (this.workshopNameMandatory && this.workshopNameVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isWorkshopAddressRequired()
	{
		return (this.workshopAddressMandatory && this.workshopAddressVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isWorkshopPhoneRequired()
	{
		return (this.workshopPhoneMandatory && this.workshopPhoneVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isWorkshopFaxRequired()
	{
		return (this.workshopFaxMandatory && this.workshopFaxVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isWorkshopCardNoRequired()
	{
		return (this.workshopCardNoMandatory && this.workshopCardNoVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isTechnicianLastNameRequired()
	{
		return (this.technicianLastNameMandatory && this.technicianLastNameVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isTechnicianFirstNameRequired()
	{
		// Gates the first name on the last-name visibility flag; there is no separate first-name
		// visibility setting.
		return (this.technicianFirstNameMandatory && this.technicianLastNameShown);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isTechnicianAuthNoRequired()
	{
		return (this.technicianAuthNoMandatory && this.technicianAuthNoVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isCustomerNameRequired()
	{
		return (this.customerNameMandatory && this.customerNameVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isCustomerAddressRequired()
	{
		return (this.customerAddressMandatory && this.customerAddressVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isCustomerZipRequired()
	{
		return (this.customerZipMandatory && this.customerZipVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isCustomerCityRequired()
	{
		return (this.customerCityMandatory && this.customerCityVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isCustomerPhoneRequired()
	{
		return (this.customerPhoneMandatory && this.customerPhoneVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isCustomerFaxRequired()
	{
		return (this.customerFaxMandatory && this.customerFaxVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isCustomerVatRequired()
	{
		return (this.customerVatMandatory && this.customerVatVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isVehicleVinRequired()
	{
		return (this.vehicleVinMandatory && this.vehicleVinVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isVehicleVrnRequired()
	{
		return (this.vehicleVrnMandatory && this.vehicleVrnVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isVehicleManufacturerRequired()
	{
		return (this.vehicleManufacturerMandatory && this.vehicleManufacturerVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isVehicleTypeRequired()
	{
		return (this.vehicleTypeMandatory && this.vehicleTypeVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isTachoTypeRequired()
	{
		return (this.tachoTypeMandatory && this.tachoTypeVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isTachoBrandRequired()
	{
		return (this.tachoBrandMandatory && this.tachoBrandVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isTachoSerialRequired()
	{
		return (this.tachoSerialMandatory && this.tachoSerialVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isTachoManufacturingDateRequired()
	{
		return (this.tachoManufacturingDateMandatory && this.tachoManufacturingDateVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isOdometerBeforeRequired()
	{
		return (this.odometerBeforeMandatory && this.odometerBeforeVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isOdometerAfterRequired()
	{
		return (this.odometerAfterMandatory && this.odometerAfterVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isTachoVRequired()
	{
		return (this.tachoVMandatory && this.tachoVVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isSensorSerialRequired()
	{
		return (this.sensorSerialMandatory && this.sensorSerialVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isSensorManufacturingDateRequired()
	{
		return (this.sensorManufacturingDateMandatory && this.sensorManufacturingDateVisible);
	}

	/**
	 * Computes if a field is required. The result is computed by
	 * <ul>
	 * <li>field mandatory and
	 * <li>field visible
	 * <p>
	 * is true. If the field is not mandatory it still may be visible, then it is of course not required.
	 * 
	 * @return true if required
	 */
	public boolean isSensorManufacturerRequired()
	{
		return (this.sensorManufacturerMandatory && this.sensorManufacturerVisible);
	}

	/** @return the customerNameVisible */
	public boolean isCustomerNameVisible()
	{
		return this.customerNameVisible;
	}

	/** @return the customerAddressVisible */
	public boolean isCustomerAddressVisible()
	{
		return this.customerAddressVisible;
	}

	/** @return the customerZipVisible */
	public boolean isCustomerZipVisible()
	{
		return this.customerZipVisible;
	}

	/** @return the customerCityVisible */
	public boolean isCustomerCityVisible()
	{
		return this.customerCityVisible;
	}

	/** @return the customerPhoneVisible */
	public boolean isCustomerPhoneVisible()
	{
		return this.customerPhoneVisible;
	}

	/** @return the customerFaxVisible */
	public boolean isCustomerFaxVisible()
	{
		return this.customerFaxVisible;
	}

	/** @return the customerVatVisible */
	public boolean isCustomerVatVisible()
	{
		return this.customerVatVisible;
	}

	/** @return the vehicleVinVisible */
	public boolean isVehicleVinVisible()
	{
		return this.vehicleVinVisible;
	}

	/** @return the vehicleVrnVisible */
	public boolean isVehicleVrnVisible()
	{
		return this.vehicleVrnVisible;
	}

	/** @return the vehicleManufacturerVisible */
	public boolean isVehicleManufacturerVisible()
	{
		return this.vehicleManufacturerVisible;
	}

	/** @return the vehicleTypeVisible */
	public boolean isVehicleTypeVisible()
	{
		return this.vehicleTypeVisible;
	}

	/** @return the tachoTypeVisible */
	public boolean isTachoTypeVisible()
	{
		return this.tachoTypeVisible;
	}

	/** @return the tachoBrandVisible */
	public boolean isTachoBrandVisible()
	{
		return this.tachoBrandVisible;
	}

	/** @return the tachoSerialVisible */
	public boolean isTachoSerialVisible()
	{
		return this.tachoSerialVisible;
	}

	/** @return the tachoManufacturingDateVisible */
	public boolean isTachoManufacturingDateVisible()
	{
		return this.tachoManufacturingDateVisible;
	}

	/** @return the odometerBeforeVisible */
	public boolean isOdometerBeforeVisible()
	{
		return this.odometerBeforeVisible;
	}

	/** @return the odometerAfterVisible */
	public boolean isOdometerAfterVisible()
	{
		return this.odometerAfterVisible;
	}

	/** @return the tachoVVisible */
	public boolean isTachoVVisible()
	{
		return this.tachoVVisible;
	}

	/** @return the sensorSerialVisible */
	public boolean isSensorSerialVisible()
	{
		return this.sensorSerialVisible;
	}

	/** @return the sensorManufacturingDateVisible */
	public boolean isSensorManufacturingDateVisible()
	{
		return this.sensorManufacturingDateVisible;
	}

	/** @return the sensorManufacturerVisible */
	public boolean isSensorManufacturerVisible()
	{
		return this.sensorManufacturerVisible;
	}

	/** @return the manipulationNextCalDateVisible */
	public boolean isManipulationNextCalDateVisible()
	{
		return this.manipulationNextCalDateVisible;
	}

	/**
	 * Returns the mandatory flag alone, without the visibility check the other Required methods
	 * apply; a hidden next calibration date can still report as required.
	 */
	public boolean isManipulationNextCalDateRequired()
	{
		return this.manipulationNextCalDateMandatory;
	}

	/**
	 * Like the method above, this ignores reportNoVisible, so it can be true while the report
	 * number field is hidden.
	 */
	public boolean isReportNoRequired()
	{
		return this.reportNoMandatory;
	}

	public boolean isReportNoVisible()
	{
		return this.reportNoVisible;
	}

}
