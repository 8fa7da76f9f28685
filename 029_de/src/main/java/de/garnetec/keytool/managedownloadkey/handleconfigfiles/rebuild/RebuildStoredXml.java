/*
 * Rebuilds the stored-downloads index from files on disk and writes it as stored_2.xml. rebuild
 * first removes known downloads whose files are present on disk. It then scans the download,
 * quick-check and card folders for matching files and parses each one. Each file is moved to the
 * folder for its equipment type, or to a quarantine folder when parsing fails. The three folder
 * paths are read once in the constructor, so later changes in the store are not seen by this
 * instance.
 */
package de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild;

import de.ixsavio.tools.filehandling.DirectoryVisitor;
import de.ixsavio.tools.filehandling.Tools;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentDownload;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.ParseDownloadFile;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.tools.Annex1BFileFilter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

public class RebuildStoredXml extends AbstractRebuildXml {

	/**
	 * Passed to ParseDownloadFile as the same object and later serialised into stored_2.xml via
	 * getStoredXmlString.
	 */
	private DownloadDataStoreIf downloadData;
	private String configPath = "";

	/**
	 * Copied from downloadData at construction and compared against file paths by string equality
	 * and prefix, so two spellings of one folder are treated as different.
	 */
	private String downloadFolder = "";
	private String quickCheckFolder = "";
	private String cardDownloadFolder = "";
	
	private StatusLoggerIf statusLogger;
	
	private Translation translation;
	
	FacadeDownloadData facadeDownloadData;
	
	public RebuildStoredXml(String configPath, DownloadDataStoreIf downloadData, FacadeDownloadData facadeDownloadData, StatusLoggerIf statusLogger, Translation translation) {
		this.downloadFolder = downloadData.getDownloadFolder();
		this.quickCheckFolder = downloadData.getQuickCheckFolder();
		this.cardDownloadFolder = downloadData.getCardDownloadFolder();
		
		this.configPath = configPath;
		this.downloadData = downloadData;
		this.statusLogger = statusLogger;
		this.translation = translation;
		this.facadeDownloadData = facadeDownloadData;
	}
	
	/**
	 * Order matters: existing entries are pruned before any file is parsed, and the XML is taken
	 * from downloadData only after every file has gone through parseDownloadFile. Returns false
	 * only when creating the config folder or writing the XML throws; failed moves and quarantined
	 * files do not affect the result.
	 */
	public boolean rebuild(int filenameScheme) {
		boolean storedXmlOK = true;

		String[] appendixes = {".DDD",".A1B",".C1B",".V1B",".TGD"};
		String[] suffixes = {"M_","C_","S_","ERR_"};
		DirectoryVisitor directoryVisitor = new DirectoryVisitor(new Annex1BFileFilter(suffixes, appendixes));    
		// Only the top level of each folder is scanned; files in subfolders are ignored.
		directoryVisitor.enableSubFolderSearching(false);
		
		removeExistingDownloads();
		
		ParseDownloadFile parseDownloadFile = new ParseDownloadFile(downloadData, this.facadeDownloadData, downloadFolder, filenameScheme, statusLogger);
		
		directoryVisitor.traverse(new File(downloadFolder));

		String[] fileNames = directoryVisitor.getFilenames();
		
		// The quick-check and card folders are scanned only when they differ from the download
		// folder. fileNames is re-read after each traversal, so the list passed on is what the
		// visitor reports after its last traversal.
		if (!downloadFolder.equals(quickCheckFolder)) {
			directoryVisitor.traverse(new File(quickCheckFolder));
			fileNames = directoryVisitor.getFilenames();
		}
		if (!downloadFolder.equals(cardDownloadFolder)) {
			directoryVisitor.traverse(new File(cardDownloadFolder));
			fileNames = directoryVisitor.getFilenames();
		}

		moveDownloadFiles(parseDownloadFile, fileNames);

		try {
			// This local File hides the downloadFolder field and points at configPath, not at the
			// download folder.
			File downloadFolder	 = new	File(configPath);
			if (!downloadFolder.exists()) {
				downloadFolder.mkdirs();
			}
			RebuildDownloadXml.writeConfigFile(configPath, "stored_2.xml", downloadData.getStoredXmlString());
		} catch (Exception ex) {
			storedXmlOK = false;
		}
		return storedXmlOK;
	}
	
