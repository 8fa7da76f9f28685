package com.cisco.ctc.core.launcher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.ctc.core.CacheLocator;
import com.cisco.ctc.core.ClassLoaderEnum;
import com.cisco.ctc.core.CoreVersionUtil;
import com.cisco.ctc.core.ICoreVersionUtil;
import com.cisco.ctc.core.NETypeEnum;
import com.cisco.ctc.core.cache.CtcCachedFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.jar.JarFile;

import sellatix.launcher.CtcHttpRetriever;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The launcher tier against network elements' web servers (stand-ins on localhost): the launcher
 * jar is fetched from the node into the jar cache once, and the client version is chosen from
 * the cache and the node.
 */
class LauncherTest {

    private static String savedHome;
    private static Path home;
    private static ICoreVersionUtil cvu;

    static {
        System.setProperty("ctc.ini.file", new File("target/ne-client-test.ini").getAbsolutePath());
    }

    @BeforeAll
    static void privateHome() throws Exception {
        home = Files.createTempDirectory("ne-client-home");
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        System.setProperty("ctc.download.showui", "false");
        Launcher.init();
        cvu = CoreVersionUtil.instance();
    }

    @AfterAll
    static void restoreHome() {
        Launcher.dispose();
        System.setProperty("user.home", savedHome);
        System.clearProperty("ctc.http.port");
    }

    private static Comparable nodeVersion(String host) throws Exception {
        String api = CtcHttpRetriever.getApiVersion(host);
        return cvu.createVersionOrdinal(ClassLoaderEnum.SYSTEM, cvu.createNeVersionOrdinal(api));
    }

    @Test
    void fetchesTheLauncherJarOnceAndChoosesVersions() throws Exception {
        Launcher launcher = Launcher.instance();
        try (NeHttpStandIn ne92 = new NeHttpStandIn("09.20-008E-05.17")) {
            String host = ne92.select();
            assertEquals("15454", CtcHttpRetriever.getNeType(host));
            Comparable v92 = nodeVersion(host);
            assertEquals("9.2", cvu.prettyDottedString(v92));

            // download and cache
            NETypeEnum type = NETypeEnum.getType(CtcHttpRetriever.getNeType(host), cvu.isUnifiedCore(v92));
            CtcCachedFile cached = new CacheLocator(host, type, v92).locateBootstrapJarInCache(ClassLoaderEnum.SYSTEM);
            File jar = cached.file;
            assertEquals(home.resolve(".ctccache").toFile().getCanonicalFile(), jar.getParentFile().getCanonicalFile());
            assertEquals(1, ne92.count("/fs/LAUNCHER.jar"));
            try (JarFile jf = new JarFile(jar)) {
                assertArrayEquals("09.20-008E-05.17".getBytes(), jf.getInputStream(jf.getEntry("version.txt")).readAllBytes());
            }
            CtcCachedFile again = new CacheLocator(host, type, v92).locateBootstrapJarInCache(ClassLoaderEnum.SYSTEM);
            assertEquals(jar, again.file);
            assertEquals(1, ne92.count("/fs/LAUNCHER.jar"), "the second request is served from the cache");
            assertEquals(Arrays.asList(v92), Arrays.asList(launcher.getJarSetManager().getJarSets()));
            assertEquals(jar, launcher.getJarSetManager().getLauncherJar(v92));

            // version choice: node newer than the cache
            try (NeHttpStandIn ne93 = new NeHttpStandIn("09.30-010A-07.11")) {
                String h93 = ne93.select();
                Comparable v93 = nodeVersion(h93);
                assertEquals(v93, launcher.chooseVersion(Launcher.CtcVersionSelection.LATEST_VERSION, h93, null));
                assertEquals(v93, launcher.chooseVersion(Launcher.CtcVersionSelection.LOGIN_NODE_VERSION, h93, null));
                assertEquals(v92, launcher.chooseVersion(Launcher.CtcVersionSelection.SELECTED_VERSION, h93, v92));
            }
            // node older than the cache
            try (NeHttpStandIn ne91 = new NeHttpStandIn("09.10-005B-03.02")) {
                String h91 = ne91.select();
                Comparable v91 = nodeVersion(h91);
                assertTrue(v91.compareTo(v92) < 0);
                assertEquals(v92, launcher.chooseVersion(Launcher.CtcVersionSelection.LATEST_VERSION, h91, null));
                assertEquals(v91, launcher.chooseVersion(Launcher.CtcVersionSelection.LOGIN_NODE_VERSION, h91, null));
            }
            // no node (tunnel launch): the latest cached version
            assertEquals(v92, launcher.chooseVersion(Launcher.CtcVersionSelection.LOGIN_NODE_VERSION, null, null));
        }
    }


    @Test
    void nodeAnswersFallBackAsTheRetrieverRules() throws Exception {
        java.util.Map<String, String> pages = new java.util.HashMap<String, String>();
        // no /getNeType and no /getApiVersion: the type defaults, the version comes from /getSwVersion
        pages.put("/getSwVersion", "09.20-008E-05.17");
        try (NeHttpStandIn ne = new NeHttpStandIn("unused", pages)) {
            String host = ne.select();
            assertEquals("15454", CtcHttpRetriever.getNeType(host));
            assertEquals("09.20-008E-05.17", CtcHttpRetriever.getApiVersion(host));
            assertEquals(1, ne.count("/getApiVersion"));
        }
        // an API version without the build suffix takes it from the software version
        pages.put("/getApiVersion", "09.20");
        pages.put("/getNeType", "Network Element 15600");
        try (NeHttpStandIn ne = new NeHttpStandIn("unused", pages)) {
            String host = ne.select();
            assertEquals("09.20-008E-05.17", CtcHttpRetriever.getApiVersion(host));
            assertEquals("15600", CtcHttpRetriever.getNeType(host), "the last word of the answer is the type");
        }
    }
}
