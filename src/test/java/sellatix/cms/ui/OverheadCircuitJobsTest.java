package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInModel;
import sellatix.cms.model.Busy;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhIpTunnelTermModel;
import sellatix.cms.model.IOhTermModel;
import sellatix.cms.model.IOhXconModel;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.ocm.IpEncapsulatedTunnel;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.ohcircuits.OhCedGeneralPane;
import sellatix.cms.ui.ohcircuits.OhCedIpTunnelPane;
import sellatix.cms.ui.ohcircuits.OhCircuitCreationDialog;
import sellatix.cms.ui.ohcircuits.OhCircuitEditDialog;
import sellatix.cms.ui.ohcircuits.OhNodeSelector;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The network view's overhead circuits: a DCC tunnel created with the wizard from node A's free
 * trunk port to node B's over the fibre between them, listed, renamed, deleted; a UDC circuit
 * from A's AIC-I card to B's over the fibre and an IP tunnel between A's and B's trunks, each
 * created, listed and deleted.
 */
class OverheadCircuitJobsTest {

    /** The showing combo box of the wizard named so (the endpoint panel names its own). */
    private static JComboBox combo(OhCircuitCreationDialog wizard, String name) {
        for (JComboBox cb : CircuitJobsTest.all(wizard.getContentPane(), JComboBox.class))
            if (cb.isShowing() && name.equals(cb.getName()))
                return cb;
        return null;
    }

