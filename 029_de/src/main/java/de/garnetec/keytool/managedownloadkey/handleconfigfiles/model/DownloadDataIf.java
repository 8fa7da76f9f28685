package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model;

import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.DownloadCertData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.CarDownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * The Interface serves as a Facade which is equal to each version how ever 
 * its implementation will differ regarding the major version number.
 * This interface should be used by the graphical classes (unsage - u...).
 * 
 */
public interface DownloadDataIf extends Comparable {
	
	/**
	 * The String constant for naming convention. It is used for unit rate (EUR) and used
	 * for writing a starting EURO sign.
	 */
	public static final int ID_LANG_EUR = 0;
	/**
	 * The String constant for naming convention. It is used for unit rate (EUR) and used
	 * for writing a right aligned EURO sign. This is needed for french cars.
	 */
	public static final int ID_LANG_FR = 1;
	/**
	 * This index selects "E" in LANGUAGES.
	 */
	public static final int ID_LANG_E = 2;
	
	/**
	 * The position in this array must match the ID_LANG_ constants, because they are used as
	 * indices into it.
	 */
	public static final String[] LANGUAGES = {"EUR", "FR", "E"};
	
	/**
	 * This is the root element name written by getDownloadXmlString.
	 */
	public static final String STR_XML_DOWNLOADKEY = "download";
	public static final String STR_XML_STORED = "stored";
	/**
	 * This attribute carries the LANGUAGES entry of the current naming convention.
	 */
	public static final String STR_ATTR_LANG = "namingconvention";

	/**
	 * Adds a equipmentDownload object to the download-data base to be able to create a new
	 * dataEntry for a newly inserted vin-vrn-pair. Normally a new equipmentDownload-
	 * object is added if a vin is unknown so far. 
	 * @param vin String the vin which uniquely identifies one vehicle
	 * @param vrn String the corresponding vrn to the given vin (different vin may have one vrn)
	 * @param type EquipmentType to identify which equipment is installed in that car.
	 * @return Returns the correspondig equipmentDownload-object for the newly
	 * added data base entry.
	 */
	public EquipmentDownload addEquipmentDownload(String vin, String vrn, EquipmentType type);
	
	/**
	 * Changes the old password which protects this files folder with the new one.
	 * 
	 * @param oldPW String the old password to check if it match this application 
	 * 		  drive and the running application.
	 * @param newPW String the new optional password to protect the <code>keyTools</code> 
	 * 		  directory.
	 * @exception SystemException the exception which says for example that the hardware of the 
	 *            downloadKey is not available (not connected or reader is not in the system)
	 * @exception KeyException the exception which says for example that something 
	 *            is wrong with the content of the downloadKey. 
	 */
	public void changePassword(String oldPW, String newPW) throws SystemException, KeyException, KeyToolException;
	
	/**
	 * Check if the given password match to the known key password.
	 * If there are any differences the inner password protection will be removed.
	 * That means if the key has no the correct password a new one can be set in the
	 * key tool.
	 * 
	 * @param newPW String the optional new password to protect the <code>keyTools</code> 
	 * 		  directory.
	 * @exception SystemException the exception which says for example that the hardware of the 
	 *            downloadKey is not available (not connected or reader is not in the system)
	 * @exception KeyException the exception which says for example that something 
	 *            is wrong with the content of the downloadKey. 
	 */
	public void clearPasswordProtection(String newPW) throws SystemException, KeyException, KeyToolException;
	/**
	 * This method deletes an existing vehicle and all its data.  
	 * 
	 * @param vin String
	 * @param vrn String
	 * @throws KeyToolException KeyToolException
	 */	
	public void deleteVehicle(String vin, String vrn) throws KeyToolException ;
	/**
	 * This method deletes an existing vehicle and its data for a specified equipment type.  
	 * 
	 * @param vin String
	 * @param vrn String
	 * @param type EquipmentType
	 * @throws KeyToolException KeyToolException
	 */
	public void deleteVehicle(String vin, String vrn, EquipmentType type) throws KeyToolException ;
	
