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

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.instrument.Instrumentation;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import sellatix.launcher.CtcHttpRetriever;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The launcher tier against network elements' web servers (stand-ins on localhost): the launcher
 * jar is fetched from the node into the jar cache once, and the client version is chosen from
 * the cache and the node; the desktop launcher's Launch CTC... starts the client from the node's
 * jars in a JVM of its own.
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

    /** Picking a JRE (the launcher, Preferences > JRE) reads its version from java -version. */
    @Test
    void chosenRuntimeVersionIsReadFromItsVersionLine() throws Exception {
        assertEquals(System.getProperty("java.version"),
                String.valueOf(JreChooser.getRtJarVer(new File(System.getProperty("java.home")))));
    }

    /** A cached ELE jar whose manifest names the don't-care type serves any NE type. */
    @Test
    void eleJarTitledWithTheDontCareTypeHasNoNeType() {
        assertEquals(NETypeEnum.NE_DONT_CARE, NETypeEnum.getNeTypeFromManifest("CTC 15XXX Element"));
    }

    /**
     * As the README starts it: LocalLauncher in a JVM of its own, the stand-in node's settings in
     * JAVA_TOOL_OPTIONS (the JVM it starts reads them too), the node's jars cut by
     * ne-start/split.py. Node 127.0.0.1, Launch CTC...: the launcher jar is cached and run with
     * java -jar; that JVM shows the login dialog and, after login, the network view of the node.
     * The watching and clicking in both JVMs is done by ClientWatch, an agent given in the same
     * setting.
     */
    @Test
    void launchCtcStartsTheClientFromTheNodesJars() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        String version = "09.20-008E-05.17";
        Path dir = Files.createTempDirectory(Path.of("target").toAbsolutePath(), "ne-launch");
        Path fs = dir.resolve("fs");
        Path launchHome = Files.createDirectory(dir.resolve("home"));
        List<String> libs = new ArrayList<String>();
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
                .split(File.pathSeparator))
            if (entry.endsWith(".jar"))
                libs.add(entry);
        String libPath = String.join(File.pathSeparator, libs);
        Process split = new ProcessBuilder("python3", "004_sellatix/ne-start/split.py", "target/classes",
            fs.toString(), version, libPath).redirectErrorStream(true).redirectOutput(dir.resolve("split.log").toFile()).start();
        assertEquals(0, split.waitFor());
        Path agent = dir.resolve("watch.jar");
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        m.getMainAttributes().put(new Attributes.Name("Premain-Class"), ClientWatch.class.getName());
        String watch = ClientWatch.class.getName().replace('.', '/') + ".class";
        try (OutputStream out = Files.newOutputStream(agent); JarOutputStream jar = new JarOutputStream(out, m);
                InputStream in = ClientWatch.class.getClassLoader().getResourceAsStream(watch)) {
            jar.putNextEntry(new JarEntry(watch));
            in.transferTo(jar);
        }
        Path log = dir.resolve("launch.log");
        try (NeHttpStandIn ne = new NeHttpStandIn(version, fs)) {
            String host = ne.select();
            ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", new File("target/classes").getAbsolutePath() + File.pathSeparator + libPath,
                LocalLauncher.class.getName(), "-latest");
            pb.environment().put("JAVA_TOOL_OPTIONS", "-Dctc.http.port=" + System.getProperty("ctc.http.port")
                + " -Dctc.element.finder=sellatix.cms.loader.standin.StandInElementFactoryFinder"
                + " -Duser.home=" + launchHome + " -Dctc.console.available=true -javaagent:" + agent + "=" + host);
            // the client keeps the jars it fetches in the working directory
            Process launcher = pb.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log.toFile()).start();
            String text = "";
            try {
                // until the client shows the network view, or the launcher and the client have ended
                for (int i = 0; i < 1500 && !text.contains("network view of")
                        && (launcher.isAlive() || client(launchHome).count() > 0); i++, Thread.sleep(100))
                    text = Files.readString(log);
                text = Files.readString(log);
                assertTrue(launcher.waitFor(10, TimeUnit.SECONDS), "the launcher ends once it has started the client:\n" + text);
                assertEquals(0, launcher.exitValue());
            } finally {
                launcher.destroyForcibly();
                client(launchHome).forEach(ProcessHandle::destroyForcibly);
            }
            assertTrue(text.contains("CTC Launcher: Launch CTC... for 127.0.0.1"), text);
            String jar = launchHome.resolve(".ctccache").resolve("LAUNCHER_092000.jar").toString();
            assertTrue(text.contains("login dialog in " + jar + " 127.0.0.1"), text);
            assertTrue(text.contains("network view of [127.0.0.1] in " + jar + " 127.0.0.1"), text);
            assertEquals(1, ne.count("/fs/LAUNCHER.jar"), ne.requests.toString());
            assertEquals(1, ne.count("/fs/NET.jar"), ne.requests.toString());
        }
    }

    /** The client's JVM: it runs the cached launcher jar from the home given. */
    private static java.util.stream.Stream<ProcessHandle> client(Path launchHome) {
        return ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains(launchHome.toString()));
    }

    /**
     * Agent for the JVMs of the launch: presses Launch CTC... for the node in the agent's argument,
     * logs in on the login dialog, confirms messages, and on the network view prints what it shows
     * and ends its JVM. It prints the JVM's command with each step.
     */
    public static final class ClientWatch {
        public static void premain(String node, Instrumentation inst) {
            String jvm = System.getProperty("sun.java.command");
            Thread t = new Thread(() -> {
                try {
                    boolean launched = false, loggedIn = false;
                    for (int i = 0; i < 1500; i++, Thread.sleep(100)) {
                        AbstractButton launch = button("Launch CTC...");
                        if (!launched && launch != null) {
                            Container window = SwingUtilities.getAncestorOfClass(Window.class, launch);
                            JComboBox nodes = (JComboBox) first(window, JComboBox.class, true);
                            SwingUtilities.invokeAndWait(() -> {
                                nodes.setSelectedItem(node);
                                nodes.getEditor().setItem(node);
                            });
                            for (int k = 0; k < 50 && !launch.isEnabled(); k++)
                                Thread.sleep(100);
                            System.out.println("CTC Launcher: Launch CTC... for " + node);
                            SwingUtilities.invokeAndWait(launch::doClick);
                            launched = true;
                        }
                        AbstractButton login = button("Login");
                        if (!loggedIn && login != null) {
                            Container dialog = SwingUtilities.getAncestorOfClass(Window.class, login);
                            System.out.println("login dialog in " + jvm);
                            SwingUtilities.invokeAndWait(() -> {
                                for (Component c : all(dialog))
                                    if (c instanceof JPasswordField)
                                        ((JPasswordField) c).setText("otbu+1");
                                    else if (c instanceof JTextField && ((JTextField) c).isEditable() && ((JTextField) c).getText().isEmpty())
                                        ((JTextField) c).setText("CISCO15");
                                login.doClick();
                            });
                            loggedIn = true;
                        }
                        AbstractButton ok = button("OK");
                        if (ok != null) {
                            JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, ok);
                            System.out.println("message: " + (pane == null ? "" : pane.getMessage()));
                            SwingUtilities.invokeAndWait(ok::doClick);
                        }
                        for (Frame f : Frame.getFrames())
                            if (f.isShowing() && f.getClass().getName().equals("sellatix.cms.ui.MainPanel")) {
                                Object view = call(call(f, "getNetworkViewController"), "getCurrentView");
                                Object network = f.getClass().getClassLoader().loadClass("sellatix.cms.topo.Network")
                                    .getMethod("instance").invoke(null);
                                List<Object> hosts = new ArrayList<Object>();
                                for (Object e : (Collection<?>) call(network, "getElements"))
                                    hosts.add(call(e, "getHostName"));
                                if (Boolean.TRUE.equals(call(view, "isRootView")) && !hosts.isEmpty()) {
                                    System.out.println("network view of " + hosts + " in " + jvm);
                                    System.exit(0);
                                }
                            }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }, "client watch");
            t.setDaemon(true);
            t.start();
        }

        private static Object call(Object target, String method) throws Exception {
            java.lang.reflect.Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        }

        private static AbstractButton button(String text) {
            for (Window w : Window.getWindows())
                if (w.isShowing())
                    for (Component c : all(w))
                        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing())
                            return (AbstractButton) c;
            return null;
        }

        private static Component first(Container root, Class<?> type, boolean editable) {
            for (Component c : all(root))
                if (type.isInstance(c) && (!(c instanceof JComboBox) || ((JComboBox) c).isEditable() == editable))
                    return c;
            return null;
        }

        private static List<Component> all(Container root) {
            List<Component> list = new ArrayList<Component>();
            for (Component c : root.getComponents()) {
                list.add(c);
                if (c instanceof Container)
                    list.addAll(all((Container) c));
            }
            return list;
        }
    }
}
