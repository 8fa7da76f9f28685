package com.cisco.ctc.core;

import sellatix.launcher.CachedJar;
import sellatix.launcher.CmsClassLoader;
import sellatix.util.KDebug;
import sellatix.util.KEMC;
import sellatix.util.KErrorMsg;
import sellatix.util.Preferences;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Strategy to locate an ELE CL based on a SOURCE supplier string.
 * It uses the DownloadArea to fetch files.
 */
public class EleClassLoaderLocatingStrategy extends AbstractClassLoaderLocatingStrategy {
	protected static final KDebug staticDb = new KDebug("CLLEleStrategy");
	private static EleClassLoaderLocatingStrategy instance = new EleClassLoaderLocatingStrategy(staticDb);

	private final static Preferences prefs = Preferences.instance();
	/**
	 * Read once at class load; preference changes take effect only after restart.
	 */
	private static boolean eleCanBeGreaterThanNe = prefs.getBoolean("ctc", "elegreaterthanneversionok", true);
	private static boolean enableEleNeVersionWarning = prefs.getBoolean("ctc", "enableeleneversionwarning", true);
	/**
	 * Defaults to false, so the core version must be at least the NE's actual version before a
	 * newer ELE is downloaded.
	 */
	private static boolean coreCanBeLowerThanEle = prefs.getBoolean("ctc", "coreCanBeLowerThanEle", false);
	private AbstractClassLoaderLocatingStrategy coreCllStrategy;  // may be null

	public void setCoreCllStrategy(AbstractClassLoaderLocatingStrategy coreCllStrategy) {
		this.coreCllStrategy = coreCllStrategy;
	}

	/**
	 * For diagnosing specific parts
	 * @param db null means use of the default db
	 */
	protected EleClassLoaderLocatingStrategy(KDebug db) {
		super(db == null ? staticDb : db);
	}
	
	/**
	 * Singleton for regular runtime
	 * @return singleton instance
	 */
	public static EleClassLoaderLocatingStrategy instance() {
		return instance;
	}

	/**
	 * Admission control for desired vs. actual version check report upon any successful CL creation
	 * @param state
	 * @param cl
	 * @throws ClassLoaderException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 * @throws IOException
	 */
	protected void checkCreatedClassLoader(final CacheLocator.RequestState state, final ClassLoader cl)
							throws ClassNotFoundException, InstantiationException, IllegalAccessException,
				InvocationTargetException, NoSuchMethodException, ClassLoaderException, IOException
	{
		super.checkCreatedClassLoader(state, cl);
		final ClassLoader parent = cl.getParent();
		// The version check only runs when downloading is allowed and the loader is a direct child
		// of a core loader.
		if (state.isDownloadingPermitted)
			if (isCoreClassLoader(parent)) {
				if (cl instanceof CmsClassLoader) {
					final CmsClassLoader cmsCl = (CmsClassLoader)cl;
					final String desiredNeFullVersion = cmsCl.getSwVersion();
					final String actualNeFullVersion = state.neFullSwVersion;
					final Comparable desiredNeVo = getManifestComparable(cmsCl);
					// A null actualNeFullVersion is reported only when the VOs match; startsWith
					// is called only on a non-null full version.
					if ((desiredNeVo.compareTo(state.neSwVersion) == 0 && actualNeFullVersion == null)
						||
						(actualNeFullVersion != null && !actualNeFullVersion.startsWith(desiredNeFullVersion)))  {
						final String errmsg =  "warning: NE " + state.getActualHostName() + "(API/SW vo:" + cvu.prettyDottedString(state.neSwVersion) + ") full version: " + actualNeFullVersion
						+ " mismatches child CL (" + cl + "/vo:" + cvu.prettyDottedString(desiredNeVo) + ") full version: " +  desiredNeFullVersion;
						db.severe(errmsg);
						if (enableEleNeVersionWarning)
							KErrorMsg.displayWarning(null, KEMC.WID_ELE_CLASSLOADER_VERSION_MISMATCH, new Object[] {desiredNeFullVersion, actualNeFullVersion});
						// The mismatch is kept as a warning on the loader; the loader is still
						// used.
						cmsCl.setWarning(new ClassLoaderException(errmsg));
					}
				}
			}
	}

	protected void checkParentClassLoaderAgainstNe(ClassLoaderEnum cle, Comparable swVersion)
			throws ClassLoaderException {
		checkParentClassLoaderAgainstNe(cle, swVersion, true);
	}

