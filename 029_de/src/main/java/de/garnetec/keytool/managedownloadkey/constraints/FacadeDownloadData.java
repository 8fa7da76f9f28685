/*
 * Wraps a download data store and its init and store interfaces behind one object, forwarding most
 * calls unchanged while keeping its own visibility view of vehicles. Each vehicle and equipment
 * pairing is tracked as a VehicleEntry, both in a sorted set and in a table keyed by vin plus vrn.
 * Downloads created through addEquipmentDownload report back through newOldestDownloadTime, which
 * updates the entry's oldest download date and reruns makeVisible. makeVisible walks the entries
 * in sorted order and caps how many mass memory and driver card entries count as visible, using
 * the limits set by informNewConstraints. It then rebuilds the vin, vrn and equipment type tables
 * that the getters return when their all flag is false; with all set to true they return the
 * wrapped store's full data instead.
 */
package de.garnetec.keytool.managedownloadkey.constraints;

import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.managedownloadkey.InformNewFilesIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadcert.DownloadCertData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.CarDownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloadconfig.DownloadConfig;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.NewDownloadInformerIf;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Mapping between Vehicle and EquipmentDownload.
 * A Vehicle has multiple EquipmentDownloads.
 *
 */

public class FacadeDownloadData implements DownloadDataIf, DownloadDataInitIf, DownloadDataStoreIf, Comparable, NewDownloadInformerIf {
	
	private static final String CLASS_NAME = FacadeDownloadData.class.getName();
	private static final Logger LOGGER = Logger.getLogger(CLASS_NAME);

	/**
	 * Main delegate: most queries and changes are forwarded here unchanged, and it supplies the
	 * download lists that the visibility filters run over.
	 */
	DownloadDataIf downloadData;
	/**
	 * Receives the drive setup, archive folder and most XML consistency flag calls.
	 */
	DownloadDataInitIf downloadDataInit;
	/**
	 * Supplies the stored, download and download certificate XML strings and the property folder.
	 */
	DownloadDataStoreIf downloadDataStore;
	/**
	 * Caps on how many driver card (driverLimitation) and mass memory (vehicleLimitation) entries
	 * makeVisible marks visible. Both start at 0, so until informNewConstraints runs, no entry of
	 * those two types is visible. They are volatile so that a value written by one thread is seen
	 * by the next makeVisible on another thread.
	 */
	volatile long driverLimitation = 0;
	volatile long vehicleLimitation = 0;
	
	/**
	 * Equipment types of visible entries, keyed by vin + vrn + equipment type string. makeVisible
	 * clears and refills this table, and getEqtType(false) returns it directly.
	 */
	private Hashtable equipmentTypes = new Hashtable();
	//TreeSet for correct ordering!!!
	TreeSet vehicleEntries = new TreeSet();
	//we need a map vin+vrn -> VehicleEntry
	Hashtable entriesByKey = new Hashtable(); 
	/**
	 * vin and vrn of visible entries, under the same vin + vrn + type key as equipmentTypes.
	 * getVin(false), getVrn(false) and getVinVrnKeys(false) return these as live tables, so
	 * callers see them change when makeVisible reruns.
	 */
	Hashtable vins = new Hashtable();
	Hashtable vrns = new Hashtable();



