package com.cisco.ctc.core;

import sellatix.util.CtcRuntime;
import sellatix.util.KDebug;

import com.cisco.ctc.core.cache.CacheManager;
import com.cisco.ctc.core.cache.CtcCachedFile;
import com.cisco.ctc.core.cache.ICacheManager;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Static singleton utility that sets up the jar cache directories and builds the SYSTEM, IF and
 * NET core class loaders through the class loader manager.
 */
public class CoreClassLoadersSetupUtil {
    private static final String CTC = "ctc";
    private static final String CACHE_DIR = "cache.dir";
    private static final IClassLoaderManager classLoaderManager = ClassLoaderManager.instance();
    private static final ICoreVersionUtil coreVersionUtil = CoreVersionUtil.instance();

    private static final ICacheManager cacheManager = CacheManager.instance();

    private static final DownloadAreas downloadAreas = DownloadAreas.instance();

    /**
     * The download areas configured at startup, keyed by version ordinal; this may be null, so
     * callers check before use.
     */
    private static final Map<Comparable, DownloadArea> initialConfiguredDas =
                            downloadAreas.getInitialConfiguredDas();

    private static CoreClassLoadersSetupUtil instance = new CoreClassLoadersSetupUtil();

    public static CoreClassLoadersSetupUtil instance() {
        return instance;
    }

    private CoreClassLoadersSetupUtil() {
    }

    /**
    * Set up the cache manager with the jar cache directories taken from the
    * "cache.dir" preference, from the location of the launcher jar on the
    * class path, or from the current directory if it holds a launcher jar.
    * @throws IOException if unable to properly refresh the cache manager
    */
    public void defaultSetupCache() throws IOException {
        String [] dirs = null;

        // check for explicit cache dir property specification

        String pref = CoreConstants.prefs.getProperty(CTC, CACHE_DIR, null);
        String path = null;
        if (pref != null) {
            // Several cache directories may be given in the preference, separated by semicolons.
            dirs = pref.split(";");
        }
        else {
            // look for the launcher jar on the class path
            String launcherJarSuffix = ClassLoaderEnum.SYSTEM.jarPrefix + ".JAR";

            for (URL cpUrl : CoreConstants.scl.getURLs()) {
                if (db.isFinestEnabled()) {
                    db.finest("considering CP url: " + cpUrl);
                }

                String urlStr = cpUrl.toExternalForm();
                if (!urlStr.startsWith("file:")) {
                    if (db.on()) {
                        db.println("skipping URL: " + urlStr);
                    }
                }
                else {
                    String cpUrlStr = cpUrl.getFile();

                    // Only "%20" is decoded here, so any other percent escapes in the class path
                    // URL stay in the path.
                    String formattedPathStr = cpUrlStr.replaceAll("%20", " ");
                    if (db.isFinestEnabled()) {
                        db.println("path= " + formattedPathStr);
                    }

                    // The first class path entry whose name ends in the launcher jar name wins;
                    // later matches are ignored.
                    path = isFoundPath(formattedPathStr, launcherJarSuffix);
                    if (path != null) {
                        break;
                    }
                }
            }
        }

        ArrayList v = new ArrayList();
        int autoRefreshMode = 0;
        // if we have a launcher. . .
        if (path != null) {
           // A launcher that belongs to a configured download area gets only the default cache
           // dir, and path is cleared so the launcher-dir branch below is skipped.
           if (
                (initialConfiguredDas != null)
             && (initialConfiguredDas.size() > 0)
             && launchingInDownloadArea(path)
              ) {
                // the launcher is the one of a configured download area,
                // so use the default cache dir only
                File downloadAreaTmpDir = getDefaultCacheDir();
                dirs = new String[] {downloadAreaTmpDir.getCanonicalPath()};
                path = null;
            }
            else { // if not in a DA. . .
                File downloadAreaDir = getDefaultCacheDir();

                File parentDir = (new File(path)).getParentFile();

                // if we are in one of these CTC downloaded system.jar contexts. . .
                if (downloadAreaDir.exists() && CoreConstants.isDownloadingPermitted) {
                    // need to return both dirs in this case: the launcher's dir
                    // and the remnant download area dir
                    db.println("remnant DA jar cache dirs needed for launcher path: " + path);
                    // Mode 1 is passed to the cache manager only when a remnant download area dir
                    // is used alongside the launcher dir; otherwise it stays 0.
                    autoRefreshMode = 1;
                    dirs = new String[] {parentDir.getCanonicalPath(),
                                        downloadAreaDir.getCanonicalPath()};
                }
            }
        } // codepath: if path != null <==> launching via launcher

        // This is reached only when a launcher was found outside any download area and no remnant
        // download area dir applies.
        if (path != null && dirs == null) { // if  we have a launcher, but have not yet
                                            // determined the dirs. . .

            // add the launcher's dir and its lib dir, if present
            String tmpPath = new File(path).getParentFile().getCanonicalPath();

            File libDir = new File(tmpPath + "/lib");

            v.add(tmpPath);
            if (libDir.exists()) {
                v.add(libDir.getCanonicalPath());
            }
            if (CoreConstants.OPENFUSION_LIB_DIR != null) {
               v.add(new File(CoreConstants.OPENFUSION_LIB_DIR).getCanonicalPath()); 
            }

            // Typical result: the launcher dir, then its "lib" dir if one exists, then the
            // OpenFusion lib dir if that preference is set.
            dirs = (String [])v.toArray(new String[0]);
        }
        if (dirs == null) {
            // last ditch effort, try the current dir for a potential launcher
            File curDirFile = new File(".");

            // The filter counts launcher jars in the working directory; a null list (an unreadable
            // dir) would throw here.
            if (curDirFile.list(LauncherJarFileFilter.instance()).length > 0) {
                dirs = new String[]{curDirFile.getCanonicalPath()};
            }
        }
        if (dirs != null) {

            db.print("*** jar cache dirs: ");
            for (String s : dirs) {
                db.print(s + " ");
            }
            db.println("");
            // The cache is refreshed only when at least one directory was found; otherwise only a
            // warning is logged.
            cacheManager.refresh(dirs, autoRefreshMode);
        }
        else {
            db.println("warning: no directory could be established for the Cache Manager. " +
                       "No refresh was performed.");
        }
    }

