/*
 * Keeps registries of download areas: a cache from NE software version to a discovered
 * DownloadArea, a negative cache of versions whose discovery failed, a caller-maintained map from
 * core version ordinal to a DownloadArea, and a static map of the areas configured in the CTC
 * application preferences. The configured map is built during class initialization and is keyed by
 * each area's launcher-jar manifest version ordinal. refreshConfiguredDownloadAreas rebuilds it
 * and clearConfiguredDownloadAreas drops it. The bulk cleanup and future-proofer methods iterate
 * over that map and return at once while it is null. The private constructor leaves the single
 * static instance as the only object.
 */
package com.cisco.ctc.core;

import sellatix.util.KDebug;
import sellatix.util.Preferences;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.jar.JarFile;

/**
 * DownloadArea collections.
 */

public class DownloadAreas {

	public static class Debug extends KDebug {
		public Debug(String name) {
			super(name);
		}
		
		/**
		 * Prints the number of configured areas, treating a null map as zero, then one line per
		 * entry with a running index starting at 0.
		 */
		public final void dumpDiag() {
			final DownloadAreas downloadAreas = DownloadAreas.instance;
			final Map<Comparable, DownloadArea> initialConfiguredDas = downloadAreas.initialConfiguredDas;
			int numDas = initialConfiguredDas == null ? 0 : initialConfiguredDas.size();
			println("# download areas: " + numDas);
			if (numDas == 0)
				return;
			int ix = 0;
			for (final Comparable coreVo : initialConfiguredDas.keySet()) {
				db.println(Integer.toString(ix) + "  VO: " + coreVo + ' ' + '-' + ' ' + initialConfiguredDas.get(coreVo));
				++ix;
			}
		}
	}

	/**
	 * Preferences of CTCUI, whether it runs as a launcher or not.
	 */
	private static final Preferences getCtcApplPrefs() {
		// When running as a launcher, the CTC preferences file is opened by name instead of using
		// the default preferences.
		final Preferences ctcPrefs;
		if (!Preferences.defaultIsLauncher())
			ctcPrefs = prefs;
		else
			ctcPrefs = Preferences.instance(Preferences.getDefaultCtcPrefsFileName());
		return ctcPrefs;
	}

	private final static ICoreVersionUtil cvu = CoreVersionUtil.instance();
	private final static Debug db = new Debug("DownloadAreas");
	/**
	 * Declared before ctcApplPrefs, whose initializer calls getCtcApplPrefs and reads this field.
	 * Static initializers run in textual order, so moving it below would leave it null there.
	 */
	private final static Preferences prefs = Preferences.instance();
	/**
	 * neSwVersion -> downloadArea
	 */
	private Map<String, DownloadArea> das = new HashMap<String, DownloadArea>();
	private Set<String> nodas = new HashSet<String>(); // neSwVersions without a viable download area
	/**
	 * coreVo -> downloadArea
	 */
	private HashMap<Comparable, DownloadArea> coreMapping = new HashMap<Comparable, DownloadArea>();
	/**
	 * Preferences of CTCUI, whether it runs as a launcher or not.
	 */
	private static final Preferences ctcApplPrefs = getCtcApplPrefs();
	
	/**
	 * coreVo -> downloadArea
	 */
	private static Map<Comparable, DownloadArea> initialConfiguredDas;
	
	private static DownloadAreas instance  = new DownloadAreas();
	static {
		// Runs after instance and ctcApplPrefs are assigned, because it needs both. A failure here
		// happens inside class initialization.
		initialConfiguredDas = instance.getConfiguredDownloadAreas(ctcApplPrefs);
	}
	
	public static DownloadAreas instance() { return instance; }
	
	private DownloadAreas() {
	}

	public Map<Comparable, DownloadArea> getInitialConfiguredDas() {
		return initialConfiguredDas;
	}
	
	public DownloadArea getCoreMapping(Comparable coreVo) {
		return coreMapping.get(coreVo);
	}

	/**
	 * @return true if no mapping existed before for coreVo
	 */
	public boolean addCoreMapping(Comparable coreVo, DownloadArea e) {
		// Map.put returns the previous value, so an existing mapping is replaced and false is
		// returned.
		return coreMapping.put(coreVo, e) == null;
	}