	/**
	 * Stores the three delegates; no vehicle entries exist until addEquipmentDownload or
	 * newOldestDownloadTime adds them.
	 */
	public FacadeDownloadData(DownloadDataIf downloadData, DownloadDataInitIf downloadDataInitIf, DownloadDataStoreIf downloadDataStoreIf, InformNewFilesIf informNewFilesIf) {
		this.downloadData = downloadData;
		this.downloadDataInit = downloadDataInitIf;
		this.downloadDataStore = downloadDataStoreIf;
	}
	
	
	public void addAssignedArchiveFolder(DownloadDataIf archiveFolder) {
		downloadDataInit.addAssignedArchiveFolder(archiveFolder);
	}

	
	/**
	 * Creates the download in the store and registers this facade as its informer, so later
	 * changes to the oldest download time come back through newOldestDownloadTime.
	 */
	public EquipmentDownload addEquipmentDownload(String vin, String vrn, EquipmentType equipmentType) {
		EquipmentDownload equipmentDownload = downloadData.addEquipmentDownload(vin, vrn, equipmentType);
		equipmentDownload.addNewDownloadInformer(this);
		VehicleEntry vehicleEntry = new VehicleEntry(vin, vrn, equipmentType);
		VehicleEntry tempEntry = (VehicleEntry) entriesByKey.get(vin + vrn);
		// entriesByKey holds one entry per vin + vrn: the new entry takes the slot when none
		// exists; an existing entry of any type other than DOWNLOAD_SVA keeps its slot, and the
		// new entry is then only in vehicleEntries.
		if(tempEntry != null) {
			//an existing SVA-specific entry is replaced by the new one
			if(tempEntry.getEquipmentType() == EquipmentType.DOWNLOAD_SVA) {
				entriesByKey.put(vin + vrn, vehicleEntry);
			}	
		}else {
			entriesByKey.put(vin + vrn, vehicleEntry);
		}

		// The entry joins the sorted set whatever happened above, but the visible tables are not
		// rebuilt here; that waits for the next makeVisible.
		vehicleEntries.add(vehicleEntry);
		return equipmentDownload;
	}

	public void changePassword(String password, String newPassword) throws SystemException, KeyException,
			KeyToolException, KeyToolException {
		downloadData.changePassword(password, newPassword);
	}

	public void clearPasswordProtection(String serialNumber) throws SystemException, KeyException, KeyToolException {
		downloadData.clearPasswordProtection(serialNumber);
	}

	/**
	 * Removes the vehicle from the store and from the local view, then reruns makeVisible so a
	 * slot freed under a limit passes to the next entry in sort order. For example, with
	 * vehicleLimitation 2 and three mass memory entries, deleting one of the first two moves the
	 * third into position 2, so it becomes visible.
	 */
	public void deleteVehicle(String vin, String vrn, EquipmentType typeOfDeletion) throws KeyToolException {
		downloadData.deleteVehicle(vin, vrn, typeOfDeletion);
		VehicleEntry vehicleEntry = (VehicleEntry) entriesByKey.remove(vin + vrn);
		vehicleEntries.remove(vehicleEntry);
		// These keys use the same vin + vrn + type concatenation as makeVisible, which clears and
		// rebuilds the tables anyway.
		equipmentTypes.remove(vin + vrn + typeOfDeletion);
		vins.remove(vin + vrn + typeOfDeletion);
		vrns.remove(vin + vrn + typeOfDeletion);
		makeVisible();
	}
	
	
	/**
	 * Only the store is changed here; the local vehicle entries stay in place and still count
	 * against the limits in makeVisible.
	 */
	public void deleteVehicle(String vin, String vrn) throws KeyToolException {
		downloadData.deleteVehicle(vin, vrn);
	}

	
	public void disableProtection() throws SystemException, KeyException, KeyToolException, KeyToolException {
		downloadData.disableProtection();
	}

	
	public void enableProtection(String password) throws SystemException, KeyException, KeyToolException,
			KeyToolException {
		downloadData.enableProtection(password);
	}

	public void flashingDownloadKey(boolean enableFlashing) throws SystemException, KeyException, KeyToolException,
			KeyToolException {
		downloadData.flashingDownloadKey(enableFlashing);
	}

	
	/**
	 * Keeps every non-null download from the store in a TreeSet, so the result follows
	 * EquipmentDownload's natural ordering and downloads that compare equal collapse into one.
	 */
	public Collection getAllEquipmentDownloads() {
		
		Iterator it = downloadData.getAllEquipmentDownloads().iterator();
		
		//Maybe we need a sorted list
		TreeSet retVal = new TreeSet();
		
		while (it.hasNext()) {
			
			EquipmentDownload eqDownload = (EquipmentDownload) it.next();
			if (isEquipmentDownloadVisible(eqDownload)) {
				retVal.add(eqDownload);
			}
		}

		return retVal;
	}

	public Collection getAllQuickcheckDates(boolean ascending) {
		return downloadData.getAllQuickcheckDates(ascending);
	}

	public String getApplicationDriveName() {
		return downloadData.getApplicationDriveName();
	}