	/** 
	 * Disables password protection for this data base (the keys data container). 
	 * In advance a check for current 'enabled'-state is done. If this check will 
	 * fail nothing will happen.
	 *  
	 * @exception SystemException the exception which says for example that the hardware of the 
	 *            downloadKey is not available (not connected or reader is not in the system)
	 * @exception KeyException the exception which says for example that something 
	 *            is wrong with the content of the downloadKey. 
	 */
	public void disableProtection() throws SystemException, KeyException, KeyToolException;
	/** 
	 * Enables password protection for this data base (the keys data container). 
	 * In advance a check for current 'disabled'-state is done. If this check will 
	 * fail nothing will happen.
	 *  
	 * @param newPW String the password to protect the <code>keyTools</code> directory.
	 * @exception SystemException the exception which says for example that the hardware of the 
	 *            downloadKey is not available (not connected or reader is not in the system)
	 * @exception KeyException the exception which says for example that something 
	 *            is wrong with the content of the downloadKey. 
	 */
	public void enableProtection(String newPW) throws SystemException, KeyException, KeyToolException;
	/**
	 * Removes all existing folders beneath keyTools folder and copies the existing 
	 * downloads beneath the corresponding card-drive.
	 * 
	 * @param clearKeyContent boolean - a flag which indicates if the content of the key should 
	 *                                  be removed during the flashing process.
	 * @exception SystemException the exception which says for example that the hardware of the 
	 *            downloadKey is not available (not connected or reader is not in the system)
	 * @exception KeyException the exception which says for example that something 
	 *            is wrong with the content of the downloadKey. 
	 */
	public void flashingDownloadKey(boolean clearKeyContent) throws SystemException, KeyException, KeyToolException;
	/**
	 * Returns an iteratable collection of all equipmentDownload objects which 
	 * are beneath this downloadKey-object. <br />
	 * To differ the displayed version to other representations the <code>toString()</code>-method
	 * of <code>EquipmentDownload</code> will be called whithin justWidget.
	 * 
	 * @return Collection of equipmentDownload-objects which represents the download data base.
	 */
	public Collection getAllEquipmentDownloads();
	/**
	 * Returns *ALL* existing files names of the list of quickcheck files. The given timestamp is used 
	 * to detect any files which have a timestamp greater than the given one. The values <b>date</b>
	 * and <b>fileName</b> are separated with a <b>FILMARIK_TOKEN</b> (see at 
	 * <code>de.garnetec.db.adapter.qc.QuickCheckFactory</code>.
	 * @param lastDownloadDate long just the date (timestamp) of the last successfull quickcheckfile-transmission
	 * @return Collection <b>ALL</b> zippedName/date-pairs of the key
	 */
	public Collection getAllQuickcheckFiles(long lastDownloadDate);
	/**
	 * Returns <b>ALL</b> file names (e.g. 123456:2344) of the key. The value <b>fileName</b> is separated with a 
	 * <b>FILMARIK_TOKEN</b> (see at 
	 * <code>de.garnetec.db.adapter.qc.QuickCheckFactory</code>).
	 * @return Collection <b>ALL</b> zippedName/date-pairs of the key
	 */
	public Collection getAllQuickcheckFiles();
	/** Reads the quickcheck-dates (in form of strings like "123456:1345326700060") from 
	 * key and returns them as a collection.
	 * If the workshopIdentifier is provided, then all dates for other workshop-Identifiers are removed
	 * from the collection. If all is checked all dates will be taken into this collection.
	 * @param conSelf boolean - consider only the own workshop Id.
	 * @return Collection - quickcheckDates as string values
	 */
	public Collection getAllQuickcheckDates(boolean conSelf);
	/**
	 * Method to access the driveLetter of the downloadDataArchive (in earlier
	 * versions there was always a second drive beneath application drive. Now the 
	 * download-key ist protected with the same password which is valid for the
	 * application drive.
	 * 
	 * @return String the driveName of the second download-data-archive or a empty
	 * 				  string
	 */
	public String getApplicationDriveName();