    /**
     * Returns the path itself when it ends with the suffix, comparing case-insensitively under the
     * English locale so that locale-specific case rules don't break the match, and null otherwise.
     */
    private String isFoundPath(String cpUrlStr, String launcherJarSuffix) {
        String path = null;

        if (cpUrlStr.toUpperCase(Locale.ENGLISH).endsWith(launcherJarSuffix)) {
            path = cpUrlStr;

            if (db.isFinestEnabled()) {
                db.println("found path: " + path);
            }
        }
        return path;
    }

    private File getDefaultCacheDir() {
        return CtcRuntime.getDefaultCacheDir();
    }

    /**
     * determine if the given path is the launcher of one of the initially
     * configured download areas
     **/
    private boolean launchingInDownloadArea(String path) {
        boolean retval = false;

        // Callers must make sure initialConfiguredDas is not null before calling this.
        Iterator daIt = initialConfiguredDas.values().iterator();

        File pathFile = new File(path);

        while (daIt.hasNext()) {
            DownloadArea downloadArea = (DownloadArea)daIt.next();

            String launcherPath = downloadArea.getLauncherPath();

            File test = new File(launcherPath);

            // File.equals compares the abstract path names, not their canonical forms, so the same
            // file written two different ways does not match.
            if (test.equals(pathFile)) {
                // NOTE: this does not GUARANTEE that the corresponding DA for the path
                // is the same, only that the path is the launcher of one of the DAs
                retval = true;
                break;
            }
        }

        return retval;
    }


