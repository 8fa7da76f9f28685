package sellatix.cms.ui;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.DebugManager;

import com.cisco.ctc.CtcApplication;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;

/**
 * Test helper: the client logged in to the in-process stand-in node, as CtcApplication's login
 * thread joins it (node model, topology, main panel, network view) after the launcher's debug
 * root, without the parts of the CtcApplication constructor that cannot run in a test (launcher
 * check, ORB, login dialog). Logs
 * in to node A of the stand-in network (StandInNetwork).
 */
public final class StandInLogin {

    private static INodeModel node;
    private static MainPanel mainPanel;

    private StandInLogin() {
    }

    static {
        System.setProperty("ctc.ini.file", new File("target/ne-client-test.ini").getAbsolutePath());
        DebugManager.init(false); // as the launcher (Bootstrap) starts it
    }

    /** The logged-in node (one per test JVM). */
    public static synchronized INodeModel node() throws Exception {
        if (node == null) {
            StandInNetwork.start();
            INetElement ne = NetworkModel.instance().addNetElementBlocking(StandInNetwork.NODE_A, "CISCO15", "pw", false);
            INodeModel n = ne.getNodeModel();
            ((NodeModel) n).setEnabled(true);
            ((NodeModel) n).firstInit();
            if (n.getInitFailureException() != null)
                throw n.getInitFailureException();
            Network.instance().createTopology(ne);
            node = n;
        }
        return node;
    }

    /**
     * The network view's maintenance tab sorts the nodes by their IP configuration, an answer of
     * the network element; skips the test while the stand-in node does not give it.
     */
    public static void assumeNetworkViewCanOpen() throws Exception {
        Assumptions.assumeTrue(node().getIpConfig() != null,
            "the stand-in node does not answer its IP configuration (INodeModel.getIpConfig)");
    }

    /** The main window after login, showing the network (root) view. */
    public static synchronized MainPanel mainPanel() throws Exception {
        if (mainPanel == null) {
            node();
            CtcApplication app = bareApplication();
            mainPanel = new MainPanel(app);
            set(CtcApplication.class, app, "mainPanel", mainPanel);
            mainPanel.initialize();
            final NetworkViewController nvc = mainPanel.getNetworkViewController();
            SwingUtilities.invokeAndWait(() -> {
                try {
                    nvc.jumpView(ViewName.ROOT_VIEW, false);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        return mainPanel;
    }

    /** The application object without its constructor; CtcApplication.instance() answers it. */
    static CtcApplication bareApplication() throws Exception {
        Constructor<?> plain = sun.reflect.ReflectionFactory.getReflectionFactory()
            .newConstructorForSerialization(CtcApplication.class, Object.class.getDeclaredConstructor());
        CtcApplication app = (CtcApplication) plain.newInstance();
        set(CtcApplication.class, null, "instance", app);
        return app;
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