    /** Chooses the node on the endpoint page, then the card in the slot, its first port and first DCC channel if asked. */
    private static void end(OhCircuitCreationDialog wizard, INodeModel node, int slot) throws Exception {
        for (int i = 0; i < 100 && CircuitJobsTest.all(wizard.getContentPane(), OhNodeSelector.class).stream().noneMatch(c -> c.isShowing() && c.getItemCount() > 0); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            for (OhNodeSelector nodes : CircuitJobsTest.all(wizard.getContentPane(), OhNodeSelector.class))
                if (nodes.isShowing())
                    nodes.setSelectedItem(node);
            JComboBox slots = combo(wizard, "slotCB");
            for (int i = 0; i < slots.getItemCount(); i++)
                if (slots.getItemAt(i).toString().startsWith("slot " + slot + " "))
                    slots.setSelectedIndex(i);
            JComboBox ports = combo(wizard, "portCB"), channels = combo(wizard, "dccChannelCB");
            if (ports.getSelectedIndex() < 0)
                ports.setSelectedIndex(0);
            if (channels != null)
                channels.setSelectedIndex(0); // DCC1 (the only channel of an IP tunnel)
        });
    }

    private static IOhCircuitModel[] circuits(INodeModel node) {
        return node.getOhCircuitFactoryModel().getOhCircuits();
    }

    private static IOhXconModel[] xcons(INodeModel node) {
        return node.getOhConnectionModels().getOhXconModels();
    }

    private static IOhTermModel[] terms(INodeModel node) {
        return node.getOhConnectionModels().getOhTermModels();
    }

    private static IOhIpTunnelTermModel[] ipTerms(INodeModel node) {
        return node.getOhConnectionModels().getOhIpTunnelTermModels();
    }

    /** The Overhead Circuits tab of the network view's Provisioning tab, showing. */
    private static Container overheadCircuitsPane() throws Exception {
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("Overhead Circuits")));
        return (Container) sub.getSelectedComponent();
    }

    /** Creates the circuit with the wizard from node a's card in the slot to node b's; waits till it is listed. */
    private static void create(Container pane, String name, OhCircuitType type, INodeModel a, int aSlot, INodeModel b, int bSlot) throws Exception {
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        CircuitJobsTest.click(pane, "Create...");
        OhCircuitCreationDialog wizard = ExportTableTest.showing(OhCircuitCreationDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(wizard.getContentPane(), JTextField.class, null).setText(name);
            for (JComboBox cb : CircuitJobsTest.all(wizard.getContentPane(), JComboBox.class))
                if (cb.isShowing())
                    cb.setSelectedItem(type); // only the type box holds it
        });
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        end(wizard, a, aSlot);
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        end(wizard, b, bSlot);
        CircuitJobsTest.click(wizard.getContentPane(), "Finish");
        for (int i = 0; i < 100 && (wizard.isShowing() || table.getRowCount() == 0); i++)
            Thread.sleep(100);
    }

    /** Deletes the only circuit listed; waits till the list and the source node have none. */
    private static void deleteListed(Container pane, INodeModel a) throws Exception {
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        CircuitJobsTest.click(pane, "Delete...");
        CircuitJobsTest.answer("Yes");
        for (int i = 0; i < 100 && (table.getRowCount() > 0 || circuits(a).length > 0); i++)
            Thread.sleep(100);
        assertEquals(0, table.getRowCount());
        assertEquals(0, circuits(a).length);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void dccTunnelBetweenTwoNodesIsCreatedListedRenamedAndDeleted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        Container pane = overheadCircuitsPane();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        create(pane, "TUNNEL-1", OhCircuitType.SDCC_TUNNEL_CIRCUIT_OBJ, a, 6, b, 5); // from the trunk without a fibre

        // the circuit's record on the source node, a cross-connect on each node (from the end
        // port's DCC to the fibre's), listed once under its name with its ends
        assertEquals(1, circuits(a).length);
        assertEquals("TUNNEL-1", circuits(a)[0].getName());
        assertEquals(0, circuits(b).length);
        assertEquals(1, xcons(a).length);
        assertEquals(1, xcons(b).length);
        assertEquals(0x601, xcons(a)[0].getInputPortIndex());
        assertEquals(0x501, xcons(a)[0].getOutputPortIndex());
        assertEquals(0x601, xcons(b)[0].getInputPortIndex());
        assertEquals(0x501, xcons(b)[0].getOutputPortIndex());
        assertEquals(1, table.getRowCount());
        assertEquals("TUNNEL-1", table.getValueAt(0, 0).toString());
        String[] ends = new String[2]; // the Source and Destination columns: node/slot/port/channel
        SwingUtilities.invokeAndWait(() -> {
            for (int col = 0; col < 2; col++)
                ends[col] = ((JTextComponent) table.prepareRenderer(table.getCellRenderer(0, 3 + col), 0, 3 + col)).getText();
        });
        assertEquals("127.0.0.1/s6/p1/DCC1(D1-D3)", ends[0]);
        assertEquals("127.0.0.2/s5/p1/DCC1(D1-D3)", ends[1]);

        // Edit renames it on its source node
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        CircuitJobsTest.click(pane, "Edit...");
        OhCircuitEditDialog edit = ExportTableTest.showing(OhCircuitEditDialog.class);
        OhCedGeneralPane general = PreferencesDialogTest.find(edit, OhCedGeneralPane.class, null);
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(general, JTextField.class, null).setText("TUNNEL-2"));
        CircuitJobsTest.click(general, "Apply");
        for (int i = 0; i < 50 && !"TUNNEL-2".equals(circuits(a)[0].getName()); i++)
            Thread.sleep(100);
        assertEquals("TUNNEL-2", circuits(a)[0].getName());
        assertEquals("TUNNEL-2", table.getValueAt(0, 0).toString());
        SwingUtilities.invokeAndWait(edit::dispose);

        deleteListed(pane, a);
        assertEquals(0, xcons(a).length);
        assertEquals(0, xcons(b).length);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void dccTunnelIsChangedToAnIpTunnelOnTheEditWindowsTunnelTab() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        Container pane = overheadCircuitsPane();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        create(pane, "TUNNEL-U", OhCircuitType.SDCC_TUNNEL_CIRCUIT_OBJ, a, 6, b, 5);
        assertEquals(1, xcons(a).length);

        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        CircuitJobsTest.click(pane, "Edit...");
        OhCircuitEditDialog edit = ExportTableTest.showing(OhCircuitEditDialog.class);
        OhCedIpTunnelPane tunnel = PreferencesDialogTest.find(edit, OhCedIpTunnelPane.class, null);
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = PreferencesDialogTest.find(edit, JTabbedPane.class, null);
            tabs.setSelectedIndex(tabs.indexOfTab("Tunnel"));
            PreferencesDialogTest.find(tunnel, JCheckBox.class, null).doClick(); // Change to IP Tunnel
            PreferencesDialogTest.find(tunnel, JTextField.class, null).setText("20");
        });
        CircuitJobsTest.click(tunnel, "Apply");
        CircuitJobsTest.answer("Yes");
        for (int i = 0; i < 100 && (ipTerms(a).length == 0 || ipTerms(b).length == 0 || xcons(a).length > 0); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(edit::dispose);

        // the DCC tunnel's cross-connects gave way to an IP tunnel termination on each end's trunk
        // with the bandwidth typed, under the circuit's name
        assertEquals(0, xcons(a).length);
        assertEquals(0, xcons(b).length);
        assertEquals(0x601, ipTerms(a)[0].getOhIpTunnelTerm().getOhTerm().getPortIndex());
        assertEquals(0x501, ipTerms(b)[0].getOhIpTunnelTerm().getOhTerm().getPortIndex());
        assertEquals(20, ipTerms(a)[0].getMaxBwPercent());
        assertEquals(1, circuits(a).length);
        for (int i = 0; i < 50 && !("TUNNEL-U".equals(circuits(a)[0].getName()) && table.getRowCount() == 1
                && table.getValueAt(0, 0) instanceof IpEncapsulatedTunnel); i++)
            Thread.sleep(100); // the list refreshes every two seconds
        assertEquals("TUNNEL-U", circuits(a)[0].getName());
        assertEquals(1, table.getRowCount());
        assertEquals("TUNNEL-U", ((IpEncapsulatedTunnel) table.getValueAt(0, 0)).getCircuitName());

        deleteListed(pane, a);
        assertEquals(0, ipTerms(a).length);
        assertEquals(0, ipTerms(b).length);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void udcCircuitBetweenTwoAicCardsIsCreatedListedAndDeleted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        Container pane = overheadCircuitsPane();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        create(pane, "UDC-1", OhCircuitType.F1_UDC_CIRCUIT_OBJ, a, 9, b, 9); // the AIC-I cards' first UDC ports

        // the circuit's record on the source node, on each node a termination from the AIC-I's
        // first UDC port to the UDC channel of the fibre's port; listed once under its name
        assertEquals(1, circuits(a).length);
        assertEquals("UDC-1", circuits(a)[0].getName());
        assertEquals(1, terms(a).length);
        assertEquals(1, terms(b).length);
        assertEquals(OhChannelType.UDC_F1_OBJ.getIndex(), terms(a)[0].getChannelType());
        assertEquals(link.getSrcEntityIndex(), terms(a)[0].getOpticalPortIndex());
        assertEquals(link.getDstEntityIndex(), terms(b)[0].getOpticalPortIndex());
        assertEquals(0, xcons(a).length);
        assertEquals(1, table.getRowCount());
        assertEquals("UDC-1", table.getValueAt(0, 0).toString());

        deleteListed(pane, a);
        assertEquals(0, terms(a).length);
        assertEquals(0, terms(b).length);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void udcCircuitOnBusyNodesIsKeptThenDeletedOnceTheyAreFree() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        Container pane = overheadCircuitsPane();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        create(pane, "UDC-B", OhCircuitType.F1_UDC_CIRCUIT_OBJ, a, 9, b, 9);
        StandInModel[] ends = {StandInModel.of(terms(a)[0]), StandInModel.of(terms(b)[0])};
        Object[] destroy = {ends[0].get("localDestroy"), ends[1].get("localDestroy")};
        for (StandInModel end : ends)
            end.set("localDestroy", (StandInModel.Answer) args -> { throw new Busy("busy"); });

        // both nodes busy: the deletion is reported failed and the circuit stays listed
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        CircuitJobsTest.click(pane, "Delete...");
        CircuitJobsTest.answer("Yes");
        SoftMaintPaneTest.answer("OK");
        assertEquals(1, circuits(a).length);
        assertEquals(1, table.getRowCount());

        // once they are free, deleting it again deletes it
        ends[0].set("localDestroy", destroy[0]);
        ends[1].set("localDestroy", destroy[1]);
        deleteListed(pane, a);
        assertEquals(0, terms(a).length);
        assertEquals(0, terms(b).length);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void ipTunnelBetweenTwoNodesIsCreatedListedAndDeleted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        Container pane = overheadCircuitsPane();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        create(pane, "IPT-1", OhCircuitType.SDCC_IPTUNNEL_CIRCUIT_OBJ, a, 6, b, 6);

        // an IP tunnel termination on each end's trunk, naming its own node's address and the
        // other's, with the wizard's bandwidth (10 %); listed once under its name
        assertEquals(1, circuits(a).length);
        assertEquals(1, ipTerms(a).length);
        assertEquals(1, ipTerms(b).length);
        assertEquals(0, a.getIpConfig().getIpAddress().compareTo(ipTerms(a)[0].getSrcIp()));
        assertEquals(0, b.getIpConfig().getIpAddress().compareTo(ipTerms(a)[0].getDstIp()));
        assertEquals(0, b.getIpConfig().getIpAddress().compareTo(ipTerms(b)[0].getSrcIp()));
        assertEquals(10, ipTerms(b)[0].getMaxBwPercent());
        assertEquals(1, table.getRowCount());
        assertEquals("IPT-1", table.getValueAt(0, 0).toString());

        deleteListed(pane, a);
        assertEquals(0, ipTerms(a).length);
        assertEquals(0, ipTerms(b).length);
    }
}
