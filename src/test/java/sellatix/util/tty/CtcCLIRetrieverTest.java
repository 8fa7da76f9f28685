package sellatix.util.tty;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import sellatix.launcher.CtcHttpRetriever;

class CtcCLIRetrieverTest {

    private ServerSocket server;

    /** Stand-in router: telnet login, then an XML CLI answering "show version". */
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
            out.write("Username: ".getBytes());
            out.flush();
            in.readLine();
            out.write("Password: ".getBytes());
            out.flush();
            in.readLine();
            out.write("\r\nXML> ".getBytes());
            out.flush();
            boolean showVersion = false;
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                showVersion |= line.equals("show version");
                if (line.equals("</Request>")) {
                    out.write((showVersion ? "<Response><CLI><Exec>Software, Version 3.9.1[00]\r\ncisco CRS-8/S (7457) processor"
                        + "</Exec></CLI></Response>\r\nXML> " : "<Response/>\r\nXML> ").getBytes());
                    out.flush();
                    showVersion = false;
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

    /** A router plugged in as the node's retriever answers the client's node-type and version queries over its CLI. */
    @Test
    void routerAnswersNodeQueriesOverCli() throws Exception {
        startRouter();
        // the login session is opened and given back first, as the LMP link manager does
        TTYSessionFactory.instance().getSession("127.0.0.1", "admin", "pw", TTYSessionFactory.SessionType.CLI).releaseMe();
        CtcHttpRetriever.setCtcRetrieverForNode(CtcCLIRetriever.instance(), "127.0.0.1");

        assertEquals("crs", CtcHttpRetriever.getNeType("127.0.0.1"));
        assertEquals("3.9.1[00]", CtcHttpRetriever.getSwVersion("127.0.0.1"));
    }
}