	public String getArchiveFolder() {
		return downloadData.getArchiveFolder();
	}

	public ArrayList getAssignedArchiveFolder() {
		return downloadData.getAssignedArchiveFolder();
	}

	/**
	 * isVehicleAllowed always returns true, so the store is always asked, and always with all set
	 * to true whatever the caller passed.
	 */
	public CarDownloadConfig getCarDownloadConfig(String vin, String vrn, boolean all) {
		if (!isVehicleAllowed(vin, vrn) && !all) {
			return null;
		}

		return downloadData.getCarDownloadConfig(vin, vrn, true);
	}

	public String getConfigFolder() {
		return downloadData.getConfigFolder();
	}

	public DownloadConfig getDefaultConfig() {
		return downloadData.getDefaultConfig();
	}

	public String getDownloadDataDriveName() {
		return downloadData.getDownloadDataDriveName();
	}

	public DownloadDataIf getDownloadDataIf() {
		return downloadData;
	}

	public DownloadDataInitIf getDownloadDataInitIf() {
		return downloadDataInit;
	}

	public DownloadDataStoreIf getDownloadDataStoreIf() {
		return downloadDataStore;
	}

	public String getDownloadFolder() {
		return downloadData.getDownloadFolder();
	}

	public String getDownloadIdentifier() {
		return downloadData.getDownloadIdentifier();
	}

	public String getDownloadXmlString() {
		return downloadDataStore.getDownloadXmlString();
	}

	public String getDownloadCertXmlString() {
		return downloadDataStore.getDownloadCertXmlString();
	}
	
	/**
	 * With all true this returns the store's full table; with all false it returns the local table
	 * of visible entries, as a live reference rather than a copy.
	 */
	public Hashtable getEqtType(boolean all) {
		if (all) {
			return downloadData.getEqtType(true);
		} else {
			return equipmentTypes;
		}
	}

	/**
	 * Returns the store's result as is, null included; the visibility check here affects only
	 * logging.
	 */
	public EquipmentDownload getEquipmentDownload(String fileName) {
		LOGGER.entering(CLASS_NAME, "--->getEquipmentDownload", fileName);
		EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);
		if(eqDownload != null) {
			if (!isEquipmentDownloadVisible(eqDownload)) {
				LOGGER.log(Level.FINE, "Download is not visible!: " + this.toString() + "\t" + fileName);
			}
		}

