package sellatix.util.tty;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class TTYSessionFactoryTest {

    private ServerSocket server;

    private final AtomicInteger logins = new AtomicInteger();

    /** Stand-in router: telnet login, then an XML CLI that echoes each request and answers with its line count. */
    private void startRouter() throws Exception {
        server = new ServerSocket(0);
        System.setProperty("ctc.tty.port", Integer.toString(server.getLocalPort()));
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = server.accept();
                    new Thread(() -> serve(s)).start();
                }
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            OutputStream out = sock.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream(), StandardCharsets.ISO_8859_1));
            // offer to echo (telnet WILL ECHO); the client refuses
            out.write(new byte[] { (byte) 255, (byte) 251, 1 });
            out.write("Username: ".getBytes());
            out.flush();
            String user = in.readLine();
            if (user.startsWith("\u00ff"))
                user = user.substring(3);
            out.write("Password: ".getBytes());
            out.flush();
            String pw = in.readLine();
            if (!"cisco".equals(user) || !"secret".equals(pw))
                return;
            logins.incrementAndGet();
            out.write("\r\nXML> ".getBytes());
            out.flush();
            int lines = 0;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                lines++;
                out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (line.equals("</Request>")) {
                    out.write(("<Response lines=\"" + lines + "\"/>\r\nXML> ").getBytes());
                    lines = 0;
                    out.flush();
                }
            }
        } catch (Exception ignored) {
        }
    }

    @AfterEach
    void stop() throws Exception {
        TTYSessionFactory.instance().destroySessions("127.0.0.1");
        System.clearProperty("ctc.tty.port");
        server.close();
    }

    @Test
    void xmlCliRequestIsAnsweredAndReleasedSessionIsReused() throws Exception {
        startRouter();
        ITTYSession session = TTYSessionFactory.instance().getSession("127.0.0.1", "cisco", "secret",
            TTYSessionFactory.SessionType.CLI);

        String reply = session.sendCommand("<Request>\r\n<CLI><Exec>show version</Exec></CLI>\r\n</Request>");

        assertEquals("<Response lines=\"3\"/>", reply);
        session.releaseMe();
        ITTYSession again = TTYSessionFactory.instance().getSession("127.0.0.1", "cisco", "secret",
            TTYSessionFactory.SessionType.CLI);
        assertSame(session, again);
        assertEquals(1, logins.get());
        again.destroy();
        assertTrue(again.isClosed());
    }
}
