package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetServerTrailManager;
import sellatix.util.IPAddressTranslator;
import sellatix.util.SonetHoNum;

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
 * The network view's server trails: one STS-1 trail created with the wizard from node A's free
 * trunk port to node B's, listed, deleted.
 */
class ServerTrailJobsTest {

    /** The visible combo boxes of the wizard, the endpoint pages' last. */
    private static List<JComboBox> combos(ServerTrailDialog wizard) {
        List<JComboBox> combos = CircuitJobsTest.all(wizard.getContentPane(), JComboBox.class);
        combos.removeIf(cb -> !cb.isShowing());
        return combos;
    }

    /** Chooses the node on the endpoint page, then its first free STS (its slot and port are the only ones). */
    private static void end(ServerTrailDialog wizard, INodeModel node) throws Exception {
        for (int i = 0; i < 100 && CircuitJobsTest.all(wizard.getContentPane(), NodeSelector.class).stream().noneMatch(c -> c.isShowing() && c.getItemCount() > 0); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            List<NodeSelector> nodes = CircuitJobsTest.all(wizard.getContentPane(), NodeSelector.class);
            nodes.removeIf(cb -> !cb.isShowing());
            nodes.get(nodes.size() - 1).setSelectedItem(node);
        });
        for (int i = 0; i < 100; i++) {
            List<JComboBox> combos = combos(wizard);
            JComboBox sts = combos.get(combos.size() - 1);
            if (!(sts instanceof NodeSelector) && sts.getItemCount() > 0) {
                SwingUtilities.invokeAndWait(() -> sts.setSelectedIndex(0));
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no STS offered on " + node);
    }

    private static IServerTrailEnd[] ends(INodeModel node) {
        return node.getServerTrailsManager().getServerTrails();
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void serverTrailBetweenTwoNodesIsCreatedListedAndDeleted() throws Exception {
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
            JComboBox type = attrs.get(0);
            for (int i = 0; i < type.getItemCount(); i++)
                if (type.getItemAt(i).toString().equals("STS"))
                    type.setSelectedIndex(i); // STS-1 by default
            attrs.get(2).setSelectedIndex(1); // unprotected
        });
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        end(wizard, a); // slot 6, the trunk without a fibre
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        end(wizard, b); // slot 5
        CircuitJobsTest.click(wizard.getContentPane(), "Finish");
        for (int i = 0; i < 100 && (wizard.isShowing() || table.getRowCount() == 0); i++)
            Thread.sleep(100);

        // a trail end (CTP) on each node under the id the source node gave, listed once
        IServerTrailEnd[] onA = ends(a), onB = ends(b);
        assertEquals(1, onA.length);
        assertEquals(1, onB.length);
        assertTrue(onA[0].isSource());
        assertEquals(onA[0].getServerTrailLinkId(), onB[0].getServerTrailLinkId());
        assertEquals(1, table.getRowCount());
        // the client has found both ends (it deletes the ones it knows)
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
        for (int i = 0; i < 100 && (table.getRowCount() > 0 || ends(a).length > 0); i++)
            Thread.sleep(100);
        assertEquals(0, table.getRowCount());
        assertEquals(0, ends(a).length);
        assertEquals(0, ends(b).length);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void deletingTwoTrailsKeepsTheWindowAnswering() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("Server Trails")));
        Container pane = (Container) sub.getSelectedComponent();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        // two STS-1 trails between the free trunks (A slot 6, B slot 5), as the nodes report them
        for (int sts = 1; sts <= 2; sts++) {
            IHoPathDefModel onA = new HoPathDefModel(a.getPoolModels().getPoolModel(0x601), (short) 1, new SonetHoNum(sts), (short) 0);
            IHoPathDefModel onB = new HoPathDefModel(b.getPoolModels().getPoolModel(0x501), (short) 1, new SonetHoNum(sts), (short) 0);
            IServerTrailLinkId id = a.getServerTrailsManager().createHoServerTrail(onA, onA, b.getHostName(), null, "", 1, 1, 1);
            b.getServerTrailsManager().createHoServerTrail(onB, onB, a.getHostName(), id, "", 1, 1, 1);
        }
        AbstractButton delete = PreferencesDialogTest.find(pane, AbstractButton.class, "Delete...");
        AddDeleteNodeTest.await(() -> {
            SwingUtilities.invokeAndWait(() -> {
                if (table.getRowCount() == 2 && table.getSelectedRowCount() < 2)
                    table.setRowSelectionInterval(0, 1);
            });
            return delete.isEnabled() && table.getSelectedRowCount() == 2;
        });
        CircuitJobsTest.click(pane, "Delete...");
        CircuitJobsTest.answer("Yes");
        for (int i = 0; i < 100 && ends(a).length > 1; i++)
            Thread.sleep(100);
        // the first is deleted; the window answers while the second waits its turn
        long start = System.nanoTime();
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(2));
        for (int i = 0; i < 100 && (table.getRowCount() > 0 || ends(a).length > 0 || ends(b).length > 0); i++)
            Thread.sleep(100);
        assertEquals(0, ends(a).length);
        assertEquals(0, ends(b).length);
        assertEquals(0, table.getRowCount());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void destinationChosenBeforeGoingBackIsStillChosen() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("Server Trails")));
        CircuitJobsTest.click((Container) sub.getSelectedComponent(), "Create...");
        ServerTrailDialog wizard = ExportTableTest.showing(ServerTrailDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            List<JComboBox> attrs = combos(wizard);
            for (int i = 0; i < attrs.get(0).getItemCount(); i++)
                if (attrs.get(0).getItemAt(i).toString().equals("STS"))
                    attrs.get(0).setSelectedIndex(i);
            attrs.get(2).setSelectedIndex(1);
        });
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        end(wizard, a);
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        end(wizard, b);
        CircuitJobsTest.click(wizard.getContentPane(), "<Back");
        CircuitJobsTest.click(wizard.getContentPane(), "Next>"); // the destination page is refreshed
        SwingUtilities.invokeAndWait(() -> { });
        List<NodeSelector> nodes = CircuitJobsTest.all(wizard.getContentPane(), NodeSelector.class);
        nodes.removeIf(cb -> !cb.isShowing());
        assertEquals(b, nodes.get(nodes.size() - 1).getSelectedItem());
        CircuitJobsTest.click(wizard.getContentPane(), "Cancel");
        CircuitJobsTest.answer("Yes");
        for (int i = 0; i < 100 && wizard.isShowing(); i++)
            Thread.sleep(100);
    }
}
