package de.garnetec.keytool.managedownloadkey.handleconfigfiles;

import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.LoadAdvertismentProp;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.LoadKeyToolProp;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.LoadWorkshopDataProp;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.ParseDownloadCertXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.ParseDownloadXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.ParseInspectedXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.ParseInspectionXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.ParseStoredXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildDownloadCertXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildDownloadXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildInspectionXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildKeyToolsProp;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildStoredXml;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the configuration files of a key (or archive folder) into its DownloadData: the key tool
 * properties, workshop and advertisement properties, stored_2.xml (the known downloads),
 * download_2.xml, inspected_2.xml, inspection_2.xml and the download certificates. A missing or
 * broken file is rebuilt: the properties with their defaults, stored_2.xml from the download files
 * found in the key's folders, download_2.xml and inspection_2.xml from the defaults.
 */
public class HandleConfigFiles {

	private static final Logger LOGGER = Logger.getLogger(HandleConfigFiles.class.getName());

	private final FacadeDownloadData downloadData;
	private final StatusLoggerIf statusLogger;
	private final Translation translation;
	private boolean keyToolsPropRebuilt = false;

	public HandleConfigFiles(DownloadDataIf downloadData, StatusLoggerIf statusLogger, Translation translation) {
		this.downloadData = (FacadeDownloadData) downloadData;
		this.statusLogger = statusLogger;
		this.translation = translation;
		loadProperties();
		loadStoredXml();
		loadDownloadXml();
		loadInspectionXml();
		loadInspectedXml();
		loadDownloadCertXml();
	}

	/** @return true when KeyToolsProp.prop was missing and has been written with its defaults */
	public boolean isKeyToolsPropRebuilt() {
		return keyToolsPropRebuilt;
	}

	private void loadProperties() {
		if (!downloadData.isKeyToolsPropAvailable()) {
			new RebuildKeyToolsProp(downloadData.getPropFolder()).rebuild();
			keyToolsPropRebuilt = true;
		}
		try {
			new LoadKeyToolProp(downloadData).load();
		} catch (Exception ex) {
			LOGGER.log(Level.WARNING, "KeyToolsProp.prop not read", ex);
		}
		try {
			new LoadWorkshopDataProp(downloadData).load();
		} catch (Exception ex) {
			LOGGER.log(Level.WARNING, "WorkshopData.prop not read", ex);
		}
		new LoadAdvertismentProp(downloadData).load();
	}

	private boolean parse(String fileName, DefaultHandler handler) {
		File file = new File(downloadData.getConfigFolder() + fileName);
		if (!file.exists()) {
			return false;
		}
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			parser.parse(file, handler);
			return true;
		} catch (Exception ex) {
			LOGGER.log(Level.WARNING, fileName + " not read", ex);
			return false;
		}
	}

	private void loadStoredXml() {
		ParseStoredXml handler = new ParseStoredXml(downloadData);
		boolean read = parse("stored_2.xml", handler);
		if (!read || !downloadData.isStoredConsistent() || !"2".equals(handler.getVersion())) {
			rebuildStoredXml();
		}
	}

	/** Builds the download list anew from the download files in the key's folders. */
	private void rebuildStoredXml() {
		RebuildStoredXml rebuild = new RebuildStoredXml(downloadData.getConfigFolder(),
				downloadData.getDownloadDataStoreIf(), downloadData, statusLogger, translation);
		if (rebuild.rebuild(downloadData.getNamingConvention())) {
			downloadData.setStoredXMLIsConsistent();
		}
	}

	private void loadDownloadXml() {
		if (!parse("download_2.xml", new ParseDownloadXml(downloadData)) || !downloadData.isDownloadConsistent()) {
			try {
				RebuildDownloadXml.writeConfigFile(downloadData.getConfigFolder(), "download_2.xml",
						downloadData.getDownloadXmlString());
				downloadData.setDownloadXMLIsConsistent();
			} catch (Exception ex) {
				LOGGER.log(Level.WARNING, "download_2.xml not written", ex);
			}
		}
	}

	private void loadInspectionXml() {
		if (!new File(downloadData.getConfigFolder() + "inspection_2.xml").exists()) {
			new RebuildInspectionXml(downloadData.getConfigFolder(), downloadData.getInspectionProfiles()).rebuild();
		}
		parse("inspection_2.xml", new ParseInspectionXml(downloadData));
	}

	private void loadInspectedXml() {
		parse("inspected_2.xml", new ParseInspectedXml(downloadData));
	}

	private void loadDownloadCertXml() {
		parse(RebuildDownloadCertXml.FILE_NAME, new ParseDownloadCertXml(downloadData));
	}
}
