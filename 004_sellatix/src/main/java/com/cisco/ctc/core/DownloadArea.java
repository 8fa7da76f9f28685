package com.cisco.ctc.core;

import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;
import sellatix.util.Preferences;

import com.cisco.ctc.core.download.DownloadManager;
import com.cisco.ctc.core.download.IDownloadManager;
import com.cisco.ctc.core.download.ITransferer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;

/**
 * A local directory that holds a launcher jar plus the core files named by a list file. Built with
 * a host, it lives in a temp dir named by the download key. Built without one, its dir comes from
 * a preference. Areas compare, and are equal, by NE software version alone.
 */
public class DownloadArea implements Comparable
{
	public interface Callback
	{
		/**
		 * A return value above zero makes completeArea stop at once, without an exception, leaving
		 * the area incomplete.
		 */
		public int notify(IDownloadItem downloadItem);
	}

	private static final String LAUNCHER_JAR = ClassLoaderEnum.SYSTEM.jarPrefix + ".jar";
	/**
	 * Null if the item could not be built, since getDummyDownloadItem swallows the exception. This
	 * shared item, not the area's own launcherItem, is what callbacks are shown for the launcher.
	 */
	protected static final DownloadItem LAUNCHER_ITEM = getDummyDownloadItem(new File("./" + LAUNCHER_JAR), LAUNCHER_JAR);
	private static final String CTC_PREF = "ctc";
	private static final String CTC_DOWNLOAD_AREA_PREF_LIST = "downloadareas";
	private static final String DA_PREF_SEP = "-";
	private static final String PREF_TRIPLET_ITEM_SEP = ";";

