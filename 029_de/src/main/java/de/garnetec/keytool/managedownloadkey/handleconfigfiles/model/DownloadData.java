package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model;

import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.CarDownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.garnetec.keytool.managedownloadkey.protectkey.ProtectDownloadkey;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The data of one download key: its application drive (KEYTOOLS partition: Config with module.xml
 * and KeyToolsProp.prop), its data drive (download partition: Config with stored_2.xml,
 * download_2.xml, inspected_2.xml, inspection_2.xml; Download, QuickCheck and CardDownload
 * folders) and an optional SD card. Product type, licences and password protection are read from
 * the key hardware (HID channel) through ProtectDownloadkey; without the key hardware the key has
 * no product type and no licence.
 */
public class DownloadData extends AbstractDownloadData {

	private static final Logger LOGGER = Logger.getLogger(DownloadData.class.getName());

	public static final String FOLDER_CONFIG = "Config\\";
	public static final String FOLDER_DOWNLOAD = "Download\\";
	public static final String FOLDER_QUICKCHECK = "QuickCheck\\";
	public static final String FOLDER_CARDDOWNLOAD = "CardDownload\\";

	/** product types as the key reports them (ProtectDownloadkey.isStatusZero .. isStatusSix) */
	private static final int TYPE_UNKNOWN = -2;
	private static final int TYPE_NONE = -1;
	private static final int TYPE_DOWNLOADKEY_II = 0;
	private static final int TYPE_TISCOMPACT_II = 1;
	private static final int TYPE_INSPECTIONKEY = 2;
	private static final int TYPE_TISCOMPACT_AETR = 3;
	private static final int TYPE_TISCOMPACT_III = 4;
	private static final int TYPE_WORKSHOPKEY = 5;
	private static final int TYPE_WORKSHOPKEY_AETR = 6;

	private final String serialNumber;
	private String applicationDrive;
	private String applicationDriveName = "";
	private String dataDrive;
	private String dataDriveName = "";
	private String sdCardDrive = "";
	private final ArrayList assignedArchiveFolders = new ArrayList();
	private boolean downloadConsistent = true;
	private boolean downloadSDCardConsistent = true;
	private boolean dataChanged = false;
	private boolean companyKey = false;
	private boolean authorityKey = false;
	private int productType = TYPE_UNKNOWN;

	/**
	 * @param applicationDrive drive of the application partition ("" when not known yet)
	 * @param dataDrive drive of the data partition ("" when not known yet)
	 * @param serialNumber serial number of the key (serial.txt)
	 */
	public DownloadData(String applicationDrive, String dataDrive, String serialNumber) {
		this.applicationDrive = applicationDrive;
		this.dataDrive = dataDrive;
		this.serialNumber = serialNumber;
		updateIdentifiers();
	}

	/** The download folders of the data drive, without trailing backslash, identify this key. */
	private void updateIdentifiers() {
		String drive = dataDrive.length() > 0 ? dataDrive : applicationDrive;
		downloadIdentifier = drive + "Download";
		if (drive.length() > 0) {
			downloadIdentifiers = new String[] { drive + "Download", drive + "QuickCheck", drive + "CardDownload" };
		} else {
			downloadIdentifiers = new String[0];
		}
	}

	private ProtectDownloadkey openKey(String password) throws SystemException, KeyException, KeyToolException {
		try {
			return new ProtectDownloadkey(serialNumber, password);
		} catch (IOException ex) {
			throw new KeyToolException(KeyToolException.ID_COMMON_SYSTEM_EXCEPTION, ex.getMessage(), ex);
		}
	}

	/** Reads the product type from the key once; a key that cannot be reached has none. */
	private synchronized int getProductType() {
		if (productType == TYPE_UNKNOWN) {
			productType = TYPE_NONE;
			try {
				ProtectDownloadkey key = openKey("");
				if (key.isStatusZero()) {
					productType = TYPE_DOWNLOADKEY_II;
				} else if (key.isStatusOne()) {
					productType = TYPE_TISCOMPACT_II;
				} else if (key.isStatusTwo()) {
					productType = TYPE_INSPECTIONKEY;
				} else if (key.isStatusThree()) {
					productType = TYPE_TISCOMPACT_AETR;
				} else if (key.isStatusFour()) {
					productType = TYPE_TISCOMPACT_III;
				} else if (key.isStatusFive()) {
					productType = TYPE_WORKSHOPKEY;
				} else if (key.isStatusSix()) {
					productType = TYPE_WORKSHOPKEY_AETR;
				}
			} catch (Throwable ex) {
				LOGGER.log(Level.FINE, "key " + serialNumber + " not reachable", ex);
			}
		}
		return productType;
	}

