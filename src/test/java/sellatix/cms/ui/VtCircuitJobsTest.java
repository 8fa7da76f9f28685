package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.circuits.CcdEndpointsPane;
import sellatix.cms.ui.circuits.CcdLoPane;
import sellatix.cms.ui.circuits.CcdRoutePane;
import sellatix.cms.ui.circuits.CircuitCreationDialog;
import sellatix.cms.ui.circuits.CircuitCreationWizard;
import sellatix.cms.ui.circuits.CircuitsPane;
import sellatix.cms.ui.circuits.CircuitsTabbedView;
import sellatix.util.Preferences;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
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
 * A VT1.5 circuit made with the circuit creation wizard between the stand-in nodes' trunks
 * without a fibre (node A's slot 6, node B's slot 5) over the fibre between them, listed in the
 * Circuits tab, deleted again.
 */
class VtCircuitJobsTest {

    /** The node's VT cross-connects, each as the sorted "entity/sts/group-vt" of its paths. */
    static List vtCrossConnects(INodeModel node) {
        List found = new ArrayList();
        for (Iterator it = ((StandInNodeModel) ((NodeModel) node).getDelegate()).getLoConnections().iterator(); it.hasNext();) {
            List paths = new ArrayList();
            ILoDefModel[] defs = ((ILoConnectionModel) it.next()).getPaths();
            for (int i = 0; i < defs.length; i++)
                paths.add(Integer.toHexString(defs[i].getLoAdit().getHo().getPool().getEntityIndex()) + "/"
                    + defs[i].getLoAdit().getHo().getStartingHo().toSonetSts() + "/"
                    + defs[i].getLoNum().getIdlGroupNum() + "-" + defs[i].getLoNum().getIdlNumInGroup());
            Collections.sort(paths);
            found.add(paths);
        }
        return found;
    }

    /** Picks the node, then the slot, and the first port, STS and VT the endpoint page offers. */
    static void pickEnd(CircuitCreationDialog ccd, int node, String slot) throws Exception {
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
        for (int c = 0; c < 4; c++) {
            final int combo = c;
            for (int i = 0; i < 50 && (CircuitJobsTest.endCombos(pane).size() < 4 || !CircuitJobsTest.endCombos(pane).get(combo).isEnabled()
                    || CircuitJobsTest.endCombos(pane).get(combo).getItemCount() == 0); i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                JComboBox cb = CircuitJobsTest.endCombos(pane).get(combo);
                int pick = 0;
                for (int k = 0; k < cb.getItemCount(); k++)
                    if (combo == 0 && String.valueOf(cb.getItemAt(k)).startsWith(slot))
                        pick = k;
                cb.setSelectedIndex(pick);
            });
        }
    }

    /** Opens the wizard from the pane, chooses the type, names the circuit (VT1.5 where sized so, in service), goes to the source page. */
    static CircuitCreationDialog attributes(CircuitsPane pane, String type, String name) throws Exception {
        CircuitJobsTest.click(pane, CircuitsPane.CREATE);
        CircuitCreationWizard wizard = ExportTableTest.showing(CircuitCreationWizard.class);
        SwingUtilities.invokeAndWait(() -> {
            JList types = PreferencesDialogTest.find(wizard.getContentPane(), JList.class, null);
            for (int i = 0; i < types.getModel().getSize(); i++)
                if (types.getModel().getElementAt(i).toString().equals(type))
                    types.setSelectedIndex(i);
        });
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        CircuitCreationDialog ccd = ExportTableTest.showing(CircuitCreationDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(ccd.getContentPane(), JTextField.class, null).setText(name);
            for (JComboBox size : CircuitJobsTest.all(ccd.getContentPane(), JComboBox.class))
                for (int k = 0; k < size.getItemCount(); k++)
                    if (String.valueOf(size.getItemAt(k)).equals("VT1.5")) // the wizard may keep the last size chosen
                        size.setSelectedIndex(k);
        });
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        return ccd;
    }

    /** The Circuits tab's pane. */
    static CircuitsPane circuitsPane() throws Exception {
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int circuitsTab = tabs.indexOfTab("Circuits");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(circuitsTab));
        return ((CircuitsTabbedView) tabs.getComponentAt(circuitsTab)).getCircuitsPane();
    }

    /** Deletes the circuit in the table's first row, as the user confirms it. */
    static void deleteFirst(CircuitsPane pane, JTable table) throws Exception {
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        CircuitJobsTest.click(pane, CircuitsPane.DELETE);
        CircuitJobsTest.answer("Yes");
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void vtCircuitIsCreatedListedAndDeleted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        Preferences.instance().setProperty("ctc.defaults", "ctc.circuits.routeautomatically", "TRUE");
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        CircuitsPane pane = circuitsPane();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);

        CircuitCreationDialog ccd = attributes(pane, "VT", "VT-W");
        pickEnd(ccd, 0, "slot 6 ");
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        Thread.sleep(500);
        pickEnd(ccd, 1, "slot 5 ");
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(ccd.getContentPane(), CcdRoutePane.class); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            AbstractButton prot = PreferencesDialogTest.find(ccd.getContentPane(), AbstractButton.class, "Fully Protected Path");
            if (prot.isSelected()) // one fibre: no protect path
                prot.doClick();
        });
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        // the VT page (no VT tunnel: two nodes, no transit node)
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(ccd.getContentPane(), CcdLoPane.class); i++)
            Thread.sleep(100);
        CircuitJobsTest.click(ccd.getContentPane(), "Finish");

        // each node cross-connects VT1-1 of STS-1 of the free trunk with VT1-1 of STS-1 of the fibred one
        List expected = List.of(List.of("501/1/1-1", "601/1/1-1"));
        for (int i = 0; i < 100 && !(expected.equals(vtCrossConnects(a)) && expected.equals(vtCrossConnects(b))); i++)
            Thread.sleep(100);
        assertEquals(expected, vtCrossConnects(a));
        assertEquals(expected, vtCrossConnects(b));
        for (int i = 0; i < 100 && table.getRowCount() == 0; i++)
            Thread.sleep(100);
        assertEquals(1, table.getRowCount());
        INetCircuit ckt = (INetCircuit) table.getValueAt(0, 0);
        assertEquals("VT-W", ckt.getCircuitName());

        deleteFirst(pane, table);
        for (int i = 0; i < 100 && (table.getRowCount() > 0 || !vtCrossConnects(a).isEmpty() || !vtCrossConnects(b).isEmpty()); i++)
            Thread.sleep(100);
        assertEquals(0, table.getRowCount());
        assertEquals(List.of(), vtCrossConnects(a));
        assertEquals(List.of(), vtCrossConnects(b));
        // the STS the VTs of the free trunks went in are closed again
        for (int i = 0; i < 100 && (aditOn(a, 0x601) || aditOn(b, 0x501)); i++)
            Thread.sleep(100);
        assertFalse(aditOn(a, 0x601));
        assertFalse(aditOn(b, 0x501));
    }

    /** Whether the node has a VT ADIT on the port. */
    static boolean aditOn(INodeModel node, int port) {
        ILoAditModel[] adits = node.getConnectionModels().getLoAditModels();
        for (int i = 0; i < adits.length; i++)
            if (adits[i].getHo().getPool().getEntityIndex() == port)
                return true;
        return false;
    }
}