    /**
    * @return the path to ctc-bootstrap jar (CTC boot path) for the given version ordinal,
    * otherwise null if not found
    **/
    public String getBootstrapPath(Comparable versionOrdinal) {
        String ctcBootPath = null;

        // The key is built for the generic SYSTEM jar of this version, so the lookup ignores the
        // NE type.
        CtcBootstrapJar cbj = new CtcBootstrapJar(
                                        ClassLoaderEnum.SYSTEM, NETypeEnum.NE_DONT_CARE,
                                        versionOrdinal);

        CtcCachedFile ctcCf = cacheManager.retrieve(cbj);

        ctcBootPath = ctcCf == null ? null : ctcCf.getPath();

        return ctcBootPath;
    }

    /**
    * Use the login node to setup CTC class loaders via cache manager
    * @param loginNodeAddress the NE login node address (with port if login port is non-standard)
    * @return the NET core class loader
    * @exception IOException if failed due to IOException during recovery of cached File
    * @exception ClassLoaderException if the class loader threw it during creation
    */
    public ClassLoader setup(String loginNodeAddress,
                             Comparable releaseVersion)
        throws IOException, ClassLoaderException {
            return setup(classLoaderManager, loginNodeAddress, releaseVersion);
    }

    /**
     * Given a class loader manager, create the SYSTEM, IF and NET core class loaders.
     * @param classLoaderManager class loader manager used to create the loaders
     * @param loginNodeAddress login node address of NE to use
     * @return the NET core class loader
     */
    public ClassLoader setup(
            IClassLoaderManager classLoaderManager, String loginNodeAddress,
                                Comparable releaseVersion)
        throws IOException, ClassLoaderException {
        return setup(classLoaderManager, loginNodeAddress, releaseVersion, false);
    }
    
    /**
    * @param launchOnly if true, only setup the SYSTEM CL and return it
    * @return the SYSTEM class loader if launchOnly, otherwise the NET class loader
    */
    public ClassLoader setup(IClassLoaderManager classLoaderManager,
            String loginNodeAddress, Comparable loginReleaseVersion,
                boolean launchOnly)
                                    throws IOException, ClassLoaderException {
        ClassLoader retval = null;
        
        // generic, don't-care NE type
        NETypeEnum ntf = NETypeEnum.NE_DONT_CARE;

        try {

            String loginAddress = loginNodeAddress;

            if (db.isFinerEnabled()) {
                db.finer("about to setup the SYSTEM CL w/ login node: " +
                         CoreConstants.GetActualAddress(loginAddress) +
                         (launchOnly ? " for launcher only" : ""));
            }

            ClassLoader sysCl = classLoaderManager.getCoreClassLoader(
                                                    loginAddress, ntf,
                                                    ClassLoaderEnum.SYSTEM,
                                                    loginReleaseVersion);

            if (launchOnly) {
                // only wanted SYSTEM, done
                retval = sysCl;
            }
            else {
                // create IF CL

                String sysVersion = classLoaderManager.getSystemSwVersion();

                Comparable manifestFullVersionId =
                coreVersionUtil.createManifestFullVersionOrdinal(sysVersion);

                if (db.isFinerEnabled()) {
                    db.finer("about to setup the IF CL");
                }

                ClassLoader ifCl = classLoaderManager.getCoreClassLoader(
                                loginAddress, ntf, ClassLoaderEnum.IF,
                                manifestFullVersionId);

                if (db.isFinerEnabled()) {
                    db.finer("icl created: " + ifCl);
                    db.finer("about to setup the NET CL");
                }

                // create the NET CL
                coreVersionUtil.createManifestFullVersionOrdinal(sysVersion);

                ClassLoader netCl = classLoaderManager.getCoreClassLoader(
                    loginAddress, ntf, ClassLoaderEnum.NET, manifestFullVersionId);

                // clean up the download area mapped to this version
                DownloadArea daPath = downloadAreas.removeCoreMapping(manifestFullVersionId);

                downloadAreas.cleanupDownloadArea(daPath);
                    
                retval = netCl;
            }
        }
        catch (IOException ioe) {
            KDebug.printStackTrace(ioe);
            throw ioe;
        }
        catch (ClassLoaderException cle) {
            KDebug.printStackTrace(cle);
            throw cle;
        }
        catch (RuntimeException rte) {
            KDebug.printStackTrace(rte);
            throw rte;
        }

        return retval;
    }