	/**
	 * Core classloaders are looked up through the core strategy, if any.
	 * @param cle
	 * @param swVersion
	 * @return ClassLoader
	 */
	protected ClassLoader findClassLoader(ClassLoaderEnum cle, Comparable swVersion) {
		// Without a core strategy, core lookups return null rather than falling back to the base
		// class.
		return cle.isCore
			?
				coreCllStrategy == null
					? null
					: coreCllStrategy.findClassLoader(cle,  swVersion)
		: super.findClassLoader(cle, swVersion);
	}

	/**
	 * ELE are newer than core in edge cases.
	 * Base class does not have these.
	 * @param version
	 * @param jarUrls
	 * @return a subset of the parameter jarUrls
	 */
	private URL[] filterOutNewEles(Comparable version, URL[] jarUrls) {
		// Two passes, one to size the array and one to fill it; both must use the same test or the
		// fill overruns or leaves null slots.
		if (jarUrls == null) 
			return null;
		int num = 0;
		for (URL url : jarUrls) {
			final IJarNameAndGeneralizedVersion ngrp1 = cvu.getNgrp(url);
			final String fullVoFmt = ngrp1.getFullVersionFormat();
			final Comparable jarVo = cvu.createManifestFullVersionOrdinal(fullVoFmt);
			// Keeps jars whose full VO is at most the given version; e.g. with version 9.2, a 9.4
			// jar is dropped and a 9.2 jar kept.
			if (version.compareTo(jarVo) >= 0) {
				++num;
			}
		}
		final URL[] result = new URL[num];
		int ix = 0;
		for (URL url : jarUrls) {
			final IJarNameAndGeneralizedVersion ngrp1 = cvu.getNgrp(url);
			final String fullVoFmt = ngrp1.getFullVersionFormat();
			final Comparable jarVo = cvu.createManifestFullVersionOrdinal(fullVoFmt);
			if (version.compareTo(jarVo) >= 0) {
				result[ix++] = url;
			}
		}
		return result;
	}
	
	/**
	 * ELE are newer than core in edge cases.
	 * Base class does not have these
	 * @param version
	 * @param eleCLs
	 * @return a subset of the parameter eleCLs
	 */
	private ClassLoader[] filterOutNewEles(Comparable version, ClassLoader[] eleCLs) {
		if (eleCLs == null) 
			return null;
		int num = 0;
		for (ClassLoader cl : eleCLs) {
			// Loaders that are not CmsClassLoader have no VO and are always dropped.
			if (cl instanceof CmsClassLoader) {
				final Comparable eleVo = getManifestComparable((CmsClassLoader)cl);
				if (version.compareTo(eleVo) >= 0) {
					++num;
				}
			}
		}
		final ClassLoader[] result = new ClassLoader[num];
		int ix = 0;
		for (ClassLoader cl : eleCLs) {
			if (cl instanceof CmsClassLoader) {
				final Comparable eleVo = getManifestComparable((CmsClassLoader)cl);
				if (version.compareTo(eleVo) >= 0) {
					result[ix++] = cl;
				}
			}
		}
		return result;
	}

	/**
	 * Local ("cache-only") lookup of the best existing ELE classloader.
	 * @param state with parts of cache key filled in
	 * @return a ClassLoader suitable for creating proper instances (or null)
	 */
	protected ClassLoader lookupClassLoader(CacheLocator.RequestState state)
			throws ClassNotFoundException, NoSuchMethodException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException {
		ClassLoader[] eleCLs = getClassLoaders(state.clEnum);

		Comparable neSwVersion = null;
		if (db.isFinestEnabled()) {
			int numEntries = eleCLs == null || eleCLs.length == 0 ? 0 : eleCLs.length;
			db.finest("determining best ELE CL among: "
					+ numEntries
					+ " candidates for: "
					+ state);
		}
		if (!eleCanBeGreaterThanNe)  
			eleCLs = filterOutNewEles(state.neActualSwVersion, eleCLs);
		final ClassLoader[] candidateClassLoaders =
			cvu.getBestELEClassLoader(state.neSwVersion, state.netype, state.hostName, eleCLs);
		int numCandidates = candidateClassLoaders == null || candidateClassLoaders.length == 0 ? 0 : candidateClassLoaders.length;
		if (db.isFinestEnabled()) {
			int numEntries = eleCLs == null || eleCLs.length == 0 ? 0 : eleCLs.length;
			db.finest("number of compatible ELE Cl candidates found: " + numCandidates);
		}
		ClassLoader foundCl = numCandidates == 0 ? null : candidateClassLoaders[0];

		if (numCandidates > 0 && foundCl != null) {
			if (foundCl instanceof CmsClassLoader) {
				neSwVersion = ((CmsClassLoader) foundCl).getClassLoaderKey().getNeSwVersion();
				// A cached loader older than the NE is not returned but remembered in bestEleCl,
				// so locateClassLoader can fall back to it if no better jar is downloaded.
				if (state.isDownloadingPermitted && state.neActualSwVersion != null && state.neActualSwVersion.compareTo(neSwVersion) > 0) {
					// must re-discover - the 'best ELE jar' phase of locate
					if (db.on())
						db.println("best ELE chosen will not be: " + foundCl
								+ " for: " + state + " relying on 'best ELE jar' phase to download a newer ELE for consideration");
					state.bestEleCl = foundCl;
					foundCl = null;
				}
			}
			if (foundCl != null && db.on()) {
				db.println("best ELE chosen was: " + foundCl + " for: " + state);
			}
		}
		return foundCl;
	}

