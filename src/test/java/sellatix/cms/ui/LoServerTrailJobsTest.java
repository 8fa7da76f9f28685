package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.ILoServerTrailEnd;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetServerTrailManager;
import sellatix.util.IPAddressTranslator;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The network view's server trails at the low order: one VT1.5 trail created with the wizard
 * from node A's free trunk port to node B's, listed, deleted.
 */
class LoServerTrailJobsTest {

    /** The visible combo boxes of the wizard. */
    private static List<JComboBox> combos(ServerTrailDialog wizard) {
        List<JComboBox> combos = CircuitJobsTest.all(wizard.getContentPane(), JComboBox.class);
        combos.removeIf(cb -> !cb.isShowing());
        return combos;
    }

    /** Chooses the node on the endpoint page, then its first STS and VT (its slot and port are the only ones). */
    private static void end(ServerTrailDialog wizard, INodeModel node) throws Exception {
        for (int i = 0; i < 100 && CircuitJobsTest.all(wizard.getContentPane(), NodeSelector.class).stream().noneMatch(c -> c.isShowing() && c.getItemCount() > 0); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            List<NodeSelector> nodes = CircuitJobsTest.all(wizard.getContentPane(), NodeSelector.class);
            nodes.removeIf(cb -> !cb.isShowing());
            nodes.get(nodes.size() - 1).setSelectedItem(node);
        });
        for (int last = 2; last > 0; last--) { // the STS, then the VT the STS offers
            final int from = last;
            for (int i = 0; i < 100; i++) {
                List<JComboBox> combos = combos(wizard);
                JComboBox cb = combos.get(combos.size() - from);
                if (!(cb instanceof NodeSelector) && cb.isEnabled() && cb.getItemCount() > 0) {
                    SwingUtilities.invokeAndWait(() -> cb.setSelectedIndex(0));
                    break;
                }
                Thread.sleep(100);
            }
        }
    }

    private static void select(JComboBox cb, String item) {
        for (int i = 0; i < cb.getItemCount(); i++)
            if (cb.getItemAt(i).toString().equals(item))
                cb.setSelectedIndex(i);
    }

    private static IServerTrailEnd[] ends(INodeModel node) {
        return node.getServerTrailsManager().getServerTrails();
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void vtServerTrailBetweenTwoNodesIsCreatedListedAndDeleted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        // the nodes' addresses as the launcher (login node) and the gateway's proxy (others) map them
        for (INodeModel n : new INodeModel[] { a, b })
            IPAddressTranslator.instance().getVirtualAddress(InetAddress.getByName(n.getHostName()), n.getNodeId());
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("Server Trails")));
        Container pane = (Container) sub.getSelectedComponent();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);

        CircuitJobsTest.click(pane, "Create...");
        ServerTrailDialog wizard = ExportTableTest.showing(ServerTrailDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            List<JComboBox> attrs = combos(wizard);
            select(attrs.get(0), "VT"); // the wizard keeps the last type chosen
            select(attrs.get(1), "VT1.5");
            attrs.get(2).setSelectedIndex(1); // unprotected
        });
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        end(wizard, a); // slot 6, the trunk without a fibre
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        end(wizard, b); // slot 5
        CircuitJobsTest.click(wizard.getContentPane(), "Finish");
        for (int i = 0; i < 100 && (wizard.isShowing() || table.getRowCount() == 0); i++)
            Thread.sleep(100);

        // a VT trail end on each node, on the STS the wizard opened for VTs there, under the source's id
        IServerTrailEnd[] onA = ends(a), onB = ends(b);
        assertEquals(1, onA.length);
        assertEquals(1, onB.length);
        assertTrue(onA[0] instanceof ILoServerTrailEnd && onB[0] instanceof ILoServerTrailEnd);
        assertTrue(onA[0].isSource());
        assertEquals(onA[0].getServerTrailLinkId(), onB[0].getServerTrailLinkId());
        assertEquals(0x601, ((ILoServerTrailEnd) onA[0]).getTrailStart().getLoAdit().getHo().getPool().getEntityIndex());
        assertEquals(0x501, ((ILoServerTrailEnd) onB[0]).getTrailStart().getLoAdit().getHo().getPool().getEntityIndex());
        assertEquals(1, a.getConnectionModels().getLoAditModels().length);
        assertEquals(1, table.getRowCount());
        NetServerTrailManager mgr = NetServerTrailManager.instance();
        for (int i = 0; i < 100 && (mgr.findSvPrimCTP(onA[0].getServerTrailLinkId()) == null
                || mgr.findSvPeerCTP(onA[0].getServerTrailLinkId()) == null); i++)
            Thread.sleep(100);

        AbstractButton delete = PreferencesDialogTest.find(pane, AbstractButton.class, "Delete...");
        AddDeleteNodeTest.await(() -> { // a late refresh of the list may clear the selection again
            SwingUtilities.invokeAndWait(() -> {
                if (table.getSelectedRow() < 0)
                    table.setRowSelectionInterval(0, 0);
            });
            return delete.isEnabled();
        });
        CircuitJobsTest.click(pane, "Delete...");
        CircuitJobsTest.answer("Yes");
        for (int i = 0; i < 100 && (table.getRowCount() > 0 || ends(a).length > 0 || ends(b).length > 0
                || a.getConnectionModels().getLoAditModels().length > 0); i++)
            Thread.sleep(100);
        assertEquals(0, table.getRowCount());
        assertEquals(0, ends(a).length);
        assertEquals(0, ends(b).length);
        // the STS opened for the trail's VTs are closed again
        assertEquals(0, a.getConnectionModels().getLoAditModels().length);
        assertEquals(0, b.getConnectionModels().getLoAditModels().length);
    }
}