    /**
    * @return whether the unified core launcher specified by the login release version has
    * completed.
    */
    public boolean isUnifiedCoreLaunchComplete(Comparable loginReleaseVersion,
                                               boolean followLinkAndStore)
                                                                    throws IOException {
        // Only unified core versions are accepted; any other version throws
        // IllegalArgumentException.
        if (!coreVersionUtil.isUnifiedCore(loginReleaseVersion)) {
            throw new IllegalArgumentException(
                "launcherVo: " + coreVersionUtil.prettyDottedString(
                    loginReleaseVersion) + " must be a unified core version");
        }

        boolean retval = false;
        
        CtcCachedFile sysCl = cacheManager.retrieve(
                                                            NETypeEnum.NE_DONT_CARE,
                                                            ClassLoaderEnum.SYSTEM,
                                                            loginReleaseVersion);
        // if found
        if (sysCl != null) {
            retval = true;
        }
        else { // if not found. . .
            if (initialConfiguredDas == null) {
                // if no da's, can't be done downloading
                retval = false;
            }
            else {
                // With no cached SYSTEM jar, launching still counts as complete if this version's
                // configured download area already has its launcher file on disk.
                DownloadArea da = initialConfiguredDas.get(loginReleaseVersion);

                if (da != null) {
                    String launcherPath = da.getLauncherPath();
                    File fil = new File(launcherPath);

                    if (fil.exists()) {
                        // On request, the launcher is stored in the cache as the SYSTEM jar for
                        // this version without validation, so the next lookup finds it in the
                        // cache.
                        if (followLinkAndStore) {
                            // store the launcher without validation
                            cacheManager.store(fil, NETypeEnum.NE_DONT_CARE,
                                               ClassLoaderEnum.SYSTEM, loginReleaseVersion,
                                               false);
                        }
                        retval = true;
                    }
                    else {
                        retval = false;
                    }
                }
                else {
                    retval = false;
                }
            }
        }
        return retval;
    }

    public boolean isUnifiedCoreLaunchComplete(Comparable loginRelease)
                                                                throws IOException {
        return isUnifiedCoreLaunchComplete(loginRelease, false);
    }

    /*
    * @return a map keyed by the manifest full version of the Download Areas
    * whose LAUNCHER.JAR is present.
    */
    public Map<? super Comparable, ? super DownloadArea> getDownloadAreasWithLauncher() throws
        IOException {
        HashMap retval = new HashMap();

        // An empty map is returned when no download areas were configured, as
        // isUnifiedCoreLaunchComplete also checks for null.
        if (initialConfiguredDas == null) {
            return retval;
        }
        Set keys = initialConfiguredDas.keySet();

        for (Iterator keysIt = keys.iterator(); keysIt.hasNext(); ) {
            Comparable mfv = (Comparable)keysIt.next();

            DownloadArea da = initialConfiguredDas.get(mfv);

            if (da != null) {
                String launcherPath = da.getLauncherPath();
                File fil = new File(launcherPath);

                if (fil.exists()) {
                    retval.put(mfv, da);
                }
            }
        }

        return retval;
    }

    /**
     * Cleans up every download area, not only the one mapped to the current version.
     */
    public void finishCoreSetup() {
        if (db.on()) {
            db.print("starting core setup cleanup");
        }

        downloadAreas.cleanupAllDownloadAreas();
    }

    /**
     * Declared last but still set up during class initialization, before setup code runs, since
     * only the singleton field and not the constructor touches it.
     */
    private static final KDebug db = new KDebug("CoreSetup");
}
