/*
 * Holds process-wide settings that are read once, when the class initializes: the shared
 * preferences, the loader of the launcher tier, the download and ORB directory settings, and an
 * address translator. Static fields initialize in textual order, so prefs must be declared before
 * isDownloadingPermitted and OPENFUSION_ROOT_DIR, which read from it. OPENFUSION_LIB_DIR is
 * derived from OPENFUSION_ROOT_DIR at that same moment.
 */
package com.cisco.ctc.core;

import sellatix.util.IIPAddressTranslator;
import sellatix.util.IPAddressTranslator;
import sellatix.util.Preferences;

import java.net.URL;
import java.net.URLClassLoader;

public class CoreConstants {
    public static final Preferences prefs = Preferences.instance();

    /**
     * The loader of the launcher tier; on Java 9 and later the application loader is no
     * URLClassLoader, so one holding the same class path stands in for it.
     */
    public static final URLClassLoader scl = CoreConstants.class.getClassLoader() instanceof URLClassLoader
        ? (URLClassLoader) CoreConstants.class.getClassLoader() : classPathLoader();

    /**
     * Splits java.class.path on the platform separator and skips empty entries, so "a.jar::b.jar"
     * on Unix yields two URLs. The parent is this class's own loader, and lookups go to it first.
     */
    private static URLClassLoader classPathLoader() {
        java.util.List<URL> urls = new java.util.ArrayList<URL>();
        for (String entry : System.getProperty("java.class.path", "").split(java.io.File.pathSeparator)) {
            try {
                if (entry.length() > 0) urls.add(new java.io.File(entry).toURI().toURL());
            } catch (java.net.MalformedURLException e) {
                // an entry that names no file is left out
            }
        }
        return new URLClassLoader(urls.toArray(new URL[0]), CoreConstants.class.getClassLoader());
    }

    /**
     * Zero-length arrays handed to toArray so that the result comes back with the right element
     * type.
     */
    public static final URL[] URLArrayTemplate = new URL[0];
    public static final ClassLoader[] ClassLoaderArrayTemplate = new ClassLoader[0];

    public static final String CTC_PREF = "ctc";

    public static final String CLURL_PREFIX = "ctc.clurl";
    public static final String EXTENDER_PREF = "classpath.extender";
    public static final String EXTENDER_FILES_PREF = "classpath.extender.files";

    /**
     * Defaults to true when the "downloadjars" preference is absent.
     */
    public static boolean isDownloadingPermitted = prefs.getBoolean(CTC_PREF, "downloadjars", true);
    public static String OPENFUSION_ROOT_DIR = prefs.getProperty(CTC_PREF,
                                                                "orb.openfusion.rootdir", null);
    /**
     * For a root of "/opt/of" this gives "/opt/of/lib", and null when the root preference is
     * absent; it is computed only once, so later assignments to OPENFUSION_ROOT_DIR do not change
     * it.
     */
    public static String OPENFUSION_LIB_DIR = OPENFUSION_ROOT_DIR == null ? null :
                                              OPENFUSION_ROOT_DIR + "/lib";

    public static String CoreString1 = "java.lang.String";
    public static String CoreString2 = "(ILjava/lang/String;[I)J";

    public static final IIPAddressTranslator iptrans = IPAddressTranslator.instance();

    /**
     * Returns the translator's display form of the address; the setup code uses it only in its log
     * lines.
     */
    public static String GetActualAddress(String nodeAddress) {
        return iptrans.getActualAddressDisplay(nodeAddress);
    }
}