	/**
	 * Utility method that returns a new DownloadItem, or null if an exception is caught.
	 * 
	 * @param fileToDownload
	 * @param downloadFileUri
	 * @return the DownloadItem for the given params. null if one couldn't be created successfully.
	 */
	private static final DownloadItem getDummyDownloadItem(File fileToDownload, String downloadFileUri)
	{
		try
		{
			return new DownloadItem(fileToDownload, downloadFileUri);
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	private static final String[] StringArrayTemplate = new String[0];

	private static final ICoreVersionUtil cvu = CoreVersionUtil.instance();
	private static final IDownloadManager dm = DownloadManager.instance();
	private static final IIPAddressTranslator trans = IPAddressTranslator.instance();
	private static final int DEFAULT_NODE_ID = 0;

	private Preferences prefs;
	private String downloadVirtualAddr;
	private String downloadActualAddr; // can only be null if downloadVirtualAddr is null

	/** The raw node id that's used to generate the download key. */
	private int downloadNodeId = DEFAULT_NODE_ID;

	/** A qualified String that uniquely identifies the download directory/area. */
	private String downloadKey; // for now, required to be "actual" host addr
	
	/** This dir is the one directly mapped to by the prefName */
	private final File downloadDir; // can't be null

	/**
	 * The String path that canonically refers to the dir directly mapped to by the prefName, i.e. same as the direct
	 * child target of the downloadDir
	 */
	private final String downloadDirPath; // can't be null
	private final String neSwVersion; // can't be null
	private final DownloadItem launcherItem; // can't be null
	private String prefName;
	private String downloadListUri;
	private String launcherUri;

	private String launcherPath; // can't be null

	private IFutureProofer fp;

	private IDownloadItem[] downloadItems;
	private Map<String, IDownloadItem> simpleNameLookup;

	// two to the thirty-first power ~ 2 billion
	private static final long POSITIVE_INF = 0x8000 * 0x10000L;

	/**
	 * @param tempDirBase
	 * @param dirName
	 * @return dir
	 * @throws IOException
	 */
	private static File realizeTempDir(String tempDirBase, String dirName) throws IOException
	{
		// An empty or null base falls back to java.io.tmpdir. With base "" and dirName "K" the
		// result is <tmpdir>/K.
		String tempDirStr = tempDirBase;

		if (tempDirStr == null || tempDirStr.length() == 0)
		{
			// use default tmp dir
			tempDirStr = System.getProperty("java.io.tmpdir");
		}

		if (dirName != null)
		{
			tempDirStr += "/" + dirName;
		}

		File tempDir = new File(tempDirStr);

		// An existing path is reused as is; it is an error only if it is not a directory.
		if (tempDir.exists())
		{
			if (!tempDir.isDirectory())
			{
				throw new IOException(tempDirStr + " does not appear to be a directory.");
			}
		}
		else if (!tempDir.mkdirs())
		{
			throw (new IOException("The temporary directory " + tempDirStr + " could not be created."));
		}
		
		return tempDir;
	}

	/**
	 * Creates a download area for the given host and ne software version. The given ne software version must not be
	 * null, else an IllegalArgumentException is thrown.
	 * 
	 */
	public DownloadArea(String hostAddr, String neSwVersion) throws IOException, CoreException
	{
		this.prefs = Preferences.instance();

		if (neSwVersion == null)
		{
			throw (new IllegalArgumentException("The NE software version cannot be null."));
		}

		this.neSwVersion = neSwVersion;

		// Fills downloadKey only when hostAddr is non-null. A failed lookup throws
		// UnknownHostException, which is an IOException.
		this._setDownloadVirtualAddr(hostAddr);

		// downloadKey is non-null exactly when a host was given. downloadItems, fp and prefName
		// stay null until completeArea fills them.
		if (downloadKey != null)
		{
			simpleNameLookup = new HashMap<String, IDownloadItem>();

			String downloadDirBasePath = prefs.getProperty(CTC_PREF, "download.temp.dir", "");
			// The dir is the configured temp base plus the key, so each actual address and node id
			// gets its own dir.
			this.downloadDir = realizeTempDir(downloadDirBasePath, downloadKey);
		}
		else
		{
			// No host: the area must already be configured under the preference for this version.
			this.prefName = getDownloadAreaPreferenceName(neSwVersion);

			String dirPref = this.getDirPreference();

			if (dirPref == null)
			{
				throw new CoreException("The preference is not set or does not exist.");
			}

			simpleNameLookup = new HashMap<String, IDownloadItem>();
			
			// Fixed list name. The cached list is parsed with DownloadItem.readDownloadItems
			// because no future proofer exists at this point.
			downloadListUri = "getCtcFiles";

			this.downloadDir = realizeTempDir(dirPref, null);

			File downloadListFile = this.createFileFromUri(downloadListUri);

			if (downloadListFile.exists())
			{
				InputStream in = new FileInputStream(downloadListFile);

				this.setDownloadItems(DownloadItem.readDownloadItems(downloadDir, in));
			}
		}

		// downloadDir is final and assigned in both branches, so the canonical path can be taken
		// for every area.
		this.downloadDirPath = downloadDir.getCanonicalPath();

		this.launcherUri = "fs/LAUNCHER.JAR";
		// The launcher always sits at downloadDir/fs/LAUNCHER.JAR for these areas.
		this.launcherItem = new DownloadItem(downloadDir, launcherUri);
		this.launcherPath = this.launcherItem.getFile().getCanonicalPath();

		if (db.on())
		{
			db.println("Creating download area in dir: " + this.downloadDir);
		}
	}

	/**
	 * Creates a download area for the given prefName, downloadListUri, and launcherUri, using the default preferences
	 * instance.
	 * 
	 * @param prefName
	 * @param downloadListUri
	 * @param launcherUri
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws InvocationTargetException
	 */
	public DownloadArea(String prefName, String downloadListUri, String launcherUri)
			throws IOException, ClassNotFoundException, InstantiationException, InvocationTargetException,
			CoreException
	{
		this(Preferences.instance(), prefName, downloadListUri, launcherUri);
	}

	/**
	 * Creates a download area for the given prefName, downloadListUri, and launcherUri. The prefName must exist. Throws
	 * an IllegalArgumentException if there is no CTC software version extraction from the prefName possible.
	 * 
	 * @param prefs
	 * @param prefName
	 * @param downloadListUri
	 * @param launcherUri
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws InvocationTargetException
	 */
	public DownloadArea(Preferences prefs, String prefName, String downloadListUri, String launcherUri)
			throws IOException, ClassNotFoundException, InstantiationException, InvocationTargetException,
			CoreException
	{
		this.prefs = prefs;

		String localNeSwVersion;
		// The version is the text after the first "-". For example, prefName "a-b" gives version
		// "b". A name without "-" is rejected.
		int prefNameIndex = (prefName == null) ? -1 : prefName.indexOf(DA_PREF_SEP);

		if (prefNameIndex < 0)
		{
			localNeSwVersion = null;
		}
		else
		{
			localNeSwVersion = prefName.substring(prefNameIndex + DA_PREF_SEP.length());
		}

		if (localNeSwVersion != null)
		{
			this.neSwVersion = localNeSwVersion;
		}
		else
		{
			throw new IllegalArgumentException("The NE software version may not be null.");
		}

		this.prefName = prefName;

		String dirPref = prefs.getProperty(CTC_PREF, prefName, null);

		if (dirPref == null)
		{
			throw new CoreException("The preference is not set or does not exist.");
		}

		// Unlike the host-based constructor, this does not create the directory.
		this.downloadDir = new File(dirPref);
		simpleNameLookup = new HashMap<String, IDownloadItem>();
		this.downloadListUri = downloadListUri;
		this.downloadDirPath = this.downloadDir.getCanonicalPath();

		// set the launcherPath
		this.launcherUri = launcherUri;

		this.launcherItem = new DownloadItem(downloadDir, launcherUri);
		this.launcherPath = this.launcherItem.getFile().getCanonicalPath();

		// this method will create and configure the Future Proofer
		this.initFutureProofer();

		// create the ordered list of metadata on download candidate files
		File downloadListFile = this.createFileFromUri(downloadListUri);

		if (downloadListFile.exists())
		{
			InputStream in = new FileInputStream(downloadListFile);
			// The future proofer was built from the launcher jar just above. It must exist before
			// the list can be parsed.
			this.setDownloadItems(fp.readCtcCoreFileList(downloadDir, in));
		}
	}

	public DownloadArea(String hostAddr) throws IOException, CoreException
	{
		// The single argument becomes the NE software version and the host is null, so this builds
		// a preference-backed local area.
		this(null, hostAddr);
	}

	/**
	 * Returns the download area preference name to use for the given <code>neSwVersion</code>.
	 */
	public static String getDownloadAreaPreferenceName(String neSwVersion)
	{
		return DownloadAreaConstants.getDownloadAreaPreferenceName(neSwVersion);
	}

	/**
	 * Returns the download host address that's being used by the download area, or null if it has none.
	 * 
	 * @return the host address that is the target of the download
	 */
	public String getDownloadVirtualAddr()
	{
		return downloadVirtualAddr;
	}

	/**
	 * Sets the download hostname. The current download address must not be null, as that would signify that the
	 * download area is intended to be purely a local directory.
	 * 
	 * @param hostname
	 *            the new host from which the CTC core will be downloaded. must not be null.
	 * @throws UnknownHostException
	 *             if the given host name could not be resolved to an IP address
	 */
	public void setDownloadVirtualAddr(String hostname) throws UnknownHostException
	{
		// An area built without a host stays local. Changing the host later does not move
		// downloadDir, which is final.
		if (this.downloadVirtualAddr == null)
		{
			throw new IllegalArgumentException(
					"The download hostname cannot be set because the original one was null.");
		}

		this._setDownloadVirtualAddr(hostname);
	}// end setDownloadVirtualAddr()

	/**
	 * Resolves the given host and sets the virtual and actual download addresses, the node id and the download key
	 * from it. Does nothing if the given host is null.
	 * 
	 * @param hostAddr
	 * @throws UnknownHostException
	 */
	private void _setDownloadVirtualAddr(String hostAddr) throws UnknownHostException
	{
		if (hostAddr == null)
		{
			return;
		}
		
		final InetAddress inetAddr = InetAddress.getByName(hostAddr);
		final String inetAddress = inetAddr.getHostAddress();

		// Virtual address: the actual address and node id are derived from it.
		if (trans.isEnabled() && trans.isVirtual(inetAddr))
		{
			downloadVirtualAddr = inetAddress;
			downloadActualAddr = toActual(inetAddress);
			downloadNodeId = toActualNodeId(inetAddress);
		}
		else
		{
			// downloadNodeId is not reset here. It keeps its current value: the default on first
			// use, or the node of an earlier virtual host.
			downloadActualAddr = inetAddress;
			// May come back null when the translator finds no virtual address. Later calls then
			// treat the area as having no host.
			downloadVirtualAddr = toVirtual(downloadActualAddr, downloadNodeId);
		}

		downloadKey = toDownloadKey(downloadActualAddr, downloadNodeId);
	}

	/**
	 * Returns the set of download area keys (String objects) whose version is equal to the given
	 * <code>neSwVersion</code>, or all download area keys if <code>neSwVersion</code> is null.
	 * 
	 * @param neSwVersion
	 * @return the set of download area keys that applies
	 */
	public Set<String> getDownloadAreaPreferenceName(Comparable neSwVersion)
	{
		// A TreeSet keeps the keys sorted and free of duplicates.
		Set<String> ret = new TreeSet<String>();

		// Get the keys of all download area preferences
		List<String> propertyNames = prefs.getMatchingPropertyKeys(CTC_PREF, "downloadarea");

		for (String propertyName : propertyNames)
		{
			int da_pref_index = propertyName.indexOf(DA_PREF_SEP);

			if (da_pref_index >= 0)
			{
				String daNeSwVersion = propertyName.substring(da_pref_index + DA_PREF_SEP.length());

				// Versions are compared as ordinals from cvu, not as raw strings.
				Comparable daNeSw = cvu.createNeVersionOrdinal(daNeSwVersion);

				if (neSwVersion == null || neSwVersion.compareTo(daNeSw) == 0)
				{
					ret.add(propertyName);
				}
			}
		}

		return ret;
	}

	public File getDownloadDir()
	{
		return this.downloadDir;
	}

	public String getCoreVersion()
	{
		return neSwVersion;
	}

	/**
	 * Returns the canonical absolute path for the CTC NE software which is the root directory of this download area.
	 */
	public String getDirPreference()
	{
		return prefs.getProperty(CTC_PREF, this.prefName, null);
	}

	/**
	 * Returns the absolute path for the CTC launcher jar file for this download area.
	 */
	public String getLauncherPath()
	{
		return this.launcherPath;
	}

	/**
	 * Returns the future proofer to use in consideration of the actual set of downloaded files for this download area.
	 * 
	 * @return the future proofer, which should be type cast correctly by the caller
	 */
	public IFutureProofer getFutureProofer()
	{
		return this.fp;
	}

	public IDownloadItem[] getDownloadItems()
	{
		return this.downloadItems;
	}

	public IDownloadItem getDownloadItem(String simpleName)
	{
		if (simpleName == null)
		{
			return null;
		}

		// The query is upper-cased with the English locale so that case mapping does not depend on
		// the default locale.
		return simpleNameLookup.get(simpleName.toUpperCase(Locale.ENGLISH));
	}

	/**
	 * Stores any changed configuration to external storage.
	 * 
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public void storeDirPreference() throws IOException, FileNotFoundException
	{
		// The in-memory preferences change before the store check, so they stay changed even when
		// the IOException below is thrown.
		this.prefs.setProperty(CTC_PREF, this.prefName, this.downloadDirPath);
		this.addPreferenceToList(this.prefName, this.downloadListUri, this.launcherUri);

		// immediate store to save preferences in case of client crash.
		if (!Preferences.isStoreEnabled())
		{
			throw new IOException("By configuration, preferences storing has been disabled");
		}

		this.prefs.store();
	}

	public void removeDirPreference() throws IOException, FileNotFoundException
	{
		removeDirPreferences(this.prefs, this.prefName, this.downloadListUri, this.launcherUri);
	}

	public static void removeDirPreferences(Preferences prefs, String prefName, String downloadListUri,
			String launcherUri) throws IOException, FileNotFoundException
	{
		prefs.removeProperty(CTC_PREF, prefName);
		removePreferenceFromList(prefs, prefName, downloadListUri, launcherUri);

		// immediate store to save preferences in case of client crash.
		if (!Preferences.isStoreEnabled())
		{
			throw new IOException("By configuration, preferences storing has been disabled");
		}

		prefs.store();
	}

	private static String getPrefItem(String prefName, String downloadListUri, String launcherUri)
	{
		// Entries have the form "prefName;downloadListUri;launcherUri". The getters below split on
		// ";", so none of the parts may contain it.
		return prefName + PREF_TRIPLET_ITEM_SEP + downloadListUri + PREF_TRIPLET_ITEM_SEP + launcherUri;
	}

	/**
	 * Searches through the given download items for a match (expected to be an exact match of item values). Returns the
	 * index of the first one found. Returns -1 if the item is not found.
	 * 
	 * @param items
	 * @param item
	 * @return the index of the first match. -1 if no match is found.
	 */
	private static int findPrefItem(String[] items, String item)
	{
		if ((items == null) || (items.length == 0) || (item == null))
		{
			return -1;
		}

		for (int i = 0; i < items.length; i++)
		{
			if (item.equals(items[i]))
			{
				return i;
			}
		}

		return -1;
	}

	private String[] addPreferenceToList(String prefName, String downloadListUri, String launcherUri)
	{
		String[] ret = null;
		String prefItem = getPrefItem(prefName, downloadListUri, launcherUri);

		// Get the array of all download area preferences
		String[] items = prefs.getPropertyArray(CTC_PREF, CTC_DOWNLOAD_AREA_PREF_LIST, StringArrayTemplate);

		// if it's not there, lazily add it in the main array.
		int index = findPrefItem(items, prefItem);

		// The match is an exact string match on the whole triplet, so the same triplet is never
		// added twice.
		if (index < 0) // item is not in the list
		{
			// old size
			int neuItemsLen = (items == null) ? 0 : items.length;
			// new size
			neuItemsLen++;

			String[] neuItems = new String[neuItemsLen];
			System.arraycopy(items, 0, neuItems, 0, neuItemsLen - 1);
			ret = neuItems;

			// set the last item
			index = neuItemsLen - 1;
			ret[index] = prefItem;
			prefs.setPropertyArray(CTC_PREF, CTC_DOWNLOAD_AREA_PREF_LIST, ret);
		}
		else
		{
			ret = items;
		}

		return ret;
	}

	private static String[] removePreferenceFromList(Preferences prefs, String prefName, String downloadListUri,
			String launcherUri)
	{
		String[] ret = null;
		String prefItem = getPrefItem(prefName, downloadListUri, launcherUri);

		// Get the array of all download area preferences
		String[] items = prefs.getPropertyArray(CTC_PREF, CTC_DOWNLOAD_AREA_PREF_LIST, StringArrayTemplate);

		// remove it from the main array
		int index = findPrefItem(items, prefItem);

		if (index >= 0) // item is in the list
		{
			// old size
			int neuItemsLen = items.length;
			// new size
			neuItemsLen--;

			// For example, removing "B" at index 1 from [A,B,C] copies A, then copies one element
			// from index 2, giving [A,C].
			if (neuItemsLen > 0)
			{
				String[] neuItems = new String[neuItemsLen];
				System.arraycopy(items, 0, neuItems, 0, index);

				// copy the half after the deleted element
				int preIndex = index;
				index++;

				System.arraycopy(items, index, neuItems, preIndex, neuItemsLen - preIndex);

				ret = neuItems;
				prefs.setPropertyArray(CTC_PREF, CTC_DOWNLOAD_AREA_PREF_LIST, ret);
			}
			else
			{
				// the only item was just removed, so remove the property.
				prefs.removeProperty(CTC_PREF, CTC_DOWNLOAD_AREA_PREF_LIST);
				ret = items;
			}
		}
		else
		{
			ret = items;
		}

		return ret;
	}

	/**
	 * Utility method to return installed DA pref items.
	 * 
	 * If the given prefs is null, then use the default preferences instance.
	 * 
	 * @param prefs
	 * @return the list of installed DAs
	 */
	public static String[] getPrefItems(Preferences prefs)
	{
		if (prefs == null)
		{
			prefs = Preferences.instance();
		}

		return prefs.getPropertyArray(CTC_PREF, CTC_DOWNLOAD_AREA_PREF_LIST, StringArrayTemplate);
	}

	/**
	 * Utility method to return installed DA pref items that use the default preferences instance.
	 * 
	 * @return the list of installed DAs
	 */
	public static String[] getPrefItems()
	{
		return getPrefItems(null);
	}

	/**
	 * @param downloadAreaPrefName
	 * @return the download area pref name portion of the item
	 */
	public static String getPrefNameFromPrefItem(String downloadAreaPrefName)
	{
		if (downloadAreaPrefName == null)
		{
			return null;
		}

		int sepIndex = downloadAreaPrefName.indexOf(PREF_TRIPLET_ITEM_SEP);

		// For example, "p;l;u" gives "p". Text without ";" gives null.
		return (sepIndex < 0) ? null : downloadAreaPrefName.substring(0, sepIndex);
	}

	/**
	 * @param downloadAreaPrefName
	 * @return the downloadListUri portion of the item
	 */
	public static String getDownloadListUriFromPrefItem(String downloadAreaPrefName)
	{
		if (downloadAreaPrefName == null)
		{
			return null;
		}

		int firstSepIndex = downloadAreaPrefName.indexOf(PREF_TRIPLET_ITEM_SEP);

		if (firstSepIndex < 0)
		{
			return null;
		}

		firstSepIndex += PREF_TRIPLET_ITEM_SEP.length();

		int secondSepIndex = downloadAreaPrefName.indexOf(PREF_TRIPLET_ITEM_SEP, firstSepIndex);

		// Needs a second ";". For example, "p;l;u" gives "l" and "p;l" gives null.
		return (secondSepIndex < 0) ? null : downloadAreaPrefName.substring(firstSepIndex, secondSepIndex);
	}

	/**
	 * @param downloadAreaPrefName
	 * @return the launcherUri portion of the given DownloadArea preferences item
	 */
	public static String getLauncherUriFromPrefItem(String downloadAreaPrefName)
	{
		if (downloadAreaPrefName == null)
		{
			return null;
		}

		int firstSepIndex = downloadAreaPrefName.indexOf(PREF_TRIPLET_ITEM_SEP);

		if (firstSepIndex < 0)
		{
			return null;
		}

		firstSepIndex += PREF_TRIPLET_ITEM_SEP.length();

		int secondSepIndex = downloadAreaPrefName.indexOf(PREF_TRIPLET_ITEM_SEP, firstSepIndex);

		int thirdSepIndex = downloadAreaPrefName.indexOf(PREF_TRIPLET_ITEM_SEP, secondSepIndex + 1);

		if (thirdSepIndex < 0)
		{
			thirdSepIndex = downloadAreaPrefName.length();
		}

		// Takes the text after the second ";" up to a third ";" or the end. For example, "p;l;u"
		// gives "u" and "p;l;u;x" gives "u".
		return (secondSepIndex < 0) ? null : downloadAreaPrefName.substring(secondSepIndex + 1, thirdSepIndex);
	}

	/**
	 * Returns true if the local download area is complete and up to date per the snapshot of download metadata that is
	 * available.
	 * 
	 * @return the completeness flag
	 */
	public boolean isAreaComplete()
	{
		// False while no list is loaded. An empty list counts as complete.
		boolean ret = (this.downloadItems != null);

		if (ret)
		{
			for (int i = 0; (i < this.downloadItems.length) && ret; i++)
			{
				IDownloadItem downloadItem = this.downloadItems[i];
				// Entries nulled by cleanArea count as missing, so a partly cleaned area reports
				// incomplete.
				ret = (downloadItem != null) && downloadItem.getFile().exists();
			}
		}

		return ret;
	}

	/**
	 * Brings the download area (local filesystem area) to a complete state. Throws an ClassNotFoundException,
	 * InstantiationException or InvocationTargetException if the downloaded {@link IFutureProofer} can't successfully
	 * be instantiated.
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws InvocationTargetException
	 * @throws CoreException
	 */
	public void completeArea() throws IOException, ClassNotFoundException, InstantiationException,
			InvocationTargetException, CoreException
	{
		this.completeArea(null);
	}

	/**
	 * Brings the download area (local filesystem area) to a complete state. Throws an ClassNotFoundException,
	 * InstantiationException or InvocationTargetException if the downloaded {@link IFutureProofer} can't successfully
	 * be instantiated.
	 * 
	 * @param callback
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws InvocationTargetException
	 * @throws CoreException
	 */
	public void completeArea(Callback callback) throws IOException, ClassNotFoundException, InstantiationException,
			InvocationTargetException, CoreException
	{
		// With no host, an area is acceptable only if everything is already on disk.
		if (this.downloadVirtualAddr == null)
		{
			if (isAreaComplete())
			{
				// Okay; if there is nothing to download because its complete, then the hostname can be null.
				return;
			}
			else
			{
				throw (new IOException("The download area is incomplete and the download host is null."));
			}
		}

		boolean isFinestEnabled = db.isFinestEnabled();

		if (isFinestEnabled)
		{
			db.finest("About to try downloading LAUNCHER.jar (if needed)" + " from NE: "
					+ this.downloadActualAddr);
		}

		// Order matters. The launcher comes first because the future proofer is built from it, and
		// that proofer supplies the list URI and parses the list.
		if (callback != null)
		{
			if (callback.notify(LAUNCHER_ITEM) > 0)
			{
				// when callback is notified and returns > 0, we pre-maturely abort the dl.
				return;
			}
		}

		// Download the Launcher.jar if it's not already (completely) downloaded.
		// If it is not already downloaded, then also create the future-proofer.
		this.downloadLauncher();

		if (isFinestEnabled)
		{
			db.finest("About to try downloading the CTC core file list (if needed)");
		}

		// Download the ordered list of metadata on download candidate files if needed
		this.downloadCoreFileList(true);

		boolean hasDownloads = (downloadItems != null);

		if (hasDownloads)
		{
			for (int i = 0; i < this.downloadItems.length; i++)
			{
				IDownloadItem downloadItem = downloadItems[i];

				if (callback != null)
				{
					if (callback.notify(downloadItem) > 0)
					{
						// when callback is notified and returns > 0, we pre-maturely abort the dl.
						return;
					}
				}

				if (isFinestEnabled)
				{
					db.finest("About to try downloading the CTC core file item (if needed)" + downloadItem);
				}

				// Download the ctc core file if it's not already downloaded
				this.downloadItem(downloadItem);
			}
		}

		if (isFinestEnabled)
		{
			db.finest("Done w/ completing area!");
		}

	}

	public void cleanArea() throws ClassNotFoundException, InstantiationException, InvocationTargetException,
			IOException, CoreException
	{
		boolean hasDownloads = (downloadItems != null);

		if (db.on())
		{
			db.println("request to cleanup DA: " + this);
		}

		// The list was never loaded, so it has to be found before the files it names can be
		// deleted.
		if (!hasDownloads)
		{
			// check if the FP needs to be instantiated & if the launcher jar is downloaded
			if ((fp == null) && (this.downloadListUri == null))
			{
				// Forces a fresh launcher so the future proofer can be rebuilt and report the list
				// URI. This needs a host.
				File localFile = new File(this.launcherPath);

				if (localFile.exists())
				{
					localFile.delete();
				}

				// download launcher & instantiate FP
				this.downloadLauncher();
			}

			// before the FP has been created, it's hard to know the download uri (in the core file format).
			// We might at worst have to try the one we want twice.
			try
			{
				// Reads only a cached list and never connects. With no cache and no host this
				// throws IOException. With a host it leaves downloadItems unchanged.
				this.downloadCoreFileList(false);
			}
			catch (ClassNotFoundException e)
			{
				// the core file list can't be read, so there is nothing more to clean
				return;
			}

			hasDownloads = (downloadItems != null);
		}

		// cleanup the FP
		this.disposeFutureProofer();

		// The future proofer is disposed and a collection requested before any delete. Files that
		// still cannot be deleted fall back to deleteOnExit.
		System.gc();

		if (hasDownloads)
		{
			int nBytesDeleted = 0;

			for (int i = 0; i < this.downloadItems.length; i++)
			{
				IDownloadItem downloadItem = this.downloadItems[i];

				if (downloadItem == null)
				{
					continue;
				}

				File downloadedFile = downloadItem.getFile();

				if (downloadedFile.exists())
				{
					// Entries whose file could not be deleted stay in downloadItems, so the area
					// still lists them.
					if (!downloadedFile.delete())
					{
						// mark this file to be deleted later when we have no live virtual machine threads
						// respect the temporariness of this file (which is not a dup metadata file)
						downloadedFile.deleteOnExit();
					}
					else
					{
						// Counts entries whose file is gone; when every entry is gone the list
						// itself is dropped.
						nBytesDeleted++;
						this.downloadItems[i] = null;
					}
				}
				else
				{
					nBytesDeleted++;
					this.downloadItems[i] = null;
				}

				// delete also any of its parent dirs if they are empty
				rmdirs(downloadedFile);
			}

			if (nBytesDeleted == this.downloadItems.length)
			{
				this.downloadItems = null;
			}
		}

		// delete the non-core items download manifest
		File downloadListFile = this.createFileFromUri(this.downloadListUri);

		// The launcher jar is deleted only when no list file was found.
		if (downloadListFile.exists())
		{
			downloadListFile.delete();
		}
		else
		{
			// delete the local launcher jar file
			File localFile = new File(this.launcherPath);

			if (localFile.exists())
			{
				localFile.delete();

				// delete the launcher.jar's parent dir heirarchy if it's now empty
				rmdirs(localFile);
			}
		}

		// delete any of the cached downloaded files' parent dir heirarchy if they are empty
		rmdirs(downloadListFile);
	}// end cleanArea()

	/**
	 * File.delete fails on a non-empty directory, so each step removes only empty dirs. It climbs
	 * until a delete fails and is not bounded by downloadDir.
	 */
	private void rmdirs(File afkaDeletedFile)
	{
		if (afkaDeletedFile == null)
		{
			return;
		}

		File parentDir;

		if (afkaDeletedFile.isDirectory())
		{
			parentDir = afkaDeletedFile;
		}
		else
		{
			parentDir = afkaDeletedFile.getParentFile();
		}

		if (parentDir.delete())
		{
			// recurse upwards
			rmdirs(parentDir.getParentFile());
		}
	}

	private String determineDownloadListUri() throws IOException, ClassNotFoundException, InstantiationException,
			InvocationTargetException
	{
		String ret = this.fp.getCtcCoreFileListUri();

		return ret;
	}

	/**
	 * The ClientFutureProofer has some resources to tie off. Those resources are auto-created by this
	 * {@link #initFutureProofer()} method; and disposed by {@link #disposeFutureProofer()} method, which is normally
	 * included in {@link #cleanArea()} method.
	 * 
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws InvocationTargetException
	 * @throws CoreException
	 */
	public void initFutureProofer() throws IOException, ClassNotFoundException, InstantiationException,
			InvocationTargetException, CoreException
	{
		if (this.fp == null)
		{
			// Idempotent: an existing future proofer is kept.
			this.fp = new ClientFutureProofer(this.launcherPath);
		}
	}

	/**
	 * Disposes the {@link IFutureProofer} and releases its resources.
	 */
	public void disposeFutureProofer()
	{
		if (this.fp != null)
		{
			try
			{
				// Anything other than a ClientFutureProofer fails the cast; that RuntimeException
				// is logged like the others.
				ClientFutureProofer cfp = (ClientFutureProofer) this.fp;

				cfp.dispose();
			}
			catch (NoSuchFieldException e)
			{
				KDebug.printStackTrace(e);

			}
			catch (IllegalAccessException e)
			{
				KDebug.printStackTrace(e);

			}
			catch (RuntimeException e)
			{
				KDebug.printStackTrace(e);

			}

			// Cleared even when dispose failed, so the next use builds a new one.
			this.fp = null;
		}
	}

	private void downloadLauncher() throws IOException, ClassNotFoundException, InstantiationException,
			InvocationTargetException, CoreException
	{
		this.downloadItem(launcherItem);

		// Only the first call checks the upgrade. fp is assigned before the check, so after a
		// CoreException a later call skips it.
		if (fp == null)
		{
			this.initFutureProofer();

			String reason = fp.isCoreSoftwareUpgradePossible(neSwVersion);

			if (reason != null)
			{
				throw new CoreException(reason);
			}

			// determine pref name from FP, if needed
			if (prefName == null)
			{
				// Host-based areas get their preference name here, on the first download.
				prefName = fp.getDownloadAreaPreferenceName(neSwVersion);
			}
		}// end if fp is null

	}// end downloadLauncher()

	private void downloadItem(IDownloadItem downloadItem) throws IOException
	{
		File downloadTarget = downloadItem.getFile();

		// Existence is the only completeness test, so a failed transfer must not leave the file
		// behind; _downloadItem deletes it.
		if (downloadTarget.exists())
		{
			return;
		}

		File parentDir = downloadTarget.getParentFile();

		if ((parentDir != null) && !parentDir.exists())
		{
			parentDir.mkdirs();
		}

		// download the item
		URL downloadURL = downloadItem.getDownloadURL(downloadVirtualAddr);
		// The URL is built from the virtual address, not the actual one.
		this._downloadItem(downloadURL, downloadTarget);
	}

	/**
	 * @param downloadURL
	 * @param downloadTarget
	 * @throws IOException
	 */
	private void _downloadItem(URL downloadURL, File downloadTarget) throws IOException
	{
		try
		{
			ITransferer content = dm.downloadExplicitURL(downloadURL, downloadTarget, null);

			// A null transferer means nothing is fetched and no error is raised.
			if (content != null)
			{
				content.transfer();

				if (db.on())
				{
					db.println("Successfully downloaded CTC file url: " + downloadURL + " from "
							+ downloadURL.getHost());
				}
			}
		}
		catch (IOException e)
		{
			if (db.on())
			{
				KDebug.printStackTrace(e);
			}

			// The partial file is removed before rethrowing so that a later existence check cannot
			// take it as complete.
			if (downloadTarget.exists())
			{
				System.gc();
				downloadTarget.delete();
			}

			throw e;
		}
	}

	/**
	 * Creates the necessary underlying directories for the file pointed to by the given <code>uri</code> in the dir
	 * part of the {@link #downloadDir}.
	 * 
	 * @param uri
	 * @return file
	 * @throws IOException
	 */
	private File createFileFromUri(String uri) throws IOException
	{
		File fileFromUri;

		if (uri == null)
		{
			throw new IOException("uri cannot be null");
		}

		String localUri = uri;

		// Only one leading "/" is stripped, so the result stays relative to downloadDir.
		if (localUri.startsWith("/"))
		{
			localUri = localUri.substring(1);
		}

		// look for dir
		int sepIndex = localUri.lastIndexOf("/");
		File dirFile = null;
		String fileName;

		// For example, "fs/LAUNCHER.JAR" gives downloadDir/fs/LAUNCHER.JAR.
		if (sepIndex >= 0)
		{
			// dir will be platform specific
			String dirUri = localUri.substring(0, sepIndex).replace('/', File.separatorChar);
			fileName = localUri.substring(sepIndex + 1);

			dirFile = new File(this.downloadDir, dirUri);
		}
		else
		{
			// dirFile stays null
			fileName = localUri;
		}

		// Creating the directories is a side effect, even when the file is never written.
		if (dirFile != null)
		{
			// realize this dir in the file system
			dirFile.mkdirs();

			fileFromUri = new File(dirFile, fileName);
		}
		else
		{
			fileFromUri = new File(this.downloadDir, fileName);
		}

		return fileFromUri;
	} // end createFileFromUri(...)

	private void setDownloadItems(IDownloadItem[] downloadItems)
	{
		// Replacing the list always rebuilds the lookup, so the two never disagree.
		this.simpleNameLookup.clear();

		this.downloadItems = downloadItems;

		if (downloadItems != null)
		{
			for (int i = 0; i < this.downloadItems.length; i++)
			{
				IDownloadItem downloadItem = this.downloadItems[i];

				// store the simple name of the download item to enable direct lookup
				String simpleName = downloadItem.getSimpleName();

				// Stored as returned by getSimpleName, while getDownloadItem upper-cases its
				// query. Only names stored in upper case are found. A later duplicate name
				// replaces the earlier entry.
				this.simpleNameLookup.put(simpleName, downloadItem);
			}
		}
	}// end setDownloadItems(...)

	/**
	 * Creates all the parent dirs of the given <code>downloadTarget</code> file.
	 * 
	 * @param downloadTarget
	 * @return true only if creating the parent file dir structure went ok
	 */
	private boolean createParentDirs(File downloadTarget)
	{
		File parentDir = downloadTarget.getParentFile();

		boolean ret = true;

		if ((parentDir != null) && !parentDir.exists())
		{
			ret = parentDir.mkdirs();
		}

		return ret;
	}

	private void downloadCoreFileList(boolean allowExternalConnections) throws IOException, ClassNotFoundException,
			InstantiationException, InvocationTargetException
	{
		// before the FP has been created, it's hard to know the download uri (in the core file format).
		// We might at worst have to try the one we want twice.
		if (this.downloadListUri == null)
		{
			// Needs fp to be set. completeArea and cleanArea ensure this by calling
			// downloadLauncher first.
			this.downloadListUri = this.determineDownloadListUri();
		}

		File downloadTarget = this.createFileFromUri(this.downloadListUri);
		boolean isCacheComplete = downloadTarget.exists();

		// A cached list is parsed only once; an already loaded list is kept as is.
		if (isCacheComplete)
		{
			// Go ahead; just read in the in-memory version of the file download items list
			if (this.downloadItems == null)
			{
				InputStream in = new FileInputStream(downloadTarget);
				this.setDownloadItems(fp.readCtcCoreFileList(downloadDir, in));
			}

			return;
		}

		// Create the parent directories of the to-be-downloaded target file
		this.createParentDirs(downloadTarget);

		// Checked before the allowExternalConnections flag, so a missing list with no host is an
		// error even in local-only mode.
		if (this.downloadVirtualAddr == null)
		{
			throw new IOException("The core download file list is missing and the download host is null.");
		}

		// Local-only callers get back with downloadItems unchanged.
		if (!allowExternalConnections)
		{
			return;
		}

		OutputStream itemListOut = null;

		try
		{
			String uri = this.downloadListUri;

			// URL's host form needs a path that starts with "/".
			if (!uri.startsWith("/"))
			{
				uri = "/" + uri;
			}

			URL downloadURL = new URL("http", this.downloadVirtualAddr, uri);

			// create the tmp downloaded item list
			InputStream in = CtcHttpRetriever.createTransferContentInputStream(downloadURL, null);

			// The remote stream is parsed first. The cache is then written from the parsed items
			// through fp, so it holds fp's serialization rather than the raw bytes.
			this.setDownloadItems(fp.readCtcCoreFileList(downloadDir, in));

			// connect -> read in the file list from remote host -> write to the local cache copy of the file list
			File itemListFile = new File(downloadDir, this.downloadListUri);
			this.createParentDirs(itemListFile);

			itemListOut = new FileOutputStream(itemListFile);
			fp.writeCtcCoreFileList(this.downloadItems, itemListOut);

		}
		catch (IOException e)
		{
			if (db.on())
			{
				KDebug.printStackTrace(e);
			}

			// don't pay attention to any records
			this.setDownloadItems(null);

			// Delete any half baked list of download items.
			if (downloadTarget.exists())
			{
				// Dropping the items and the partial cache means the next call fetches the list
				// again instead of trusting it.
				System.gc();
				downloadTarget.delete();
			}

			throw e;
		}
		finally
		{
			if (itemListOut != null)
			{
				itemListOut.close();
			}
		}// end try/catch/finally

	}// end downloadCoreFileList(...)

	public String toString()
	{
		StringBuilder buf = new StringBuilder("download area: ");

		// Shows the actual address even though the test is on the virtual one. The text after
		// "version:" is prefName, which may be absent.
		if (this.downloadVirtualAddr != null)
		{
			buf.append("host: " + this.downloadActualAddr);

			if (this.downloadNodeId != DEFAULT_NODE_ID)
			{
				buf.append("; node id: " + getNormalizedNodeId(downloadNodeId));
			}

			buf.append("; version: ");
		}

		if (this.prefName != null)
		{
			buf.append(this.prefName);
		}

		return buf.toString();
	}

	/*
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o)
	{
		// Identity gives 0. Anything that is not a DownloadArea, null included, gives -1 without a
		// NullPointerException.
		int ret = (this == o) ? 0 : -1;

		if (ret != 0)
		{
			if (o instanceof DownloadArea)
			{
				DownloadArea da = (DownloadArea) o;

				// just by software version, which is the only required param.
				ret = this.neSwVersion.compareTo(da.neSwVersion);
			}
		}

		return ret;
	}

	public boolean equals(Object o)
	{
		// Two areas for different hosts but the same version are equal.
		return (this.compareTo(o) == 0);
	}

	/*
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Matches equals, which depends on the version only.
		return this.neSwVersion.hashCode();
	}

	private void copyFileOrDir(File src, File dst) throws IOException
	{
		if (src.isDirectory())
		{
			if (!dst.exists())
			{
				dst.mkdir();
			}

			String files[] = src.list();

			for (int x = 0; x < files.length; x++)
			{
				String fileName = files[x];
				if (fileName.equals(".") || fileName.equals(".."))
				{
					continue;
				}
				File srcChild = new File(src, fileName);
				File dstChild = new File(dst, fileName);
				copyFileOrDir(srcChild, dstChild);
			}
		}
		else
		{
			InputStream in = null;
			OutputStream out = null;
			try
			{
				in = new FileInputStream(src);
				out = new FileOutputStream(dst);
				byte[] bytes = new byte[8192];

				int read = 0;
				while ((read = in.read(bytes)) > 0)
				{
					out.write(bytes, 0, read);
				}
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (IOException e2)
					{
						// ignored
					}
				}

				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (IOException e2)
					{
						// ignored
					}
				}
			}

		}
	}

	/**
	 * Returns a (likely) Actual address based upon the given <code>address</code>, assuming that the given
	 * <code>address</code> is indeed already a physical, real, Actual IP address (not using DUP-IP).
	 * 
	 * @param address
	 * @return the Actual address that corresponds to address
	 * 
	 * @see IIPAddressTranslator#getActualAddressDisplay(String)
	 */
	private static String toActual(String address)
	{
		return trans.getActualAddressDisplay(address);
	}

	/**
	 * Returns the actual node id for the given virtual address.
	 * 
	 * @param virtualAddr
	 * @return int
	 */
	private static int toActualNodeId(String virtualAddr)
	{
		return trans.getActualNodeId(virtualAddr);
	}

	/**
	 * Returns the (likely) Virtual address based upon the given <code>address</code> and <code>nodeId</code>,
	 * assuming that the given <code>address</code> was already a physical, real, Actual IP address (not using
	 * DUP-IP). Returns the address unaltered if the translator is disabled.
	 * 
	 * @param address
	 * @param nodeId
	 * @return the Virtual address that corresponds to address
	 * @throws UnknownHostException
	 */
	private static String toVirtual(String address, int nodeId) throws UnknownHostException
	{
		// With the translator off, the actual address is used as the virtual one.
		if (!trans.isEnabled())
		{
			return address; // Unaltered
		}

		String ret = null;
		InetAddress virtual = trans.getVirtualAddress(address, nodeId);

		if (virtual != null)
		{
			ret = virtual.getHostAddress();
		}

		return ret;
	}

	/**
	 * Returns the (likely) default Virtual address based upon the given <code>address</code>, assuming that the given
	 * <code>address</code> was already a physical, real, Actual IP address (not using DUP-IP).
	 * 
	 * @see #toVirtual(String, int)
	 * 
	 * @param address
	 * @return the (default) Virtual address that corresponds to address
	 * @throws UnknownHostException
	 */
	private static String toVirtual(String address) throws UnknownHostException
	{
		return toVirtual(address, 0);
	}

	/**
	 * Returns the given node id value into normalized form, which is standard for any DUP-IP download area in CTC.
	 * 
	 * @param nodeId
	 * 
	 * @return nodeId, in normalized form
	 */
	private static long getNormalizedNodeId(int nodeId)
	{
		long realNodeId = (long) nodeId;

		// The constant is 2^31 = 2147483648. For example, -1 becomes 2147483647 and 5 stays 5.
		if (realNodeId < 0)
		{
			realNodeId += POSITIVE_INF;
		}

		return realNodeId;
	}

	/**
	 * @param actualAddr
	 * @param dupNodeId
	 * @return download key container
	 */
	private static String toDownloadKey(String actualAddr, int dupNodeId)
	{
		StringBuilder downloadKey = new StringBuilder(actualAddr);

		// The default node adds no suffix. For example, address A with node 7 gives "A-7" and with
		// node 0 gives "A".
		if (dupNodeId != DEFAULT_NODE_ID)
		{
			long realNodeId = getNormalizedNodeId(dupNodeId);

			downloadKey.append(DA_PREF_SEP);
			downloadKey.append(Long.toString(realNodeId));
		}

		return downloadKey.toString();
	}

	/**
	 * @param downloadKey
	 * @return the ipv4 address from the downloadKey
	 */
	private static String frommDownloadKeyToActual(String downloadKey)
	{
		if (downloadKey == null)
		{
			return null;
		}

		String actualIp;

		int sepIndex = downloadKey.indexOf(DA_PREF_SEP);

		if (sepIndex >= 0)
		{
			actualIp = downloadKey.substring(0, sepIndex);
		}
		else
		{
			// keys for the default node id carry no separator
			actualIp = downloadKey;
		}

		return actualIp;
	}

	/**
	 * @param nodeId
	 * @return int
	 */
	private static int getNodeId(String nodeId)
	{
		int ret = 0;

		if ((nodeId != null) && (nodeId.length() > 0))
		{
			ret = 0;

			try
			{
				// Integer.decode accepts decimal, "0x" hex and leading-zero octal.
				ret = Integer.decode(nodeId).intValue();
			}
			catch (NumberFormatException e)
			{
				// ignored; decoded as a long below
			}

			// Reached on a decode failure or a real zero. The cast keeps the low 32 bits, so
			// "4294967295" gives -1. A string Long.decode rejects still throws
			// NumberFormatException.
			if (ret == 0)
			{
				// try decoding a long
				ret = (int) (Long.decode(nodeId).longValue() & 0xffffffff);
			}
		}
		return ret;
	}

	/**
	 * @param downloadKey
	 * @return the node id from the downloadKey
	 */
	private static int frommDownloadKeyToNodeId(String downloadKey)
	{
		if (downloadKey == null)
		{
			return DEFAULT_NODE_ID;
		}

		int nodeId;

		int sepIndex = downloadKey.indexOf(DA_PREF_SEP);

		// Keys without "-" carry the default node id.
		if (sepIndex >= 0)
		{
			nodeId = getNodeId(downloadKey.substring(sepIndex + DA_PREF_SEP.length()));
		}
		else
		{
			nodeId = DEFAULT_NODE_ID;
		}

		return nodeId;
	}

	public static void main(String[] args)
	{
		// A manual exercise against a live NE. It needs network access and rewrites the stored
		// preferences.
		if (args.length < 1)
		{
			db.println("usage: java " + DownloadArea.class.getName() + " downloadhost");
			System.exit(1);
		}

		String host = args[0];

		int promiseObtainer = 0;

		try
		{
			if (trans.isEnabled())
			{
				db.println("DUP-IP is enabled!");
			}

			// query the ne to determine NE's SW version
			String swRef = CtcHttpRetriever.getSwVersion(host);
			int downloadVirtualNodeId = getNodeId(CtcHttpRetriever.getNodeId(host));
			String downloadVirtualAddr = trans.getVirtualAddress(host, downloadVirtualNodeId).getHostAddress();

			// Create an old-core download area for the NE
			DownloadArea oldCoreDa = new DownloadArea(downloadVirtualAddr, swRef);

			// get rid of old remnants and recreate dirs not present in config, then clean any possibly stale files.
			oldCoreDa.removeDirPreference();
			// Preferences are removed and files cleaned first, so the download below starts from
			// an empty area.
			oldCoreDa.cleanArea();

			boolean isComplete = oldCoreDa.isAreaComplete();
			System.out.println("old-core " + oldCoreDa + " is initially incomplete? " + (!isComplete));

			try
			{
				oldCoreDa.completeArea();
			}
			catch (Throwable e)
			{
				e.printStackTrace(System.out);
			}

			isComplete = oldCoreDa.isAreaComplete();
			System.out.println("old-core " + oldCoreDa + " complete? " + isComplete);

			if (isComplete)
			{
				oldCoreDa.storeDirPreference();
			}

			// get rid of old remnants and recreate dirs not present in config, then clean any possibly stale files.
			oldCoreDa.removeDirPreference();
			oldCoreDa.cleanArea();

			isComplete = oldCoreDa.isAreaComplete();
			System.out.println("old-core " + oldCoreDa + " after cleaning is incomplete? " + (!isComplete));

			try
			{
				oldCoreDa.completeArea(new Callback()
				{

					public int notify(IDownloadItem downloadItem)
					{
						System.out.println("About to download (if needed) item: " + downloadItem);

						return 0; // let it all be downloaded
					}

				});
			}
			catch (Throwable e)
			{
				e.printStackTrace(System.out);
			}

			isComplete = oldCoreDa.isAreaComplete();
			System.out.println("old-core " + oldCoreDa + " complete? " + isComplete);

			IFutureProofer fProofer = oldCoreDa.getFutureProofer();
			IJreReqs reqs = fProofer.getJreReqs();
			String jreRec = reqs.toString();

			System.out.println("downloaded core in " + oldCoreDa + " - jre reqs: " + jreRec);

			boolean meetsPromise = reqs.meetsReqs(JreReqs.CURRENT.RECOMMENDED_VERSION);

			System.out.println("RECOMMENDED_VERSION meetsReqs?: " + meetsPromise);

			String launcherPath = oldCoreDa.getLauncherPath();
			File launcher = new File(launcherPath);
			JarFile launcherJar = null;

			try
			{
				launcherJar = new JarFile(launcher);
				INgrp ngrp = fProofer.getNgrp(launcherJar.getManifest(), launcherPath);
				System.out.println("ngrp for launcher in da is: " + ngrp);
			}
			catch (IOException e)
			{
				e.printStackTrace(System.out);
			}
			catch (CoreException e)
			{
				e.printStackTrace(System.out);
			}
			finally
			{
				if (launcherJar != null)
				{
					launcherJar.close();
				}
			}

			if (isComplete)
			{
				oldCoreDa.storeDirPreference();
			}

			String[] daPrefItems = DownloadArea.getPrefItems();
			// Assumes at least one entry was stored; an empty array throws here and lands in the
			// outer catch.
			String firstDaPrefItem = daPrefItems[promiseObtainer];
			String firstDaPrefName = DownloadArea.getPrefNameFromPrefItem(firstDaPrefItem);
			String downloadListUri = DownloadArea.getDownloadListUriFromPrefItem(firstDaPrefItem);
			String launcherUri = DownloadArea.getLauncherUriFromPrefItem(firstDaPrefItem);
			DownloadArea presentCoreDa = new DownloadArea(firstDaPrefName, downloadListUri, launcherUri);

			System.out.println("present-core discovery download area " + presentCoreDa);

			ClientFutureProofer cfp = (ClientFutureProofer) presentCoreDa.getFutureProofer();
			ArrayList cmdArgs = new ArrayList();

			cmdArgs.add("java");
			cmdArgs = cfp.ctcExecArgs(cmdArgs);

			System.out.println("CTC exec args to the assoc. launcher are:");

			if (cmdArgs != null)
			{
				for (Object arg : cmdArgs)
				{
					System.out.print(arg + " ");
				}
			}

			System.out.println("");

			try
			{
				// Create a present-core download area from installed filesystem
				DownloadArea prestCoreDa = new DownloadArea(swRef);
				// Built from the version only, so it reads whatever is configured for that version
				// locally.
				isComplete = prestCoreDa.isAreaComplete();

				System.out.println("present-core " + prestCoreDa + " complete? " + isComplete);

				DownloadAreas das = DownloadAreas.instance();

				Map daMap = das.refreshConfiguredDownloadAreas();

				System.out.println("# configed DAs: " + daMap.size());

				int count = 0;

				for (Iterator iter = daMap.keySet().iterator(); iter.hasNext();)
				{
					Comparable daNeSw = (Comparable) iter.next();

					System.out.println("  " + Integer.toString(count++) + ": " + daNeSw + " - " + daMap.get(daNeSw));
				}

			}
			catch (Throwable t)
			{
				t.printStackTrace(System.out);
			}

			System.out.println("unit test done!");

		}
		catch (Throwable e)
		{
			e.printStackTrace(System.out);
		}

		System.exit(0);
	}// end main(...)

	/**
	 * Declared last, but none of the static initializers above use it, so it is set before any
	 * method reads it.
	 */
	private static final KDebug db = new KDebug(DownloadArea.class.getSimpleName());
}
