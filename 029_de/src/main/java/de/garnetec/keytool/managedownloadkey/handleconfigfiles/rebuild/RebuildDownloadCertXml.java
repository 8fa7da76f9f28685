package de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild;

import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf;

import java.io.IOException;

/**
 * Writes the download certificates of a key (FILE_NAME in its config folder).
 */
public class RebuildDownloadCertXml extends AbstractRebuildXml {

	public static final String FILE_NAME = "downloadcert_2.xml";

	private final String configPath;
	private final DownloadDataStoreIf downloadData;

	public RebuildDownloadCertXml(String configPath, DownloadDataStoreIf downloadData) {
		this.configPath = configPath;
		this.downloadData = downloadData;
	}

	public boolean rebuild() throws IOException {
		writeConfigFile(configPath, FILE_NAME, downloadData.getDownloadCertXmlString());
		return true;
	}
}
