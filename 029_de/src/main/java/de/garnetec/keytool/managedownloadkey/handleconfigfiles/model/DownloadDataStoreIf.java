package de.garnetec.keytool.managedownloadkey.handleconfigfiles.model;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;

import java.util.Collection;

/**
 * This interface serves to access the persistent data of a downloadKey.
 * Every function which needs or uses to get informations out of the given
 * data of the <code>DownloadXML</code> is expected to handle this interface. 
 * 
 */
public interface DownloadDataStoreIf {
	
	/**
	 * Returns all equipment download entries of the store.
	 */
	public Collection getAllEquipmentDownloads();
	
	/**
	 * Returns the stored data as an XML string.
	 */
	public String getStoredXmlString();
	
	/**
	 * Returns the folder that holds the download XML file.
	 */
	public String getDownloadFolder();
	
	/**
	 * Returns the card download folder. Archive folders return their own path.
	 */
	public String getCardDownloadFolder();
	
	/**
	 * Returns the quickcheck folder. Archive folders return their own path.
	 */
	public String getQuickCheckFolder();
	
	/**
	 * Returns the configuration folder.
	 */
	public String getConfigFolder();
	
	/**
	 * Returns the folder that holds the properties.
	 */
	public String getPropFolder();
	
	/**
	 * Returns the download data as an XML document string.
	 */
	public String getDownloadXmlString();
	
	/**
	 * Returns an index into DownloadDataIf.LANGUAGES.
	 */
	public int getNamingConvention();
	
	/**
	 * Returns failValue when the key is absent.
	 */
	public String getProperty(String key, String failValue);
	
	/**
	 * Looks up one entry by vin, vrn and type.
	 */
	public EquipmentDownload getEquipmentDownload(String vin, String vrn, EquipmentType type);

	/**
	 * Checks for an existing entry by vin, vrn and type.
	 */
	public boolean isEquipmentDownloadExisting(String vin, String vrn, EquipmentType type);
	
	/**
	 * Creates a new entry and returns it.
	 */
	public EquipmentDownload addEquipmentDownload(String vin, String vrn, EquipmentType type);
	
	/**
	 * Archive folders return their folder path without the trailing backslash.
	 */
	public String getSerialNumber();
	
	/**
	 * Returns the download certificate data as an XML string.
	 */
	public String getDownloadCertXmlString();
}
