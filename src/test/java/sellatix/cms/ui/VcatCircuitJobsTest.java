package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.IHoVcatTermModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetVcatCircuit;
import sellatix.cms.ui.circuits.AdminStatePanel;
import sellatix.cms.ui.circuits.CcdEndpointsPane;
import sellatix.cms.ui.circuits.CcdVcatRoutePane;
import sellatix.cms.ui.circuits.CedVcatMembersPane;
import sellatix.cms.ui.circuits.CircuitCreationDialog;
import sellatix.cms.ui.circuits.CircuitCreationWizard;
import sellatix.cms.ui.circuits.CircuitEditDialog;
import sellatix.cms.ui.circuits.CircuitsPane;
import sellatix.cms.ui.circuits.CircuitsTabbedView;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * VCAT circuits between the stand-in nodes' CE-1000-4 cards (slot 2): created through the
 * circuit wizard, their members edited in the circuit's Members tab.
 */
class VcatCircuitJobsTest {

    /** The node's VCG on the port, null if none. */
    static IHoVcatTermModel vcg(INodeModel node, int port) {
        IHoVcatTermModel[] terms = node.getVcatTermModels().getHoVcatTermModels();
        for (int t = 0; t < terms.length; t++)
            if (terms[t].getPortIndex() == port)
                return terms[t];
        return null;
    }

    /** The number of members of the node's VCG on the port (-1: no VCG there). */
    static int memberCount(INodeModel node, int port) throws Exception {
        IHoVcatTermModel vcg = vcg(node, port);
        return vcg == null ? -1 : vcg.getMembersOfTheVcatTerm(0).length;
    }