		LOGGER.exiting(CLASS_NAME, "<---getEquipmentDownload", eqDownload);
		return eqDownload;
	}

	
	/**
	 * Drops null elements from the store's list and keeps the rest in their original order; an
	 * empty list from the store gives an empty result.
	 */
	public ArrayList getEquipmentDownload(String vin, String vrn) {
		ArrayList eqDownloads = downloadData.getEquipmentDownload(vin, vrn);

		ArrayList retVal = new ArrayList();
		for (int i = 0; i < eqDownloads.size(); i++) {

			EquipmentDownload eqDownload = (EquipmentDownload) eqDownloads.get(i);
			
			if (isEquipmentDownloadVisible(eqDownload)) {
				retVal.add(eqDownload);
			}

		}

		return retVal;
	}

	
	/**
	 * A null from the store stays null, because isEquipmentDownloadVisible rejects null.
	 */
	public EquipmentDownload getEquipmentDownload(String vin, String vrn, EquipmentType equipmentType) {
		EquipmentDownload eqDownload = downloadData.getEquipmentDownload(vin, vrn, equipmentType);
		if (!isEquipmentDownloadVisible(eqDownload)) {
			eqDownload = null;
		}
		return eqDownload;
	}

	
	/**
	 * Only driver card and mass memory results are rebuilt into a sorted set through the
	 * visibility check; other types come back as the store's own collection.
	 */
	public Collection getEquipmentDownloadByType(EquipmentType equipmentType) {

		Collection eqDownloads = downloadData.getEquipmentDownloadByType(equipmentType);

		// Limitation!!!
		if ((equipmentType == EquipmentType.DOWNLOAD_DRIVER_CARD) || (equipmentType == EquipmentType.DOWNLOAD_MASSMEMORY)) {
			Iterator it = eqDownloads.iterator();
			TreeSet retVal = new TreeSet();
			while (it.hasNext()) {
				EquipmentDownload eqDownload = (EquipmentDownload) it.next();

				if (isEquipmentDownloadVisible(eqDownload)) {
					retVal.add(eqDownload);
				}
			}

			return retVal;
		}

		return eqDownloads;
	}

	
	/**
	 * Collects the distinct equipment types of non-null downloads. The Integer key removes
	 * duplicates, so two mass memory downloads and one driver card download yield two values. The
	 * values come from a Hashtable, so their order is not defined.
	 */
	public Collection getEquipmentDownloadTypes() {

		Iterator it = downloadData.getAllEquipmentDownloads().iterator();

		Hashtable equipmentDownlods = new Hashtable();

		while (it.hasNext()) {
			EquipmentDownload equipmentDownload = (EquipmentDownload) it.next();
			if (isEquipmentDownloadVisible(equipmentDownload)) {
				Integer dummy = new Integer(equipmentDownload.getEquipmentType().getIntValue());
				equipmentDownlods.put(dummy, dummy);
			}
		}
		return equipmentDownlods.values();
	}

	
	public String getFirmwareVersion() {
		return downloadData.getFirmwareVersion();
	}

	public String getInspectedXmlString() {
		return downloadData.getInspectedXmlString();
	}

	public Hashtable getInspectionProfiles() {
		return downloadData.getInspectionProfiles();
	}

	public int getNamingConvention() {
		return downloadData.getNamingConvention();
	}

	public long getOverallInspectionDate(String fileName) {
		return downloadData.getOverallInspectionDate(fileName);
	}

	public Properties getProperties() {
		return downloadData.getProperties();
		
	}

	public Properties getWorkshopDataProperties() {
		return downloadData.getWorkshopDataProperties();
	}
	
	
	public String getProperty(String key, String defaultValue) {
		return downloadData.getProperty(key, defaultValue);
	}

	public String getPropFolder() {
		return downloadDataStore.getPropFolder();
	}

	public String getQuarantine() {
		return downloadData.getQuarantine();
	}

	public String getSDCardDriveName() {
		return downloadDataInit.getSDCardDriveName();
	}

	public String getSerialNumber() {
		return downloadData.getSerialNumber();
	}

	public String getStoredXmlString() {
		return downloadDataStore.getStoredXmlString();
	}

	public String getValue(String propName) {
		return downloadData.getValue(propName);
	}

	/**
	 * With all true this asks the store; with all false it returns the local vins table, whose
	 * keys are vin + vrn + type strings and whose values are vins.
	 */
	public Hashtable getVin(boolean all) {
		if (all) {
			return downloadData.getVin(all);
		} else {
			return vins;
		}
	}

	/**
	 * Returns "" when the store does not know the file, or when all is false and the download
	 * fails the visibility check; all true skips only that check.
	 */
	public String getVin(String fileName, boolean all) {

		EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);

		String retVal = "";

		if (eqDownload != null && (all || isEquipmentDownloadVisible(eqDownload))) {
			retVal = eqDownload.getVin();
		} else {
			retVal = "";
		}

		return retVal;
	}

	/**
	 * With all false the keys are the vin + vrn + type strings built in makeVisible, not plain vin
	 * + vrn pairs.
	 */
	public Enumeration getVinVrnKeys(boolean all) {
		if (all) {
			return downloadData.getVinVrnKeys(all);
		} else {
			return vins.keys();
		}
	}

	public Hashtable getVrn(boolean all) {
		if (all) {
			return downloadData.getVrn(all);
		} else {
			return vrns;
		}
	}

	/**
	 * Same lookup as getVin(String, boolean), but returns the vrn or "".
	 */
	public String getVrn(String fileName, boolean all) {

		EquipmentDownload eqDownload = downloadData.getEquipmentDownload(fileName);

		String retVal = "";
		if (eqDownload != null && (all || isEquipmentDownloadVisible(eqDownload))) {

			retVal = eqDownload.getVrn();
		} else {
			retVal = "";
		}

		return retVal;
	}

	public boolean hasAssignedArchiveFolder() {
		return downloadData.hasAssignedArchiveFolder();
	}

	public boolean hasBothDrivesAvailable() {
		return downloadData.hasBothDrivesAvailable();
	}

	public boolean hasBreaches(long utcInspectionDate) {
		return downloadData.hasBreaches(utcInspectionDate);
	}

	/**
	 * Presence checks for card, mass memory and SVA downloads ask the store directly and ignore
	 * the local limits.
	 */
	public boolean hasCardDownload(String vin, String vrn) {
		return downloadData.hasCardDownload(vin, vrn);
	}


	public boolean hasCardDownload(String vin, String vrn, EquipmentType equipmentType) {
		return downloadData.hasCardDownload(vin, vrn, equipmentType);
	}
	
	
	
	public boolean hasLicense(int moduleId, int subModuleId) throws SystemException, KeyException, KeyToolException {
		return downloadData.hasLicense(moduleId, subModuleId);
	}

	public boolean hasMassmemoryDownload(String vin, String vrn) {
		return downloadData.hasMassmemoryDownload(vin, vrn);
	}

	public boolean hasSVASpecificDownload(String vin, String vrn) {
		return downloadData.hasSVASpecificDownload(vin, vrn);
	}

	/**
	 * Only stores the new limits; the visible tables keep the old limits until the next
	 * makeVisible, which newOldestDownloadTime or the three-argument deleteVehicle runs.
	 */
	public void informNewConstraints(long driverLimitation, long vehicleLimitation) {
		this.driverLimitation = driverLimitation;
		this.vehicleLimitation = vehicleLimitation;
	}

	public boolean isArchiveFolder() {
		return downloadData.isArchiveFolder();
	}

	/**
	 * With all false the answer is false unless vin + vrn has a local entry that makeVisible last
	 * marked visible; only then is the store asked, with all passed through.
	 */
	public boolean isCarDownloadConfigExisting(String vin, String vrn, boolean all) {
		if (!all && (entriesByKey.get(vin + vrn) == null || !((VehicleEntry) entriesByKey.get(vin + vrn)).isVisible())) {
			return false;
		}

		return downloadData.isCarDownloadConfigExisting(vin, vrn, all);
	}

	public boolean isDownloadKey_II() {
		return downloadData.isDownloadKey_II();
	}

	public boolean isEquipmentDownloadExisting(String vin, String vrn, EquipmentType equipmentType) {
		return downloadData.isEquipmentDownloadExisting(vin, vrn, equipmentType);
	}


	/**
	 * The visibility filter used by the getters: any non-null download passes and null fails. The
	 * entry limits applied in makeVisible play no part in it.
	 */
	private boolean isEquipmentDownloadVisible(EquipmentDownload eqDownload) {
		LOGGER.entering(CLASS_NAME, "-->isEquipmentDownloadVisible", eqDownload);
		if (eqDownload == null) {
			LOGGER.exiting(CLASS_NAME, "<--isEquipmentDownloadVisible", new Boolean(false));
			return false;
		} else {
			return true;
		}
	}

	public boolean isFileNameKnown(String fileName) {
		return downloadData.isFileNameKnown(fileName);
	}

	
	public boolean isInspectedObjectKnown(String fileName) {
		return downloadData.isInspectedObjectKnown(fileName);
	}

	
	public boolean isInspectionkey() {
		return downloadData.isInspectionkey();
	}

	public boolean isWorkshopkey() {
		return downloadData.isWorkshopkey();
	}

	public boolean isWorkshopkeyAETR() {
		return downloadData.isWorkshopkeyAETR();
	}

	public boolean isKeyLocked() {
		return downloadData.isKeyLocked();
	}

	public boolean isKeyProtected() {
		return downloadData.isKeyProtected();
	}

	
	public boolean isSDCard() {
		return downloadData.isSDCard();
	}

	
	public boolean isTISCompactKey_AETR() {
		return downloadData.isTISCompactKey_AETR();
	}

	public boolean isTISCompactKey_II() {
		return downloadData.isTISCompactKey_II();
	}

	public boolean isTISCompactKey_III() {
		return downloadData.isTISCompactKey_III();
	}

	
	/**
	 * Always true, so getCarDownloadConfig never returns null because of this check.
	 */
	private boolean isVehicleAllowed(String vin, String vrn) {
		return true;
	}

	public void resetAllConfigurations(boolean resetOnlyCarConfig) {
		downloadData.resetAllConfigurations(resetOnlyCarConfig);
	}

	
	public int sendData(byte[] data, boolean crypted) throws SystemException, KeyException, KeyToolException {
		return downloadData.sendData(data, crypted);
	}

	public void setApplicationDrive(String driveLetter, String driveName) {
		downloadDataInit.setApplicationDrive(driveLetter, driveName);
	}

	public void setDataChanged(boolean dataHasChanged) {
		downloadData.setDataChanged(dataHasChanged);
	}

	public void setDefaultConfigToCars(DownloadConfig defaultConfig) {
		downloadData.setDefaultConfigToCars(defaultConfig);

	}

	
	public void setDownloadDataDrive(String driveLetter, String driveName) {
		downloadDataInit.setDownloadDataDrive(driveLetter, driveName);
	}

	public void setDownloadDataSDCardDrive(String driveLetter, String driveName) {
		downloadDataInit.setDownloadDataSDCardDrive(driveLetter, driveName);
	}

	public void setInspectionProfiles(Hashtable values) {
		downloadData.setInspectionProfiles(values);
	}

	public void setInspectionkeySettings(boolean isCompanyKey, boolean isAuthorityKey) {
		downloadData.setInspectionkeySettings(isCompanyKey, isAuthorityKey);
	}

	public void setNamingConvention(int namingConventionId) {
		downloadData.setNamingConvention(namingConventionId);
	}

	public void setNamingConvention(int namingConventionId, boolean initialSetting) {
		downloadData.setNamingConvention(namingConventionId, initialSetting);
	}

	public void setNamingConvention(String namingConvention) {
		downloadData.setNamingConvention(namingConvention);
	}

	public void setProperties(Properties prop) {
		downloadData.setProperties(prop);
	}

	
	public void setWorkshopProperties(Properties prop) {
		downloadData.setWorkshopProperties(prop);
	}
	
	
	public void setProperty(String key, Object value) {
		downloadData.setProperty(key, value);
	}

	/**
	 * Delegates, so log lines that print this facade show the store's text.
	 */
	public String toString() {
		return downloadData.toString();
	}

	public void unlockKey(String password) throws SystemException, KeyException, KeyToolException, KeyToolException {
		downloadData.unlockKey(password);
	}

	
	/**
	 * Callback from a download this facade registered with in addEquipmentDownload. A vin + vrn
	 * seen for the first time gets an entry with this download's type before the date is set,
	 * because setOldestDownloadTime expects the entry to exist.
	 */
	public void newOldestDownloadTime(EquipmentDownload equipmentDownload, long utcDownloadTime) {

		String vin = equipmentDownload.getVin();
		String vrn = equipmentDownload.getVrn();
		EquipmentType eqType = equipmentDownload.getEquipmentType();
		if (entriesByKey.get(vin+vrn) == null) {
			VehicleEntry vehicleEntry = new VehicleEntry(vin, vrn, eqType);
			entriesByKey.put(vin + vrn, vehicleEntry);
			vehicleEntries.add(vehicleEntry);
		}

		setOldestDownloadTime(equipmentDownload.getVin(), equipmentDownload.getVrn(), utcDownloadTime);

	}

	/**
	 * Synchronized on the facade, so concurrent callbacks update an entry and rebuild the visible
	 * tables one at a time. The entry must already be in entriesByKey; newOldestDownloadTime makes
	 * sure of that.
	 */
	synchronized private void setOldestDownloadTime(String vin, String vrn, long utcDownloadTime) {

		VehicleEntry vehicleEntry = (VehicleEntry) entriesByKey.get(vin+vrn);
		vehicleEntry.setOldestDownloadDate(utcDownloadTime);
		makeVisible();

	}

	/**
	 * Recomputes visibility from scratch: it clears the three visible tables, then walks the
	 * entries in vehicleEntries order so that the limits keep the first entries in sort order.
	 */
	private void makeVisible() {
		LOGGER.entering(CLASS_NAME, "-->makeVisible");
		ArrayList newVisibleFiles = new ArrayList();
		String key = "";
		Iterator it = vehicleEntries.iterator();
		int i = 0, j = 0;
		boolean prevVisible = false;
		vins.clear();
		vrns.clear();
		equipmentTypes.clear();
		while (it.hasNext()) {

			VehicleEntry vehicleEntry = (VehicleEntry) it.next();
			key = vehicleEntry.getVin() + vehicleEntry.getVrn() + vehicleEntry.getEquipmentType();

			prevVisible = vehicleEntry.isVisible();

			// i and j count the mass memory and driver card entries seen so far. With
			// vehicleLimitation 2, the first two mass memory entries get i 0 and 1 and stay
			// visible, and the third gets i 2 and is hidden. Entries of other types are always
			// visible.
			if (vehicleEntry.getEquipmentType() == EquipmentType.DOWNLOAD_MASSMEMORY) {
				vehicleEntry.setVisible(i < vehicleLimitation);
				i++;
			} else if (vehicleEntry.getEquipmentType() == EquipmentType.DOWNLOAD_DRIVER_CARD) {
				vehicleEntry.setVisible(j < driverLimitation);
				j++;
			} else {
				vehicleEntry.setVisible(true);
			}
			// Visible entries are written back under vin + vrn + type, the same key that
			// deleteVehicle uses.
			if (vehicleEntry.isVisible()) {

				LOGGER.log(Level.FINE, vehicleEntry.toString());
				vins.put(key, vehicleEntry.getVin());
				vrns.put(key, vehicleEntry.getVrn());
				equipmentTypes.put(key, vehicleEntry.getEquipmentType());

				// An entry that was hidden before this pass collects the file names of every
				// download for its vin and vrn.
				if (!prevVisible) {
					ArrayList equipmentDownloads = downloadData.getEquipmentDownload(vehicleEntry.getVin(),
							vehicleEntry.getVrn());
					for (int k = 0; k < equipmentDownloads.size(); k++) {
						EquipmentDownload eqDownload = (EquipmentDownload) equipmentDownloads.get(k);
						newVisibleFiles.addAll(eqDownload.getFileNames());
					}
				}
			} else {
				vins.remove(key);
				vrns.remove(key);
				equipmentTypes.remove(key);
			}

		}

		if (newVisibleFiles.size() > 0) {
			String[] fileNames = new String[newVisibleFiles.size()];
			for (i = 0; i < newVisibleFiles.size(); i++) {
				fileNames[i] = (String) newVisibleFiles.get(i);

			}
		}
		LOGGER.entering(CLASS_NAME, "<--makeVisible");
	}

	/**
	 * The XML consistency flags are forwarded to the init interface.
	 */
	public void setDownloadXMLIsConsistent() {
		downloadDataInit.setDownloadXMLIsConsistent();
	}
	
	public void setDownloadXMLIsInconsistent() {
		downloadDataInit.setDownloadXMLIsInconsistent();
	}


	public void setDownloadXMLSDCardIsConsistent() {
		downloadDataInit.setDownloadXMLSDCardIsConsistent();
	}
	
	public void setDownloadXMLSDCardIsInconsistent() {
		downloadDataInit.setDownloadXMLSDCardIsInconsistent();
	}
	
	public void setInspectedXMLIsConsistent() {
		downloadDataInit.setInspectedXMLIsConsistent();
	}
	
	public void setInspectedXMLIsInconsistent() {
		downloadDataInit.setInspectedXMLIsInconsistent();
	}

	public void setInspectionXMLIsConsistent() {
		downloadDataInit.setInspectionXMLIsConsistent();
	}
	
	public void setInspectionXMLIsInconsistent() {
		downloadDataInit.setInspectionXMLIsInconsistent();
	}

	
	public void setStoredXMLIsConsistent() {
		downloadDataInit.setStoredXMLIsConsistent();
	}
	
	public void setStoredXMLIsInconsistent() {
		downloadDataInit.setStoredXMLIsInconsistent();
	}
	
	public boolean isDownloadConsistent() {
		return downloadDataInit.isDownloadConsistent();
	}

	public boolean isDownloadSDCardConsistent() {
		return downloadDataInit.isDownloadSDCardConsistent();
	}

	public boolean isStoredConsistent() {
		return downloadDataInit.isStoredConsistent();
	}
	
	public boolean isInspectedXMLConsistent() {
		return downloadDataInit.isInspectedXMLConsistent();
	}

	public boolean isInspectionXMLConsistent() {
		return downloadDataInit.isInspectionXMLConsistent();
	}

	public boolean isKeyToolsPropAvailable() {
		return downloadDataInit.isKeyToolsPropAvailable();
	}
	
	public boolean isWorkshopDataPropAvailable() {
		return downloadDataInit.isWorkshopDataPropAvailable();
	}

	/**
	 * Ordering is delegated to the store, with the other object passed unchanged.
	 */
	public int compareTo(Object o) {
		return downloadData.compareTo(o);
	}
	
	/**
	 * Keeps the file names whose download the store finds, in input order, and copies them into an
	 * array. Names the store does not know are dropped, and an empty list gives an empty array.
	 */
	public String[] getVisibleFiles(ArrayList fileNames) {
		ArrayList processedFilenames = new ArrayList();
		for(int i = 0; i < fileNames.size(); i++) {
			if(isEquipmentDownloadVisible(downloadData.getEquipmentDownload((String) fileNames.get(i)))) {
				processedFilenames.add(fileNames.get(i));
			} 
		}
		String[] files = new String[processedFilenames.size()];
		for(int i=0; i<files.length; i++) {
			files[i] = (String) processedFilenames.get(i);
		}
		return files;
	}


	public Properties getDefaultInspectionConfig() {
		return downloadData.getDefaultInspectionConfig();
	}


	public String getDefaultInspectionConfigName() {
		return downloadData.getDefaultInspectionConfigName();
	}


	public void setInspectionConfig(String name, Properties values) {
		downloadData.setInspectionConfig(name, values);
		
	}

	public String getAdvertismentURL() {
		return downloadData.getAdvertismentURL();
	}
	
	/**
	 * The setter goes to the init interface, while getAdvertismentURL reads from downloadData.
	 */
	public void setAdvertismentURL(String advertismentURL) {
		downloadDataInit.setAdvertismentURL(advertismentURL);
		
	}


	public void resetInspectedXml() {
		downloadData.resetInspectedXml();	
	}


	public String getCalibrationFolder() {
		return downloadData.getCalibrationFolder();	
	}


	public String getCalibrationReportFolder() {
		return downloadData.getCalibrationReportFolder();	
	}


	public String getQuickCheckFolder() {
		return downloadData.getQuickCheckFolder();	
	}


	public String getCardDownloadFolder() {
		return downloadData.getCardDownloadFolder();
	}


	public void createDownloadEntry(String vin, String vrn, long currentTimeMillis) {
		downloadData.createDownloadEntry(vin, vrn, currentTimeMillis);
	}


	public boolean hasDownloadCert(String fileName) {
		return downloadData.hasDownloadCert(fileName);
	}


	/**
	 * Unlike the other consistency flags, the download certificate flags go to downloadData rather
	 * than to the init interface.
	 */
	public void setDownloadCertXMLIsConsistent() {
		downloadData.setDownloadCertXMLIsConsistent();	
	}


	public void setDownloadCertXMLIsInconsistent() {
		downloadData.setDownloadCertXMLIsInconsistent();		
	}


	public boolean isDownloadCertConsistent() {
		return downloadData.isDownloadCertConsistent();		
	}


	public DownloadCertData getDownloadCertData(String fileName) {
		return downloadData.getDownloadCertData(fileName);		
	}


	public void addDownloadCert(String fileName, DownloadCertData downloadCertData) {
		downloadData.addDownloadCert(fileName, downloadCertData);		
	}


	public String[] getDownloadIdentifierArray() {
		return downloadData.getDownloadIdentifierArray();		
	}
	
	/**
	 * Quickcheck files are returned unfiltered; the vehicle limits do not apply to them.
	 */
	public Collection getAllQuickcheckFiles(long utcInspectionDate) {
		return downloadData.getAllQuickcheckFiles(utcInspectionDate);
	}


	public Collection getAllQuickcheckFiles() {
		return downloadData.getAllQuickcheckFiles();
	}




	

	
	
}