	// ------------------------------------------------------------------ drives and folders

	public void setApplicationDrive(String driveLetter, String internalDriveName) {
		this.applicationDrive = driveLetter;
		this.applicationDriveName = internalDriveName;
		updateIdentifiers();
	}

	public void setDownloadDataDrive(String driveLetter, String internalDriveName) {
		this.dataDrive = driveLetter;
		this.dataDriveName = internalDriveName;
		updateIdentifiers();
	}

	public void setDownloadDataSDCardDrive(String driveLetter, String internalDriveName) {
		this.sdCardDrive = driveLetter;
	}

	public String getApplicationDriveName() {
		return applicationDrive;
	}

	public String getDownloadDataDriveName() {
		return dataDrive;
	}

	public String getSDCardDriveName() {
		return sdCardDrive;
	}

	public boolean hasBothDrivesAvailable() {
		return applicationDrive.length() > 0 && dataDrive.length() > 0;
	}

	private String getDataDrive() {
		return dataDrive.length() > 0 ? dataDrive : applicationDrive;
	}

	public String getConfigFolder() {
		return getDataDrive() + FOLDER_CONFIG;
	}

	public String getPropFolder() {
		return (applicationDrive.length() > 0 ? applicationDrive : dataDrive) + FOLDER_CONFIG;
	}

	public String getDownloadFolder() {
		return getDataDrive() + FOLDER_DOWNLOAD;
	}

	public String getQuickCheckFolder() {
		return getDataDrive() + FOLDER_QUICKCHECK;
	}

	public String getCardDownloadFolder() {
		return getDataDrive() + FOLDER_CARDDOWNLOAD;
	}

	public String getArchiveFolder() {
		return properties.getProperty("keytool.common.archivepath", "");
	}

	public boolean isArchiveFolder() {
		return false;
	}

	public boolean isKeyToolsPropAvailable() {
		return new File(getPropFolder() + "KeyToolsProp.prop").exists();
	}

	public ArrayList getAssignedArchiveFolder() {
		return assignedArchiveFolders;
	}

	public boolean hasAssignedArchiveFolder() {
		return assignedArchiveFolders.size() > 0;
	}

