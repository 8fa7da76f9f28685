package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.network.NetworkMap;

import com.cisco.ctc.CtcApplication;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * File > Add Node... adds a third stand-in node (127.0.0.3, no fibre) to the logged-in network: it
 * comes up on the map; selected there, File > Delete Selected Node takes it out again.
 */
class AddDeleteNodeTest {

    static final String NODE_C = "127.0.0.3";

    private static HttpServer nodeC;

    /** The node's /get* pages on NODE_C, at the port the other stand-in nodes answer on. */
    static synchronized void serveNodeC() throws Exception {
        if (nodeC != null)
            return;
        HttpServer c = nodeC = HttpServer.create(new InetSocketAddress(InetAddress.getByName(NODE_C),
            Integer.getInteger("ctc.http.port")), 0);
        c.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String text = path.equals("/getNeType") ? "ONS 15454"
                : path.equals("/getApiVersion") || path.equals("/getSwVersion") ? "09.20-008E-05.17" : null;
            if (text == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                byte[] body = text.getBytes(StandardCharsets.US_ASCII);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        c.start();
    }

    static AbstractButton menuItem(MainPanel mp, String text) {
        for (int m = 0; m < mp.getJMenuBar().getMenuCount(); m++) {
            JMenu menu = mp.getJMenuBar().getMenu(m);
            for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item != null && text.equals(item.getText()))
                    return item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    static <T> T await(Callable<T> found) throws Exception {
        for (int i = 0; i < 300; i++) {
            T t = found.call();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            Thread.sleep(100);
        }
        throw new AssertionError("not within 30 s");
    }

    private static INodeModel nodeC() {
        for (Iterator it = Network.instance().getElements().iterator(); it.hasNext();) {
            INetElement ne = (INetElement) it.next();
            if (NODE_C.equals(ne.getHostName()) && ne.getNodeModel() != null && ne.getNodeModel().isInited())
                return ne.getNodeModel();
        }
        return null;
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void nodeAddedFromTheDialogIsDeletedFromTheMap() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        MainPanel mp = StandInLogin.mainPanel();
        // logged in without a login node group, as the login dialog leaves it by default
        Field group = CtcApplication.class.getDeclaredField("additionalNodeGroup");
        group.setAccessible(true);
        group.set(CtcApplication.instance(), "(None)");
        serveNodeC();
        NetworkMap map = mp.getNetworkViewController().getNetworkMap();

        SwingUtilities.invokeLater(() -> menuItem(mp, "Add Node...").doClick());
        AddNodeDialog add = ExportTableTest.showing(AddNodeDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(add.getContentPane(), JTextField.class, null).setText(" " + NODE_C + " ");
            PreferencesDialogTest.find(add.getContentPane(), AbstractButton.class, "OK").doClick();
        });
        assertTrue(!add.isShowing());
        INodeModel c = await(AddDeleteNodeTest::nodeC);
        await(() -> map.getMapNode(c));

        AbstractButton delete = menuItem(mp, "Delete Selected Node");
        SwingUtilities.invokeAndWait(() -> map.setSelected(map.getMapNode(c), true));
        assertTrue(delete.isEnabled(), "a node selected on the map can be deleted");
        SwingUtilities.invokeAndWait(delete::doClick);
        await(() -> nodeC() == null && map.getMapNode(c) == null);
        assertNull(nodeC());
        assertNotNull(Network.instance().getNetElem(StandInLogin.node().getNodeId()), "the login node stays");
    }
}
