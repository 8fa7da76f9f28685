package sellatix.cms.ui.tl1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.model.INodeModel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A TL1 session against a node answering on a local port. */
class TL1ClientPanelTest {

    @Test
    void requestGoesToTheNodeAndTheReplyAndTheMaskedRequestShowInTheLog() throws Exception {
        try (ServerSocket node = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            INodeModel nodeModel = (INodeModel) Proxy.newProxyInstance(INodeModel.class.getClassLoader(),
                new Class<?>[] { INodeModel.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                    case "getHostName":
                        return node.getInetAddress().getHostAddress();
                    case "getTl1TcpPort":
                        return (short) node.getLocalPort();
                    case "getName":
                        return "node-1";
                    default:
                        return null;
                    }
                });
            TL1ClientPanel panel = new TL1ClientPanel(nodeModel);
            panel.connect();

            try (Socket session = node.accept()) {
                panel.execCommand("ACT-USER::CISCO15:1::secret;");
                BufferedReader in = new BufferedReader(
                    new InputStreamReader(session.getInputStream(), StandardCharsets.ISO_8859_1));
                assertEquals("ACT-USER::CISCO15:1::secret;", in.readLine());

                OutputStream out = session.getOutputStream();
                out.write("\r\n   M  1 COMPLD\r\n;".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();

                String log = "";
                for (int i = 0; i < 100 && !log.contains("COMPLD"); i++) {
                    Thread.sleep(20);
                    final String[] text = new String[1];
                    SwingUtilities.invokeAndWait(() -> text[0] = panel.messageLog.getText());
                    log = text[0];
                }
                assertTrue(log.contains("M  1 COMPLD"), log);
                assertTrue(log.toLowerCase().contains("act-user::cisco15:1::"), log);
                assertFalse(log.contains("secret"), log);
            } finally {
                panel.disconnect();
            }
        }
    }
}
