/*
 * Builds core class loaders, reached through the static instance(). A lookup first asks the
 * superclass for an existing loader. On a miss it finds the parent loader, uses the parent's
 * manifest version to pick the bootstrap jar from the cache, adding the jar when it is absent, and
 * builds a CmsClassLoader whose version and main class come from that jar's ngrp. The new loader
 * is then registered through addClassLoader. The checkCreatedClassLoader override compares parent
 * and child software versions and attaches a warning to the child on a mismatch, without rejecting
 * it.
 */
package com.cisco.ctc.core;

import sellatix.launcher.CmsClassLoader;
import sellatix.util.KDebug;

import com.cisco.ctc.core.cache.CtcCachedFile;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The strategy for locating and creating Core classLoaders. It looks up the
 * bootstrap jar in the cache, adding it when missing, and makes a
 * CmsClassLoader out of it.
 */
public class CoreClassLoaderLocatingStrategy extends AbstractClassLoaderLocatingStrategy {

  protected CoreClassLoaderLocatingStrategy(KDebug db) {
    // A null debug object falls back to staticDb.
    super(db == null ? CoreClassLoaderLocatingStrategy.staticDb : db);
  }

  /**
   * getInstance.
   * 
   * @return the singleton CoreClassLoaderLocatingStrategy instance
   */
  public static CoreClassLoaderLocatingStrategy instance() { return CoreClassLoaderLocatingStrategy.instance; }

  protected static final KDebug staticDb = new KDebug("CLLCoreStrategy");
  
  /**
   * Must stay after staticDb: if it were declared first, both the argument and the constructor's
   * fallback would be null when it is built.
   */
  private static CoreClassLoaderLocatingStrategy instance = new CoreClassLoaderLocatingStrategy(CoreClassLoaderLocatingStrategy.staticDb);


  /**
   * @throws ClassNotFoundException
   * @throws IllegalAccessException
   * @throws InstantiationException
   * @throws ClassLoaderException
   * @see com.cisco.ctc.core.AbstractClassLoaderLocatingStrategy#checkCreatedClassLoader()
   */
  protected void checkCreatedClassLoader(CacheLocator.RequestState requestState, ClassLoader classLoader) 
  throws ClassNotFoundException, InstantiationException, IllegalAccessException,
         InvocationTargetException, NoSuchMethodException, ClassLoaderException, IOException {
    // check the parent vs child sw versions
    super.checkCreatedClassLoader(requestState, classLoader);
    ClassLoader parent = classLoader.getParent();
    // The check runs only when downloading is permitted, the child is not the system loader, the
    // parent is a core loader, and the child is a CmsClassLoader whose version can be read.
    if (requestState.isDownloadingPermitted && !isSystemClassLoader(classLoader) && isCoreClassLoader(parent) && classLoader instanceof CmsClassLoader) {
      // The system loader has no CmsClassLoader version, so its version comes from
      // getSystemSwVersion.
      String parentSwVer = isSystemClassLoader(parent) ? getSystemSwVersion() : ((CmsClassLoader)parent).getSwVersion();
      CmsClassLoader cmsCl = (CmsClassLoader)classLoader;
      String childSwVer = cmsCl.getSwVersion();
      // A null parent version always counts as a mismatch; the result is only a logged message and
      // a warning attached to the child, which is still accepted.
      if (parentSwVer == null || !parentSwVer.equals(childSwVer)) {
        Comparable parentVo = getManifestComparable(parentSwVer);
        Comparable childVo = getManifestComparable(childSwVer);
        String shouldNeverHappenMsg = "warning: parent CL (" + parent + "/vo:" + cvu.prettyDottedString(parentVo) +
            ") full version: " + parentSwVer + " mismatches child CL (" +
            classLoader + "/vo:" + cvu.prettyDottedString(childVo) +
            ") full version: " + childSwVer;
        db.println(shouldNeverHappenMsg);
        cmsCl.setWarning(new ClassLoaderException(shouldNeverHappenMsg));
      }
    }
  }