	/**
	 * Returns the path of the archive folder.
	 * 
	 * @return String the path of the archive folder
	 */
	public String getArchiveFolder();
	
	/** Returns the list of all assigned archive folders. This means a newDownloadKey can 
	 * have more than one entries.
	 * We need to match the carData from all existing archives.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getAssignedArchiveFolder();
	/**
	 * Returns the name of the calibrationfolder.
	 * @return calibrationFolderName
	 */
	public String getCalibrationFolder();

	/**
	 * Returns the name of the calibrationReportfolder.
	 * @return calibrationFolderName
	 */
	public String getCalibrationReportFolder();
	/** Returns the path of the card-download-folder.
	 * 
	 * @return String the path of the card-download-folder
	 */
	public String getCardDownloadFolder();
	/** Returns the folder path for the quickCheck-files.
	 * 
	 * @return String the path of the folder beneath which the quickcheck-
	 * files are stored. 
	 */
	public String getQuickCheckFolder();
	/**
	 * Searches through the <code>downloads</code> element 
	 * of the configuration xml file for a configuration element
	 * corresponding to the vin/vrn pair and builds up a 
	 * new <code>CarDownloadConfig</code> - instance (with the 
	 * current naming convention).
	 *
	 * @param vin String
	 * @param vrn String
	 * @param matchVinVrn boolean
	 * @return CarDownloadConfig
	 */
	public CarDownloadConfig getCarDownloadConfig(String vin, String vrn, boolean matchVinVrn);	
	/**
	 * The password which protects this key is stored in a file
	 * beneath the configFolder. So no files can be read out of 
	 * the key without a password.
	 * So best place to store the password is on the local hd.
	 * To keep 2 passwords managed, a simple property file
	 * in the installation directory is used.
	 * 
	 * @return String the name of the configuration folder for the 
	 * 		           download key.
	 */	
	public String getConfigFolder();
	/**
	 * The default-configuration is a <code>CarDownloadConfig</code> element
	 * of the <downloads/> block and indicates which downloads are default for 
	 * every car.
	 * It is connectable to defined schedules like every other config-element.
	 *
	 * @return DownlodConfig the download-configuration 
	 * which indcates the download elements which must be valid for 
	 * all cars except one which is specialy configured.
	 */
	public DownloadConfig getDefaultConfig();
	/** 
	 * Method to access the driveLetter of the downloadDataFolder (in earlier
	 * versions the data/keyTools was on a second extra key. Now the 
	 * download-key ist protected with the same password which is valid for the
	 * application drive.)
	 * 
	 * @return String the driveName of the first drive
	 */
	public String getDownloadDataDriveName();	
	
	/**
	 * The download folder is the correct drive (intern/extern) with the folder
	 * \keyTools\data beneath.
	 * 
	 * @return the filename specified by the path
	 */
	public String getDownloadFolder();
	/**
	 * Returns an existing identification string for the installed download key.
	 * If there is a defined download id (to differ this key with others) this 
	 * identifier is returned, otherwise the certificate-seriel-number is taken.
	 * 
	 * @return String the serial number of this key.
	 */	
	public String getDownloadIdentifier();
	/**
	 * Returns the identifiers as an array.
	 */
	public String[] getDownloadIdentifierArray();
	
