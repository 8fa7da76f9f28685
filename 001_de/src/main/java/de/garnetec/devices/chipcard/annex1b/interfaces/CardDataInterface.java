package de.garnetec.devices.chipcard.annex1b.interfaces;

import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfApplicationIdentificationCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCaCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCalibration;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCardCertificateCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfControlActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfCurrentUsage;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDriverActivityData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfDrivingLicenseInfo;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfEventsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfFaultsData;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIcCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfIccCommon;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfPlaces;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfSpecificConditions;
import de.garnetec.devices.chipcard.annex1b.common.commoncard.elementaryfile.EfVehicleUsed;
import de.garnetec.devices.chipcard.annex1b.companycard.elementaryfile.EfCompanyActivityData;
import de.garnetec.devices.chipcard.annex1b.controlcard.EfControlerActivityData;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfCardDownloadDriver;
import de.garnetec.devices.chipcard.annex1b.drivercard.elementaryfile.EfIdentificationDriver;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfCardDownloadWorkshop;
import de.garnetec.devices.chipcard.annex1b.workshop.elementaryfile.EfIdentificationWorkshop;
import de.garnetec.devices.chipcard.exception.CommonChipcardException;
import de.garnetec.devices.chipcard.exception.ParsingException;

/**
 * Parsed view of the elementary files from one tachograph card, filled either from raw bytes or
 * from a stored file. Which files exist depends on the card type, so the has methods below tell
 * which getters have data behind them.
 */
public interface CardDataInterface {
	/**
	 * Loads the card content from a stored source instead of a live reader; a failure is reported
	 * as CommonChipcardException.
	 */
	public void readDataFromFile() throws CommonChipcardException;
	
	/**
	 * Replaces the content with the given binary card image; every getter below answers from the
	 * data set by the last call to this method or to readDataFromFile.
	 */
	public void setData(byte[] binaryData) throws CommonChipcardException;
	
	/**
	 * Each typed getter parses its file on request and throws ParsingException when the bytes do
	 * not fit the structure; call the matching has method first for files that only some card
	 * types carry.
	 */
	public EfCaCertificateCommon getEfCaCertificate() throws ParsingException;
	
	public EfCardCertificateCommon getEfCardCertificate() throws ParsingException;
	
	public EfIcCommon getEfIc() throws ParsingException;
	
	public EfIccCommon getEfIcc() throws ParsingException;
	
	public EfApplicationIdentificationCommon getEfApplicationIdentification() throws ParsingException;
	
	public EfDrivingLicenseInfo getEfDrivingLicenseInfo() throws ParsingException;
	
	public EfEventsData getEfEventsData() throws ParsingException;
	
	public EfFaultsData getEfFaultsData() throws ParsingException;
	
	public EfDriverActivityData getEfDriverActivityData() throws ParsingException;
	
	public EfVehicleUsed getEfVehicleUsed() throws ParsingException;
	
	public EfPlaces getEfPlaces() throws ParsingException;
	
	/**
	 * The spelling Ussage is part of the method name, and implementations must match it exactly.
	 */
	public EfCurrentUsage getEfCurrentUssage() throws ParsingException;

	public EfControlActivityData getEfControlActivityData() throws ParsingException;
	
	public EfSpecificConditions getEfSpecificConditions() throws ParsingException;
	
	/**
	 * The spelling Controler here differs from Controller in getDataEfControllerActivity; both
	 * names are part of this interface.
	 */
	public EfControlerActivityData getEfControlerActivityData() throws ParsingException;
	
	public EfCompanyActivityData getEfCompanyActivityData() throws ParsingException;
	
	/**
	 * Driver and workshop cards each have their own download and identification types, while
	 * getDataEfCardDownload and getDataEfIdentification further down hand back raw bytes without
	 * telling the two apart.
	 */
	public EfCardDownloadDriver getEfCardDownloadDriver() throws ParsingException;
	
	public EfCardDownloadWorkshop getEfCardDownloadWorkshop() throws ParsingException;
	
	public EfIdentificationDriver getEfIdentificationDriver() throws ParsingException;
	
	public EfIdentificationWorkshop getEfIdentificationWorkshop() throws ParsingException;

