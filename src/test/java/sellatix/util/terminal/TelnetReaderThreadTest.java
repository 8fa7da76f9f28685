package sellatix.util.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The telnet reader under the IOS consoles: the session stays open for what the node sends (its
 * reader thread used to be started before the connection counted as made, and then often closed
 * it at once), and when the node closes the session while a telnet command is still incomplete
 * (here IAC DO without its option), the session ends and the console is told (the reader used to
 * keep reading the closed stream for good).
 */
class TelnetReaderThreadTest {

    @Test
    void sessionEndsWhenTheNodeClosesInsideACommand() throws Exception {
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        CountDownLatch ended = new CountDownLatch(1);
        IDataProcessor console = new IDataProcessor() {
            public void incomingData(byte[] data, int len, byte[] copy, int cmdLen, Object source) {
                synchronized (shown) {
                    shown.write(data, 0, len);
                }
            }

            public void terminated(Object source) {
                ended.countDown();
            }
        };
        try (ServerSocket node = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TelnetReaderThread reader = new TelnetReaderThread();
            reader.connect(node.getInetAddress().getHostAddress(), node.getLocalPort(), "", "", console);
            try (Socket session = node.accept()) {
                OutputStream out = session.getOutputStream();
                out.write("Router>".getBytes(StandardCharsets.US_ASCII));
                out.write(new byte[] { (byte) 0xff, (byte) 0xfd }); // IAC DO, the option byte never comes
                out.flush();
            }
            assertTrue(ended.await(10, TimeUnit.SECONDS), "the console is told the session ended");
            assertEquals("Router>", shown.toString(StandardCharsets.US_ASCII));
        }
    }

    @Test
    void subnegotiationLongerThanTheBufferIsSkipped() throws Exception {
        StringBuffer shown = new StringBuffer();
        CountDownLatch ended = new CountDownLatch(1);
        IDataProcessor console = new IDataProcessor() {
            public void incomingData(byte[] data, int len, byte[] copy, int cmdLen, Object source) {
                shown.append(new String(data, 0, len, StandardCharsets.US_ASCII));
            }

            public void terminated(Object source) {
                ended.countDown();
            }
        };
        try (ServerSocket node = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new TelnetReaderThread().connect(node.getInetAddress().getHostAddress(), node.getLocalPort(), "", "", console);
            try (Socket session = node.accept()) {
                byte[] sb = new byte[5000]; // IAC SB, 4996 option bytes, IAC SE
                java.util.Arrays.fill(sb, (byte) 'x');
                sb[0] = (byte) 0xff; sb[1] = (byte) 0xfa; sb[4998] = (byte) 0xff; sb[4999] = (byte) 0xf0;
                session.getOutputStream().write(sb);
                session.getOutputStream().write("Router>".getBytes(StandardCharsets.US_ASCII));
            }
            assertTrue(ended.await(10, TimeUnit.SECONDS), "the console is told the session ended");
            assertEquals("Router>", shown.toString());
        }
    }
}