	/**
	 * Returns all different equipments which are stored beneath this <code>DownloadKey<code> - instance.
	 * The equipment - type is represented by a Hashtable object where the keyElement is the String converte
	 * <code>long</code> value of the unitID. The choosen language is the default - DownloadConfig - language.
	 * The value is an object of type <code>EquipmentType</code> which represents the equipment it self.
	 * Mainly this hash entries are used to fill a combo like gui-element.
	 * In order to apply this entries to every downloads-entry use the <code>storeEquipment()</code>-method
	 * of the <code>DownLoad()</code>-class.
	 * @param allCodesKnown boolean if all know equipment-codes should be excluded or included
	 * @return all existing equipments which are stored in this key.  
	 */
	public Hashtable getEqtType(boolean allCodesKnown);
	/**
	 * Returns an equipment-download object for given a vin, vrn and equipmentType.
	 * 
	 * @param vin String which is the vin to get an equipment for
	 * @param vrn String which is the vrn belonging to the vin
	 * @return EquipmentDownload the equipment-download-object for the given param
	 */
	public EquipmentDownload getEquipmentDownload(String vin, String vrn, EquipmentType type);

	
	/**
	 * Returns the <code>EquipmentDownload</code> - instance which can be identified by the vin
	 * and the vrn. If there are more than one equipment beneath the car data, all of them are
	 * returned in an array list. 
	 * If there is no <code>EquipmentDownload</code> - instance which matches the given vin/vrn
	 * - pair, then an empty <code>ArrayList</code> is returned.
	 * @param vin String the vin of the car 
	 * @param vrn String the vrn of the car
	 * @return ArrayList of the instances which match the vin/vrn - pair
	 */
	public ArrayList getEquipmentDownload(String vin, String vrn);
	
	/**
	 * Returns the <code>EquipmentDownload</code> - object which represents the
	 * unique <code>serialNumber</code> of a <code>Certificate</code> object of an
	 * equipement which is stored within this keys data.
	 * If there is no <code>EquipmentDownload</code> - object beneath this serial number then
	 * null is returned.
	 * 
	 * @param serialNumber String
	 * @return null if there is no download-object known as this serial - number otherwise
	 * the corresponding <code>EquipmentDownload</code>-object is returned.
	 */	
	public EquipmentDownload getEquipmentDownload(String serialNumber);
	/**
	 * Returns all equipmentDownload objects which matches the given equipmentType.
	 * This data shoud be used to see which cars can get the given software and to filter
	 * this information out of all data this method will be called.
	 * 
	 * @param type EquipmentType
	 * @return Collection collection of the matched equipmentDownloads
	 */
	public Collection getEquipmentDownloadByType(EquipmentType type);
	
	/**
	 * Returns all existing equipment types which are stored beneath this download-object.
	 * To act as a selector-data all equipmentTypes objects will be refered. 
	 * 
	 * @return collection of EquipmentType-objects which are stored beneath this download instance
	 */
	public Collection getEquipmentDownloadTypes();
	
	/**
	 * Returns the firmware version of the key.
	 * 
	 * @return String the firmware version
	 */
	public String getFirmwareVersion();
	
	/**
	 * If there is a vehicle later than that date, a new download is necessary.
	 * @param lastDownloadDate
	 * @return
	 */
	public boolean hasBreaches(long lastDownloadDate);

	/**
	 * Checks the availability of a download-configuration for given car data in the inner 
	 * download configurations.
	 *  
	 * @param vin String
	 * @param vrn String
	 * @param matchVinVrn boolean
	 * @return boolean true if an configuration will fit the car, otherwise 
	 * <code>false</code> is returned
	 */	
	public boolean isCarDownloadConfigExisting(String vin, String vrn, boolean matchVinVrn);	
	/**
	 * Returns true only for a download key of type II. Archive folders return false.
	 */
	public boolean isDownloadKey_II();
	/** 
	 * Checks the <code>downloads</code> for an existing CarEquipment (which matches both
	 * vin and vrn). 
	 * The internal - test is only successfull if the given vin <b>AND</b> the given vrn are 
	 * found in the data - base.
	 * 
	 * @param vin String
	 * @param vrn String
	 * @return boolean if both paremeters (vin and vrn) are known, then <code>true</code> is 
	 * returned, otherwise <code>false</code> is returned 
	 */	
	public boolean isEquipmentDownloadExisting(String vin, String vrn, EquipmentType type);

