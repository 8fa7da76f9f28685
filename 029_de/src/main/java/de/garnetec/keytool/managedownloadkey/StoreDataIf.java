package de.garnetec.keytool.managedownloadkey;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;

import java.io.IOException;
import java.util.Properties;

/**
 * Writes a key's configuration files (Config folder) from its DownloadData.
 */
public interface StoreDataIf {
	public void storeDownloadXml(DownloadDataIf downloadData) throws IOException;

	public void storeInspectedXml(DownloadDataIf downloadData) throws IOException;

	public void storeInspectionXml(DownloadDataIf downloadData) throws IOException;

	public void storeDownloadCertXml(DownloadDataIf downloadData) throws IOException;

	public void storeStoredXml(DownloadDataIf downloadData, boolean transform) throws IOException;

	public void storeStoredXml(String serialNumber, boolean transform) throws IOException;

	public void storeKeyToolConfig(String driveLetter, String serialNumber, Properties configuration) throws IOException;
}
