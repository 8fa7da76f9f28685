package com.cisco.ctc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * File > Exit ends the program: in a JVM of its own (Driver), the program is started as its
 * launcher does it (as in CtcApplicationTest) and logs in to the stand-in node with the ctc.user /
 * ctc.password settings; then Exit is chosen, first declined (the program stays), then confirmed.
 * The program ends its JVM itself
 * (System.exit(0)): the driver's own thread never returns.
 */
class CtcApplicationExitTest {

    private static final String VERSION = "09.20-008E-05.17";

    @Test
    void exitEndsTheProgram() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        Path www = Files.createTempDirectory(Path.of("target"), "ne-exit");
        Path fs = Files.createDirectory(www.resolve("fs"));
        Process split = new ProcessBuilder("python3", "004_sellatix/ne-start/split.py", "target/classes",
            fs.toString(), VERSION).redirectErrorStream(true).redirectOutput(www.resolve("split.log").toFile()).start();
        assertEquals(0, split.waitFor());
        Files.writeString(www.resolve("getNeType"), "ONS 15454");
        Files.writeString(www.resolve("getApiVersion"), VERSION);
        Files.writeString(www.resolve("getSwVersion"), VERSION);
        HttpServer node = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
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
        Path home = Files.createDirectory(www.resolve("home"));
        Path out = www.resolve("program.log");
        Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
            "-Duser.home=" + home.toAbsolutePath(),
            "-Dctc.http.port=" + node.getAddress().getPort(),
            "-Dctc.element.finder=sellatix.cms.loader.standin.StandInElementFactoryFinder",
            "-Dctc.user=CISCO15", "-Dctc.password=otbu+1", "-Dctc.console.available=true",
            Driver.class.getName(), fs.resolve("LAUNCHER.jar").toString())
            .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        try {
            boolean ended = program.waitFor(150, TimeUnit.SECONDS);
            String log = Files.readString(out);
            assertTrue(ended, "the program did not end:\n" + log);
            assertTrue(log.contains("Really exit CTC? No, main window showing: true\n"
                + "Really exit CTC? Yes, main window showing: true"), log);
            assertEquals(0, program.exitValue(), log);
        } finally {
            program.destroyForcibly();
            node.stop(0);
        }
    }

    /** The program's JVM: start, login, File > Exit: No, File > Exit: Yes. Its main thread then waits for good. */
    public static final class Driver {
        public static void main(String[] args) throws Exception {
            List<URL> path = new ArrayList<URL>();
            path.add(new File(args[0]).toURI().toURL());
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
                if (entry.endsWith(".jar"))
                    path.add(new File(entry).toURI().toURL());
            URLClassLoader launcher = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
            Thread start = new Thread(() -> {
                try {
                    launcher.loadClass("sellatix.launcher.Bootstrap").getMethod("main", String[].class)
                        .invoke(null, (Object) new String[] { "127.0.0.1" });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, "launcher");
            start.setContextClassLoader(launcher);
            start.start();
            // no shelf view on the stand-in node: the program says so and stays on the network view
            for (int i = 0; start.isAlive() && i < 1200; i++) {
                AbstractButton ok = button("OK");
                if (ok != null)
                    SwingUtilities.invokeAndWait(ok::doClick);
                start.join(100);
            }
            JFrame main = null;
            for (int i = 0; main == null && i < 600; i++, Thread.sleep(100))
                for (Frame f : Frame.getFrames())
                    if (f.isShowing() && f.getClass().getName().equals("sellatix.cms.ui.MainPanel"))
                        main = (JFrame) f;
            JMenu file = main.getJMenuBar().getMenu(0);
            AbstractButton exit = null;
            for (int i = 0; i < file.getItemCount(); i++)
                if (file.getItem(i) != null && "Exit".equals(file.getItem(i).getText()))
                    exit = file.getItem(i);
            // No keeps the program running; Yes ends it
            for (String answer : new String[] { "No", "Yes" }) {
                SwingUtilities.invokeLater(exit::doClick);
                AbstractButton button = null;
                for (int i = 0; button == null && i < 600; i++, Thread.sleep(100))
                    button = button(answer);
                JOptionPane question = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, button);
                System.out.println(question.getMessage() + " " + answer + ", main window showing: " + main.isShowing());
                SwingUtilities.invokeAndWait(button::doClick);
            }
            while (true)
                Thread.sleep(1000);
        }

        private static AbstractButton button(String text) {
            for (Window w : Window.getWindows())
                if (w.isShowing())
                    for (Component c : all(w))
                        if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing())
                            return (AbstractButton) c;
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
