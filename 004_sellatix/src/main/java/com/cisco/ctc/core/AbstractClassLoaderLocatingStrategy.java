package com.cisco.ctc.core;

import sellatix.launcher.CmsClassLoader;
import sellatix.util.IDebugDiag;
import sellatix.util.KDebug;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Base for strategies which create and manage classloaders.<p>
 * Generally, the first call made should be to {@link #locateClassLoader} 
 * which will cause either a new classloader to be created and returned, 
 * or an existing classloader to be retrieved and returned. 
 * The exact mechanism for creation and management of the classloaders is left to 
 * the implementation. <p>
 * This class provides a receptacle in which to add methods that are likely 
 * useful to a large section of implementations.
 */

public abstract class AbstractClassLoaderLocatingStrategy extends CacheLocator implements IDebugDiag {

	/**
	 * Zero-length array passed to toArray so that the result is typed as WeakReference[] and sized
	 * by the collection itself.
	 */
	public static final WeakReference[] WeakReferenceArrayTemplate = new WeakReference[0];

	/** a map of the weakrefs to the previously created classloaders, keyed by
	 * {@link ClassLoaderKey}.
	 */
	protected HashMap<ClassLoaderKey, WeakReference<ClassLoader>> clmap = new HashMap<ClassLoaderKey, WeakReference<ClassLoader>>();

	/**
	 * a set of keys for performing locks for classloader creation
	 */
	protected HashSet<ClassLoaderKey> clCreationLocks = new HashSet<ClassLoaderKey>();

	/** cached ngrp for the SCL bootstrap jar.
	 */
	protected static INgrp sclNgrp = null;

	/** the cached system class loader 'full' version string.
	 */
	protected static String sclFullSwVersion = null;

	/**
	 * Construct an instance with a KDebug instance for logging.
	 * @param debug
	 */
	protected AbstractClassLoaderLocatingStrategy(KDebug debug) {
		super(debug);
	}

	
	/**
	 * Call this method to acquire a lock prior to checking if a ClassLoader is 
	 * created (and placed in the map), and if not, then creating a ClassLoader
	 * and adding it. This method synchronizes on <code>clCreationLocks</code> only while 
	 * adding the key to it.
	 * <br>The purpose of this scheme is so that the class loader creation doesn't
	 * have to be synchronized on the entire class loader locator while still allowing
	 * better control than just locking on the <code>clmap</code>.
	 * <br>The locked object is then returned so the caller, upon exception or normal
	 * completion (and once the ClassLoader is in the <code>clmap</code> WeakReference
	 * map), can release the lock by calling {@link #releaseLock}
	 * @param key An immutable object, which identifies the class loader
	 *            being requested.
	 * @return the object used to initiate the acquisition of the lock. 
	 * a null indicates the calling code does not have the lock.
	 * @throws IllegalArgumentException if the key is null
	 */
	protected final ClassLoaderKey acquireLock(ClassLoaderKey key) {
		// A null key could never be matched by releaseLock, so it is rejected up front.
		if (key == null) {
			throw new IllegalArgumentException("acquireLock() requires a non-null key");
		}

		ClassLoaderKey keyFound = null;

		// This is a try-lock and never blocks. A second caller for the same key gets null straight
		// away and must not create the loader. It can wait with waitToRetry and then look in clmap
		// again.
		synchronized (clCreationLocks) {

			if (!clCreationLocks.contains(key)) {
				keyFound = key;
				clCreationLocks.add(keyFound);
			}
		}

		return keyFound;
	}

	/**
	 * releases the lock returned by a call to {@link #acquireLock}, so that
	 * it can be acquired by another thread.
	 * @param key the object returned by the call to {@link #acquireLock}
	 * @return true if the lock was held and has been released, false otherwise
	 * @throws IllegalArgumentException if the key is null
	 */
	protected final boolean releaseLock(ClassLoaderKey key) {
		if (key == null) {
			throw new IllegalArgumentException("releaseLock() requires a non-null key");
		}

		boolean success = false;

		synchronized (clCreationLocks) {

			// remove() is true only if the key was held, so releasing twice or releasing a key
			// that was never acquired only logs and returns false.
			success = clCreationLocks.remove(key);

			if (!success) {
				db.println("for lock: " + key + " remove() returned false. The caller did not have the lock acquired in the first place");
			}
		}

		return success;
	}

	/**
	 * locate the cle and comparable in the hashmap and return the classloader if
	 * found or null if not found.
	 * @param cle The ClassLoaderEnum which identifies the handle part of the
	 * key (the other part being the Comparable component).
	 * @param vo the Comparable part of the key 
	 * @return the classloader associated with the specified key, null if it is not found
	 */
	protected ClassLoader findClassLoader(final ClassLoaderEnum cle, final Comparable vo) {

		ClassLoader cl = null;

		ClassLoaderKey key = new ClassLoaderKey(cle, vo);

		synchronized (clmap) {
			// The key is rebuilt from its parts, so lookup relies on ClassLoaderKey equality, not
			// identity. A null vo is a valid part of the key.
			WeakReference wr = (WeakReference) clmap.get(key);
			
			// A collected loader reads as "not found", the same as a missing entry.
			cl = (wr == null) ? null : (ClassLoader) wr.get();
		}

		return cl;
	}

	/**
	 * get all classloaders in the map whose key has the given clEnum.
	 * @param cle the classloader enum for which the classloaders are requested,
	 * or null for all of them.
	 * @return an array of the matching classloaders; entries whose classloader has
	 * been collected are null.
	 */
	protected final ClassLoader[] getClassLoaders(final ClassLoaderEnum cle) {

		// Both passes run under one clmap lock, so the count from the first pass matches the
		// number of slots the second pass fills.
		ClassLoader[] loaders = null;

		synchronized (clmap) {
			Set<ClassLoaderKey> keys = clmap.keySet();
			
			int matches = 0;

			for (ClassLoaderKey key : keys) {

				// A null cle matches every key. Enums are compared by identity.
				if ((key.getClassLoaderEnum() == cle) || (cle == null)) {
					matches++;
				}
			}
			
			loaders = new ClassLoader[matches];
			
			int i = 0;
			
			for (ClassLoaderKey key : keys) {

				if ((key.getClassLoaderEnum() == cle) || (cle == null)) {
					WeakReference wrref = clmap.get(key);

					// A slot is null when its loader has been collected, so the array can hold
					// nulls. Its length counts the map entries, not the live loaders.
					ClassLoader cl = (wrref == null) ? null : (ClassLoader) wrref.get();
					
					loaders[i] = cl;
					
					i++;
				}
			}
		}

		return loaders;
	}

	/**
	 * Returns all of the classloaders from the hashmap
	 */
	public ClassLoader[] getClassLoaders() {

		Object[] objs;

		ClassLoader[] cls;

		synchronized (clmap) {

			objs = clmap.values().toArray(WeakReferenceArrayTemplate);

			cls = new ClassLoader[objs.length];
		
			// Each slot is filled independently, so the backward order has no effect on the
			// result. Collected loaders appear as null.
			for (int i = objs.length-1; i >= 0; i--) {
				cls[i] = (ClassLoader) ((WeakReference) objs[i]).get();
			}
		}

		return cls;
	}

	
	
	/** supporting method to find classloaders of a given enum for a null comparable
	 * @param cle
	 * @return the classloader associated with the given handle and null Comparable.
	 */
	protected ClassLoader findClassLoader(final ClassLoaderEnum cle) {
		// Finds only the entry whose Comparable part is null. Entries for the same enum with a
		// real vo do not match.
		return findClassLoader(cle, null);
	}

	/** 
	 * Adds the specified class loader to the map, applying the classpath extensions first.
	 * The CLKey is either taken from the CL (if it's a CmsClassLoader) or constructed
	 * from the state.
	 * @param state The request state for which the class loader is added
	 * @param cl the ClassLoader instance to add
	 * @return the provided classloader, or the classloader in the map which 
	 * got there before the provided one
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException
	 * @throws IllegalArgumentException if the CL is not a URLClassLoader
	 */
	protected ClassLoader addClassLoader(
		final CacheLocator.RequestState state, 
		final ClassLoader cl) 
	throws ClassNotFoundException, IOException, 
         InstantiationException, IllegalAccessException, 
         NoSuchMethodException, 
         InvocationTargetException, ClassLoaderException {

		// Extensions are always applied on this path. Only callers that have already defined the
		// full classpath should use the three-argument form with false.
		return addClassLoader(state, cl, true);
	}


	/** 
	 * Adds the specified class loader to the map. The CLKey is either taken from the
	 * CL (if it's a CmsClassLoader) or constructed from the state.
	 * @param state The request state for which the class loader is added
	 * @param cl the ClassLoader instance to add
	 * @param doCrossBoundaryCheck if true, apply the classpath extensions to the CL before adding it.
	 *                             Defaults to true if called from the two-argument form.
	 * @return the provided classloader, or the classloader in the map which got there before the provided one
	 * @throws ClassNotFoundException 
	 * @throws IOException 
	 * @throws InvocationTargetException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException
	 * @throws IllegalArgumentException if extensions are applied and the CL is not a URLClassLoader
	 */
	protected ClassLoader addClassLoader(
		final CacheLocator.RequestState state, 
		final ClassLoader cl, 
        final boolean doCrossBoundaryCheck)  
    throws ClassNotFoundException, IOException, 
        InstantiationException, IllegalAccessException, 
        NoSuchMethodException, 
        InvocationTargetException, ClassLoaderException {

		final ClassLoaderKey key;

		ClassLoader firstResolvedCl;

		// A CmsClassLoader carries its own key. Any other loader, such as the SCL, is keyed by the
		// request's enum and NE version. The caller must make sure the state matches the loader.
		if (cl instanceof CmsClassLoader) {
			final CmsClassLoader cmsCl = (CmsClassLoader) cl;

			key = cmsCl.getClassLoaderKey();
		} else {
			key = new ClassLoaderKey(state.clEnum, state.neSwVersion);
		}

		// The whole check-then-insert runs under the clmap lock, so two racing threads cannot both
		// register a loader for one key. The loser gets back the winner's loader and should use
		// that one.
		synchronized(clmap) {

			WeakReference wr = clmap.get(key);

			firstResolvedCl = (wr == null) ? null : (ClassLoader) wr.get();
			
			if (firstResolvedCl == null) {

				firstResolvedCl = cl;

				// Extensions and the compatibility check run before the put and only for the first
				// loader. If either throws, nothing is added and the map is unchanged.
				if (doCrossBoundaryCheck) {
					applyExtensions(state, cl);
				}
				
				// call the virtual method to allow subclasses to do any necessary extra work
				checkCreatedClassLoader(state, cl);

				if (db.on()) {
					db.println(toString() + " adding CL w/ key: " + key + " CL: " + cl);
				}

				// add a weak ref to the newly created CL to the map
				clmap.put(key, new WeakReference(cl));

				// Wakes threads blocked in waitToRetry so they can repeat their lookup.
				clmap.notifyAll();
			}
		}

		// This logs the URLs of the loader that was passed in, even when an existing loader is the
		// one returned.
		if (db.isFinestEnabled() && (cl instanceof URLClassLoader)) {
			db.println("*** ClassLoader " + cl + " initialized with urls:");
			URL[] urls = ((URLClassLoader) cl).getURLs();
			for (int i = 0; i < urls.length; i++) {
				db.println("  " + urls[i]);
			}
		}

		return firstResolvedCl;
	}

	/**
	 * Called when a brand new class loader is about to be added to the map.
	 * Subclasses can override this method to do additional work
	 * to check the correctness of the classloader.<p>
	 * This method is only to be called from #addClassLoader just after the CL has been
	 * constructed. 
	 * The parent loader should already be a part of an initialized CL.
	 * It will throw an exception if the CL is not compatible over the parent/child link.
	 * @param state the request state
	 * @param cl the newly created ClassLoader
	 * @throws ClassNotFoundException 
	 * @throws InvocationTargetException 
	 * @throws NoSuchMethodException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 * @throws IOException 
	 */
	protected void checkCreatedClassLoader(final CacheLocator.RequestState state, final ClassLoader cl) 
	throws ClassNotFoundException, InstantiationException, 
	IllegalAccessException, InvocationTargetException, NoSuchMethodException,
	ClassLoaderException, IOException {

		ClassLoader parent = null;
		// The SCL has no parent to check against, so it is accepted as is.
		if (!isSystemClassLoader(cl)) {
			parent = cl.getParent();
		} else {
			return;
		}

		if (!isCompatible(parent, cl, state.clEnum)) {
			final boolean sys = isSystemClassLoader(parent);
			// For the message only: the parent is either the SCL or is cast to CmsClassLoader. Any
			// other parent type would fail this cast.
			final String vo = 
				sys ? getSystemSwVersion() : ((CmsClassLoader) parent).getSwVersion();

			cvu.throwIncompatibleException("child CL: " + cl + " is incompatible with parent CL: " + parent + ": " + vo);
		}
	}

	/**
	 * get (and cache) the scl's full software version string
	 */
	final String getSystemSwVersion() {
		// Lazy static cache. Once a non-null value is stored, later calls never recompute it.
		if (sclFullSwVersion == null) {
			sclFullSwVersion = 
				getSystemNgrp().getFullVersionFormat();
		}

		return sclFullSwVersion;
	}

	/**
	 * get or initialize the system ngrp instance
	 */
	final INgrp getSystemNgrp() {

		// The bootstrap ngrp is looked up through the SCL itself. getManifestNgrp may already have
		// filled this from a classpath entry.
		if (sclNgrp == null) {
			sclNgrp = cvu.getCTCBootstrapNgrp(CoreConstants.scl, ClassLoaderEnum.SYSTEM);
		}

		return sclNgrp;
	}

	/** checks the compatibility of a child CL with its parent through cvu.isCompatible.
	 * @return true if compatible, false otherwise
	 */
	protected boolean isCompatible(final ClassLoader parent, final ClassLoader child, final ClassLoaderEnum cle)
	throws ClassNotFoundException, InstantiationException, 
	IllegalAccessException, InvocationTargetException, NoSuchMethodException {

		return cvu.isCompatible(parent, child, cle);
	}
	
	/** @return true if the CL given to this method is the system's class loader */
	protected boolean isSystemClassLoader(final ClassLoader cl) {
		// Compared by equals against the SCL from CoreConstants. Any other loader, including a
		// child of it, is not the system loader.
		return CoreConstants.scl.equals(cl);
	}

	/**
	 * get a manifest-extracted version ordinal from the given class loader.
	 * If it's the SCL then the ordinal of getSystemSwVersion
	 * is returned, or if it's a CmsClassLoader instance then the ordinal of
	 * the software version of that instance is returned
	 * @return an extracted Comparable or null if it could not be found
	 */
	protected final Comparable getManifestComparable(final ClassLoader cl) {

		Comparable vo = null;

		// Loaders that are neither the SCL nor a CmsClassLoader yield null.
		if (isSystemClassLoader(cl)) {
			vo = 
				getManifestComparable(getSystemSwVersion());
		} else if (cl instanceof CmsClassLoader) {
			CmsClassLoader cms = (CmsClassLoader) cl;

			vo = 
				getManifestComparable(cms.getSwVersion());
		}
	
		return vo;
	}

	/**
	 * extract an ngrp from the given classloader if possible and available.
	 */
	protected final INgrp getManifestNgrp(final ClassLoader cl) {
		INgrp ngrp = null;

		if (isSystemClassLoader(cl)) {
			// The first file: URL on the SCL classpath that gives a bootstrap ngrp is cached and
			// returned. URLs with any other protocol are skipped.
			if (sclNgrp == null) {
	
				// find a bootstrap jar on the class path of the system classloader
				for (URL url : CoreConstants.scl.getURLs()) {
	
					if (url.getProtocol().equals("file")) {
						String path = url.getPath();
	
						INgrp ngrp1 = 
							cvu.getSystemNgrp(path);
						
						if (ngrp1 != null) {
								sclNgrp = ngrp1;
								return sclNgrp;
						}
					}
				}
			}
		
			// Reached when the cache was already set or no classpath entry matched. In that case
			// it falls back to the bootstrap lookup.
			ngrp = getSystemNgrp();
		} else if (cl instanceof CmsClassLoader) {

			ngrp = 
				cvu.getCTCBootstrapNgrp(cl, null);
		}
	
		return ngrp;
	}

	/**
	 * Extract an ordinal representation of a version string into a Comparable
	 * @param swv the full version string
	 * @return the comparable, or null if swv is null
	 */
	protected final Comparable getManifestComparable(final String swv) {
		// A null version passes through as null, so the ordinal is never built from null.
		return (swv == null) ? swv : cvu.createManifestFullVersionOrdinal(swv);
	}

	/**
	 * makes sure the SCL bootstrap/launcher jar is available: stores it into the cache
	 * if it is not there yet, or downloads the launcher if the jar is missing or is a launcher jar.
	 * Also registers the state's download area for the SCL vo.
	 * @return null if the jar was just stored into the cache, otherwise the SCL ngrp
	 */
	private INgrp checkSystemClassLoaderCache(final CacheLocator.RequestState state) 
	throws IOException, ClassLoaderException {

		INgrp ngrp = getManifestNgrp(CoreConstants.scl);
        // ngrp is used without a null check, so getManifestNgrp must return one for the SCL.
        Comparable vo = ngrp.getManifestVersionOrdinal();
		// The first value wins. A systemVo set earlier in the request is kept.
		if (state.systemVo == null) {
			state.systemVo = vo;
		}
        String jarpath = ngrp.getManifestClassPath();

        final File file = new File(jarpath);

        final boolean fileNotExists = !file.exists();

        final boolean fileExistsAndIsDirectory = file.isDirectory();

        // A directory classpath with downloads forbidden means nothing is stored or downloaded,
        // and the download-area mapping is skipped too.
        if (fileExistsAndIsDirectory && !state.isDownloadingPermitted) {
            return ngrp;
        }

        // Locale.ENGLISH keeps lowercasing stable; for example, an "I" does not turn into a
        // dotless i under a Turkish default locale.
        final boolean isLauncher =
                          !fileNotExists &&
                          !fileExistsAndIsDirectory && 
                          file.getName().toLowerCase(Locale.ENGLISH).startsWith("ctclauncher");
        

		final DownloadArea da = state.da;

        if (da != null) {
			das.addCoreMapping(vo, da);
        }

		// A missing jar or a launcher jar sends the request to the download path. Only a real jar
		// that is not yet cached for the SYSTEM vo is stored, and in that case null is returned.
		if (fileNotExists || isLauncher) {
			downloadLauncherIfNeeded(state);
		} else {
            if (cm.retrieve(NETypeEnum.NE_DONT_CARE, ClassLoaderEnum.SYSTEM, vo) == null) {
                if (db.on()) {
                    db.println("storing CP LAUNCHER: " + jarpath + " into cache");
                }

                cm.store(file, NETypeEnum.NE_DONT_CARE, ClassLoaderEnum.SYSTEM, vo, false);

                ngrp = null;
            }
		}
        return ngrp;
	}



	/**
	 * check the {@link ClassLoaderEnum#SYSTEM} classloader against the NE's reported
	 * software version, after making sure the SCL jar is cached.
	 * On a mismatch a warning is logged and set into the static system warning member.
	 */
	protected final void checkSystemClassLoader(final CacheLocator.RequestState state) 
	throws IOException, ClassLoaderException {

        checkSystemClassLoaderCache(state);
        
        final String sclswv = getSystemSwVersion();
		final String neswv = state.neFullSwVersion;

		// The state's NE version is compared with the SCL ordinal, and the full version strings
		// are compared too.
		final Comparable sclvo = getManifestNgrp(CoreConstants.scl).getManifestVersionOrdinal();

		// A warning is raised when the vo matches but the NE gave no full version, or when the NE
		// full version differs from the SCL's. If sclvo is null and neswv is null, nothing is
		// reported.
		if ((sclvo != null && sclvo.compareTo(state.neSwVersion) == 0 && neswv == null) ||
			(neswv != null && !neswv.equals(sclswv))) { 
			final String pdc = "warning: NE " + state.getActualHostName() +
				" (API/SW vo:" + cvu.prettyDottedString(state.neSwVersion) + ") full version: " + neswv +
			    " mismatches SCL/LAUNCHER (" + CoreConstants.scl + "/vo:" + cvu.prettyDottedString(sclvo) + ") full version: " + sclswv;
			
			db.println(pdc);
			
			// The warning is stored statically on CmsClassLoader rather than thrown, so locating
			// the loader still goes ahead.
			CmsClassLoader.setSystemWarning(new ClassLoaderException(pdc));
		}
	}

	/**
	 * get the bootstrap jar URL from the cache, adding the jar to the cache if it is not there.
	 * @return a one-element array holding the bootstrap jar URL
	 */
	protected final URL[] downloadLauncherIfNeeded(final CacheLocator.RequestState state)
	throws IOException, ClassLoaderException {

		// The lookup is keyed by systemVo, so checkSystemClassLoaderCache should have set it
		// first.
		URL url = getBootstrapJarURLFromCache(state.netype, state.clEnum, state.systemVo);

		if (url == null) {
			url = addBootstrapJarToCache(state);
		}

		// Always holds exactly one element. It is null only if addBootstrapJarToCache returned
		// null.
		return new URL[] {url};
	}

	/**
	 * @return the extender preference name of the ClassLoaderEnum of the given CL
	 * @throws IllegalArgumentException if the CL has no ClassLoaderEnum
	 */
	protected final String getExtenderPreference(final ClassLoader cl) {

		// Only CmsClassLoaders and the SCL have an enum. Any other loader makes this throw.
		final ClassLoaderEnum cle = (cl instanceof CmsClassLoader) 
			? ((CmsClassLoader) cl).getClassLoaderEnum()
			: (isSystemClassLoader(cl) ? ClassLoaderEnum.SYSTEM : null);

		if (cle == null) {
			throw new IllegalArgumentException("clEnum was null for CL: " + cl);
		}

		return cle.extenderPref;
	}

	/**
	 * get the classpath of a custom extender class named in the "ctc" preferences, either
	 * the one for the CL's enum or the generic "classpath.extender" one.
	 * @return the extension URLs, or null if no extender class could be loaded
	 */
	protected final URL[] getCustomExtensionClasspaths(final CacheLocator.RequestState state, final ClassLoader cl)
	throws ClassNotFoundException, IOException, InstantiationException, 
	IllegalAccessException, ClassLoaderException {

		if (db.isFinerEnabled()) {
			db.finer("entering getCustomExtensionClasspaths() for: " + cl);
		}

		Class extenderClass = null;

		final String pref = getExtenderPreference(cl);

		// The enum-specific preference is tried first. The generic "classpath.extender" one is
		// used only if that one is not set or cannot be loaded.
		final String className = CoreConstants.prefs.getProperty("ctc", pref, null);

		if (className != null) {
			if (db.on()) {
				db.println("Custom extender class specified for " + state.clEnum + ": " + className);
			}

			try {
				// Extender classes are loaded through the target loader, so they must be visible
				// on its own classpath or its parents'.
				extenderClass = cl.loadClass(className);
			} catch (ClassNotFoundException e) {
				db.println("Warning: could not load custom extender class: " + className);
			}
		}

		if (extenderClass == null) {
			final String genericClassName = CoreConstants.prefs.getProperty("ctc", "classpath.extender", null);

			if (genericClassName != null) {
				try {
					extenderClass = cl.loadClass(genericClassName);
				} catch (ClassNotFoundException e) {
					KDebug.printStackTrace(e);
				}
			}
		}

		URL[] urls;

		if (extenderClass != null) {
			// Null from here means no extender was found. addURLs treats null as "add nothing".
			urls = toURLs(state, CoreReflectionUtil.getExtender(extenderClass).getClassPath(cl));
		} else {
			urls = null;
		}

		return urls;
	}

	/**
	 * get the name/versions of the standard extender class for the given CL.
	 * @return the extender's classpath, or null if there is no standard extender class
	 */
	public final INameVersion[] getStandardExtensionNameVersions(final ClassLoader cl, final ClassLoaderEnum cle)
	throws ClassNotFoundException, IOException, InstantiationException, 
	IllegalAccessException, ClassLoaderException {

		if (db.isFinerEnabled()) {
			db.finer("entering getStandardExtensionNameVersions() for: " + cl);
		}

		final Class extenderClass = CoreReflectionUtil.loadStandardExtenderClass(cl, cle);

		INameVersion[] nvs;

		if (extenderClass != null) {
			final IClassPathExtender extender = CoreReflectionUtil.getExtender(extenderClass);

			if (db.isFinestEnabled()) {
				db.finest("about to call getClassPath for extender: " + extender.getClass().getName());
			}

			// nvs is dereferenced when logging, so a null return from getClassPath would fail here
			// when finest logging is on.
			nvs = extender.getClassPath(cl);

			if (db.isFinestEnabled()) {
				db.finest("getClassPath() returned: " + nvs.length + " NVs");
			}
		} else {
			nvs = null;
		}

		return nvs;
	}

	/**
	 * @return the URLs of the standard extension classpath for the given CL
	 */
	protected final URL[] getStandardExtensionClasspaths(final CacheLocator.RequestState state, final ClassLoader cl)
	throws ClassNotFoundException, IOException, InstantiationException, 
	IllegalAccessException, ClassLoaderException {

		if (db.isFinerEnabled()) {
			db.finer("entering getStandardExtensionClasspaths() for: " + cl);
		}

		return toURLs(state, getStandardExtensionNameVersions(cl, state.clEnum));
	}

	/**
	 * add the custom and standard extension classpaths to the given CL.
	 * The SCL must have a standard extension class.
	 * @throws IllegalArgumentException if the CL is not a URLClassLoader
	 */
	protected final void applyExtensions(final CacheLocator.RequestState state, final ClassLoader cl)
	throws ClassNotFoundException, IOException, InstantiationException, 
	IllegalAccessException, NoSuchMethodException, 
	InvocationTargetException, ClassLoaderException {

		if (cl instanceof URLClassLoader) {
			final URLClassLoader ucl = (URLClassLoader) cl;

			try {
				// A missing custom extender only logs. A missing standard one is fatal, but only
				// for the SCL.
				addURLs(ucl, getCustomExtensionClasspaths(state, cl));
			} catch (ClassNotFoundException e) {
				if (db.on()) {
					db.println("no CUSTOM CP extension class found for: " + cl);
				}
			}

			try {
				addURLs(ucl, getStandardExtensionClasspaths(state, cl));
			} catch (ClassNotFoundException e) {
				if (isSystemClassLoader(cl)) {
					db.println("The SCL " + cl + " must have a CP extension class even if it does nothing");
					// Rethrown so that SCL creation fails instead of going on without its
					// extension classpath.
					throw e;
				}

				if (db.on()) {
					db.println("no STANDARD CP extension class found for: " + cl);
				}
			}

			return;
		}

		throw new IllegalArgumentException("cannot handle non-URLClassLoader: " 
			+ (cl == null ? "null" : cl.getClass().getName()));
	}

	/**
	 * add the non-null URLs to the given CL
	 */
	private static void addURLs(final URLClassLoader cl, final URL[] urls)
	throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

		// Null arrays and null entries are both skipped.
		if (urls != null) {
			for (URL url : urls) {
				if (url != null) {
					CmsClassLoader.addURL(cl, url);
				}
			}
		}
	}

	/** @return true if the CL is a CmsClassLoader or the system's class loader */
	protected final boolean isCoreClassLoader(final ClassLoader cl) {
		return (cl instanceof CmsClassLoader) || isSystemClassLoader(cl);
	}


	/** Retrieve the classloader that is specified by the clEnum parent 
	 * configuration of the given clEnum parameter.
	 * @param clEnum the enum of the requested classloader
	 * @param vo the vo of the requested classloader
	 * @return the parent classloader
	 * @throws ClassLoaderException if the parent classloader is not in the map
	 */
	final protected ClassLoader lookupParent(final ClassLoaderEnum clEnum, final Comparable vo)
	throws ClassLoaderException {

		final ClassLoaderEnum parent = clEnum.parent;
		
		// The parent's vo is derived from the child's vo by cvu for the parent enum, so parent and
		// child do not need to share a vo.
		final Comparable pvo = cvu.createVersionOrdinal(parent, vo);

		ClassLoader pcl = findClassLoader(parent, pvo);
		// The parent must already be in the map and not collected. Parents are never created here,
		// so callers locate parents first.
		if (pcl == null) {
			throw new ClassLoaderException(
				"Could not find parent CL: " + parent + " (vo: " + pvo + ")" + " for requested CL: " + clEnum);
		}

		return pcl;
	}

	/**
	 * checks the parent of the specified classloader against the NE through
	 * cvu.checkParentClassLoaderAgainstNe. Nothing is checked for the SYSTEM classloader.
	 * @param clEnum
	 * @param vo the vo to use for the derivative in question
	 * @param strict passed on to cvu.checkParentClassLoaderAgainstNe
	 * @throws ClassLoaderException if the parent is not found or the check fails
	 */
	final protected void checkParentClassLoaderAgainstNe(final ClassLoaderEnum clEnum, final Comparable vo, final boolean strict) 
	throws ClassLoaderException {

		// SYSTEM has no parent to check.
		if (clEnum == ClassLoaderEnum.SYSTEM) {
			return;
		}

		final ClassLoader pcl = lookupParent(clEnum, vo);

		cvu.checkParentClassLoaderAgainstNe(pcl, vo, strict);
	}

	/**
	 * same as {@link #checkParentClassLoaderAgainstNe(ClassLoaderEnum, Comparable, boolean)} with strict false
	 */
	protected void checkParentClassLoaderAgainstNe(final ClassLoaderEnum clEnum, final Comparable vo)
	throws ClassLoaderException {
		checkParentClassLoaderAgainstNe(clEnum, vo, false);
	}

	/**
	 * find the classloader for the given request state in the map, if it exists
	 */
	protected ClassLoader lookupClassLoader(final CacheLocator.RequestState state) 
	throws ClassNotFoundException, NoSuchMethodException, 
		InstantiationException, IllegalAccessException, InvocationTargetException {

		ClassLoader cl = 
			findClassLoader(state.clEnum, state.neSwVersion);
		
		if (cl != null && db.on()) {
			db.println(toString() + " found CL: " + cl + " in the map");
		}

		return cl;
	}

	
	/**
	 * locate (or create) the classloader for the given NE and classloader enum.
	 */
	public ClassLoader locateClassLoader(
		final String neName, 
		final NETypeEnum netype, 
		final ClassLoaderEnum clEnum, 
		final Comparable vo) 
	throws ClassNotFoundException, IOException, InstantiationException, 
	IllegalAccessException, NoSuchMethodException, 
	InvocationTargetException, ClassLoaderException, RetryableException {
		return locateClassLoader(neName, netype, clEnum, vo, null);
	}
	
	/**
	 * see {@link #locateClassLoader(String, NETypeEnum, ClassLoaderEnum, Comparable)}
	 * @param ipstate passed on to the request state
	 */
	public ClassLoader locateClassLoader(
		final String neName, 
		final NETypeEnum netype, 
		final ClassLoaderEnum clEnum, 
		final Comparable vo, 
		final Comparable ipstate)
	throws ClassNotFoundException, IOException, InstantiationException, 
	IllegalAccessException, NoSuchMethodException, 
	InvocationTargetException, ClassLoaderException, RetryableException {

		// In test mode this method only logs; it does not change behaviour.
		if (testmode) {
			if (db.on()) {
				db.println("CLL strategy testmode is on");
			}
		}

		if (db.isFinerEnabled()) {
			db.finer("entering locateClassLoader()");
		}

		final CacheLocator.RequestState state = createRequestState(neName, netype, clEnum, vo, ipstate);
		return locateClassLoader(neName, netype, clEnum, vo, ipstate, state);
	}

	/**
	 * looks the classloader up in the map; otherwise adds the SCL for SYSTEM requests,
	 * or creates one from the CLURL prefs if they define a classpath.
	 * @return the classloader, or null if none was found or could be created
	 */
	protected ClassLoader locateClassLoader(
		final String neName,
		final NETypeEnum netype,
		final ClassLoaderEnum clEnum, 
		final Comparable vo, 
		final Comparable ipstate,
		final CacheLocator.RequestState state)
	throws ClassNotFoundException, IOException, InstantiationException, 
	IllegalAccessException, NoSuchMethodException, 
	InvocationTargetException, ClassLoaderException, RetryableException {

		// check for stored classloader 
		ClassLoader cl = lookupClassLoader(state);

		if (cl != null) {
			return cl;
		} else {

			// For SYSTEM the result is always the SCL, after the cache and version checks. If a
			// racing thread added it first, its entry is returned.
			if (clEnum.equals(ClassLoaderEnum.SYSTEM)) {

				checkSystemClassLoader(state);

				return 
					addClassLoader(state, CoreConstants.scl);
			} else {

				if (db.isFinerEnabled()) {
					db.finer("trying CLURL prefs");
				}

				CLURL clurl = new CLURL(clEnum, netype, vo);

				final URL[] urls = CLURLFactory.instance().getClassPaths(clurl);

				// An empty or null CLURL classpath means the method falls through and returns
				// null; nothing is created.
				if (urls != null && urls.length > 0) {
					if (db.on()) {
						db.println("using clurl config to completely define the CP for: " + clEnum);
					}

					final ClassLoader parent = 
						lookupParent(clEnum, vo);

					// false skips the extensions, because the CLURL config defines the complete
					// classpath.
					cl = 
						addClassLoader(state, new CmsClassLoader(clEnum, vo, urls, parent), false);
				}
			}
		}

		return cl;
	}

 
	/**
	 * waits until the classloader map is changed or the timeout expires
	 */
	public final void waitToRetry(final long timeoutMillis) throws InterruptedException {
		synchronized (clmap) {
			// Returns on any add or remove in the map, on timeout, or on a spurious wakeup.
			// Callers must look again and not assume their loader now exists. A timeout of 0 waits
			// with no time limit.
			clmap.wait(timeoutMillis);
		}
	}

	/**
	 * only removes the classloader from the map. Only CmsClassLoader instances can be removed.
	 * @return true if the classloader was removed from the map, false otherwise
	 */
	public final boolean removeClassLoader(final ClassLoader cl) {

		// Only CmsClassLoaders carry a key, so the SCL and other loaders are never removed.
		boolean success = (cl instanceof CmsClassLoader);
		
		if (success) {
			final ClassLoader clref = cl;
		
			final ClassLoaderKey key = ((CmsClassLoader) clref).getClassLoaderKey();

			synchronized (clmap) {
				// Removal is by key, so if another loader now sits under the same key, that one is
				// the entry removed.
				success = 
					(clmap.remove(key) != null);

				// Waiters are woken even when nothing was removed.
				clmap.notifyAll();
			}
		}

		return success;
	}

	@Override
	public void dumpDiag() {
		
		synchronized (clmap) {
			final ArrayList keys = 
			new ArrayList(clmap.keySet());
			// The sort relies on ClassLoaderKey being Comparable and on every key being non-null.
			Collections.sort(keys);
			
			for (int i = 0, size = keys.size(); i < size; i++) {
				final ClassLoaderKey key = (ClassLoaderKey) keys.get(i);
				ClassLoader cl = null;

					final WeakReference clref = clmap.get(key);
					cl = (clref == null) ? null : (ClassLoader) clref.get();
				
				db.println(Integer.toString(i) + " - CL key: " + key + " => " + cl);
			}
		}
	}

	private static final String staticDbName = "CLLStrategy";
	/**
	 * debug facility for static use
	 */
	protected static final KDebug staticDb = new KDebug(staticDbName);
}
