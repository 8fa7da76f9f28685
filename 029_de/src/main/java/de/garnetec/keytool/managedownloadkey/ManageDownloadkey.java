/*
 * Tracks removable download keys and their archive and SD-card folders, sorts newly arriving
 * download files into per-key folders or a quarantine folder, and rewrites the keys' XML and
 * property files, keeping a .bak copy of several of them. Drive events arrive as drive-name and
 * drive-letter strings. Drives are grouped into one FacadeDownloadData per serial number, which is
 * registered in two shared tables: one keyed by serial and one keyed by download identifier.
 * Registered listeners are told about added or removed drives, files and modules. A key's drives
 * must have been processed by newDownloadkeysAvailable, directly or through setStartingDrive,
 * before its files can be assigned, because file events are resolved only through the identifier
 * table. A global filename scheme, fixed by the first complete key, is pushed onto later keys and
 * archives that differ.
 */
package de.garnetec.keytool.managedownloadkey;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.tools.filehandling.Tools;
import de.garnetec.keytool.gui.interfaces.StatusLoggerIf;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.checkdownloadkey.CheckDownloadkey;
import de.garnetec.keytool.managedownloadkey.checkdownloadkey.CheckDownloadkeyInformerIf;
import de.garnetec.keytool.managedownloadkey.constraints.FacadeDownloadData;
import de.garnetec.keytool.managedownloadkey.constraints.VehicleDriverLimitation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.HandleConfigFiles;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.AbstractDownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.ArchiveData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataInitIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataStoreIf;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.SDCardData;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.downloads.EquipmentType;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.parse.ParseDownloadFile;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildDownloadCertXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildDownloadXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildInspectedXml;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildKeyToolsProp;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.rebuild.RebuildStoredXml;
import de.garnetec.keytool.managedownloadkey.loadmodules.LoadModules;
import de.garnetec.keytool.managedownloadkey.searchdownloadkey.SearchDownloadkey;
import de.garnetec.keytool.managedownloadkey.searchdownloadkey.SearchDownloadkeyInformerIf;
import de.garnetec.keytool.smartcard.annex1b.CardStatusLoggerIf;
import de.garnetec.keytool.smartcard.annex1b.ControllCardPolling;
import de.garnetec.keytool.smartcard.annex1b.DownloadStartRequest;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Serves as the informer for the drive search and check components, as the store for the
 * config-file classes and as a status relay; the four drive and file event handlers are
 * synchronized, so one event batch is processed at a time.
 */