	public DownloadArea removeCoreMapping(Comparable coreVo) {
		return coreMapping.remove(coreVo);
	}

	public DownloadArea locateDownloadArea(String neSwVersion) {
		if (neSwVersion == null)
			return null;
		// Versions that already failed discovery return null at once, without constructing a
		// DownloadArea again.
		if (nodas.contains(neSwVersion)) {
			if (db.isFinerEnabled())
				db.println("NE s/w version: " + neSwVersion + " has no viable download area");
			return null;
		}

		DownloadArea da = das.get(neSwVersion);
		if (da == null) {
			Exception ex = null;
			try {
				// On a cache miss, the area is discovered by constructing it from the version.
				// Only IOException and CoreException are treated as discovery failure.
				da = new DownloadArea(neSwVersion);
			} catch (IOException e) {
				ex = e;
			} catch (CoreException e) {
				ex = e;
			}

			if (ex != null) {
				if (db.isFinerEnabled()) {
					db.println("NE s/w version: " + neSwVersion + " failed download area discovery");
					db.printStackTrace(ex);
				}
				// The version stays marked as failed until unlocateDownloadArea or clear removes
				// it, so later lookups skip discovery.
				nodas.add(neSwVersion);
			} else {
				if (db.on())
					db.println("NE s/w version: " + neSwVersion + " has new discovered download area: " + da);
				das.put(neSwVersion, da);
			}
		}
		return da;
	}

	public void unlocateDownloadArea(String neSwVersion) {
		das.remove(neSwVersion);
		nodas.remove(neSwVersion); // in case it had one
	}

	public void clear() {
		das.clear();
		nodas.clear();
	}

	public void cleanupDownloadArea(String neSwVersion) {
		// This lookup may discover and cache an area for a version not seen before. A null result
		// is only logged, and the overload below ignores null.
		final DownloadArea da = locateDownloadArea(neSwVersion);
		if (da == null)
			db.println("warning: no DA found for version: " + neSwVersion);
		cleanupDownloadArea(da);
	}

	public void cleanupDownloadArea(DownloadArea da) {
		if (da != null) {
			Exception ex = null;
			// If cleanArea throws, removeDirPreference is skipped, and the exception is printed
			// only when debugging is on.
			try {
				da.cleanArea();
				/* Also remove discoverability so we create anew next time */
				da.removeDirPreference();
			} catch (IOException e) {
				ex = e;
			} catch (CoreException e) {
				ex = e;
			} catch (ClassNotFoundException e) {
				ex = e;
			} catch (InstantiationException e) {
				ex = e;
			} catch (InvocationTargetException e) {
				ex = e;
			}
			if (ex != null && db.on())
				db.printStackTrace(ex);
		}
	}

	public void cleanupAllDownloadAreas() {
		if (initialConfiguredDas == null)
			return;
		// Only the preference-configured areas are cleaned; the version cache and the core mapping
		// are left as they are.
		for (final DownloadArea da : initialConfiguredDas.values()) {
			cleanupDownloadArea(da);
		}
	}
	
	public void initFutureProofers() {
		if (initialConfiguredDas == null)
			return;
		for (final DownloadArea da : initialConfiguredDas.values()) {
			// Each area is initialized independently, so a failure on one is logged and the loop
			// continues with the next.
			try {
				da.initFutureProofer();
			} catch (IOException e) {
				db.printStackTrace(e);
			} catch (ClassNotFoundException e) {
				db.printStackTrace(e);
			} catch (InstantiationException e) {
				db.printStackTrace(e);
			} catch (InvocationTargetException e) {
				db.printStackTrace(e);
			} catch (CoreException e) {
				db.printStackTrace(e);
			}
		}
	}

	public void disposeFutureProofers() {
		if (initialConfiguredDas == null)
			return;
		for (final DownloadArea da : initialConfiguredDas.values()) {
			da.disposeFutureProofer();
		}
	}


