package com.cisco.ctc.core.launcher;

import com.cisco.ctc.core.CacheLocator;
import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.ClassLoaderException;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.JreVersion;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.ctc.core.VersionOrdinalComparator;
import com.cisco.ctc.core.cache.CacheManager;
import com.cisco.ctc.core.cache.CtcCachedFile;
import com.cisco.ctc.core.cache.ICacheManager;

import sellatix.launcher.CtcHttpRetriever;
import sellatix.util.CtcRuntime;
import sellatix.util.KDebug;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Starts the client from the desktop launcher or the browser applet: chooses the client version
 * (the latest launcher jar in the cache, the login node's version or one the user picked),
 * fetches the launcher jar of that version from the node into the cache when it is not there,
 * and starts it in a new JVM with the login node as argument.
 */
public class Launcher {

    /** How the client version is chosen. */
    public enum CtcVersionSelection {
        LATEST_VERSION, LOGIN_NODE_VERSION, SELECTED_VERSION
    }

    private static Launcher instance;
    private static final KDebug db = new KDebug("Launcher");

    private final ICacheManager cache;
    private final ICoreVersionUtil cvu = CoreVersionUtil.instance();
    private final JarSetManager jarSetManager = new JarSetManager();
    private Comparable lastCtcVersion;

    private Launcher(ICacheManager cache) throws IOException {
        this.cache = cache;
        File dir = CtcRuntime.getDefaultCacheDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create the jar cache " + dir);
        }
        cache.refresh(new String[] { dir.getPath() });
    }

    public static synchronized void init() throws IOException {
        if (instance == null) {
            instance = new Launcher(CacheManager.instance());
        }
    }

    public static synchronized Launcher instance() {
        if (instance == null) {
            throw new IllegalStateException("Launcher.init() has not been called");
        }
        return instance;
    }

    public static synchronized void dispose() {
        instance = null;
    }

    public JarSetManager getJarSetManager() {
        return jarSetManager;
    }

    /** The client version of the last launch (null before the first). */
    public Comparable getLastCtcVersion() {
        return lastCtcVersion;
    }

    /** The launcher jars (one per client version) held in the cache. */
    public class JarSetManager {

        /** The cached client versions, latest first. */
        public Comparable[] getJarSets() throws IOException {
            cache.refresh();
            List<Comparable> versions = new ArrayList<Comparable>();
            for (CtcCachedFile ccf : cache.retrieve(NETypeEnum.NE_DONT_CARE, ClassLoaderEnum.SYSTEM)) {
                if (ccf.bootstrapJar != null && ccf.bootstrapJar.getVersion() != null) {
                    versions.add(ccf.bootstrapJar.getVersion());
                }
            }
            Collections.sort(versions, Collections.reverseOrder(new VersionOrdinalComparator()));
            return versions.toArray(new Comparable[versions.size()]);
        }

        /** The cached launcher jar of the version, or null. */
        public File getLauncherJar(Comparable version) {
            CtcCachedFile ccf = cache.retrieve(NETypeEnum.NE_DONT_CARE, ClassLoaderEnum.SYSTEM, version);
            return ccf == null ? null : ccf.file;
        }
    }

    /** Launch through the TL1 tunnel set in the preferences (no login node given). */
    public Process launchCtc(Component callback, CtcVersionSelection selection)
        throws IOException, ClassLoaderException {
        return launchCtc(callback, selection, null, null, (Comparable) null);
    }

    public Process launchCtc(Component callback, CtcVersionSelection selection, String node,
        String jrePath, String[] overrideRuntimeVersions) throws IOException, ClassLoaderException {
        return launchCtc(callback, selection, node, jrePath, (Comparable) null);
    }

    public Process launchCtc(Component callback, CtcVersionSelection selection, String node,
        String jrePath, Comparable selectedVersion) throws IOException, ClassLoaderException {
        Comparable version = chooseVersion(selection, node, selectedVersion);
        if (version == null) {
            throw new IOException("No client version is available"
                + (node == null ? "" : " in the cache or from " + node) + ".");
        }
        File launcherJar = jarSetManager.getLauncherJar(version);
        if (launcherJar == null) {
            launcherJar = fetchLauncherJar(node, version);
        }
        lastCtcVersion = version;
        return start(launcherJar, version, node, jrePath);
    }

    /**
     * The version to launch: the one selected, the node's, or the latest of the cache and the
     * node.
     */
    public Comparable chooseVersion(CtcVersionSelection selection, String node, Comparable selectedVersion)
        throws IOException {
        if (selection == CtcVersionSelection.SELECTED_VERSION && selectedVersion != null) {
            return selectedVersion;
        }
        Comparable nodeVersion = node == null ? null : getNodeVersion(node);
        if (selection == CtcVersionSelection.LOGIN_NODE_VERSION && nodeVersion != null) {
            return nodeVersion;
        }
        Comparable[] cached = jarSetManager.getJarSets();
        Comparable latest = cached.length > 0 ? cached[0] : null;
        if (latest == null || (nodeVersion != null
            && VersionOrdinalComparator.compareVersionOrdinals(nodeVersion, latest) > 0)) {
            latest = nodeVersion;
        }
        if (db.on()) {
            db.println("version " + selection + ": cached=" + Arrays.asList(cached) + " node=" + nodeVersion
                + " -> " + latest);
        }
        return latest;
    }

    /** The client version the node runs, as its /getApiVersion page tells. */
    public Comparable getNodeVersion(String node) throws IOException {
        String api = CtcHttpRetriever.getApiVersion(node);
        if (api == null) {
            return null;
        }
        return cvu.createVersionOrdinal(ClassLoaderEnum.SYSTEM, cvu.createNeVersionOrdinal(api));
    }

    private File fetchLauncherJar(String node, Comparable version) throws IOException, ClassLoaderException {
        if (node == null) {
            throw new IOException("The client version " + cvu.prettyDottedString(version)
                + " is not in the cache and no node is given to fetch it from.");
        }
        NETypeEnum neType = NETypeEnum.getType(CtcHttpRetriever.getNeType(node), cvu.isUnifiedCore(version));
        CtcCachedFile ccf = new CacheLocator(node, neType, version).locateBootstrapJarInCache(ClassLoaderEnum.SYSTEM);
        if (ccf == null) {
            throw new IOException("The launcher jar of version " + cvu.prettyDottedString(version)
                + " could not be fetched from " + node + ".");
        }
        return ccf.file;
    }

    private Process start(File launcherJar, Comparable version, String node, String jrePath) throws IOException {
        JreProperties jreProps = JreProperties.instance();
        if (jrePath == null) {
            JreVersion jre = jreProps.getCtcJreVersion(version);
            jrePath = jre == null ? null : jreProps.getJrePath(jre);
        }
        if (jrePath == null) {
            jrePath = jreProps.getCurrentJavaInstallDirectory();
        }
        List<String> cmd = new ArrayList<String>();
        cmd.add(new File(new File(jrePath, "bin"), "java").getPath());
        cmd.add("-jar");
        cmd.add(launcherJar.getPath());
        if (node != null) {
            cmd.add(node);
        }
        if (db.on()) {
            db.println("starting " + cmd);
        }
        return new ProcessBuilder(cmd).inheritIO().start();
    }
}