	/**
	 * EfCalibration is read only from cards that hold it, so hasEfCalibration should be checked
	 * before this call.
	 */
	public EfCalibration getEfCalibration() throws ParsingException;
	
	/**
	 * Method to check if the xml data backuped from the card has an EfCalibration.
	 * @return boolean Return true if the xml filestructure has an EfCalibration.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfCalibration();
	
	
	/**
	 * Method to check if the xml data backuped from the card has an EfControlerActivityData.
	 * @return boolean Return true if the xml filestructure has an EfControlerActivityData.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfControlerActivityData();
	
	
	/**
	 * Method to check if the xml data backuped from the card has an EfCompanyActivityData.
	 * @return boolean Return true if the xml filestructure has an EfCompanyActivityData.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfCompanyActivityData();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfDrivingLicenseInfo.
	 * @return boolean Return true if the xml filestructure has an EfDrivingLicenseInfo.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfDrivingLicenseInfo();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfEvents.
	 * @return boolean Return true if the xml filestructure has an EfEvents.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfEventsData();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfIc.
	 * @return boolean Return true if the xml filestructure has an EfIc.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfIC();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfIcc.
	 * @return boolean Return true if the xml filestructure has an EfIcc.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfICC();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfFaults.
	 * @return boolean Return true if the xml filestructure has an EfFaults.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfFaultsData();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfIdentification.
	 * @return boolean Return true if the xml filestructure has an EfIdentification.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfIdentification();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfDriverActivity.
	 * @return boolean Return true if the xml filestructure has an EfDriverActivity.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfDriverActivityData();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfPlaces.
	 * @return boolean Return true if the xml filestructure has an EfPlaces.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfPlaces();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfVehicleUsed.
	 * @return boolean Return true if the xml filestructure has an EfVehicleUsed.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfVehicleUsed();
	
	
	/**
	 * Method to check if the xml data backuped from the card has an EfSpecificCondition.
	 * @return boolean Return true if the xml filestructure has an EfSpecificCondition.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfSpecificConditions();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfControlActivity.
	 * @return boolean Return true if the xml filestructure has an EfControlActivity.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfControlActivityData();
		
	/**
	 * Method to check if the xml data backuped from the card has an EfCardDownloadDriver.
	 * @return boolean Return true if the xml filestructure has an EfCardDownloadDriver.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfCardDownloadDriver();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfCardDownload.
	 * @return boolean Return true if the xml filestructure has an EfCardDownload.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfCardDownloadWorkshop();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfCurrentUssage.
	 * @return boolean Return true if the xml filestructure has an EfCurrentUssage.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfCurrentUssage();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfApplicationIdentification.
	 * @return boolean Return true if the xml filestructure has an EfApplicationIdentification.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfApplicationIdentification();
	
	/**
	 * Method to check if the xml data backuped from the card has an EfCaCertificate.
	 * @return boolean Return true if the xml filestructure has an EfCaCertificate.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfCaCertificate();
	

	/**
	 * Method to check if the xml data backuped from the card has an EfCardCertificate.
	 * @return boolean Return true if the xml filestructure has an EfCardCertificate.
	 * 				   Otherwise return false.
	 */
	public boolean hasEfCardCertificate();
	
	/**
	 * Method to get the raw data of the EfIcc file content
	 * @return byte[] raw data of the elementary file EfIccCommon
	 */
	public byte[] getDataEfIcc();
	
	/**
	 * Method to get the raw data of the EfIc file content
	 * @return byte[] raw data of the elementary file EfIcCommon
	 */
	public byte[] getDataEfIc();
	
	/**
	 * Method to get the raw data of the EfApplicationIdentification file content
	 * @return byte[] raw data of the elementary file EfApplicationIdentificationCommon
	 */
	public byte[] getDataEfApplicationIdentification();
	
	/**
	 * Method to get the raw data of the EfCardCertificate file content
	 * @return byte[] raw data of the elementary file EfCardCertificateCommon
	 */
	public byte[] getDataEfCardCertificate();
	
	/**
	 * Method to get the raw data of the EFCACertificate file content
	 * @return byte[] raw data of the elementary file EfCACertificateCommon
	 */
	public byte[] getDataEfCACertificate();
	