  /**
   * Method toURL.
   * 
   * @param neType
   * @param clEnum
   * @return URL
   * @throws IOException when the bootstrap jar URL cannot be located
   */
  public final URL toURL(CacheLocator.RequestState requestState, NETypeEnum neType, ClassLoaderEnum clEnum, Comparable clVer) throws IOException, ClassLoaderException {
    URL bootstrap = null;

    // The cache is searched by NE type, loader enum and the version passed in, which
    // locateClassLoader supplies as the parent's manifest version.
    CtcCachedFile bootstrapFile = getBootstrapJarFromCache(neType, clEnum, clVer);
    if (bootstrapFile != null) {
      bootstrap = toURL(bootstrapFile);
    }

    if (bootstrap == null) {
      // On a cache miss the jar is added through the request state; this method itself sets
      // bootstrapJarNgrp only on a cache hit.
      bootstrap = addBootstrapJarToCache(requestState);

      if (bootstrap == null)
        throw new IOException("could not locate the bootstrap JAR URL for: " + clEnum);
    }
    else {
      // the ngrp comes back from the cache
      requestState.bootstrapJarNgrp = cm.getNgrp(bootstrapFile);
    }

    return bootstrap;
  }


  /**
   * locateClassLoader
   * 
   * @see com.cisco.ctc.core.AbstractClassLoaderLocatingStrategy#locateClassLoader(java.lang.String, sellatix.network.NETypeEnum, com.cisco.ctc.core.ClassLoaderEnum, java.lang.Comparable, java.lang.Comparable)
   */
  public ClassLoader locateClassLoader(String bsTarget, NETypeEnum neType, ClassLoaderEnum clEnum, Comparable versionIdentifier, Comparable systemSwVersion) throws ClassNotFoundException, MalformedURLException, IOException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException, ClassLoaderException, RetryableException {
    // IllegalArgumentException is a RuntimeException, so ClassLoaderManager rethrows it without
    // retrying.
    if(!clEnum.isCore)
      throw new IllegalArgumentException("cannot use this locator: " + this.getClass().getName() + " for a non CORE CL: " + clEnum);

    // check the cache
    final ClassLoader classLoader = super.locateClassLoader(bsTarget, neType, clEnum, versionIdentifier, systemSwVersion);
    // A non-null result from the superclass is an existing loader, which is reused without
    // building a new one.
    if (classLoader != null) {
      if (db.isFinestEnabled())
        db.finest("returning CL: " + classLoader);
      return classLoader;
    }

    if (db.isFinerEnabled())
      db.finer("must create a new Core " + clEnum + " CL");

    // The parent is found first because its manifest version decides which bootstrap jar is used
    // below.
    final ClassLoader parent = lookupParent(clEnum, versionIdentifier);

    // the manifest version of the parent selects the bootstrap jar
    final Comparable parentVersion = getManifestComparable(parent);
    final CacheLocator.RequestState requestState = createRequestState(bsTarget, neType, clEnum, versionIdentifier, parentVersion);
    // toURL may fill requestState.bootstrapJarNgrp, which is read on the next lines; if it stays
    // null, both the version and the main class passed to the loader are null.
    final URL url = toURL(requestState, neType, clEnum, parentVersion);
    final URL[] urls = { url };
    final INgrp bootstrapJarNgrp = requestState.bootstrapJarNgrp;
    final String ctcVersion = bootstrapJarNgrp == null ? null : bootstrapJarNgrp.getFullVersionFormat();
    final INgrp bootstrapJarNgrp1 = requestState.bootstrapJarNgrp;
    final String mainClassName = bootstrapJarNgrp1 == null ? null : bootstrapJarNgrp1.getMainClass();
    final CmsClassLoader cl = new CmsClassLoader(clEnum, versionIdentifier, urls,
    parent, ctcVersion, mainClassName);
    // The new loader is registered through the superclass together with its request state, and the
    // result of that call is what the caller receives.
    return addClassLoader(requestState, cl);
  }
  
}
