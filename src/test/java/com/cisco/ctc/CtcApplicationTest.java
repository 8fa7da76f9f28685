package com.cisco.ctc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The program's start as its launcher does it (004_sellatix/ne-start): the tier jars are cut from
 * the build, a web server on this machine answers for the stand-in node, and the launcher's
 * Bootstrap runs in a class loader of its own over LAUNCHER.jar, so that CtcApplication comes from
 * the NET class loader and its launcher check passes as the code has it. Then login, network
 * view, lock and unlock.
 */
class CtcApplicationTest {

    private static final String VERSION = "09.20-008E-05.17";
    private static HttpServer node;
    private static URLClassLoader launcher;

    @BeforeAll
    static void nodeAndLauncher() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Path www = Files.createTempDirectory(Path.of("target"), "ne-www");
        Path fs = Files.createDirectory(www.resolve("fs"));
        Process split = new ProcessBuilder("python3", "004_sellatix/ne-start/split.py", "target/classes",
            fs.toString(), VERSION).redirectErrorStream(true).redirectOutput(www.resolve("split.log").toFile()).start();
        assertEquals(0, split.waitFor());
        Files.writeString(www.resolve("getNeType"), "ONS 15454");
        Files.writeString(www.resolve("getApiVersion"), VERSION);
        Files.writeString(www.resolve("getSwVersion"), VERSION);
        node = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        node.createContext("/", ex -> {
            Path file = www.resolve(ex.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
            ex.close();
        });
        node.start();
        System.setProperty("ctc.http.port", Integer.toString(node.getAddress().getPort()));
        System.setProperty("ctc.element.finder", "sellatix.cms.loader.standin.StandInElementFactoryFinder");
        System.setProperty("ctc.console.available", "true"); // the launcher's output stays on the console

        // the launcher jar and the libraries, as on the launcher's class path; nothing of the build's folders
        List<URL> path = new ArrayList<URL>();
        path.add(fs.resolve("LAUNCHER.jar").toUri().toURL());
        for (String entry : System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
                .split(File.pathSeparator)) {
            if (entry.endsWith(".jar")) {
                path.add(new File(entry).toURI().toURL());
            }
        }
        launcher = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
    }

    @AfterAll
    static void stopNode() {
        if (node != null) {
            node.stop(0);
        }
    }

    @Test
    void logsInToTheNodeShowsTheNetworkViewAndLocks() throws Throwable {
        Throwable[] failure = new Throwable[1];
        Thread start = new Thread(() -> {
            try {
                launcher.loadClass("sellatix.launcher.Bootstrap").getMethod("main", String[].class)
                    .invoke(null, (Object) new String[] { "127.0.0.1" });
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "launcher");
        start.setContextClassLoader(launcher);
        start.start();

        // the login dialog, for the node named on the command line
        AbstractButton login = await(() -> button("Login"));
        onEdt(() -> {
            Container dialog = SwingUtilities.getAncestorOfClass(Window.class, login);
            for (Component c : all(dialog)) {
                if (c instanceof JPasswordField) {
                    ((JPasswordField) c).setText("otbu+1");
                } else if (c instanceof JTextField && ((JTextField) c).isEditable()) {
                    ((JTextField) c).setText("CISCO15");
                }
            }
            login.doClick();
        });
        // the stand-in node has no shelf view (the node-type code from the element makes it): the
        // program says it cannot switch to it and stays on the network view
        for (int i = 0; start.isAlive() && i < 1200; i++) {
            AbstractButton ok = button("OK");
            if (ok != null) {
                String message = text(SwingUtilities.getAncestorOfClass(Window.class, ok));
                assertTrue(message.contains("unable to switch to the Shelf view"), message);
                onEdt(ok::doClick);
            }
            start.join(100);
        }
        if (failure[0] != null) {
            throw failure[0];
        }
        assertFalse(start.isAlive(), "the start returns once the network view is up");

        // the main frame, from the NET class loader the launcher built
        Frame main = await(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f.getClass().getName().equals("sellatix.cms.ui.MainPanel")) {
                    return f;
                }
            }
            return null;
        });
        ClassLoader net = main.getClass().getClassLoader();
        assertEquals("sellatix.launcher.CmsClassLoader", net.getClass().getName());
        Class<?> appClass = net.loadClass("com.cisco.ctc.CtcApplication");
        assertSame(net, appClass.getClassLoader());
        Object app = appClass.getMethod("instance").invoke(null);
        assertSame(main, call(app, "getMainPanel"));
        Object view = call(call(main, "getNetworkViewController"), "getCurrentView");
        assertTrue((Boolean) call(view, "isRootView"), "the network view");
        Object network = net.loadClass("sellatix.cms.topo.Network").getMethod("instance").invoke(null);
        Object[] elements = ((Collection<?>) call(network, "getElements")).toArray();
        assertEquals(1, elements.length);
        assertEquals("127.0.0.1", call(elements[0], "getHostName"));

        // lock: the windows go, the lock dialog asks for the login password
        Thread lock = new Thread(() -> {
            try {
                call(app, "lockCtc");
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "lock");
        lock.start();
        AbstractButton unlock = await(() -> button("Unlock"));
        assertTrue((Boolean) call(app, "isLocked"));
        assertFalse(main.isVisible());
        JPasswordField password = (JPasswordField) first(SwingUtilities.getAncestorOfClass(Window.class, unlock),
            JPasswordField.class);
        onEdt(() -> {
            password.setText("wrong");
            unlock.doClick();
        });
        assertTrue(unlock.isShowing(), "a wrong password keeps it locked");
        onEdt(() -> {
            password.setText("otbu+1");
            unlock.doClick();
        });
        lock.join(10000);
        assertFalse(lock.isAlive());
        assertFalse((Boolean) call(app, "isLocked"));
        assertTrue(main.isVisible());
    }

    private static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    private static AbstractButton button(String text) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                for (Component c : all(w)) {
                    if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing()) {
                        return (AbstractButton) c;
                    }
                }
            }
        }
        return null;
    }

    private static String text(Container root) {
        StringBuilder b = new StringBuilder();
        for (Component c : all(root)) {
            if (c instanceof JLabel) {
                b.append(((JLabel) c).getText()).append('\n');
            } else if (c instanceof JTextComponent) {
                b.append(((JTextComponent) c).getText()).append('\n');
            }
        }
        return b.toString();
    }

    private static Component first(Container root, Class<?> type) {
        for (Component c : all(root)) {
            if (type.isInstance(c)) {
                return c;
            }
        }
        return null;
    }

    private static List<Component> all(Container root) {
        List<Component> list = new ArrayList<Component>();
        for (Component c : root.getComponents()) {
            list.add(c);
            if (c instanceof Container) {
                list.addAll(all((Container) c));
            }
        }
        return list;
    }

    private static <T> T await(Callable<T> found) throws Exception {
        for (int i = 0; i < 1200; i++) {
            T t = found.call();
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not shown within two minutes");
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }
}
