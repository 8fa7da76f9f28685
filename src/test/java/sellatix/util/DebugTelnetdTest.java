package sellatix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/** The debug console served on a TCP port. */
class DebugTelnetdTest {

    static {
        System.setProperty("ctc.ini.file", new java.io.File("target/ne-client-test.ini").getAbsolutePath());
    }

    @org.junit.jupiter.api.BeforeAll
    static void debugManager() {
        // the program starts the debug manager first; it serves the console
        DebugManager.init(false);
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Reads lines until one contains the text; null at end of stream. */
    private static String lineWith(BufferedReader in, String text) throws IOException {
        String line;
        while ((line = in.readLine()) != null) {
            if (line.contains(text)) {
                return line;
            }
        }
        return null;
    }

    @Test
    void consoleAsksThePasswordThenRunsCommands() throws Exception {
        DebugTelnetd telnetd = new DebugTelnetd(null, freePort(), "dbg-pw");
        telnetd.start();
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), telnetd.getDebugPort())) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            PrintStream out = new PrintStream(s.getOutputStream(), true);
            assertTrue(in.readLine().startsWith("Please enter password"));
            out.print("dbg-pw\r\n");
            out.flush();
            assertTrue(lineWith(in, "Debug front-end") != null);
            out.print("nosuchcommand\r\n");
            out.flush();
            assertTrue(lineWith(in, "Syntax error") != null);
            out.print("exit\r\n");
            out.flush();
            assertTrue(lineWith(in, "Goodbye") != null);
            assertNull(lineWith(in, "never"), "the session ends after exit");
        }
        telnetd.join(10000);
    }

    @Test
    void wrongPasswordClosesTheSession() throws Exception {
        DebugTelnetd telnetd = new DebugTelnetd(null, freePort(), "dbg-pw");
        telnetd.start();
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), telnetd.getDebugPort())) {
            s.setSoTimeout(10000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            PrintStream out = new PrintStream(s.getOutputStream(), true);
            in.readLine();
            out.print("guess\r\n");
            out.flush();
            assertEquals("Incorrect password", in.readLine());
            assertNull(in.readLine());
        }
    }
}