    /**
     * An STS-1-2v circuit from node A's CE port to node B's, routed automatically and unprotected
     * (one fibre), made through the wizard; the circuit engine's circuit of that name.
     */
    static NetVcatCircuit createThroughWizard(String name, int port) throws Exception {
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Circuits")));
        CircuitsPane pane = ((CircuitsTabbedView) tabs.getSelectedComponent()).getCircuitsPane();
        CircuitJobsTest.click(pane, CircuitsPane.CREATE);
        CircuitCreationWizard wizard = ExportTableTest.showing(CircuitCreationWizard.class);
        SwingUtilities.invokeAndWait(() -> {
            JList types = PreferencesDialogTest.find(wizard.getContentPane(), JList.class, null);
            for (int i = 0; i < types.getModel().getSize(); i++)
                if (types.getModel().getElementAt(i).toString().equals("STS-V"))
                    types.setSelectedIndex(i);
        });
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        CircuitCreationDialog ccd = ExportTableTest.showing(CircuitCreationDialog.class);
        for (int i = 0; i < 100 && PreferencesDialogTest.find(ccd.getContentPane(), AdminStatePanel.class, null) == null; i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(ccd.getContentPane(), JTextField.class, null).setText(name);
            for (JComboBox cb : CircuitJobsTest.all(ccd.getContentPane(), JComboBox.class)) {
                if (cb.getItemCount() == 256) // members
                    cb.setSelectedItem(Integer.valueOf(2));
                else if (cb.getItemCount() > 0 && cb.getSelectedItem() == null) // member size: STS-1
                    cb.setSelectedIndex(0);
            }
        });
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        CircuitJobsTest.answer("OK"); // without LCAS, one member down takes all down
        pickEnd(ccd, 0, port);
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        Thread.sleep(500);
        pickEnd(ccd, 1, port);
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(ccd.getContentPane(), CcdVcatRoutePane.class); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            AbstractButton auto = PreferencesDialogTest.find(ccd.getContentPane(), AbstractButton.class, "Route Automatically:");
            if (!auto.isSelected())
                auto.doClick();
            for (JComboBox cb : CircuitJobsTest.all(PreferencesDialogTest.find(ccd.getContentPane(), CcdVcatRoutePane.class, null), JComboBox.class))
                if ("Fully Protected".equals(cb.getItemAt(0)))
                    cb.setSelectedItem("Unprotected"); // one fibre: no protect path, for all members
        });
        CircuitJobsTest.click(ccd.getContentPane(), "Finish");
        for (int i = 0; i < 100; i++) {
            for (Iterator it = NetCircuitManager.instance().getCircuits().iterator(); it.hasNext();) {
                INetCircuit c = (INetCircuit) it.next();
                if (c.getCircuitName().equals(name) && c instanceof NetVcatCircuit && !ccd.isShowing())
                    return (NetVcatCircuit) c;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no VCAT circuit " + name);
    }

    /** Picks the node, then slot 2 (the CE card) and the port, on an endpoint page. */
    static void pickEnd(CircuitCreationDialog ccd, int node, int port) throws Exception {
        NodeSelector[] ns = new NodeSelector[1];
        for (int i = 0; i < 100 && ns[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (NodeSelector n : CircuitJobsTest.all(ccd.getContentPane(), NodeSelector.class))
                    if (n.isShowing())
                        ns[0] = n;
            });
        }
        SwingUtilities.invokeAndWait(() -> ns[0].setSelectedIndex(node));
        Container pane = SwingUtilities.getAncestorOfClass(CcdEndpointsPane.class, ns[0]);
        for (int c = 0; c < 2; c++) { // slot and port; the node assigns the members' STS
            final int combo = c;
            for (int i = 0; i < 50 && (CircuitJobsTest.endCombos(pane).size() < 3 || CircuitJobsTest.endCombos(pane).get(combo).getItemCount() == 0); i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                JComboBox cb = CircuitJobsTest.endCombos(pane).get(combo);
                for (int k = 0; k < cb.getItemCount(); k++)
                    if (String.valueOf(cb.getItemAt(k)).equals(combo == 0 ? "slot 2 (CE-1000-4)" : String.valueOf(port)))
                        cb.setSelectedIndex(k);
            });
        }
    }

    /**
     * The table of the dialog's Members tab as shown now: the dialog builds its tabs anew when the
     * circuit's state changes (a circuit discovery pass may make it PARTIAL), dropping the old table.
     */
    static JTable membersTable(CircuitEditDialog ced) throws Exception {
        JTable[] table = new JTable[1];
        SwingUtilities.invokeAndWait(() -> table[0] = PreferencesDialogTest.find(PreferencesDialogTest.find(ced.getContentPane(), CedVcatMembersPane.class, null), JTable.class, null));
        return table[0];
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void wizardCreatesTheVcatCircuitAndItsMembersOnBothNodes() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        NetVcatCircuit ckt = createThroughWizard("VCAT-1", 1);
        INodeModel a = StandInLogin.node(), b = StandInNetwork.linkAtoB().getDst().getNodeModel();
        for (int i = 0; i < 100 && ckt.getAllMemberCircuits().size() < 2; i++)
            Thread.sleep(100);
        assertEquals(2, ckt.getAllMemberCircuits().size());
        // each node ends the VCG on its CE port 1, its two members cross-connected to the trunk
        assertEquals(2, memberCount(a, 0x201));
        assertEquals(2, memberCount(b, 0x201));
        CircuitJobsTest.clickSelecting(ckt, CircuitsPane.EDIT); // listed in the Circuits tab
        CircuitEditDialog ced = ExportTableTest.showing(CircuitEditDialog.class);
        JTabbedPane tabs = PreferencesDialogTest.find(ced.getContentPane(), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Members")));
        JTable table = PreferencesDialogTest.find(PreferencesDialogTest.find(ced.getContentPane(), CedVcatMembersPane.class, null), JTable.class, null);
        for (int i = 0; i < 50 && table.getRowCount() < 2; i++)
            Thread.sleep(100);
        assertEquals(2, table.getRowCount());
        assertTrue(ckt.getAllMemberCircuits().contains(table.getValueAt(0, 0)));
        SwingUtilities.invokeAndWait(ced::dispose);
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void membersTabDeletesAMemberOnBothNodes() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        NetVcatCircuit ckt = createThroughWizard("VCAT-2", 2);
        INodeModel a = StandInLogin.node(), b = StandInNetwork.linkAtoB().getDst().getNodeModel();
        CircuitJobsTest.clickSelecting(ckt, CircuitsPane.EDIT);
        CircuitEditDialog ced = ExportTableTest.showing(CircuitEditDialog.class);
        JTabbedPane tabs = PreferencesDialogTest.find(ced.getContentPane(), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Members")));
        CedVcatMembersPane members = PreferencesDialogTest.find(ced.getContentPane(), CedVcatMembersPane.class, null);
        JTable table = PreferencesDialogTest.find(members, JTable.class, null);
        for (int i = 0; i < 50 && table.getRowCount() < 2; i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        INetCircuit deleted = (INetCircuit) table.getValueAt(0, 0);
        CircuitJobsTest.click(members, "Delete Member...");
        CircuitJobsTest.answer("OK"); // deleting members changes the circuit's size
        for (int i = 0; i < 100 && (memberCount(a, 0x202) != 1 || memberCount(b, 0x202) != 1 || membersTable(ced).getRowCount() != 1); i++)
            Thread.sleep(100);
        // the member's cross-connects are gone from both nodes, each VCG configured for one member
        assertEquals(1, memberCount(a, 0x202));
        assertEquals(1, memberCount(b, 0x202));
        assertEquals(1, vcg(a, 0x202).getNumberOfMembers(2));
        assertEquals(1, membersTable(ced).getRowCount());
        assertTrue(membersTable(ced).getValueAt(0, 0) != deleted);
        SwingUtilities.invokeAndWait(ced::dispose);
    }
}
