package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.CarDownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.util.ArrayList;

/**
 * This implementation of a DownloadKey represents an existing 
 * download data base folder which is used as an archive for (former)
 * download keys.
 * Calling a method which is not allowed on an archive-download-key will
 * never result in an exception. The return value is always a null element
 * e.g. empty string, empty hash-table and so on.
 * 
 */
public class ArchiveData extends AbstractDownloadData implements DownloadDataIf, 
																 DownloadDataStoreIf, 
																 DownloadDataInitIf,
																 Comparable {
	
	/**
	 * the folder path
	 */
	private String folderPath;
	
	/**
	 * flag which identifies if the folder path is existing 
	 * on a sd card
	 */
	private boolean sdCard = false;
	/**
	 * Flag which indicates, if the <code>downloads</code> data base 
	 * is consistent in this <code>KeyData</code> - instance.
	 */
	private boolean downloadConsistent = true;
	/**
	 * Constructor
	 * 
	 * @param archiveFolder String the path of the folder
	 * @param isSDCard boolean flag which identifies a sd card folder
	 */
	public ArchiveData(String archiveFolder, boolean isSDCard) {
		// The folder path is normalised to end in a backslash, so folder getters can return a path
		// with a file name appended directly after it.
		this.folderPath = "";
		this.folderPath = archiveFolder;
		this.sdCard = isSDCard;
		// Appends a backslash only when the last character is not already one. For example,
		// "D:\arch\old" becomes "D:\arch\old\", and "D:\arch\old\" stays unchanged.
		if(folderPath.lastIndexOf('\\') < folderPath.length() - 1) {
			folderPath = folderPath + '\\';
		}
		// Takes the drive prefix up to and including the first backslash of the unnormalised
		// argument. For example, "D:\arch\old" yields "D:\". Without any backslash this is the
		// empty string.
		this.intText = archiveFolder.substring(0, archiveFolder.indexOf('\\') + 1);
		// Strips only the trailing backslash added above, so "D:\arch\old\" yields "D:\arch\old".
		// This value doubles as the serial number of the archive.
		this.downloadIdentifier = folderPath.substring(0, folderPath.lastIndexOf('\\'));
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no need to change the password.
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#changePassword(java.lang.String, java.lang.String)
	 */
	public void changePassword(String oldPassword, String newPassword) 
				throws SystemException, KeyException {
	}
	/** 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#clearPasswordProtection(java.lang.String)
	 */
	public void clearPasswordProtection(String serialNumber) 
				throws SystemException, KeyException {
	}
	/** 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object parm) {
		// Orders archives by folder path while ignoring case, because toString returns folderPath.
		// The argument must not be null.
		int retVal = 0;
		retVal = this.toString().toUpperCase().compareTo(parm.toString().toUpperCase());
		return retVal;
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no need to disable protection.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#disableProtection()
	 */
	public void disableProtection() throws SystemException, KeyException {
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no need to enable protection.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#enableProtection(java.lang.String)
	 */
	public void enableProtection(String password) throws SystemException, KeyException {
	}
	/** 
	 * Two objects are eqauls if both objects are an archive- and both objects have
	 * the same foldername and the same drive data. 
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object comp) {
		// Only ArchiveData instances, including subclasses, can be equal. Every other type, and
		// null, gives false.
		boolean retVal = false;
		if(comp instanceof ArchiveData) {
			ArchiveData other = (ArchiveData)comp;
			// These are the same three fields that hashCode combines, which keeps equals and
			// hashCode consistent. Change both together.
			retVal = this.firstText.equals(other.firstText) &&
					 this.intText.equals(other.intText) &&
					 this.folderPath.equals(other.folderPath);
		} 
		return retVal;
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no need to process flashing.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#flashingDownloadKey(boolean)
	 */
	public void flashingDownloadKey(boolean clearKeyContent) throws SystemException, KeyException {
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no need to obtain the applicationdrive-name.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getApplicationDriveName()
	 */
	public String getApplicationDriveName() {
		// Archives have no application drive. The empty string keeps callers free of null checks.
		return "";
	}
	/** 
	 * Returns the folder path of this archive folder.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getArchiveFolder()
	 */
	public String getArchiveFolder() {
		return folderPath;
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * are no information about the download configuration file.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getCarDownloadConfig(java.lang.String, java.lang.String, boolean)
	 */
	public CarDownloadConfig getCarDownloadConfig(String vin, String vrn, boolean matchVin) {
		// A fresh, empty configuration is built on every call, using the current naming
		// convention. The vin, vrn and match flag are ignored.
		return new CarDownloadConfig(namingConvention);
	}
	/** 
	 * The ConfigFolder is the folder where the download-configuration-xml-file is stored.
	 * This folder is equals to the ArchiveFolder. Both folder are the same.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getConfigFolder()
	 */
	public String getConfigFolder() {
		return folderPath;
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * are no information about the default-download configuration.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getDefaultConfig()
	 */
	public DownloadConfig getDefaultConfig() {
		// A fresh, empty default configuration is built on every call, so changes to the returned
		// object are not kept.
		return new DownloadConfig(namingConvention);
	}
	/** 
	 * DownloadDataDrive is the internal HD-drive (e.g. C) where passwordprotection-pathes are
	 * handled. The internal drive is stored in the
	 * internal field <code>intText</code>.
	 * 
	 * @return intText - String, the driveName for passwordprotection
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getDownloadDataDriveName()
	 */
	public String getDownloadDataDriveName() {
		// Returns the drive prefix cut off in the constructor, for example "D:\".
		return intText;
	}
	/** 
	 * The DownloadFolder is the folder where the download-xml-file is stored.
	 * This folder is equals to the ArchiveFolder. Both folder are the same.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getDownloadFolder()
	 */
	public String getDownloadFolder() {
		return folderPath;
	}
	/**
	 * Returns the new xmlString which is build on the basis of the downloads-data
	 * base. The transformation is depending on the naming convention language (default
	 * is EUR).
	 * 
	 * @return XmlString the xml representation of this download key (data base).
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf#getDownloadXmlString()
	 */	
	public String getDownloadXmlString() {
		// The document is built in a fixed order: declaration, opening element with version and
		// language attributes, configuration body, closing element.
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// namingConvention must be a valid index into LANGUAGES (0 to 2). Any other value makes
		// this array access throw.
		strBuf.append("<" + STR_XML_DOWNLOADKEY + " version=\"2\" " + 
					  STR_ATTR_LANG + "=\"" + LANGUAGES[namingConvention] + "\">");
		strBuf.append(downloadConfig.getXmlString(false));
		strBuf.append("\n</" + STR_XML_DOWNLOADKEY + ">");
		return strBuf.toString();
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * are no information about the former firmwareVersion.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getFirmwareVersion()
	 */
	public String getFirmwareVersion() {
		return "";
	}
	/**
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and the 
	 * keyTools.properties file is stored in this folder and not separated 
	 * in a prop-directory containing all global keyTools.properties.
	 * @param key
	 * @param defaultValue
	 * @return Returns the result of inner properties.
	 */
	public String getProperty(String key, String defaultValue) {
		// Reads from the inherited properties object, falling back to defaultValue when the key is
		// absent.
		return properties.getProperty(key, defaultValue);
	}
	/** 
	 * The keyTool properties are stored in the Download-Folder.
	 * So the property-Folder can not be distinguished with the Download-Folder.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getPropFolder()
	 */
	public String getPropFolder() {
		return folderPath;
	}
	/** 
	 * An archive folder has no key serial number, so the folder path
	 * without the trailing separator is returned.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getSerialNumber()
	 */
	public String getSerialNumber() {
		// Returns the folder path without its trailing backslash, for example "D:\arch\old".
		return downloadIdentifier;
	}

	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no need to check the availability of the second
	 * DownloadDataDrive.
	 * 
	 * @return boolean true if all drives are set
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#hasBothDrivesAvailable()
	 */
	public boolean hasBothDrivesAvailable() {
		// This always returns false for an archive, so callers never treat it as a two-drive key.
		return false;
	}
	/**
	 * Combines folderPath, firstText and intText with the multiplier 31. These must stay the
	 * fields that equals compares.
	 */
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + folderPath.hashCode();
		result = PRIME * result + firstText.hashCode();
		result = PRIME * result + intText.hashCode();
		return result;
	}
	/**
	 * Is never because it is a representation of a downloadkey from an earlier version and
	 * during this current version the is no knowledge about the existence of any inspection
	 * module! 
	 * 
	 * @param moduleId
	 * @param subModId
	 * @return false cause there was no license-file in the earlier version
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#hasLicense(int, int)
	 */
	public boolean hasLicense(int moduleId, int subModId) {
		return false;
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version.
	 * 
	 * This <code>isArchiveFolder()</code> - method always return true. <br />
	 * This method is needed to differ DownloadKey-Instance and ArchiveFolder-Instances.
	 * 
	 * @return boolean true, it is an archive, false if it is a downloadkey
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#isArchiveFolder()
	 */
	public boolean isArchiveFolder() {
		return true;
	}
	/** 
	 * For this DownloadKey-Instance this is an internal switch which 
	 * indicates an inconsistent download-xml-file.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#isDownloadConsistent()
	 */
	public boolean isDownloadConsistent() {
		// Starts as true and is changed only by the two setDownloadXML... methods below.
		return downloadConsistent;
	}
	/**
	 * @return false because it is allways an archive folder!
	 */
	public boolean isDownloadKey_II() {
		return false;
	}
	/**
	 * @return Always <code>false</code>, because this method is only
	 * usable for downloadkeys and we have an archive object.
	 */
	public boolean isTISCompactKey_AETR() {
		return false;
	}
	/**
	 * @return Always <code>false</code>, because this method is only
	 * usable for downloadkeys and we have an archive object.
	 */
	public boolean isWorkshopkey() {
		return false;
	}
	/**
	 * @return Always <code>false</code>, because this method is only
	 * usable for downloadkeys and we have an archive object.
	 */
	public boolean isWorkshopkeyAETR() {
		return false;
	}

	/**
	 * @return Always <code>false</code>, because this method is only
	 * usable for downloadkeys and we have an archive object.
	 */
	public boolean isTISCompactKey_III() {
		return false;
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no need to check the configuration-file.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#isDownloadSDCardConsistent()
	 */
	public boolean isDownloadSDCardConsistent() {
		// This always returns true, because an archive has no separate sd card configuration to
		// validate.
		return true;
	}
	/** 
	 * Never will an archive folder be locked!
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#isKeyLocked()
	 */
	public boolean isKeyLocked() {
		return false;
	}
	/** 
	 * Never will an archive folder be locked!
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#isKeyProtected()
	 */
	public boolean isKeyProtected() {
		return false;
	}
	/** 
	 * Always will an archive folder have a property file (hopefully!).
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#isKeyToolsPropAvailable()
	 */
	public boolean isKeyToolsPropAvailable() {
		// This always returns true, because the properties are expected inside the archive folder
		// itself.
		return true;
	}
	/**
	 * @return the flag which identifies an archive folder on a sd card.
	 */
	public boolean isSDCard() {
		// Returns the value passed to the constructor, which nothing in this class changes
		// afterwards.
		return sdCard;
	}
	/**
	 * @return false because it is allways an archive folder!
	 */
	public boolean isTISCompactKey_II() {
		return false;
	}
	/** 
	 * No default configuration is possible for an archive folder. If it is called
	 * nothing will happen with this instance!
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#resetAllConfigurations(boolean)
	 */
	public void resetAllConfigurations(boolean isSendAllToCar) {
	}
	/** 
	 * Every data in an archive folder is of course consistent cause there is no possibility to change anything!
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#setDataChanged(boolean)
	 */
	public void setDataChanged(boolean xmlChanged) {
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no default-config available for archive folders.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#setDefaultConfigToCars(de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig)
	 */
	public void setDefaultConfigToCars(DownloadConfig defaultDownload) {
	}

	/** 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#setDownloadXMLIsConsistent()
	 */
	public void setDownloadXMLIsConsistent() {
		// Resets the consistency flag that isDownloadConsistent reports.
		downloadConsistent = true;
	}
	/** 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#setDownloadXMLIsInconsistent()
	 */
	public void setDownloadXMLIsInconsistent() {
		// Once this is set, isDownloadConsistent reports false until setDownloadXMLIsConsistent is
		// called.
		downloadConsistent = false;
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no configuration-file for sdCards in archive folders.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#setDownloadXMLSDCardIsConsistent()
	 */
	public void setDownloadXMLSDCardIsConsistent() {
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no configuration-file for sdCards in archive folders.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#setDownloadXMLSDCardIsInconsistent()
	 */
	public void setDownloadXMLSDCardIsInconsistent() {
	}
	/** 
	 * Sets the naming-convention as an integer index into the languages.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#setNamingConvention(int)
	 */
	public void setNamingConvention(int conv) {
		// The value is stored without a range check. Values outside 0 to 2 make
		// getDownloadXmlString throw.
		this.namingConvention = conv;
	}
	/** 
	 * For this DownloadKey-Instance the naming-convention transforms the language-string 
	 * into an integer.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#setNamingConvention(java.lang.String)
	 */
	public void setNamingConvention(String language) {
	// Matching ignores case. Any unrecognised language falls back to EUR, but a null argument
	// throws.
	if(language.toUpperCase().equals(DownloadDataIf.LANGUAGES[DownloadDataIf.ID_LANG_FR])) {
			this.namingConvention = DownloadDataIf.ID_LANG_FR;
		} else if(language.toUpperCase().equals(DownloadDataIf.LANGUAGES[DownloadDataIf.ID_LANG_E])) {
			this.namingConvention = DownloadDataIf.ID_LANG_E;
		} else this.namingConvention = DownloadDataIf.ID_LANG_EUR;		
	}
	/**
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and the 
	 * keyTools.properties file is stored in this folder and not separated 
	 * in a prop-directory containing all global keyTools.properties.
	 * 
	 * @param key
	 * @param value
	 */
	public void setProperty(String key, Object value) {
		// The value is written straight into the inherited properties, so getProperty reads it
		// back as long as it is a String.
		properties.put(key, value);		
	}
	/** 
	 * The <code>toString()</code> - method will return the the folder path of the archive folder.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// compareTo and the displayed name both rely on this returning the normalised folder path.
		return folderPath;
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect because 
	 * it represents an Archive folder of an earlier version and there
	 * is no need to unlock the key.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#unlockKey(java.lang.String)
	 */
	public void unlockKey(String password) throws SystemException, KeyException {
	}
	/**
	 * @return Always an empty list, because this method is only
	 * usable for downloadkeys and we have an archive object.
	 */
	public ArrayList getAssignedArchiveFolder() {
		// A new empty list is returned on each call, so adding to it has no effect on this object.
		return new ArrayList();
	}
	/**
	 * Is never because an archive folder has no assigned archive folders! 
	 */
	public boolean hasAssignedArchiveFolder() {
		return false;
	}
	/**
	 * Is never because it is a representation of a downloadkey from an earlier version and
	 * during this current version the is no knowledge about the inspection stuff! 
	 */
	public boolean isInspectionkey() {
		return false;
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#setInspectionkeySettings(boolean, boolean)
	 */
	public void setInspectionkeySettings(boolean isCompanyKey, boolean isAuthorityKey) {
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect.
	 * 
	 * @param driveLetter
	 * @param internalDriveName
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#setApplicationDrive(java.lang.String, java.lang.String)
	 */
	public void setApplicationDrive(String driveLetter, String internalDriveName) {
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect.
	 * 
	 * @param driveLetter
	 * @param internalDriveName
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#setDownloadDataDrive(java.lang.String, java.lang.String)
	 */
	public void setDownloadDataDrive(String driveLetter, String internalDriveName) {
	}
	/** 
	 * For this DownloadKey-Instance this setting has no affect.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#setDownloadDataSDCardDrive(java.lang.String, java.lang.String)
	 */
	public void setDownloadDataSDCardDrive(String driveLetter, String internalDriveName) {
	}
	/** 
	 * Assignof an archive folder is not allowed. This operation has no affect.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf#addAssignedArchiveFolder(de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf)
	 */
	public void addAssignedArchiveFolder(DownloadDataIf archiveData) {
	}

	/**
	 * An archive folder has no sd card drive.
	 * 
	 * @return always <code>null</code>
	 */
	public String getSDCardDriveName() {
		// Unlike the other getters here, this returns null rather than "", so callers must check
		// for null.
		return null;
	}
	/** 
	 * The card download files are stored together with the downloadfiles in no extra
	 * folder. This means the card download folder corresponds to the archive folder path.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getCardDownloadFolder()
	 */
	public String getCardDownloadFolder() {
		// Card downloads share the archive folder. No subfolder is appended.
		return folderPath;
	}
	/** 
	 * The quickcheck-files are stored together with the downloadfiles in no extra
	 * folder. This means the quickcheckfiles folder corresponds to the archive folder path.
	 * 
	 * @see de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf#getQuickCheckFolder()
	 */
	public String getQuickCheckFolder() {
		// Quickcheck files share the archive folder. No subfolder is appended.
		return folderPath;
	}
}