	public void addAssignedArchiveFolder(DownloadDataIf archiveFolder) {
		if (!assignedArchiveFolders.contains(archiveFolder)) {
			assignedArchiveFolders.add(archiveFolder);
		}
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	// ------------------------------------------------------------------ product type

	public boolean isDownloadKey_II() {
		return getProductType() == TYPE_DOWNLOADKEY_II;
	}

	public boolean isTISCompactKey_II() {
		return getProductType() == TYPE_TISCOMPACT_II;
	}

	public boolean isInspectionkey() {
		return getProductType() == TYPE_INSPECTIONKEY;
	}

	public boolean isTISCompactKey_AETR() {
		return getProductType() == TYPE_TISCOMPACT_AETR;
	}

	public boolean isTISCompactKey_III() {
		return getProductType() == TYPE_TISCOMPACT_III;
	}

	public boolean isWorkshopkey() {
		return getProductType() == TYPE_WORKSHOPKEY;
	}

	public boolean isWorkshopkeyAETR() {
		return getProductType() == TYPE_WORKSHOPKEY_AETR;
	}

	public void setInspectionkeySettings(boolean isCompanyKey, boolean isAuthorityKey) {
		this.companyKey = isCompanyKey;
		this.authorityKey = isAuthorityKey;
	}

	// ------------------------------------------------------------------ key hardware

	public boolean hasLicense(int moduleId, int subModuleId) throws SystemException, KeyException, KeyToolException {
		return openKey("").isModuleEnabled(moduleId, subModuleId);
	}

	public String getFirmwareVersion() {
		try {
			return openKey("").getFirmwareVersion();
		} catch (Throwable ex) {
			LOGGER.log(Level.FINE, "firmware of key " + serialNumber + " not read", ex);
			return "";
		}
	}

	public boolean isKeyLocked() {
		try {
			return openKey("").isLocked();
		} catch (Throwable ex) {
			return false;
		}
	}

	public boolean isKeyProtected() {
		try {
			return openKey("").isProtected();
		} catch (Throwable ex) {
			return false;
		}
	}

	public void unlockKey(String password) throws SystemException, KeyException, KeyToolException {
		openKey(password).unlockKey(password);
	}

	public void changePassword(String password, String newPassword) throws SystemException, KeyException, KeyToolException {
		openKey(password).changePassword(password, newPassword);
	}

	public void enableProtection(String password) throws SystemException, KeyException, KeyToolException {
		openKey("").protectDownloadKey(password);
	}

	public void disableProtection() throws SystemException, KeyException, KeyToolException {
		openKey("").unprotectDownloadKey();
	}

	public void clearPasswordProtection(String serialNumber) throws SystemException, KeyException, KeyToolException {
		openKey("").initializeSerial(serialNumber);
	}

	public void flashingDownloadKey(boolean enableFlashing) throws SystemException, KeyException, KeyToolException {
		openKey("").setFlashing(enableFlashing);
	}

	@Override
	public int sendData(byte[] data, boolean crypted) throws SystemException, KeyException, KeyToolException {
		return openKey("").sendData(data, crypted);
	}

	// ------------------------------------------------------------------ download configuration

	public CarDownloadConfig getCarDownloadConfig(String vin, String vrn, boolean matchVinVrn) {
		CarDownloadConfig config = findCarDownloadConfig(vin, vrn);
		if (config == null) {
			config = new CarDownloadConfig(namingConvention);
			config.setVin(vin);
			config.setVrn(vrn);
			config.setDefaultConfig(downloadConfig);
			if (matchVinVrn) {
				carDownloadConfigs.add(config);
			}
		}
		return config;
	}

	public DownloadConfig getDefaultConfig() {
		return downloadConfig;
	}

	public void setDefaultConfigToCars(DownloadConfig defaultDownload) {
		for (Iterator it = carDownloadConfigs.iterator(); it.hasNext();) {
			((CarDownloadConfig) it.next()).setDefaultConfig(defaultDownload);
		}
	}

	public void resetAllConfigurations(boolean isSendAllToCar) {
		carDownloadConfigs.clear();
		if (isSendAllToCar) {
			downloadConfig.reset();
		}
	}

	public void setDataChanged(boolean changed) {
		this.dataChanged = changed;
	}

	public String getDownloadXmlString() {
		boolean traceBuffer = false;
		try {
			traceBuffer = hasLicense(1, 1);
		} catch (Throwable ex) {
			traceBuffer = false;
		}
		StringBuffer strBuf = new StringBuffer();
		strBuf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		strBuf.append("<" + STR_XML_DOWNLOADKEY + " version=\"2\" " + STR_ATTR_LANG + "=\"" + LANGUAGES[namingConvention] + "\">");
		strBuf.append(downloadConfig.getXmlString(traceBuffer));
		for (Iterator it = carDownloadConfigs.iterator(); it.hasNext();) {
			strBuf.append(((CarDownloadConfig) it.next()).getXmlString(traceBuffer));
		}
		strBuf.append("\n</" + STR_XML_DOWNLOADKEY + ">");
		return strBuf.toString();
	}

	public void setNamingConvention(String language) {
		if (language == null) {
			return;
		}
		if (language.toUpperCase().equals(LANGUAGES[ID_LANG_FR])) {
			setNamingConvention(ID_LANG_FR);
		} else if (language.toUpperCase().equals(LANGUAGES[ID_LANG_E])) {
			setNamingConvention(ID_LANG_E);
		} else {
			setNamingConvention(ID_LANG_EUR);
		}
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	// ------------------------------------------------------------------ consistency

	public boolean isDownloadConsistent() {
		return downloadConsistent;
	}

	public void setDownloadXMLIsConsistent() {
		downloadConsistent = true;
	}

	public void setDownloadXMLIsInconsistent() {
		downloadConsistent = false;
	}

	public boolean isDownloadSDCardConsistent() {
		return downloadSDCardConsistent;
	}

	public void setDownloadXMLSDCardIsConsistent() {
		downloadSDCardConsistent = true;
	}

	public void setDownloadXMLSDCardIsInconsistent() {
		downloadSDCardConsistent = false;
	}

	// ------------------------------------------------------------------ identity

	public int compareTo(Object obj) {
		return serialNumber.compareTo(((DownloadDataIf) obj).getSerialNumber());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DownloadData && ((DownloadData) obj).serialNumber.equals(serialNumber);
	}

	@Override
	public int hashCode() {
		return serialNumber.hashCode();
	}

	/** The key's name in the modules' trees: its download folder, as for an archive folder. */
	@Override
	public String toString() {
		return getDownloadFolder();
	}
}