	/**
	 * For each path, parseFile with the "rebuild" tag decides the target, and a null result moves
	 * the file into quarantine under a timestamped name. Otherwise mass-memory files go to the
	 * quick-check or download folder depending on isQuickCheck, SVA files go to the download
	 * folder, and every other type goes to the card folder. A file is moved only if its path does
	 * not already start with that folder. IOExceptions are printed and the loop continues with the
	 * next file.
	 */
	private void moveDownloadFiles(ParseDownloadFile parseDownloadFile, String[] fileNames) {
		ParseDownloadFile.DownloadFileAttributes fileAttributes;
		
		String quarantineFoldername;
		String targetFilename;
		SimpleDateFormat sdf;
		File quarantineFolder;
		
		for (int i = 0; i < fileNames.length; i++) {
			statusLogger.showMessage(translation.getString("COMMON_KEYTOOLS_PARSING") + " " + fileNames[i], i);
			fileAttributes = parseDownloadFile.parseFile(fileNames[i], "rebuild");
			if (fileAttributes == null) {
				sdf = new SimpleDateFormat("yyyyMMdd_HHmm_");
				quarantineFoldername = ((DownloadDataIf) downloadData).getQuarantine();

				// Quarantine path and name are joined with no separator, so the quarantine value
				// must end with one. The name is the yyyyMMdd_HHmm_ timestamp followed by the part
				// after the last backslash, e.g. the prefix plus M_x.DDD for C:\dl\M_x.DDD.
				targetFilename = quarantineFoldername + sdf.format(new Date(System.currentTimeMillis())) + fileNames[i].substring(fileNames[i].lastIndexOf('\\')+1);
				
				quarantineFolder = new File(quarantineFoldername);
				if (!quarantineFolder.exists()) {
					quarantineFolder.mkdirs();
				}
				
				try {
					Tools.moveFile(fileNames[i], targetFilename);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (fileAttributes.getEquipmentType() == EquipmentType.DOWNLOAD_MASSMEMORY) {
						if (fileAttributes.isQuickCheck()) {
							if (!fileNames[i].startsWith(quickCheckFolder)) {
								File quickCheckFolder = new File(this.quickCheckFolder);
								if (!quickCheckFolder.exists()) {
									quickCheckFolder.mkdirs();
								}
								
								// The target name comes from the parsed attributes rather than the
								// original file name, so a file can be renamed while it is moved.
								targetFilename = this.quickCheckFolder + "\\" + fileAttributes.getFileName();
								Tools.moveFile(fileNames[i], targetFilename);
							}
						} else {
							if (!fileNames[i].startsWith(downloadFolder)) {
								File downloadFolder = new File(this.downloadFolder);
								if (!downloadFolder.exists()) {
									downloadFolder.mkdirs();
								}
								
								targetFilename = this.downloadFolder + "\\" + fileAttributes.getFileName();
								Tools.moveFile(fileNames[i], targetFilename);
							}
						}
					}
					else if (fileAttributes.getEquipmentType() == EquipmentType.DOWNLOAD_SVA) {
						if (!fileNames[i].startsWith(downloadFolder)) {
							File downloadFolder = new File(this.downloadFolder);
							if (!downloadFolder.exists()) {
								downloadFolder.mkdirs();
							}
							
							targetFilename = this.downloadFolder + "\\" + fileAttributes.getFileName();
							Tools.moveFile(fileNames[i], targetFilename);
						}
					}
					else {
						if (!fileNames[i].startsWith(cardDownloadFolder)) {
							File cardDownloadFolder = new File(this.cardDownloadFolder);
							if (!cardDownloadFolder.exists()) {
								cardDownloadFolder.mkdirs();
							}
							
							targetFilename = this.cardDownloadFolder + "\\" + fileAttributes.getFileName();
							Tools.moveFile(fileNames[i], targetFilename);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * For each known download and each of its file names, picks a folder from the equipment type.
	 * Card types use the card folder, mass memory uses the quick-check or download folder per
	 * file, and everything else uses the download folder. When a file exists at folder plus name,
	 * joined without a separator, its entry is removed from the store.
	 */
	private void removeExistingDownloads() {
		Iterator it = downloadData.getAllEquipmentDownloads().iterator();
		EquipmentDownload equip;
		Iterator enumFilename;
		String downloadPath	= "";
		String fileName = "";
		
		while(it.hasNext()){
			equip = (EquipmentDownload) it.next();
			enumFilename = equip.getFileNames().iterator();
			
			while(enumFilename.hasNext()){
				fileName = (String) enumFilename.next();
				switch (equip.getEquipmentType()) {
				case DOWNLOAD_COMPANY_CARD:
				case DOWNLOAD_CONTROL_CARD:
				case DOWNLOAD_DRIVER_CARD:
				case DOWNLOAD_WORKSHOP_CARD:
					downloadPath = cardDownloadFolder;
					break;
				case DOWNLOAD_MASSMEMORY:
					if (equip.isQuickCheck(fileName)) {
						downloadPath = quickCheckFolder;
					} else {
						downloadPath = downloadFolder;
					}
					break;
				default:
					downloadPath = downloadFolder;
					break;
				}
				
				if (new File(downloadPath+fileName).exists()) {
					equip.removeDownload(fileName);
				}
			}
		}
	}
}