	/**
	 * Re-reads the configured download areas when forced or when the
	 * preferences file changed; otherwise re-initializes the future proofers.
	 * Callers must not cache the returned Map.
	 * 
	 * @param forceRefresh
	 * 
	 * @return a map (VO-> DownloadArea)
	 */
	public synchronized Map<Comparable, DownloadArea> refreshConfiguredDownloadAreas(boolean forceRefresh) {
		// The file-change check runs on every call, even when forceRefresh is already true.
		final boolean cmodified = ctcApplPrefs.checkForFileChange();
		if (forceRefresh || cmodified) {
			// The new map replaces the static field shared by getInitialConfiguredDas and the bulk
			// methods. Future proofers are initialized only on the other branch.
			initialConfiguredDas = getConfiguredDownloadAreas(ctcApplPrefs);
		} else {
			initFutureProofers();
		}
		// initial configured Das may have changed due to the refresh
		return initialConfiguredDas;
	}

	public Map<Comparable, DownloadArea> refreshConfiguredDownloadAreas() {
		return refreshConfiguredDownloadAreas(true);
	}
	
	public synchronized void clearConfiguredDownloadAreas() {
		// Until the next refresh, the cleanup and future-proofer methods do nothing.
		initialConfiguredDas = null;
	}

	public Map<Comparable, DownloadArea> getConfiguredDownloadAreas() {
		return getConfiguredDownloadAreas(null);
	}

	public Map<Comparable, DownloadArea> getConfiguredDownloadAreas(Preferences prefs) {
		Map<Comparable, DownloadArea> das = null;
		final String[] items = DownloadArea.getPrefItems(prefs);
		// With no configured items the result is null, not an empty map, so callers must check for
		// null.
		if (items == null) 
			return das;
			// The map is sorted by VersionOrdinalComparator, so iteration runs in version-ordinal
			// order. It is wrapped for synchronized single-call access.
			das = Collections.synchronizedSortedMap(new TreeMap<Comparable, DownloadArea>(new VersionOrdinalComparator()));
			for (final String item : items) {
				final String prefName = DownloadArea.getPrefNameFromPrefItem(item);
				final String downloadListUri = DownloadArea.getDownloadListUriFromPrefItem(item);
				final String launcherUri = DownloadArea.getLauncherUriFromPrefItem(item);
				DownloadArea da;
				JarFile launcher = null;
				try {
					try {
						da = new DownloadArea(prefs, prefName, downloadListUri, launcherUri);
					} catch (ClassNotFoundException ce) {
						db.println("Cleaning up likely incomplete DA based on triplet: " + prefName + ' ' + downloadListUri + ' ' + launcherUri);
						db.printStackTrace(ce);
						// A ClassNotFoundException drops the stored directory preferences for this
						// triplet and skips the item. The remaining items are still processed.
						DownloadArea.removeDirPreferences(prefs, prefName, downloadListUri, launcherUri);
						continue;
					}
					IFutureProofer futureProofer = da.getFutureProofer();
					final String launcherPath = da.getLauncherPath();
					final File launcherFile = new File(launcherPath);
					launcher = new JarFile(launcherFile);
					// The key comes from the launcher jar's manifest, interpreted by the area's
					// own future proofer.
					final IJarNameAndGeneralizedVersion ngrp = futureProofer.getNgrp(launcher.getManifest(), launcherPath);
					final Comparable vo = ngrp.getManifestVersionOrdinal();
					if (db.on())
						db.println("found for coreVo: " + vo + " DA: " + da);
					// Two items whose ordinals compare equal share one key, so the later item
					// replaces the earlier one.
					das.put(vo, da);
				} catch (IOException e) {
					db.printStackTrace(e);
				} catch (InstantiationException e) {
					db.printStackTrace(e);
				} catch (InvocationTargetException e) {
					db.printStackTrace(e);
				} catch (CoreException e) {
					db.printStackTrace(e);
				} finally {
					// The launcher jar is closed whether or not the item was added; a failure to
					// close is ignored.
					if (launcher != null) {
						try {
							launcher.close();
						} catch (IOException e) {
							// nothing doing
						}
					}
				}
			}
		return das;
	}

	public static void main(String[] args) {
		// Running the class standalone cleans every area configured at class initialization.
		final DownloadAreas downloadAreas = DownloadAreas.instance;
		downloadAreas.cleanupAllDownloadAreas();
	}
}