	/**
	 * After processing of any geometry or axleInfo it is possible to check if the downloadConfigfile 
	 * has already all filenames for a given vehicle. 
	 * This method is for checking already and processed data before writing a report in
	 * the inspectionManager.
	 * @param fileName String
	 * @return Returns the result of inner is file name known.
	 */
	public boolean isFileNameKnown(String fileName);
	/**
	 * After processing of any geometry or axleInfo it is possible to check if the downloadConfigfile 
	 * has already all inspectedObjects for a given vehicle. 
	 * This method is for checking already and processed data before writing a report in
	 * the inspectionManager.
	 * 
	 * @param inspectedObject String
	 * @return isInspectedObjectKnown
	 */
	public boolean isInspectedObjectKnown(String inspectedObject);
	/**
	 * Returns the flag which indicates, if the inner <insertion> - hashtables are handled 
	 * within DownloadKey or themself within other parts of the application.
	 * 
	 * @return true if inspectionManager will handle the internal inspections by 
	 * its own logic, otherwise false.
	 */
	public boolean isInspectionkey();
	/**
	 * Checks if the hidden dongle is currently protected.
	 * 
	 * @return true if the local hd is protected, otherwise false is returned
	 */	
	public boolean isKeyLocked();
	/** 
	 * Checks if this data base is already password protected.
	 * 
	 * @return boolean if protection activated true is returned, otherwise false
	 */	
	public boolean isKeyProtected();

	/** 
	 * The inner hashtable, which contains the inspected - data, is transformeted into
	 * an new xml string which then is returned to the caller of this method.
	 * 
	 * @return String which represents the xml-form of the <code>inspected</code> block.
	 */
	public String getInspectedXmlString();
	/**
	 * Returns the <code>hashtable</code> consisting of the inspection profiles.
	 * 
	 * @return Hashtable the inspection profiles
	 */
	public Hashtable getInspectionProfiles();
	/**
	 * Returns a long value for the given name.
	 */
	public long getOverallInspectionDate(String name);
	/**
	 * Returns the value of the key-properties for the given key or the default value.
	 * 
	 * @param key String the name of the property
	 * @param defaultValue String the value returned if the property is not set
	 * @return String the property value
	 */
	public String getProperty(String key, String defaultValue);
	/**
	 * @return String the path of the quarantine folder
	 */
	public String getQuarantine();
	/**
	 * Archive folders return their folder path without the trailing backslash here.
	 */
	public String getSerialNumber();
	/**
	 * Looks up a value by key.
	 */
	public String getValue(String key);
	/**
	 * Returns if this data is located on a sd card.
	 */
	public boolean isSDCard();
	/** 
	 * @return true if this is a TIS compact key II.
	 */
	public boolean isTISCompactKey_II();
	/** 
	 * Removes all car configurations hat were added to the download config.
	 * 
	 * @param isSendAllToCar boolean
	 */
	public void resetAllConfigurations(boolean isSendAllToCar);
	/**
	 * Sends the given data to the key.
	 * 
	 * @param data byte[] the data to send
	 * @param flag boolean
	 * @return int the result of the transmission
	 */
	public int sendData(byte[] data, boolean flag) throws SystemException, KeyException, KeyToolException;
	/** 
	 * Seal this (archive) folder - it is not meant to add any more data!
	 * 
	 * @param sealed boolean the flag to mark this object data sealed
	 */
	public void setDataChanged(boolean sealed);
	/**
	 * Archive folders ignore this call.
	 */
	public void setDefaultConfigToCars(DownloadConfig defaultDownload);
	/**
	 * Sets the <code>hashtable</code> consisting of the inspection profiles.
	 * 
	 * @param profiles Hashtable
	 */
	public void setInspectionProfiles(Hashtable profiles);
	