	/**
	 * Locate an ELE classloader.
	 * <br/>
	 * Before ultimately creating one, apply locating algorithms in this order:
	 * 1. local cache lookup for a classloader possessing a jar with the VO same/better than the desired VO 
	 * 2. bootstrap jar generation + local cache lookup for same VO'ed or better jar
	 * @param neHost
	 * @param neType
	 * @param clEnum
	 * @param neSwVersion
	 * @param coreVersion may be null
	 * @return a ClassLoader or null (based on neHost, neType, key, parent) but possibly consisting of ONLY one jar).
	 * @throws	MalformedURLException (re-thrown)
	 * 		 	IOException (re-thrown)
	 * 		 	InstantiationException (re-thrown)
	 * 		 	IllegalAccessException (re-thrown)
	 * 		 	ClassNotFoundException (no-retry situation since solution not found from current NE, iface  and sw version )
	 * 		 	NoSuchMethodException (no-retry situation if thrown at any point at all)
	 * 		 	InvocationTargetException (re-thrown)
	 * @throws	ClassLoaderException retryable situation to be quite specific
	 * @throws	RetryableException retryable situation to try again later/next time
	 * @throws IllegalArgumentException against usage of this locator for CORE
	 */
	public ClassLoader locateClassLoader(String neHost, NETypeEnum neType, ClassLoaderEnum clEnum,
			Comparable neSwVersion, Comparable coreVersion
			)
			throws ClassNotFoundException, MalformedURLException, IOException, InstantiationException,
						IllegalAccessException, NoSuchMethodException, InvocationTargetException, ClassLoaderException, RetryableException {
		
		if (clEnum.isCore)
			throw new IllegalArgumentException("cannot use this locator: " + getClass().getName() + " for a CORE CL: " + clEnum);
		if (neSwVersion == null || cvu.isUnavailable(neSwVersion))
			throw new ClassLoaderException("Cannot determine ELE classloader for an NE: '" + neHost + "' whose sw/api version number is unusable");
		// An ELE newer than the core cannot be hosted; this fails without retry.
		if (coreVersion != null && coreVersion.compareTo(neSwVersion)  < 0)
			 throw new ClassNotFoundException("core " + coreVersion + " cannot support newer ELE version: " + neSwVersion);

		/*
		 * For unified ele, always use NE_DONT_CARE.
		 */
		final NETypeEnum effectiveNeType = cvu.isUnifiedEle(neSwVersion) ? NETypeEnum.NE_DONT_CARE : neType;
		CacheLocator.RequestState state = null;
		
		
		state = createRequestState(neHost, effectiveNeType, clEnum, neSwVersion);
		ClassLoader cl = super.locateClassLoader(neHost, effectiveNeType, clEnum, neSwVersion, null, state);
		if (cl != null)
			return cl;
		// look at parent (always core)
		final ClassLoader parent = lookupParent(clEnum, neSwVersion);
		
		// get lockKey
		ClassLoaderKey key = new ClassLoaderKey(clEnum, neSwVersion, effectiveNeType);
		ClassLoaderKey lockKey = null;
		try {
			// The lock is per key so only one thread builds a loader for the same ELE; a null lock
			// means the caller must retry.
			lockKey = acquireLock(key);
			if (lockKey == null) {
				// somehow locking attempt failed - needs to retry
				RetryableException re = new RetryableException(key.toString());
				if (db.isFinerEnabled())
					db.finer("Retrying to acquire a classloader based on: " + key);
				throw re; 
			}
			/*
				 * Find the best ELE jar in cache such that it has an API/SW vo
				 * equal or greater than the parameter neSwVersion
				 */
			URL[] eleJarUrls = locateEleBootstrapJarURLsInCache(state);
			int numJarUrls = eleJarUrls == null ? 0 : eleJarUrls.length;
			URL bestEleDaJar = null;
			if (db.on()) {
				db.println("determining MOST compatible jar for NE API/SW version "
						+ cvu.prettyDottedString(neSwVersion)
						+ " among: " + numJarUrls + " choices: " + toString(eleJarUrls));
			}
			if (!eleCanBeGreaterThanNe)
				eleJarUrls = filterOutNewEles(state.neActualSwVersion, eleJarUrls);
			
			NgrpAndURL[] bestJars = cvu.getBestELEJars(parent, neSwVersion, state.neActualSwVersion, state.netype, neHost, eleJarUrls);
			// Only the first best jar is ever used, so the count is capped at 1.
			final int numFoundBestJars = (bestJars != null && bestJars.length > 0) ? 1 : 0;
			boolean choseBootstrappedJar = false;
			if (numFoundBestJars == 0) {
				if (db.isFinestEnabled())
					db.finest("downloading new ELE: " + state);
				bestEleDaJar = addBootstrapJarToCache(state);
			} else if (state.isDownloadingPermitted
					&& state.neActualSwVersion != null
					&& state.neActualSwVersion.compareTo(bestJars[0].ngrp.getManifestVersionOrdinal()) > 0
					&& (coreCanBeLowerThanEle || (coreVersion != null && coreVersion.compareTo(state.neActualSwVersion) >= 0))
					) {
				// a better ELE jar may exist -- generate it for consideration
				if (db.on())
					db.println("best ELE found sofar is based on: " + bestJars[0] + " - downloading better ELE: " + state);
				bestEleDaJar = addBootstrapJarToCache(state);
				choseBootstrappedJar = true;
			} else 
				state.jarVo = bestJars[0].ngrp.getManifestVersionOrdinal();
				
			// Reached only when nothing is cached and the bootstrap download returned no jar.
			if (numFoundBestJars == 0 && bestEleDaJar == null) { 
				// what now? we ought to find one... missing from DA or broken DA
				throw new ClassLoaderException("no ELE jars could be found for NE API/SW version: "
						+ cvu.prettyDottedString(neSwVersion));
			}
			if (bestEleDaJar == null) {
				bestEleDaJar = bestJars[0].url;
			}
			if (db.on()) {
				db.println("MOST compatible jar for NE API/SW version "
						+ cvu.prettyDottedString(neSwVersion) + " is: "
						+ bestEleDaJar);
			}
			// create the EleClassLoader
			final URL[] eleDaJars = { bestEleDaJar };
			// Without a cached jar's VO, the new loader is tagged with the NE's actual version.
			Comparable eleVo = (state.jarVo != null) ? state.jarVo : state.neActualSwVersion;

			ClassLoader eleHostCl = null;
			
			// Reuse the older cached loader kept by lookupClassLoader, unless a newer jar was just
			// bootstrapped.
			if (!choseBootstrappedJar && state.bestEleCl != null) {
				if (coreCanBeLowerThanEle && coreVersion != null && coreVersion.compareTo(state.neActualSwVersion) < 0) {
					if (db.isFinestEnabled()) {
						db.finest("core " + coreVersion + " cannot support newer ELE version: " + state.neActualSwVersion);
						db.finest("a compatible/existing ELE CL was NOT found and  downloading a more compatible ELE jar is prevented ctc.coreCanBeLowerThanEle = "
								+ coreCanBeLowerThanEle);
					}
					throw new ClassNotFoundException("core " + coreVersion + " cannot support newer ELE version: " + state.neActualSwVersion);
				}
				eleHostCl = state.bestEleCl;
				if (db.isFinestEnabled())
					db.finest("NE " + state.getActualHostName() + " will be managed by existing ELE classloader: " + eleHostCl);
			} else {
				eleHostCl  = new CmsClassLoader(clEnum, eleVo, effectiveNeType, eleDaJars, parent);
				if (db.isFinestEnabled())
					db.finest("NE " + state.getActualHostName() + " will be managed by new ELE classloader: " + eleHostCl);
			}
			
			if (eleHostCl instanceof CmsClassLoader) {
				CmsClassLoader eleCl = (CmsClassLoader) eleHostCl;
				CachedJar cj = eleCl.getCachedJar();
				// the CachedJar gets its NeType from the request state
				cj.setNeType(state.netype);
				if (db.on())
					db.println("CJ.sourceName() returned: " + cj.sourceName());
			}
			// The registered loader is returned; it may differ from eleHostCl if another was
			// already in the cache.
			ClassLoader realEleHostCl = addClassLoader(state, eleHostCl);
			return realEleHostCl;
		} finally {
			// The lock is released on every exit path, including the retry and not-found
			// exceptions.
			if (lockKey != null) {
				releaseLock(lockKey);
			}
		}
	}

}