public class ManageDownloadkey implements SearchDownloadkeyInformerIf,
		CheckDownloadkeyInformerIf, StoreDataIf, StatusLoggerIf, InformNewFilesIf {
	
	private static final String className = ManageDownloadkey.class.getName();
	private static final Logger logger = Logger.getLogger(className);

	/**
	 * Stays true until startCardPolling launches its polling thread and then becomes false, so
	 * card polling starts at most once per instance.
	 */
	private boolean cardPollingStarted = true;
	private CheckDownloadkey checkDownloadkey;
	/**
	 * Maps the values from getDownloadIdentifier or getDownloadIdentifierArray (folder paths of
	 * key drives, archives and SD cards) to their facades; incoming file paths are resolved
	 * against these keys.
	 */
	Hashtable downloadDataByDrive;
	/**
	 * First firmware version seen per product category, filled by checkFirmwareVersion.
	 */
	private Hashtable firmwareByProduct = new Hashtable();
	/**
	 * Maps a key's serial number, read from serial.txt, to its facade; archive and SD-card entries
	 * are stored here under their download identifier instead. Drive listing, license lookup and
	 * drive removal all iterate this table.
	 */
	private Hashtable downloadDataBySerial = new Hashtable();
	/**
	 * DataChangedInformerIf listeners, notified in the order they were added.
	 */
	private LinkedList informers;
	JFrame parentFrame;
	private String keyToolsName;
	/**
	 * Limits the differing-filename-scheme dialog to one showing until
	 * setNewGlobalNamingConvention clears it.
	 */
	private boolean namingWarningShown = false;
	private boolean startCardReader = false;
	/**
	 * Filename scheme shared by all keys; -1 until the first key with both drives present sets it,
	 * after which differing keys and archives are converted to it.
	 */
	int namingConvention = -1;
	/**
	 * Every key and archive facade is added here, and the driver and vehicle limits are read back
	 * from it.
	 */
	private VehicleDriverLimitation limitation = new VehicleDriverLimitation(); 
	StatusLoggerIf statusLogger;
	Translation translation;
	String startingDrive = "";
	
	/**
	 * Standard constructor
	 */
	public ManageDownloadkey(String startingDrive, DataChangedInformerIf informer, StatusLoggerIf statusLogger, Translation translation, JFrame frame, boolean startCardReaderIfPossible) {
		// Collaborators are stored before initialize runs, which creates the checker and registers
		// this object with it.
		downloadDataBySerial = new Hashtable();
		downloadDataByDrive = new Hashtable();
		informers = new LinkedList();
		keyToolsName = "KeyTools";
		logger.entering(className, "ManageDownloadkey");
		
		this.addInformer(informer);
		this.statusLogger = statusLogger;
		this.translation = translation;
		this.parentFrame = frame;
		this.startCardReader = startCardReaderIfPossible;
		this.startingDrive = startingDrive;
		
		initialize();

		logger.exiting(className, "ManageDownloadkey");
	}

	/**
	 * Constructor for testing only
	 */
	protected ManageDownloadkey() {
		// Leaves statusLogger, translation and parentFrame null and startingDrive empty, so paths
		// that show dialogs or report progress need the full constructor.
		downloadDataByDrive = new Hashtable();
		informers = new LinkedList();
		keyToolsName = "KeyTools";
		logger.entering(className, "ManageDownloadkey");

		initialize();
		
		logger.exiting(className, "ManageDownloadkey");
	}

	public static void main(String[] args) {
		// Builds the test instance with a listener whose callbacks do nothing, then keeps the
		// thread alive for 100000000 ms, about 27.8 hours.
		ManageDownloadkey dlk = new ManageDownloadkey();
		dlk.addInformer(new DataChangedInformerIf() {
			@Override
			public void newDrivesAvailable(ArrayList drives) {
			}

			@Override
			public void removedDrivesAvailable(ArrayList drives) {
			}

			@Override
			public void newModulesAvailable(TreeSet modules,
					DownloadDataIf downloadData) {
			}

			@Override
			public void removedModulesAvailable(TreeSet modules,
					DownloadDataIf downloadData) {
			}

			@Override
			public void newFilesAvailable(String[] files,
					DownloadDataIf downloadDrive) {
			}

			@Override
			public void removedFilesAvailable(String[] files,
					DownloadDataIf downloadDrive) {

			}

			@Override
			public void newDriveAvailable(DownloadDataIf download) {
			}

		});
		
		try {
			Thread.sleep(100000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public void addInformer(DataChangedInformerIf informer) {
    	logger.entering(className, "addInformer");
    	// Duplicates are not filtered, so a listener added twice is notified twice.
    	informers.add(informer);
    	logger.exiting(className, "addInformer");
    }

	@Override
	public void enableProgressBar(boolean enable) {
		statusLogger.enableProgressBar(enable);
	}
	
    public String firstLetterToUppercase(String path) {
		// Used to normalise archive paths: d:\Archive becomes D:\Archive, while null and empty
		// strings are returned unchanged.
		String retVal = "";
		if (path == null || path.length() == 0) {
			retVal = path;
		} else {
			retVal = path.substring(0, 1).toUpperCase() + path.substring(1);
		}

		return retVal;
    }

    public ArrayList getAllDownloadDrives() {
    	logger.entering(className, "getAllDownloadDrives");
    	// The TreeSet orders the entries by their natural order, so the facades must be
    	// Comparable, and entries that compare equal appear only once in the result.
    	TreeSet downloadDrives = new TreeSet();
		downloadDrives.addAll(downloadDataBySerial.values());
		logger.exiting(className, "getAllDownloadDrives", downloadDrives);
    	
    	ArrayList retVal = new ArrayList();
		Iterator it = downloadDrives.iterator();
		while (it.hasNext()) {
			retVal.add(it.next());
		}
		
		return retVal;
    }

	public long getDriverLimitation() {
		return limitation.getDriverLimitation();
	}

	public long getVehicleLimitation() {
		return limitation.getVehicleLimitation();
	}

    @Override
    public void informFileNames(String[] fileNames,
			 DownloadDataIf downloadData, boolean informNewItems) {
    	// Fans a file list out to every listener, as additions when informNewItems is true and as
    	// removals otherwise.
    	logger.entering(className, "informFileNames", Boolean.toString(informNewItems));
		if (informNewItems) {
			for (int i = 0; i < informers.size(); i++) {
				((DataChangedInformerIf) informers.get(i)).newFilesAvailable(fileNames, downloadData);
			}
		} else {
			for (int i = 0; i < informers.size(); i++) {
				((DataChangedInformerIf) informers.get(i)).removedFilesAvailable(fileNames, downloadData);
			}
		}
		logger.exiting(className, "informFileNames");
    }
    
    public boolean isLicenseAvailable(int moduleId, int subModuleId) {
		// Stops at the first registered key or archive that reports the license; an entry that
		// throws is printed and skipped, and an empty table yields false.
		boolean licenseFound = false;
		
		Iterator it = downloadDataBySerial.values().iterator();
		while (!licenseFound && it.hasNext()) {
			DownloadDataIf downloadData = (DownloadDataIf)it.next();
			try {
				licenseFound = downloadData.hasLicense(moduleId, subModuleId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} // end of while loop
		
		return licenseFound;
	}
    
    @Override
    public synchronized void newDownloadFilesAvailable(String[] downloadFiles) {
    	logger.entering(className, "newDownloadFilesAvailable");

    	boolean storeStoredXml = false;
		// Distinct folders in sorted order, so each folder's XML files are written once per call
		// even when several files arrive in it.
		TreeSet driveLetters = new TreeSet();
		// Collects the accepted file names per facade for the listener notification at the end.
		Hashtable downloadFileAssignment = new Hashtable();

		for (int i = 0; i < downloadFiles.length; i++) {
			// Example: C:\dl\file.ddd gives the folder C:\dl and the name file.ddd; a path without
			// a backslash makes lastIndexOf return -1 and substring throw.
			String driveLetter = downloadFiles[i].substring(0, downloadFiles[i].lastIndexOf('\\'));
			if (!driveLetters.contains(driveLetter)) {
				driveLetters.add(driveLetter);
			}
			
			FacadeDownloadData downloadData = (FacadeDownloadData) downloadDataByDrive.get(driveLetter);
			
			String fileName = downloadFiles[i].substring(downloadFiles[i]
					.lastIndexOf('\\') + 1);
			// Kept because fileName is cleared on a failed parse, and the quarantine name still
			// needs the original.
			String oldFileName = fileName;
			logger.log(Level.FINE, "newDownloadFile: " + fileName);

			// Files the facade already knows skip parsing and moving, but they are still reported
			// to the listeners below.
			if (downloadData != null && !downloadData
					.isFileNameKnown(fileName)) {

				// The parser receives the facade's store, the folder with a trailing backslash and
				// the facade's naming convention, so the returned file name follows that key's
				// scheme.
				ParseDownloadFile parseDownloadFile = new ParseDownloadFile(downloadData.getDownloadDataStoreIf(), 
						downloadData, (driveLetter + "\\"), downloadData.getNamingConvention(), this.statusLogger);
				ParseDownloadFile.DownloadFileAttributes newFileAttributes = parseDownloadFile
						.parseFile(downloadFiles[i], "newDownloadFilesAvailable");

				// A null result means the parse failed.
				if (newFileAttributes != null) {

					// The path now ends in the parser's file name, and the moves below read from
					// this rewritten path.
					downloadFiles[i] = downloadFiles[i].substring(0,
							downloadFiles[i].lastIndexOf('\\') + 1)
							+ newFileAttributes.getFileName();

					fileName = downloadFiles[i].substring(downloadFiles[i]
							.lastIndexOf('\\') + 1);

					// Files in an archive folder stay where they are; only key folders are sorted.
					if (!downloadData.isArchiveFolder()) {
						try {
							if (newFileAttributes.getEquipmentType() == EquipmentType.DOWNLOAD_MASSMEMORY) {
								if (newFileAttributes.isQuickCheck()) {
									// Each branch moves the file only if its path does not already
									// start with the target folder, creating a missing folder
									// first.
									if (!downloadFiles[i].startsWith(downloadData.getQuickCheckFolder())) {
										File quickCheckFolder = new File(downloadData
												.getQuickCheckFolder());
										if (!quickCheckFolder.exists()) {
											quickCheckFolder.mkdirs();
										}

										String targetFilename = downloadData
												.getQuickCheckFolder()
												+ newFileAttributes
														.getFileName();
										Tools.moveFile(downloadFiles[i],
												targetFilename);
									}
								} else {
									if (!downloadFiles[i].startsWith(downloadData.getDownloadFolder())) {
										File downloadFolder = new File(downloadData
												.getDownloadFolder());
										if (!downloadFolder.exists()) {
											downloadFolder.mkdirs();
										}
	
										String targetFilename = downloadData
												.getDownloadFolder()
												+ newFileAttributes
														.getFileName();
										Tools.moveFile(downloadFiles[i],
												targetFilename);
									}
								}
							} else if (newFileAttributes.getEquipmentType() == EquipmentType.DOWNLOAD_SVA) {
								if (!downloadFiles[i].startsWith(downloadData.getDownloadFolder())) {
									File downloadFolder = new File(downloadData
											.getDownloadFolder());
									if (!downloadFolder.exists()) {
										downloadFolder.mkdirs();
									}

									String targetFilename = downloadData
											.getDownloadFolder()
											+ newFileAttributes
													.getFileName();
									Tools.moveFile(downloadFiles[i],
											targetFilename);
								}
							} else {
								if (!downloadFiles[i].startsWith(downloadData.getCardDownloadFolder())) {
									File cardDownloadFolder = new File(downloadData
											.getCardDownloadFolder());
									if (!cardDownloadFolder.exists()) {
										cardDownloadFolder.mkdirs();
									}

									String targetFilename = downloadData
											.getCardDownloadFolder()
											+ newFileAttributes
													.getFileName();
									Tools.moveFile(downloadFiles[i],
											targetFilename);
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					// An empty name marks the parse failure for the quarantine step and keeps the
					// file out of the listener report.
					fileName = "";
				}

				if (fileName.length() == 0) {
					// The quarantine target is the quarantine folder, a yyyyMMdd_HHmm_ timestamp
					// prefix and the original file name.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm_");
					String quarantineFoldername = downloadData.getQuarantine();
					String targetFilename = quarantineFoldername
							+ sdf.format(new Date(System.currentTimeMillis()))
							+ oldFileName;
					File quarantineFolder = new File(quarantineFoldername);
					if (!quarantineFolder.exists()) {
						quarantineFolder.mkdirs();
					}
					
					try {
						// downloadFiles[i] is only rewritten when parsing succeeded, so here it is
						// still the original path (an unparsed file has no equipment download).
						Tools.moveFile(downloadFiles[i],
								targetFilename);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// Any successful parse sets this flag, and the stored XML of every folder in
					// this call is then rewritten below.
					storeStoredXml = true;
				}
				
			}

			// On an unknown drive downloadData is null, so the file is not assigned here.
			// Hashtable rejects null keys with a NullPointerException.
			if (downloadData != null && fileName.length() > 0) {
				ArrayList assignedFiles = (ArrayList)downloadFileAssignment.get(downloadData);
				if (assignedFiles == null) {
					assignedFiles = new ArrayList();
				}
				assignedFiles.add(fileName);
				downloadFileAssignment.put(downloadData, assignedFiles);

				logger.log(Level.FINER, "New files: " + downloadFiles[i]);
			}
			
		} // end of for loop
		
		// Runs after all moves so the written files cover the whole batch: inspected_2.xml for
		// each folder, plus stored_2.xml if a file was parsed. Exceptions from each write are
		// printed and the loop continues.
		Iterator it = driveLetters.iterator();
		while (it.hasNext()) {
			FacadeDownloadData downloadData = (FacadeDownloadData) downloadDataByDrive.get(it.next());
			try {	
				storeInspectedXml(downloadData.getDownloadDataIf());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			if (storeStoredXml) {
				try {
					storeStoredXml(downloadData, false);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} // end of while loop
		
		// Listeners receive what getVisibleFiles returns for the collected names, once per facade.
		if (downloadFileAssignment.size() > 0) {
			Enumeration keys = downloadFileAssignment.keys();
			while (keys.hasMoreElements()) {
				DownloadDataIf key = (DownloadDataIf)keys.nextElement();
				ArrayList fileNames = (ArrayList)downloadFileAssignment.get(key);
				// The cast holds because only FacadeDownloadData instances are put into the
				// assignment table.
				FacadeDownloadData facadeDownloadData = (FacadeDownloadData)key;
				String[] files = facadeDownloadData.getVisibleFiles(fileNames);

				informFileNames(files, key, true);
			}
		}

		logger.exiting(className, "newDownloadFilesAvailable");
	}

	@Override
	public synchronized void newDownloadkeysAvailable(String[] drives) {
		logger.entering(className, "newDownloadkeysAvailable");

		// Facades found in this call, keyed by serial, so several drives of one key in the same
		// batch share one facade.
		Hashtable downloadKeyDrives = new Hashtable();
		String[] driveLetters = new String[drives.length];
		String[] driveNames = new String[drives.length];
		FacadeDownloadData facadeDownloadData = null;
		logger.log(Level.FINER, "Number of found new drives: " + drives.length);
		
		separateDriveLetterAndName(drives, driveLetters, driveNames);

		for (int i = 0; i < drives.length; i++) {
			String serialNumber;
			facadeDownloadData = null;
			try {
				// Only the first line of serial.txt is used as the serial; a missing file or any
				// other exception for this drive logs the throw and skips the drive.
				BufferedReader stringReader = new BufferedReader(new FileReader(driveLetters[i] + "\\serial.txt"));
				serialNumber = stringReader.readLine();
				stringReader.close();
				// Lookup order: keys already registered, then drives seen earlier in this batch,
				// then a newly built facade.
				facadeDownloadData = (FacadeDownloadData)downloadDataBySerial.get(serialNumber);
				
				if (facadeDownloadData  == null) {
					// facadeDownloadKeyData is not known
					facadeDownloadData = (FacadeDownloadData)downloadKeyDrives.get(serialNumber);
				}
				
				if (facadeDownloadData  == null) {
					// facadeDownloadKeyData is not known
					DownloadData tempDownloadData = new DownloadData("", "", serialNumber);
					// A new facade wraps one DownloadData in all three roles with only the serial
					// set; the setters below add the drive paths. Its firmware is then compared
					// with earlier keys of the same product.
					facadeDownloadData = new FacadeDownloadData(tempDownloadData, tempDownloadData, tempDownloadData, this);
					limitation.addKey(facadeDownloadData);
					
					// Check the firmware versions
					checkFirmwareVersion(facadeDownloadData);
				}
				
				DownloadDataInitIf downloadDataInit = (DownloadDataInitIf)facadeDownloadData;
				// The drive kind is chosen by volume name: a name containing KEYTOOLS
				// (case-sensitive) is the application drive, DOWNLOADKEY or TIS-COMPACT in any
				// case marks the data drive, and anything else is treated as an SD card.
				if (driveNames[i].indexOf("KEYTOOLS") != -1) {
					downloadDataInit.setApplicationDrive(driveLetters[i], driveNames[i]);
					// The application drive registers the facade under its single identifier.
					downloadDataByDrive.put(facadeDownloadData.getDownloadIdentifier(), facadeDownloadData);
				} else if (driveNames[i].toUpperCase().indexOf("DOWNLOADKEY") != -1
						|| driveNames[i].toUpperCase().indexOf("TIS-COMPACT") != -1) {
					
					// The entry under the identifier from before the data drive is set is dropped,
					// and after the setter the facade is registered under every identifier it
					// reports.
					if (downloadDataByDrive.get(facadeDownloadData.getDownloadIdentifier()) != null) {
						downloadDataByDrive.remove(facadeDownloadData.getDownloadIdentifier());
					}
					downloadDataInit.setDownloadDataDrive(driveLetters[i], driveNames[i]);
					
					String[] downloadIdentifier = facadeDownloadData.getDownloadIdentifierArray();
					for (int j = 0; j < downloadIdentifier.length; j++) {
						downloadDataByDrive.put(downloadIdentifier[j], facadeDownloadData);
					}

				} else { // SD-Card
					downloadDataInit.setDownloadDataSDCardDrive(driveLetters[i], driveNames[i]);
				}

				downloadKeyDrives.put(serialNumber, facadeDownloadData);
			} catch (Exception ex) {
				logger.throwing(className, "newDownloadkeysAvailable", ex);
				serialNumber = "0";
			}

		}// end of for loop

		// Each facade is appended to this list, and the whole list is sent to listeners on every
		// pass, so later notifications repeat the drives of earlier keys in the same batch. The
		// complete list goes to the checker at the end.
		ArrayList newDrives = new ArrayList();
		Iterator it = downloadKeyDrives.values().iterator();
		while (it.hasNext()) {
			facadeDownloadData = (FacadeDownloadData)it.next();
			DownloadDataInitIf downloadDataInitIf = (DownloadDataInitIf)facadeDownloadData.getDownloadDataInitIf();

			// Only these key types are set up; other facades from this batch are neither
			// registered by serial nor reported.
			if ((facadeDownloadData.isDownloadKey_II() 
					|| facadeDownloadData.isTISCompactKey_II()
					|| facadeDownloadData.isInspectionkey()
					|| facadeDownloadData.isTISCompactKey_AETR() 
					|| facadeDownloadData.isTISCompactKey_III() 
					|| facadeDownloadData.isWorkshopkey()
					|| facadeDownloadData.isWorkshopkeyAETR())) {

				// Config files are handled only when the application drive of the key was seen.
				if (facadeDownloadData.getApplicationDriveName().length() > 0) {
					limitation.addKey(facadeDownloadData);
					new HandleConfigFiles(facadeDownloadData, this.statusLogger, this.translation);
				}
				
				// With both drives present, the first such key fixes the global scheme. A later
				// key with a different scheme triggers the one-time dialog, is switched to the
				// global scheme, has stored_2.xml rebuilt and download_2.xml rewritten.
				if (facadeDownloadData.hasBothDrivesAvailable()) {
					if (namingConvention == -1) {
						namingConvention = facadeDownloadData
								.getNamingConvention();
					} else if (facadeDownloadData
							.getNamingConvention() != namingConvention) {
						if (!namingWarningShown) {
						JideOptionPane
								.showMessageDialog(
										parentFrame,
										translation
												.getString("KEYTOOL_COMMON_DIFFERENT_FILENAMESCHEME_MSG"),
										translation
												.getString("KEYTOOL_COMMON_DIFFERENT_FILENAMESCHEME_TITLE"),
										JideOptionPane.INFORMATION_MESSAGE);
						namingWarningShown = true;
						}
						
						try {
							facadeDownloadData.setNamingConvention(namingConvention);
							storeStoredXml(facadeDownloadData, true);
							storeDownloadXml(facadeDownloadData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// The archive path comes from the key's properties and has its first letter
					// upper-cased, so d:\Archive becomes D:\Archive before createArchiveData uses
					// it.
					String archivePath = facadeDownloadData
							.getProperty("keytool.common.archivepath", "");
					archivePath = firstLetterToUppercase(archivePath);
					
					if (archivePath.length() > 0) {						
						DownloadDataIf archiveData = createArchiveData(downloadDataInitIf, 
								archivePath, false, false);
						if (archiveData != null) {
							newDrives.add(archiveData);
						}
					}
						
					// The SD-card entry is created only with a non-empty archive path, since
					// createArchiveData returns null for an empty one.
					if (downloadDataInitIf.getSDCardDriveName().length() > 0) {
						DownloadDataIf archiveData = createArchiveData(downloadDataInitIf, 
								archivePath, true, false);
						if (archiveData != null) {
							newDrives.add(archiveData);
						}
					}
					
					// Polling starts at most once per instance, for the first key that meets the
					// conditions in startCardPolling.
					startCardPolling(facadeDownloadData);

					// Remove the inspection.txt if it exists
					File inspectionTxt = new File(facadeDownloadData.getConfigFolder() + "inspection.txt");
					if (inspectionTxt.exists()) {
						inspectionTxt.delete();
					}
				}

				// Registering by serial makes the key visible to getAllDownloadDrives,
				// isLicenseAvailable and drive removal.
				downloadDataBySerial.put(facadeDownloadData.getSerialNumber(),
						facadeDownloadData);
				
				// Modules are loaded from the application drive. A failed load shows an error
				// dialog unless the facade is an archive folder, and processing continues either
				// way.
				LoadModules loadModules = new LoadModules(facadeDownloadData.getApplicationDriveName());
				TreeSet modules = loadModules.getModules();
				if (loadModules.isLoadFailed() && !facadeDownloadData.isArchiveFolder()) {
					JideOptionPane
					.showMessageDialog(
							parentFrame,
							translation
									.getString("KEYTOOLS_COMMON_ERROR_MODULEXML_NOT_FOUND_MSG"),
							translation
									.getString("KEYTOOLS_COMMON_ERROR_MODULEXML_NOT_FOUND_TITLE"),
							JideOptionPane.ERROR_MESSAGE);
				}
				
				// Missing working folders are created so later file moves and reports have a
				// target.
				File calibrationFolder = new File(facadeDownloadData
						.getCalibrationFolder());
				if (!calibrationFolder.exists()) {
					calibrationFolder.mkdirs();
				}

				File calibrationReportFolder = new File(facadeDownloadData
						.getCalibrationReportFolder());
				if (!calibrationReportFolder.exists()) {
					calibrationReportFolder.mkdirs();
				}

				File cardDownloadFolder = new File(facadeDownloadData
						.getCardDownloadFolder());
				if (!cardDownloadFolder.exists()) {
					cardDownloadFolder.mkdirs();
				}

				File quickCheckFolder = new File(facadeDownloadData
						.getQuickCheckFolder());
				if (!quickCheckFolder.exists()) {
					quickCheckFolder.mkdirs();
				}
				
				newDrives.add(facadeDownloadData);
				if (driveNames.length > 0) {
					informDrives(newDrives, true);
					if (modules.size() > 0) {
						informModules(modules, facadeDownloadData, true);
					}
				}

			} 

		}// end of while loop

		logger.log(Level.FINE, "Add drive to be checked");
		// All keys and archive entries collected above are handed to the checker in one call.
		checkDownloadkey.addDrives(newDrives);

		logger.exiting(className, "newDownloadkeysAvailable");
	}

	@Override
	public synchronized void removedDownloadFilesAvailable(String[] fileNames) {
    	logger.entering(className, "removedDownloadFilesAvailable");
    	
		// Each registered identifier is matched as a path prefix, and a file is reported for every
		// identifier its path starts with, as a bare name. For example, C:\dl\a.ddd under
		// identifier C:\dl is reported as a.ddd.
		Enumeration keys = downloadDataByDrive.keys();
		
		while (keys.hasMoreElements()) {
			String driveLetter = (String)keys.nextElement();
			
			ArrayList sortedFilenames = new ArrayList();
			for (int i = 0; i < fileNames.length; i++) {

				if (fileNames[i].indexOf(driveLetter) == 0) {
					sortedFilenames.add(fileNames[i].substring(fileNames[i].lastIndexOf('\\') + 1));
				}
			}
			
			if (sortedFilenames.size() > 0) {
				DownloadDataIf downloadData = (DownloadDataIf)downloadDataByDrive.get(driveLetter);
				
				String[] tempFileNames = new String[sortedFilenames.size()];
				for (int i = 0; i < tempFileNames.length; i++) {
					tempFileNames[i] = (String)sortedFilenames.get(i);
				}
				
				informFileNames(tempFileNames, downloadData, false);
			}

		} // end of while loop
		
	    logger.exiting(className, "removedDownloadFilesAvailable");
	}

	@Override
	public synchronized void removedDownloadkeysAvailable(String[] items) {
    	logger.entering(className, "removedDownloadkeysAvailable");

    	ArrayList removedItems = new ArrayList();
		String[] driveLetters = new String[items.length];
		String[] driveNames = new String[items.length];

		separateDriveLetterAndName(items, driveLetters, driveNames);

		// Alle gespeicherten Zuweisungen Datenträger - Buchstabe prüfen und
		// Buchstabe entfernen
		Object key = null;
		boolean found = false;
		DownloadDataIf downloadData = null;
		// For each removed drive, the first serial entry whose application or data drive name
		// contains the drive letter is taken; letters with no match are ignored.
		for (int i = 0; i < driveNames.length; i++) {
			Enumeration storedDrives = downloadDataBySerial.keys();

			found = false;
			while (!found && storedDrives.hasMoreElements()) {
				key = storedDrives.nextElement();
				downloadData = (DownloadDataIf)downloadDataBySerial.get(key);
				
				found = downloadData.getApplicationDriveName().indexOf(
						driveLetters[i]) != -1
						|| downloadData.getDownloadDataDriveName().indexOf(
								driveLetters[i]) != -1;
			} // end of while loop

			if (found) {
				logger.log(Level.FINE, "Drive removed: " + downloadData.toString());
				removedItems.add(downloadData);

				// The key is removed by serial, by its main identifier and from the limitation, so
				// it no longer counts for licenses or limits.
				downloadDataBySerial.remove(key);
				downloadDataByDrive.remove(downloadData.getDownloadIdentifier());
				limitation.removeKey(downloadData);
			}
		}

		// Inform listener 
		informDrives(removedItems, false);
		
		// Listeners and the checker receive the removal list even when it is empty.
		checkDownloadkey.removeDrives(removedItems);
		logger.exiting(className, "removedDownloadkeysAvailable");
	}

    public void removeInformer(DataChangedInformerIf informer) {
    	logger.entering(className, "removeInformer");
    	informers.remove(informer);
    	logger.exiting(className, "getAllDownloadDrives");
    }

	@Override
	public void setCardreaderState(String text, int state) {
	}

	/**
	 * Sets the scheme used for later conversions and allows the differing-scheme dialog to appear
	 * again.
	 */
	public void setNewGlobalNamingConvention(int filenameScheme) {
		namingConvention = filenameScheme;
		namingWarningShown = false;
	}
	
    @Override
    public void setProgressStatus(String text, int time) {
    	statusLogger.setProgressStatus(text, time);
    }

    @Override
    public void showFilename(String fileName) {
	}

    @Override
    public void showMessage(String text, int time) {
    	statusLogger.showMessage(text, time);
    }

    @Override
    public void showMessage(String text, String value, int time) {
    	statusLogger.showMessage(text, value, time);
    }

	/**
	 * Accepts only a FacadeDownloadData and writes through to its wrapped data, which must be an
	 * AbstractDownloadData. The current download_2.xml is copied to download_2.xml.bak before the
	 * new content is written, and write failures are logged and rethrown.
	 */
	@Override
	public void storeDownloadXml(DownloadDataIf downloadData) throws IOException {
		DownloadDataIf orgDownloadData = ((FacadeDownloadData) downloadData)
		.getDownloadDataIf();
    	
    	logger.entering(className, "storeDownloadXml", orgDownloadData.getConfigFolder());
		try {
			// Ersetze download.xml
			String configPath = orgDownloadData.getConfigFolder();
			backupFile(configPath, "download_2.xml");
			RebuildDownloadXml.writeConfigFile(configPath, "download_2.xml",
					((AbstractDownloadData) orgDownloadData).getDownloadXmlString());
		} catch (IOException ex) {
			logger.throwing(className, "storeStoredXml", ex);
			throw ex;
		}
		logger.exiting(className, "storeDownloadXml");
	}

	@Override
	public void storeInspectedXml(DownloadDataIf downloadData) throws IOException {
		try {
			// Ersetze inspected.xml
			String configPath = downloadData.getConfigFolder();
			RebuildInspectedXml.writeConfigFile(configPath, "inspected_2.xml",
					downloadData.getInspectedXmlString());
		} catch (IOException ex) {
			logger.throwing(className, "storeStoredXml", ex);
			throw ex;
		}	}

	/**
	 * Clears the inspected data before writing it, and failures are only printed.
	 */
	public void storeInspectedXml(DownloadDataIf downloadData, boolean reset) {
		downloadData.resetInspectedXml();
		
		// Ersetze inspected.xml
		String configPath = downloadData.getConfigFolder();
		try {
			RebuildInspectedXml.writeConfigFile(configPath, "inspected_2.xml",
					downloadData.getInspectedXmlString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void storeInspectionXml(DownloadDataIf downloadData) throws IOException {
	}

	/**
	 * Unknown serials are ignored. For the supported key types, the archive path from the new
	 * configuration is applied before the properties are stored, so a changed path registers a new
	 * archive entry. Then KeyToolsProp.prop in the prop folder is backed up and rewritten from the
	 * stored properties.
	 */
	@Override
	public void storeKeyToolConfig(String driveLetter, String serialNumber, Properties configuration)
			throws IOException {
		logger.entering(className, "storeKeyToolConfig", driveLetter);
		try {
			FacadeDownloadData downloadData = (FacadeDownloadData)downloadDataBySerial.get(serialNumber);
			String configPath = "";
			
			if (downloadData == null) {
				return;
			}
			
			configPath = downloadData.getPropFolder();
			
			if (downloadData.isDownloadKey_II()
					|| downloadData.isTISCompactKey_II()
					|| downloadData.isInspectionkey()
					|| downloadData.isTISCompactKey_AETR() 
					|| downloadData.isTISCompactKey_III() 
					|| downloadData.isWorkshopkey()
					|| downloadData.isWorkshopkeyAETR()) {

				String newArchivePath = firstLetterToUppercase(configuration
						.getProperty("keytool.common.archivepath", ""));
				
				changeArchivePath(downloadData, 
						 newArchivePath, false);
			}

			downloadData.setProperties(configuration);

			// Ersetze Prop-File
			backupFile(configPath, "KeyToolsProp.prop");
			RebuildKeyToolsProp.writeKeyToolsProp(configPath + "\\", downloadData.getProperties());
			
		} catch (IOException ex) {
			logger.throwing(className, "storeKeyToolConfig", ex);
			throw ex;
		}
		logger.exiting(className, "storeKeyToolConfig");
	}

	@Override
	public void storeStoredXml(DownloadDataIf downloadData, boolean transform) throws IOException {
    	String configPath = downloadData.getConfigFolder();
    	
    	if (configPath.length() > 0) {
	    	storeStoredXml(configPath, (DownloadDataStoreIf)downloadData, transform);
    	} 
	}
	
	@Override
	public void storeDownloadCertXml(DownloadDataIf downloadData) throws IOException {
		logger.entering(className, "storeDownloadCertXml");

		enableProgressBar(true);
		String configPath = downloadData.getConfigFolder();
		
		RebuildDownloadCertXml rebuild = new RebuildDownloadCertXml(configPath, 
				(DownloadDataStoreIf)downloadData);
		
		backupFile(configPath, "stored_2.xml");
		
		rebuild.rebuild();
		enableProgressBar(false);
		logger.exiting(className, "storeDownloadCertXml");
	}

	@Override
	public void storeStoredXml(String serialNumber, boolean transform) throws IOException {
		// Resolves a serial, or an archive identifier, to its registered entry and delegates.
		DownloadDataIf downloadData = (DownloadDataIf)downloadDataBySerial.get(serialNumber);
		storeStoredXml(downloadData, transform);
	}

	/**
	 * With transform true, RebuildStoredXml rebuilds stored_2.xml for the data's naming
	 * convention, and it also receives the facade registered under that serial. With transform
	 * false, the data's current stored XML string is written unchanged. Either way the old file is
	 * first copied to stored_2.xml.bak.
	 */
	public void storeStoredXml(String configPath, 
			DownloadDataStoreIf downloadData, 
			boolean transform) throws IOException {
		enableProgressBar(true);
		try {
			RebuildStoredXml rebuild = new RebuildStoredXml(configPath, downloadData,
					(FacadeDownloadData)downloadDataBySerial.get(downloadData.getSerialNumber()), this.statusLogger, this.translation);
			
			// Ersetze stored.xml
			backupFile(configPath, "stored_2.xml");
			if (transform) {
				rebuild.rebuild(downloadData.getNamingConvention());
			} else {
				RebuildStoredXml.writeConfigFile(configPath,
						"stored_2.xml", downloadData.getStoredXmlString());
			}
			enableProgressBar(false);
		} catch (IOException ex) {
			logger.throwing(className, "storeStoredXml", ex);
			throw ex;
		}
    	logger.exiting(className, "storeStoredXml");
	}
	
	/**
	 * Groups keys into product categories and keeps the first firmware seen per category. A later
	 * key of that category with another version shows an information dialog and leaves the
	 * remembered version unchanged.
	 */
	private void checkFirmwareVersion(DownloadDataIf downloadData) {

		String firmware = downloadData.getFirmwareVersion();
		String prodName = "DOWNLOADKEY";
		
		if (downloadData.isDownloadKey_II() || downloadData.isTISCompactKey_II()) {
			prodName = "DOWNLOADKEY";
		} else {
			if (downloadData.isInspectionkey()) {
				prodName = "INSPECTIONKEY";
			} else if (downloadData.isTISCompactKey_AETR() || downloadData.isTISCompactKey_III()) {
				prodName = "AETR";
			} else if (downloadData.isWorkshopkey() || downloadData.isWorkshopkeyAETR()){
				prodName = "WORKSHOPKEY";
			} else {
				prodName = "ARCHIVE";
			}
		}

		// Example: a first download key with firmware A stores DOWNLOADKEY to A. A second one with
		// B shows the dialog. A first inspection key with C just stores INSPECTIONKEY to C.
		if (firmwareByProduct.size() > 0) {
			String knownFirmware = (String)firmwareByProduct.get(prodName);

			if (knownFirmware != null && !knownFirmware.equals(firmware)) {
				logger.log(Level.FINE, "Productname: " + prodName + " knownFirmware: " + knownFirmware + " firmware: " + firmware);
				
				JideOptionPane
				.showMessageDialog(
						parentFrame,
						translation
								.getString("KEYTOOL_COMMON_DIFFERENT_FIRMWARE_VER_MSG"),
						translation
								.getString("KEYTOOL_COMMON_DIFFERENT_FIRMWARE_VER_TITLE"),
						JideOptionPane.INFORMATION_MESSAGE);
			} else {
				firmwareByProduct.put(prodName, firmware);
			}
		} else {
			// First entry, is OK
			firmwareByProduct.put(prodName, firmware);
		}
	}

    /**
     * When the new path is non-empty and not the same as the current one, the archive entry for
     * the old path is unregistered and announced as removed. A new archive entry is then created
     * and announced unless one already exists for the new path. Otherwise, an archive registered
     * under the given path is converted to the global naming scheme if its scheme differs.
     */
    private void changeArchivePath(FacadeDownloadData downloadData, 
    		String newArchivePath, boolean hasToRebuildFiles) {
    	String oldArchivePath = downloadData.getArchiveFolder();
    	
    	if (((newArchivePath.length() > 0) && !isSamePath(oldArchivePath, newArchivePath))) {

			// Check if the new target archive path is already known
			Collection downloadDrives = downloadDataByDrive.values();
			Iterator it = downloadDrives.iterator();
			DownloadDataIf tempDownloadData = null;
			DownloadDataIf tempArchiveData = null;
			boolean pathAllreadyKnown = false;
			while (it.hasNext()) {
				tempDownloadData = (DownloadDataIf)it.next();
				if (tempDownloadData.isArchiveFolder()) {
					// The old archive is found by an exact, case-sensitive match, while the new
					// path is compared with isSamePath.
					if (tempDownloadData.getArchiveFolder().equals(oldArchivePath)) {
						tempArchiveData = tempDownloadData;
					}
					pathAllreadyKnown |= isSamePath(tempDownloadData.getArchiveFolder(), newArchivePath);
				}
			}
	
    		if (tempArchiveData != null) {
				// Remove old drive from internal data structure
				try {
					DownloadDataIf oldArchive = (DownloadDataIf)downloadDataByDrive.remove(
	    				tempArchiveData.getDownloadIdentifier());
					// Archive entries are also keyed by their identifier in the serial table, so
					// one identifier removes both registrations.
					downloadDataBySerial.remove(oldArchive.getDownloadIdentifier());
					ArrayList keys = new ArrayList();
					keys.add(tempArchiveData);

					informDrives(keys, false);
					
					checkDownloadkey.removeDrives(keys);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
    		}

    		if (!pathAllreadyKnown) {
				// Collect all keys and informations to check the changes
				DownloadDataIf archiveData = createArchiveData(downloadData, 
						newArchivePath, false, hasToRebuildFiles);
	    		ArrayList keys = new ArrayList();
	    		keys.add(archiveData);
	    		informDrives(keys, true);
	    		checkDownloadkey.addDrives(keys);
    		}
    	} else { // No new path - check the naming convention
    		// Finds an entry only when the path string equals its identifier exactly.
    		DownloadDataIf downloadDataIf = (DownloadDataIf)downloadDataByDrive.get(newArchivePath);
    		if (downloadDataIf != null && downloadDataIf.getNamingConvention() != namingConvention) {
				try {
					// Transform naming convention and record it in the
					// configuration files
					downloadDataIf.setNamingConvention(namingConvention);
					storeStoredXml(downloadDataIf, true);
					storeDownloadXml(downloadDataIf);
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
    }
    
    /**
     * Compares case-insensitively, ignoring one trailing backslash on each side, so d:\Archive\
     * and D:\ARCHIVE match. An empty string makes lastIndexOf return -1, which equals length - 1,
     * so substring(0, -1) throws.
     */
    private boolean isSamePath(String path1, String path2) {
    	if (path1.lastIndexOf('\\') == path1.length() -1 ) {
    		// Eleminate trailing backslash
    		path1 = path1.substring(0, path1.length() - 1);
    	}
    	
    	if (path2.lastIndexOf('\\') == path2.length() -1 ) {
    		// Eleminate trailing backslash
    		path2 = path2.substring(0, path2.length() - 1);
    	}
    	
    	return path1.toUpperCase().equals(path2.toUpperCase());
    }

    /**
     * Returns null for an empty path. Otherwise it builds an SD-card entry for the key's SD-card
     * Download folder, or an archive entry for the path. If nothing is registered under that
     * identifier yet, it processes the entry's config files, aligns its scheme with the global one
     * and registers it in both tables; an existing registration is reused instead. The working
     * folders are then ensured and the entry is attached to the owning key.
     */
    private FacadeDownloadData createArchiveData(DownloadDataInitIf downloadData, 
    		String archivePath,
    		boolean isSDCard, 
    		boolean hasToRebuildFiles) {
		AbstractDownloadData tempArchiveData = null;
		FacadeDownloadData facadeArchiveData = null;
		
    	if (archivePath.length() > 0) {
    		if (isSDCard) {
				tempArchiveData = new SDCardData(downloadData.getSDCardDriveName() + "Download\\", true);
    		} else {
				tempArchiveData = new ArchiveData(archivePath, false);
    		}
			
			facadeArchiveData = new FacadeDownloadData(tempArchiveData, tempArchiveData, tempArchiveData, this);
			limitation.addKey(facadeArchiveData);
			
			if (downloadDataByDrive.get(facadeArchiveData
					.getDownloadIdentifier()) == null) {
				HandleConfigFiles handleConfigFiles = new HandleConfigFiles(facadeArchiveData, this.statusLogger, this.translation);

				// Transform naming convention and record it in the
				// configuration files
				hasToRebuildFiles = handleConfigFiles.isKeyToolsPropRebuilt();
				if (hasToRebuildFiles) {
					facadeArchiveData.setNamingConvention(namingConvention);
					try {
						storeStoredXml(facadeArchiveData, true);
						storeDownloadXml(facadeArchiveData);
						storeInspectionXml(facadeArchiveData);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				// Otherwise a differing scheme triggers the one-time dialog and the same
				// conversion of stored_2.xml and download_2.xml.
				if (namingConvention != facadeArchiveData
						.getNamingConvention() && !hasToRebuildFiles) {
					if (!namingWarningShown) {
						JideOptionPane
								.showMessageDialog(
										parentFrame,
										translation
												.getString("KEYTOOL_COMMON_DIFFERENT_FILENAMESCHEME_MSG"),
										translation
												.getString("KEYTOOL_COMMON_DIFFERENT_FILENAMESCHEME_TITLE"),
										JideOptionPane.INFORMATION_MESSAGE);
						namingWarningShown = true;
					}

					// Transform naming convention and record it in the
					// configuration files
					facadeArchiveData.setNamingConvention(namingConvention);
					try {
						storeStoredXml(facadeArchiveData, true);
						storeDownloadXml(facadeArchiveData);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				logger.log(Level.FINE, "Rebuild Files....");
				downloadDataBySerial.put(
						facadeArchiveData.getDownloadIdentifier(),
						facadeArchiveData);
				downloadDataByDrive.put(
						facadeArchiveData.getDownloadIdentifier(),
						facadeArchiveData);
				logger.log(Level.FINE, "Rebuild Files.... finished!");
			} else {
				// An existing registration wins, so repeated calls for one path share one entry.
				if (isSDCard) {
					facadeArchiveData = (FacadeDownloadData)downloadDataByDrive
							.get(facadeArchiveData
									.getDownloadIdentifier());
				} else {
					facadeArchiveData = (FacadeDownloadData)downloadDataByDrive
							.get(facadeArchiveData
									.getDownloadIdentifier());
				}
					
			}

			File calibrationFolder = new File(facadeArchiveData
					.getCalibrationFolder());
			if (!calibrationFolder.exists()) {
				calibrationFolder.mkdirs();
			}

			File calibrationReportFolder = new File(facadeArchiveData
					.getCalibrationReportFolder());
			if (!calibrationReportFolder.exists()) {
				calibrationReportFolder.mkdirs();
			}
			
			// Attaches the registered instance, not the temporary one, to the owning key.
			downloadData.addAssignedArchiveFolder((DownloadDataIf) downloadDataByDrive
					.get(facadeArchiveData.getDownloadIdentifier()));
    	}
    	
    	return facadeArchiveData;
    }
    
    /**
     * Copies configPath\fileName byte for byte to fileName.bak in 200-byte chunks, overwriting the
     * old backup. A read-only backup is made writable for the copy and set read-only again
     * afterwards. Any error, such as a missing source, is printed and swallowed, so the caller's
     * write proceeds without a backup.
     */
    private void backupFile(String configPath, String fileName) {
        try {
        	File srcFile = new File(configPath + "\\" + fileName);
        	File dstFile = new File(configPath + "\\" + fileName + ".bak");
        	boolean isWriteable = true;
        	if (dstFile.exists()) {
        		isWriteable = dstFile.canWrite();
        	}
        	
        	if (!isWriteable) {
        		dstFile.setWritable(true);
        	}
        	
        	FileInputStream in = new FileInputStream(srcFile);        
	        FileOutputStream out = new FileOutputStream(dstFile);        
	
	        byte[] buffer = new byte[200];
	        int len = 0;
	        while (len != -1) {	        	
	        	len = in.read(buffer);
	        	if (len >= 0) {
	        		out.write(buffer, 0, len);
	        	}
	        }

        	out.close();
        	in.close();
        	
        	if (!isWriteable) {
        		dstFile.setReadOnly();
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
	private void informDrives(ArrayList drives, boolean informNewDrives) {
		// Sends the same list to every listener, as added drives or as removed drives.
		logger.entering(className, "informDrives", Boolean.toString(informNewDrives));
		if (informNewDrives) {
			for (int i = 0; i < informers.size(); i++) {
				((DataChangedInformerIf) informers.get(i)).newDrivesAvailable(drives);
			}
		} else {
			for (int i = 0; i < informers.size(); i++) {
				((DataChangedInformerIf) informers.get(i)).removedDrivesAvailable(drives);
			}
		}
		logger.exiting(className, "informDrives");
	}

	private void informModules(TreeSet modules, DownloadDataIf downloadData, 
			boolean informNewItems) {
		// Sends the module set of one key to every listener, as added or as removed.
		logger.entering(className, "informModule", Boolean.toString(informNewItems));
		if (informNewItems) {
			for (int i = 0; i < informers.size(); i++) {
				((DataChangedInformerIf) informers.get(i)).newModulesAvailable(modules, downloadData);
			}
		} else {
			for (int i = 0; i < informers.size(); i++) {
				((DataChangedInformerIf) informers.get(i)).removedModulesAvailable(modules, downloadData);
			}
		}
		logger.exiting(className, "informModule");
	}

	public void setStartingDrive(){
		// Searches the configured starting drive and feeds the items found through the same path
		// as drives reported by the search.
		SearchDownloadkey searchDownloadkey = new SearchDownloadkey(false);
		String[] drives = searchDownloadkey.getItems(startingDrive);
		newDownloadkeysAvailable(drives);
	}
	
	/**
	 * Appends a timestamp to the KeyTools name and starts the download key check.
	 */
	private void initialize() {
		logger.entering(className, "init");

	  	SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMdd_HHmm");
	  	keyToolsName += sdf.format(new Date(System.currentTimeMillis()));

	  	// Start check downloadkey instance
	  	checkDownloadkey = new CheckDownloadkey(new String[0]);
		// Registering this object lets the checker report back through the
		// CheckDownloadkeyInformerIf methods implemented here.
		checkDownloadkey.addInformer(this);

		logger.exiting(className, "init");
	}
 
	/**
	 * Splits each item at its first backslash: the part before it is the drive name and the part
	 * after it is the drive letter, so DOWNLOADKEY\E: gives the name DOWNLOADKEY and the letter
	 * E:. Both arrays must be at least as long as items.
	 */
	private void separateDriveLetterAndName(String[] items, 
			String[] driveLetters,
			String[] driveNames) {
    	logger.entering(className, "seperateDriveLetterAndName");

		for (int i = 0; i < items.length; i++) {
			driveLetters[i] = items[i].substring(items[i].indexOf('\\') + 1);
			driveNames[i] = items[i].substring(0, items[i].indexOf('\\'));
		}
		logger.exiting(className, "seperateDriveLetterAndName");
	}

	/**
	 * Starts one card polling thread that uses the key's card download folder, archive folder and
	 * naming convention. This happens only if the card reader was requested, polling has not
	 * started yet and the key holds license module 129, submodule 1. Any exception is printed.
	 */
	private synchronized void startCardPolling(DownloadDataIf downloadData) {
		try {
			
			if ((startCardReader 
						&& cardPollingStarted) 
					&& (downloadData.hasLicense(129, 1))) {

				cardPollingStarted = false;
				ControllCardPolling cardPolling = new ControllCardPolling(
						downloadData.getCardDownloadFolder(),
						downloadData.getArchiveFolder(),
						downloadData.getNamingConvention());
				
				// Start and stop of the poller are forwarded as reader states 7 and 8, and status
				// texts pass through with their state.
				cardPolling.addStatusLogger(new CardStatusLoggerIf() {

					@Override
					public void setStatusText(String text, int state) {
						statusLogger.setCardreaderState(text, state);
					}

					@Override
					public void startLogger() {
						statusLogger.setCardreaderState("", 7);
					}

					@Override
					public void stopLogger() {
						statusLogger.setCardreaderState("", 8);
					}});
				
				// Installed through a static setter on ControllCardPolling rather than on this
				// poller instance.
				ControllCardPolling.setDownloadStartRequest(new DownloadStartRequest() {
					JDialog dialog;

					@Override
					public boolean isStartAllowed() {
						// Shows a modeless 300x100 notice and always allows the start. The dialog
						// is kept in a field so onReadFinished can hide it, which requires
						// isStartAllowed to have run first.
						dialog = new JDialog(parentFrame);						
						dialog.setModalityType(Dialog.ModalityType.MODELESS);	
						dialog.setSize(300, 100);
						dialog.setTitle(translation.getString("START_CARDDOWNLOAD_TITLE"));
						
						//Display on the central of parent Frame.
						Rectangle r = parentFrame.getBounds();
						// Centres the notice on the frame: a frame at x 0 with width 1000 gives x
						// = (1000 - 300) / 2 = 350.
						int x = r.x + (r.width - dialog.getSize().width) / 2;
						int y = r.y + (r.height - dialog.getSize().height) / 2;
						dialog.setLocation(x, y);

						//Set the Message in dialog.
						JLabel label = new JLabel();
						label.setText(translation.getString("START_CARDDOWNLOAD_MESSAGE"));
						label.setHorizontalAlignment(JLabel.CENTER);
						dialog.add(label);
						dialog.setVisible(true);
						return true;
					}

					@Override
					public void onReadFinished(boolean error) {
						// Finished
						String msg = "";
						String title = "";
						
						// On error, the notice is hidden and a plain message box shows the error
						// text; on success, the notice is only hidden.
						if (error) {
							//Not finished
							msg = translation.getString("NOTIFY_CARDDOWNLOAD_ERROR_MESSAGE");
							title = translation.getString("NOTIFY_CARDDOWNLOAD_COMPLEATE_TITLE");
							dialog.setVisible(false);
							JOptionPane.showMessageDialog(null, msg, title, JOptionPane.PLAIN_MESSAGE);
						} else {
							msg = translation.getString("NOTIFY_CARDDOWNLOAD_COMPLEATE_MESSAGE");
							title = translation.getString("NOTIFY_CARDDOWNLOAD_COMPLEATE_TITLE");
							dialog.setVisible(false);
						}
					}
				});
				
				// Start Controll Thread CardPolling
	            Thread th = new Thread(cardPolling);
	            // The poller runs on its own named thread, so this method returns at once.
	            th.setName("WorkshopTools - ControllCardPolling");
	            th.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