	/**
	 * Boolean flag to set the tool to the inspection mode if this is true or
	 * to set the tool to the display download config mode. If this is specified
	 * the data from the <code>renderInspectionData</code> will be displayed only (not
	 * editable!).
	 * The second parameter <code>setWorkshopData</code> to get the methods
	 * <code>isWorkshopkey()</code> to reveice the correct bit-setting for the
	 * internal flag <code>workshopData</code>.
	 * 
	 * @param renderInspectionData boolean the rendering controller with false
	 * equal to the download mode and true is equal to the inspection mode
	 * @param setWorkshopData boolean the option which indicates that this is
	 * not a dtf-key but an old or a new workshop key.
	 */
	public void setInspectionkeySettings(boolean renderInspectionData, boolean setWorkshopData);
	/**
	 * Each naming-convention has its own language and so it has its own translation. 
	 * Thus during jasper-report-generating the downloadxml values (white numbers in 
	 * the truck area) are transformed to the value which is valid for this naming
	 * convention (language).  
	 * 
	 * @param conv int
	 */
	public void setNamingConvention(int conv);
	/**
	 * An overload that additionally takes a flag for dtf keys.
	 */
	public void setNamingConvention(int conv, boolean isDtfKey);

	
	/**
	 * Each naming-convention has its own language and so it has its own translation. 
	 * Thus during jasper-report-generating the downloadxml values (white numbers in 
	 * the truck area) are transformed to the value which is valid for this naming
	 * convention (language).  
	 * 
	 * @param language String the language can be of EUR (for englisch or german
	 * or any other country which has numbers values like Euro) or of FR for
	 * french numbers (e.g.  one hundred fifty instead of fifty-to-one-hundred).
	 */
	public void setNamingConvention(String language);
	/**
	 * Set the properties represented by a FileInputStream.
	 * 
	 * @param prop Properties if specified the system will expect a
	 * prop-file to read informations of the workshop, otherwise if 
	 * set to null no prop-file on the inspection key is present.
	 */
	public void setProperties(Properties prop);
	/**
	 * Set the properties represented by a FileInputStream. If the key
	 * is used for a workshop also workshop related data are written against
	 * the key content.
	 * 
	 * @param prop Properties if specified the system will expect a
	 * prop-file to read informations of the workshop, otherwise if 
	 * set to null no prop-file on the inspection key is present.
	 */
	public void setWorkshopProperties(Properties prop);
	/**
	 * The key-properties are used to access to the proper data on workshops 
	 * or other servers where authorized programms or users need to get some
	 * additional informations.
	 * 
	 * @param key String the name of the property 
	 * @param value Object the datasource which is needed to be stored against
	 * the key 
	 */
	public void setProperty(String key, Object value);
	/**
	 * Each detailed - object will write its own string representation.
	 * 
	 * @return String detais of this data is returned as a string
	 */
	public String toString();
	/**
	 * Sets a new password if the user knows the given key password.
	 * 
	 * @param password String the optional password to protect the <code>keyTools</code> 
	 * 		  directory.
	 * @exception SystemException the exception which says for example that the hardware of the 
	 *            downloadKey is not available (not connected or reader is not in the system)
	 * @exception KeyException the exception which says for example that something 
	 *            is wrong with the content of the downloadKey. 
	 */
	public void unlockKey(String password) throws SystemException, KeyException, KeyToolException;
	/**
	 * Returns the propties-object, which holds all look-and-feel properties.
	 * @return Properties the properties for the keyTools application
	 */
	public Properties getProperties();
	/**
	 * Returns the workshop data properties.
	 */
	public Properties getWorkshopDataProperties();
	/**
	 * Returns the default inspection configuration.
	 */
	public Properties getDefaultInspectionConfig();
	/**
	 * Returns the name of the default inspection configuration.
	 */
	public String getDefaultInspectionConfigName();
	/**
	 * Sets the inspection config for the calibration process.
	 * @param name String the name of the inspection config
	 * @param inspectionConfig Properties
	 */
	public void setInspectionConfig(String name, Properties inspectionConfig);
	/**
	 * Archive folders return their folder path here, because their properties live in the same
	 * folder.
	 */
	public String getPropFolder();
	/**
	 * Returns the stored advertisement URL.
	 */
	public String getAdvertismentURL();
	/**
	 * Resets the inspected XML data.
	 */
	public void resetInspectedXml();
	/**
	 * Archive folders always return false.
	 */
	public boolean isWorkshopkey();
	/**
	 * Returns if this object is an archive folder instead of a download key.
	 */
	public boolean isArchiveFolder();
	/**
	 * Archive folders always return false.
	 */
	public boolean hasAssignedArchiveFolder();
	/**
	 * Archive folders always return false.
	 */
	public boolean hasBothDrivesAvailable();
	/**
	 * Archive folders always return false, without throwing.
	 */
	public boolean hasLicense(int moduleId, int subModuleId) throws SystemException, KeyException, KeyToolException;
	/**
	 * Returns the vin for the given vrn. keepOnlyOwn limits the lookup to this key's own data.
	 */
	public String getVin(String vrn, boolean keepOnlyOwn);
	
