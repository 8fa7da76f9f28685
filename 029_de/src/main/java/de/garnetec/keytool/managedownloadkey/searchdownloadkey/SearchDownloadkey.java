/*
 * Finds drive roots that look like download keys, TIS-COMPACT or KEYTOOLS media and reports them
 * to registered listeners. A drive qualifies by its volume display name, or, when the name carries
 * no known marker, by having a serial.txt at its root, after which it is classified by total
 * capacity. A PeriodicalInspection is built around this object and, when requested, runs on its
 * own named thread. When newItemsAvailable or removedItemsAvailable is called, the items that
 * changed since the previous call of that kind are fetched from the inspection and passed to every
 * registered SearchDownloadkeyInformerIf. A second getItems overload lists drives whose serial.txt
 * matches that of a given drive.
 */
package de.garnetec.keytool.managedownloadkey.searchdownloadkey;

import de.ixsavio.tools.inspection.PeriodicalInspection;
import de.ixsavio.tools.inspection.PeriodicalInspectionIf;
import de.ixsavio.tools.inspection.PeriodicalInspectionInformerIf;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.logging.Logger;

import javax.swing.filechooser.FileSystemView;

public class SearchDownloadkey extends Thread implements
		PeriodicalInspectionIf, PeriodicalInspectionInformerIf {
	private static final String className = SearchDownloadkey.class.getName();
	private static final Logger logger = Logger.getLogger(className);

	/**
	 * Upper-case markers looked for inside a drive's upper-cased display name; a hit on any of
	 * them marks the drive as labeled.
	 */
	public static final String STR_DOWNLOADKEY = "DOWNLOAD";
	public static final String STR_TISCOMPACT = "TIS-COMPACT";
	public static final String STR_KEYTOOLS = "KEYTOOLS";
	public static final String STR_KEYCARD = "KEYCARD";

	public static final String STR_FOLDER_CONFIG = "Config";
	public static final String STR_FOLDER_DOWNLOAD = "Download";
	public static final String STR_KEYTOOLS_PROP = "Config\\KeyTools.prop";
	public static final String STR_STOREDXML = "Config\\stored_2.xml";
	public static final String STR_DOWNLOADXML_CONFIG = "Config\\download_2.xml";
	public static final String STR_DOWNLOADXML_DOWNLOAD = "Download\\stored_2.xml";
	public static final String STR_STARTEXE = "start.exe";
	public static final String STR_MODULEXML = "Config\\module.xml";
	public static final String STR_SERIALTXT = "serial.txt";
	/**
	 * Holds SearchDownloadkeyInformerIf objects in the order they were added; the raw list is cast
	 * back on each notification.
	 */
	LinkedList informers = new LinkedList();

	/**
	 * Paths are relative to a drive root and pair index for index with driveMarkerWeights.
	 */
	private static final String[] driveMarkerNames = { STR_FOLDER_CONFIG,
			STR_FOLDER_DOWNLOAD, STR_KEYTOOLS_PROP, STR_STOREDXML,
			STR_DOWNLOADXML_CONFIG, STR_DOWNLOADXML_DOWNLOAD, STR_STARTEXE,
			STR_MODULEXML };
	/**
	 * start.exe and module.xml each weigh 10, the six other markers weigh 1.
	 */
	private static final int[] driveMarkerWeights = { 1, 1, 1, 1, 1, 1, 10, 10 };

	FileSystemView fileSystemView = FileSystemView.getFileSystemView();
	private PeriodicalInspection inspection = new PeriodicalInspection(this);
	/**
	 * Starting at Long.MIN_VALUE means the first query passes the smallest possible time.
	 */
	private long lastNewItemsTime = Long.MIN_VALUE;
	private long lastRemovedItemsTime = Long.MIN_VALUE;
	private Thread inspectionThread;

	/**
	 * Constructor. It starts a thread, searching for new or removed
	 * downloadkeys.
	 * 
	 * @param startThread
	 *            true, creates and start the thread. false, does nothing.
	 */
	public SearchDownloadkey(boolean startThread) {
		super();
		logger.entering(className, "SearchDownloadkey");

		// With false, no inspection thread is started, inspectionThread stays null and the
		// inspection has no informer registered.
		if (startThread) {
			inspection.addInformer(this);
			inspectionThread = new Thread(inspection);
			inspectionThread.setName("KeyTools - Inspection SearchDLK");
			inspectionThread.start();

		}
		logger.exiting(className, "SearchDownloadkey");
	}

	public void startInspection() {

		logger.entering(className, "startInspection");
		inspectionThread.run();
		logger.exiting(className, "getItems");
	}

	/**
	 * finds connected download key or tis compact
	 * 
	 * @return directory names
	 */
	public String[] getItems() {
		logger.entering(className, "getItems");
		ArrayList foundDownloadkeys = new ArrayList();
		File[] availableDrives = listRoots();
		String name = "";
		String fileName = "";
		int found = 0;

		// Each root is checked in turn: floppies are skipped, labeled drives count only with a
		// serial.txt, and unlabeled drives need a serial.txt before they are classified.
		for (int i = 0; i < availableDrives.length; i++) {
			// Serial File
			fileName = availableDrives[i].getAbsolutePath() + STR_SERIALTXT;

			// exclude floppy drives, because reading from a floppy drive
			// lasts forever.
			if (!fileSystemView.isFloppyDrive(availableDrives[i])) {
				name = fileSystemView
						.getSystemDisplayName(availableDrives[i]).toUpperCase();
				if (name.indexOf(STR_DOWNLOADKEY) != -1
						|| name.indexOf(STR_TISCOMPACT) != -1
						|| name.indexOf(STR_KEYTOOLS) != -1
						|| name.indexOf(STR_KEYCARD) != -1) {
					// The entry is the upper-cased display name, a backslash, then the root path.
					if (new File(fileName).exists())
						foundDownloadkeys.add(name + "\\"
								+ availableDrives[i].getAbsolutePath());
				} else { // Drives not correctly labeled.

					File serial = new File(fileName);
					if (serial.exists()) {
						// If reading fails, "0" is kept, so later classification treats the serial
						// as not starting with '6'.
						String serialNumber = "0";
						// Read serialnumber
						try {
						BufferedReader stringReader = new BufferedReader(
								new FileReader(serial));
						serialNumber = stringReader.readLine();
						stringReader.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Classify by Capacity
						String addOnPart = classifyDrive(availableDrives[i],
								serialNumber);
						if (addOnPart.length() == 0) {
							for (int j = 0; j < driveMarkerNames.length; j++) {
								fileName = availableDrives[i].getAbsolutePath()
										+ driveMarkerNames[j];
								File file = new File(fileName);
								if (file.exists()) {
									found += driveMarkerWeights[j];
								}
							}
							//include serial number
							if (found >= 20)
								addOnPart = STR_KEYTOOLS;
							else if (found >= 3)
							 {
								if( serialNumber.charAt(0) != '6') {
									addOnPart = STR_DOWNLOADKEY;
								} else {
									addOnPart = STR_TISCOMPACT;
								}
							}
						}

						// For example, a 32 MiB unlabeled drive with serial.txt yields
						// "KEYTOOLS\E:\".
						foundDownloadkeys.add(addOnPart + "\\"
								+ availableDrives[i].getAbsolutePath());
					}
				}
			}
		}
		// The array keeps scan order and is empty when no root qualifies.
		String retVal[] = (String[]) foundDownloadkeys
				.toArray(new String[foundDownloadkeys.size()]);
		logger.exiting(className, "getItems", retVal);
		return retVal;
	}

	/**
	 * Picks a label from total capacity in MiB, using the first serial character only in the
	 * middle band.
	 */
	private String classifyDrive(File drive, String serialNumber) {
		String retVal = "";
		// Integer division truncates, e.g. 31,457,280 bytes / 1,048,576 = 30, which gives
		// KEYTOOLS; bounds are exclusive, so exactly 36 or 198 MiB falls to KEYCARD, and 500 MiB
		// with serial "612" gives TIS-COMPACT.
		long absolutSpace = drive.getTotalSpace() / (1024 * 1024);
		if( absolutSpace > 28 && absolutSpace < 36) {
			retVal = STR_KEYTOOLS;
		} else if (absolutSpace > 198 && absolutSpace < 990) {
			if( serialNumber.charAt(0) != '6') {
				retVal = STR_DOWNLOADKEY;
			} else {
				retVal = STR_TISCOMPACT;
			}
		} else {
			retVal = STR_KEYCARD;
		}
		return retVal;
	}

	/**
	 * informs inspection informers. A new item is available.
	 */
	public synchronized void newItemsAvailable() {
		logger.entering(className, "newItemsAvailable");
		// The clock is read before the query, so the next call asks from this call's start time.
		long updateStart = System.currentTimeMillis();
		String[] newItems = inspection
				.getNewItems(lastNewItemsTime);
		lastNewItemsTime = updateStart;
		notifyInformers(newItems, true);
		logger.exiting(className, "newItemsAvailable");

	}

	/**
	 * informs inspection informers. Items removed.
	 */
	public synchronized void removedItemsAvailable() {
		logger.entering(className, "removedItemsAvailable");
		// Same pattern as for new items, but with its own timestamp, so new and removed queries
		// advance independently.
		long updateStart = System.currentTimeMillis();
		String[] removedItems = inspection
				.getRemovedItems(lastRemovedItemsTime);
		lastRemovedItemsTime = updateStart;
		notifyInformers(removedItems, false);
		logger.exiting(className, "removedItemsAvailable");
	}

	/**
	 * informs informers
	 * 
	 * @param items
	 *            array with file items
	 * @param informNewItems
	 *            true, new items available. false, items removed.
	 */
	private void notifyInformers(String[] items, boolean informNewItems) {
		Object[] logParams = { items, Boolean.toString(informNewItems) };
		logger.entering(className, "inform", logParams);

		// The flag picks the callback, and every informer receives the same array.
		if (informNewItems) {
			for (int i = 0; i < informers.size(); i++) {
				((SearchDownloadkeyInformerIf) informers.get(i))
						.newDownloadkeysAvailable(items);
			}
		} else {
			for (int i = 0; i < informers.size(); i++) {
				((SearchDownloadkeyInformerIf) informers.get(i))
						.removedDownloadkeysAvailable(items);
			}
		}
		logger.exiting(className, "inform");
	}

	/**
	 * add informer
	 * 
	 * @param informer
	 */
	public void addInformer(SearchDownloadkeyInformerIf informer) {
		logger.entering(className, "addInformer");
		this.informers.add(informer);
		logger.exiting(className, "addInformer");
	}

	/**
	 * remove informer
	 * 
	 * @param informer
	 */
	public void removeInformer(SearchDownloadkeyInformerIf informer) {
		logger.entering(className, "removeInformer");
		this.informers.remove(informer);
		logger.exiting(className, "removeInformer");
	}

	public static void main(String[] args) {
		SearchDownloadkey dlk = new SearchDownloadkey(true);
		dlk.addInformer(new SearchDownloadkeyInformerIf() {
			public void newDownloadkeysAvailable(String[] drives) {
			}

			public void removedDownloadkeysAvailable(String[] drives) {
			}
		});
		dlk.start();
		try {
			// 100,000,000 ms is 100,000 s, about 27.8 hours, during which the program stays alive.
			Thread.sleep(100000000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * search for download keys with identical serial number
	 * @param startingDrive
	 * @return list of matching download keys
	 */
	public String[] getItems(String startingDrive) {		
		logger.entering(className, "getItems");
		String retVal[] = new String[0];
		String orgSerialNumber = "";
		// startingDrive must end in a separator, e.g. "E:\", for the serial path to resolve at its
		// root.
		File serialFile = new File(startingDrive + STR_SERIALTXT);
		// Without a serial.txt on the starting drive, the empty array is returned and no roots are
		// scanned.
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
		File[] availableDrives = listRoots();
		String name = "";
		String serialNumber = "";

		// The starting drive itself matches too when it is among the scanned roots.
		for (int i = 0; i < availableDrives.length; i++) {
				// Serial File
				// exclude floppy drives, because reading from a floppy drive
				// lasts forever.
				if (!fileSystemView.isFloppyDrive(availableDrives[i])) {
					serialFile = new File(availableDrives[i].getAbsolutePath() + STR_SERIALTXT);
					name = fileSystemView
							.getSystemDisplayName(availableDrives[i]).toUpperCase();

					if (serialFile.exists())
					try {
						BufferedReader stringReader = new BufferedReader(
								new FileReader(serialFile));
						serialNumber = stringReader.readLine();
						stringReader.close();
						// Only the first lines are compared, by exact string equality.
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


	/**
	 * The drives to look at: the file system roots, or, when the setting keytool.drives names
	 * folders (separated by the path separator), those folders, each standing for a drive whose
	 * name is the folder name.
	 */
	private static File[] listRoots() {
		String drives = System.getProperty("keytool.drives", "");
		if (drives.length() == 0) {
			return File.listRoots();
		}
		// On Windows the separator is ';', so "C:\k\a;C:\k\b" gives two folders.
		String[] folders = drives.split(File.pathSeparator);
		File[] retVal = new File[folders.length];
		for (int i = 0; i < folders.length; i++) {
			// The trailing separator is added so that "C:\k\a" becomes "C:\k\a\" and appending
			// "serial.txt" lands inside the folder, as it does for a real root.
			retVal[i] = new File(folders[i]) {
				private static final long serialVersionUID = 1L;

				@Override
				public String getAbsolutePath() {
					String path = super.getAbsolutePath();
					return path.endsWith(File.separator) ? path : path + File.separator;
				}
			};
		}
		return retVal;
	}
}
