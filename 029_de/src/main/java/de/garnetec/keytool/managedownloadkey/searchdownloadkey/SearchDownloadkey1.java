/*
 * Lists every file system root, except floppy drives, whose serial.txt first line equals the first
 * line of serial.txt on a given drive. Each match is returned as the upper-cased display name, a
 * backslash and the root path, in root order. The constructor only logs, and the single search
 * method holds all the logic.
 */
package de.garnetec.keytool.managedownloadkey.searchdownloadkey;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

class SearchDownloadkey1  {
	/**
	 * Log records go under SearchDownloadkey's class name, not this class's.
	 */
	private final static String className = SearchDownloadkey.class.getName();
	private final static Logger logger = Logger.getLogger(className);

	public final static String DOWNLOAD_LABEL = "DOWNLOAD";
	public final static String TIS_COMPACT_LABEL = "TIS-COMPACT";
	public final static String KEYTOOLS_LABEL = "KEYTOOLS";
	public final static String KEYCARD_LABEL = "KEYCARD";
	
	public final static String CONFIG_FOLDER = "Config";
	public final static String DOWNLOAD_FOLDER = "Download";
	public final static String KEYTOOLS_PROP_PATH = "Config\\KeyTools.prop";
	public final static String STORED_XML_CONFIG_PATH = "Config\\stored_2.xml";
	public final static String DOWNLOAD_XML_CONFIG_PATH = "Config\\download_2.xml";
	public final static String STORED_XML_DOWNLOAD_PATH = "Download\\stored_2.xml";
	public final static String START_EXE_NAME = "start.exe";
	public final static String MODULE_XML_PATH = "Config\\module.xml";
	public final static String SERIAL_FILE_NAME = "serial.txt";
	
	LinkedList informers = new LinkedList();

	FileSystemView fileSystemView = FileSystemView.getFileSystemView();
	

	public SearchDownloadkey1() {
		super();
		logger.entering(className, "SearchDownloadkey");
		logger.exiting(className, "SearchDownloadkey");
	}

	
	/**
	 * search for download keys with identical serial number
	 * @param startingDrive
	 * @return list of matching download keys
	 */
	public String[] getMatchingDrives(String startingDrive) {		
		logger.entering(className, "getItems");
		String retVal[] = new String[0];
		String orgSerialNumber = "";
		// startingDrive needs a trailing separator, e.g. "E:\", or the serial path will not point
		// inside the drive.
		File serialFile = new File(startingDrive + SERIAL_FILE_NAME);
		if( serialFile.exists()) {
		try {
			BufferedReader stringReader = new BufferedReader(
					new FileReader(serialFile));
			orgSerialNumber = stringReader.readLine();
			stringReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else return retVal;
	
		ArrayList foundDownloadkeys = new ArrayList();
		// All roots from the platform are scanned, including the starting drive, which therefore
		// matches itself.
		File[] availableDrives = File.listRoots();
		String name = "";
		String serialNumber = "";

		for (int i = 0; i < availableDrives.length; i++) {
				// Serial File
				// exclude floppy drives, because reading from a floppy drive
				// lasts forever.
				if (!fileSystemView.isFloppyDrive(availableDrives[i])) {
					serialFile = new File(availableDrives[i].getAbsolutePath() + SERIAL_FILE_NAME);
					name = fileSystemView
							.getSystemDisplayName(availableDrives[i]).toUpperCase();

					// Roots without serial.txt are skipped, and a read failure is printed and that
					// root is skipped.
					if (serialFile.exists())
					try {
						BufferedReader stringReader = new BufferedReader(
								new FileReader(serialFile));
						serialNumber = stringReader.readLine();
						stringReader.close();
						// Only an exact match of the first line adds the drive.
						if( orgSerialNumber.equals(serialNumber)) {
							foundDownloadkeys.add(name + "\\"
									+ availableDrives[i].getAbsolutePath());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}
		retVal = (String[]) foundDownloadkeys
				.toArray(new String[foundDownloadkeys.size()]);
		logger.exiting(className, "getItems", retVal);
		return retVal;
	}

}