	/**
	 * Returns the vrn for the given vin. keepOnlyOwn limits the lookup to this key's own data.
	 */
	public String getVrn(String vin, boolean keepOnlyOwn);
	/**
	 * Checks for a card download for the vin/vrn pair.
	 */
	public boolean hasCardDownload(String vin, String vrn);
	/**
	 * Checks for a card download for the vin/vrn pair, limited to one equipment type.
	 */
	public boolean hasCardDownload(String vin, String vrn, EquipmentType type);
	/**
	 * Checks for a mass memory download for the vin/vrn pair.
	 */
	public boolean hasMassmemoryDownload(String vin, String vrn);
	/**
	 * Checks for an SVA-specific download for the vin/vrn pair.
	 */
	public boolean hasSVASpecificDownload(String vin, String vrn);
	
	/** Returns the strings in the form <vin>:<vrn> to identify
	 * the downloaded cars with inner vin and vrn information.
	 * If all is set to <code>true</code>, all vin/vrn - pairs are returned
	 * if <code>false</code> then only the pairs associated to this well will 
	 * be returned.
	 * @param keepOnlyOwn boolean if to extract only own data or all data of the key.
	 * @return Enumeration of the key entries
	 */
	public Enumeration getVinVrnKeys(boolean keepOnlyOwn);
	/** Just returns the inner Vin/Vrn hash memory token from VM.
	 * 
	 * @param keepOnlyOwn
	 * @return
	 */
	public Hashtable getVin(boolean keepOnlyOwn);
	
	/**
	 * Returns the vrn table. keepOnlyOwn limits it to this key's own data.
	 */
	public Hashtable getVrn(boolean keepOnlyOwn);
	/**
	 * Archive folders always return false.
	 */
	public boolean isTISCompactKey_III();
	/**
	 * Archive folders always return false.
	 */
	public boolean isWorkshopkeyAETR();
	/**
	 * Returns the index into LANGUAGES that is used for XML output.
	 */
	public int getNamingConvention();
	/**
	 * Archive folders always return false.
	 */
	public boolean isTISCompactKey_AETR();
	
	/** Creates an entry in inner map of csv-filename-log.
	 * This is called if any quickcheck file with carData is downloaded.
	 *  
	 * @param vin String
	 * @param vrn String
	 * @param timestamp long the binary buildup timestamp of the vehicle data
	 */
	public void createDownloadEntry(String vin, String vrn, long timestamp);
	
	/** Checks the existence of an csv - filename entry associated to the deliverd key 
	 * in the inner map. This is called before downloading of any quickcheck file
	 * 
	 * @param fileName String 
	 * @return boolean true if a download entry is already available.
	 */
	
	public boolean hasDownloadCert(String fileName);
	
	/**
	 * Marks the download certificate XML as consistent.
	 */
	public void setDownloadCertXMLIsConsistent();
	/**
	 * Marks the download certificate XML as inconsistent.
	 */
	public void setDownloadCertXMLIsInconsistent();
	/**
	 * Reports the state set by the two methods above.
	 */
	public boolean isDownloadCertConsistent();
	/**
	 * Looks up certificate data by name.
	 */
	public DownloadCertData getDownloadCertData(String name);
	/**
	 * Stores certificate data under the given name.
	 */
	public void addDownloadCert(String name, DownloadCertData certData);
}
