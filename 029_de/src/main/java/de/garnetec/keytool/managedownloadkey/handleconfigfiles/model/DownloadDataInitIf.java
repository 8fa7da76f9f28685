package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.DownloadCertData;

import java.util.Hashtable;

/**
 * This interface is reserved for other classes of the 
 * dataObject-Package to work on the source file of this data object.
 * This methods are only needed for the initialisation of the data.
 * 
 */
public interface DownloadDataInitIf {
	/**
	 * Sets the application drive, which must be the first 
	 * for any new installation!
	 * 
	 * @param applicationDriveName String
	 * @param internalDriveName String the name of the internal drive or a empty string
	 */
	public void setApplicationDrive(String applicationDriveName, String internalDriveName);
	/**
	 * Sets the driveLetter of the downloadDataArchive for new installations.
	 * For this reason the driveName of the internal drive is optional 
	 * (for archive folders, or old download keys).
	 * 
	 * @param applicationDriveLetterName String
	 * @param internalDriveName String, may be empty for archive folders
	 */
	public void setDownloadDataDrive(String applicationDriveLetterName, String internalDriveName);
	/**
	 * Sets the driveLetter of the downloadDataArchive for new installations.
	 * For this reason the driveName of the internal drive is not needed 
	 * (for downloadDataSDCard folders).
	 * 
	 * @param applicationDriveLetterName String
	 * @param internalDriveName String the name of the internal drive or a empty string
	 */
	public void setDownloadDataSDCardDrive(String applicationDriveLetterName, String internalDriveName);
	/**
	 * Method to access the expionentDrive of the downloadDataArchive (in earlier
	 * versions there was always a second drive beneath application drive). Now the 
	 * download-key ist protected with the same password which is valid for the
	 * application drive. To avoid unnessesary differing between both kinds of drives
	 * the usual drivename of the card drive is delivered!
	 * 
	 * @return String the driveName of the second download-data-archive or a empty
	 * 				  string
	 */
	public String getSDCardDriveName();
	
	/**
	 * Adds archiveFolders to the data container. If there is already assigned
	 * a corresponding car it will be overwritten.
	 *
	 * @param archiveFolder DownloadDataIf
	 */
	public void addAssignedArchiveFolder(DownloadDataIf archiveFolder);
	/**
	 * Just sets the correct flags to indicate the states of the download xml.
	 */
	public void setDownloadXMLIsConsistent();
	/**
	 * The counterpart to setDownloadXMLIsConsistent. It makes isDownloadConsistent report false.
	 */
	public void setDownloadXMLIsInconsistent();
	/**
	 * Marks the sd card download XML as consistent. Archive folders ignore this call.
	 */
	public void setDownloadXMLSDCardIsConsistent();
	/**
	 * Marks the sd card download XML as inconsistent. Archive folders ignore this call.
	 */
	public void setDownloadXMLSDCardIsInconsistent();
	/**
	 * Just sets the correct flags to indicate the states of the xmlStreams of the inspectionData.
	 */
	public void setInspectedXMLIsConsistent();
	/**
	 * The counterpart to setInspectedXMLIsConsistent.
	 */
	public void setInspectedXMLIsInconsistent();
	/**
	 * Sets the <code>hashtable</code> consisting of the inspection profiles.
	 * @param profiles Hashtable
	 */
	public void setInspectionProfiles(Hashtable profiles);
	/**
	 * Marks the inspection XML as consistent, as reported by isInspectionXMLConsistent.
	 */
	public void setInspectionXMLIsConsistent();
	/**
	 * The counterpart to setInspectionXMLIsConsistent.
	 */
	public void setInspectionXMLIsInconsistent();
	/** 
	 * Just sets the correct flags to indicate the states of the xmlStreams of the stored data.
	 */
	public void setStoredXMLIsConsistent();
	/**
	 * The counterpart to setStoredXMLIsConsistent. It makes isStoredConsistent report false.
	 */
	public void setStoredXMLIsInconsistent();
	
	/** 
	 * Returns the flag which identifies, if the inner downloadXml is available or not.
	 * The flag is reset whenever a new configfile is stored in the file system and set 
	 * by regarding the result of the storing.   
	 * 
	 * @return boolean consistence of the data and the downloadXml
	 */
	public boolean isDownloadConsistent();
	/** 
	 * Returns the flag which identifies, if the inner downloadXml is available or not.
	 * The flag is reset whenever a new configfile is stored in the <code>sdCard</code>-folder.   
	 * And it is set by regarding the result of the input-stream test or the storing.   
	 * 
	 * @return boolean true if consistenz is verified.
	 */
	public boolean isDownloadSDCardConsistent();
	/**
	 * During reading storedData, the xmlStream with stored data is get checked. If there
	 * are error, so this flag is set false.
	 * @return boolean true if consistenz is verified.
	 */
	public boolean isStoredConsistent();
	/**
	 * Returns the flag which identifies, if the content of the inspection.xml was 
	 * verified yet.
	 * @return true if it can be validated, otherwise false
	 */
	public boolean isInspectionXMLConsistent();
	/**
	 * Returns the flag which identifies, if the content of the inspected.xml was 
	 * verified yet.
	 * @return true if it can be validated, otherwise false
	 */
	public boolean isInspectedXMLConsistent();
	/** 
	 * Return the flag which indicates if the local drive contains the property files 
	 * keyTools.properties with all detail data.
	 * @return boolean true if the keyTools.properties file is available, otherwise false
	 * is returned
	 */
	public boolean isKeyToolsPropAvailable();
	/** 
	 * Return the flag which indicates if the local drive contains the property files 
	 * workshop-data.properties with all workshop related data.
	 * @return boolean true if the workshop-data.properties file is available, otherwise false
	 * is returned
	 */		
	public boolean isWorkshopDataPropAvailable();
	/** 
	 * Returns an existing identification string for the installed downloadKey.
	 * If there is a defined download id (to differ this key with others) this 
	 * identifier is returned, otherwise the certiticat-seriel-number is taken.
	 * 
	 * @return String the serial number of this key.
	 */	
	public String getDownloadIdentifier();
	/**
	 * Stores the URL that getAdvertismentURL returns.
	 */
	public void setAdvertismentURL(String url);
	
	/**
	 * Stores certificate data under the given name during initialisation.
	 */
	public void addDownloadCert(String name, DownloadCertData certData);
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

}