	/**
	 * Method to get the raw data of the EFIdentification file content
	 * @return byte[] raw data of the elementary file EFIdentification
	 */
	public byte[] getDataEfIdentification();
	
	/**
	 * Method to get the raw data of the EFCardDownload file content
	 * @return byte[] raw data of the elementary file EFCardDownload
	 */
	public byte[] getDataEfCardDownload();
	
	/**
	 * Method to get the raw data of the EFDrivingLicenseInfo file content
	 * @return byte[] raw data of the elementary file EFDrivingLicenseInfo
	 */	
	public byte[] getDataEfDrivingLicenceInfo();	
	
	/**
	 * Method to get the raw data of the EfEvents file content
	 * @return byte[] raw data of the elementary file EfEvents
	 */		
	public byte[] getDataEfEvents();
		
	/**
	 * Method to get the raw data of the EfFaults file content
	 * @return byte[] raw data of the elementary file EfFaults
	 */	
	public byte[] getDataEfFaults();
		
	/**
	 * Method to get the raw data of the EfDriverActivity file content
	 * @return byte[] raw data of the elementary file EfDriverActivity
	 */	
	public byte[] getDataEfDriverActivity();
	
	/**
	 * Method to get the raw data of the EfVehicleUsed file content
	 * @return byte[] raw data of the elementary file EfVehicleUsed
	 */		
	public byte[] getDataEfVehiclesUsed();
	
	/**
	 * Method to get the raw data of the EfPlaces file content
	 * @return byte[] raw data of the elementary file EfPlaces
	 */	
	public byte[] getDataEfPlaces();
	
	/**
	 * Method to get the raw data of the EfCurrentUsage file content
	 * @return byte[] raw data of the elementary file EfCurrentUsage
	 */	
	public byte[] getDataEfCurrentUsage();
	
	/**
	 * Method to get the raw data of the EfControlActivity file content
	 * @return byte[] raw data of the elementary file EfControlActivity
	 */	
	public byte[] getDataEfControlActivity();
	
	/**
	 * Method to get the raw data of the EfSpecificConditions file content
	 * @return byte[] raw data of the elementary file EfSpecificConditions
	 */	
	public byte[] getDataEfSpecificConditions();
	
	/**
	 * Method to get the raw data of the EFControllerActivity file content
	 * @return byte[] raw data of the elementary file EFControllerActivity
	 */	
	public byte[] getDataEfControllerActivity();
	
	/**
	 * Method to get the raw data of the EfCompanyActivity file content
	 * @return byte[] raw data of the elementary file EfCompanyActivity
	 */	
	public byte[] getDataEfCompanyActivity();
	
	/**
	 * Method to get the raw data of the EFCalibration file content
	 * @return byte[] raw data of the elementary file EFCalibration
	 */	
	public byte[] getDataEfCalibration();
	
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfIcc file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfIcc();

	/**
	 * Returns the hashbyte value of the xml-entry of an EfIc file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfIc();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfApplicationIdentification file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfApplicationIdentification();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfCardCertificate file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfCardCertificate();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfCaCertificate file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfCACertificate();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfIdentification file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfIdentification();

	/**
	 * Returns the hashbyte value of the xml-entry of an EfCardDownload file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfCardDownload();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfDrivingLicenceInfo file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfDrivingLicenceInfo();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfEvents file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfEvents();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfFaults file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfFaults();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfDriverActivity file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfDriverActivity();

	/**
	 * Returns the hashbyte value of the xml-entry of an EfVehicleUsed file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfVehiclesUsed();

	/**
	 * Returns the hashbyte value of the xml-entry of an EfPlaces file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfPlaces();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfCurrentUsage file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfCurrentUsage();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfControlActivity file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfControlActivity();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfSpecificConditions file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfSpecificConditions();
		
	/**
	 * Returns the hashbyte value of the xml-entry of an EfControlerActivity file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfControlerActivity();

	/**
	 * Returns the hashbyte value of the xml-entry of an EfCompanyActivity file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfCompanyActivity();
	
	/**
	 * Returns the hashbyte value of the xml-entry of an EfCalibration file
	 * @return byte[] hashbytes on XML representation of this elementary file
	 */
	public byte[] getHashEfCalibration();


}
