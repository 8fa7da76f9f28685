package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeModel;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ncp.RollManager;
import sellatix.cms.ui.circuits.CedGeneralPane;
import sellatix.cms.ui.circuits.CircuitEditDialog;
import sellatix.cms.ui.circuits.CircuitRepairDialog;
import sellatix.cms.ui.circuits.CircuitSearchDialog;
import sellatix.cms.ui.circuits.CircuitsPane;
import sellatix.cms.ui.circuits.CircuitsTabbedView;
import sellatix.cms.ui.circuits.RollCreationDialog;
import sellatix.cms.ui.circuits.RollDesignMap;
import sellatix.cms.ui.circuits.RollEndpointsPane;
import sellatix.cms.ui.network.CircuitMapPort;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The circuit jobs of the network view's Circuits tab, against the stand-in nodes. */
class CircuitJobsTest {

    /** The Circuits tab's pane, its table holding the circuit, that row selected. */
    static CircuitsPane paneSelecting(INetCircuit ckt) throws Exception {
        MainPanel mp = StandInLogin.mainPanel();
        JTabbedPane tabs = mp.getNetworkViewController().getTabbedView();
        int circuitsTab = tabs.indexOfTab("Circuits");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(circuitsTab));
        CircuitsPane pane = ((CircuitsTabbedView) tabs.getComponentAt(circuitsTab)).getCircuitsPane();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        for (int i = 0; i < 100; i++) {
            final int[] row = { -1 };
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < table.getRowCount(); r++)
                    if (table.getValueAt(r, 0) == ckt) {
                        table.setRowSelectionInterval(r, r);
                        row[0] = r;
                    }
            });
            if (row[0] >= 0)
                return pane;
            Thread.sleep(100);
        }
        throw new AssertionError("the circuit is not listed");
    }

    static void click(Container c, String label) throws Exception {
        AbstractButton b = PreferencesDialogTest.find(c, AbstractButton.class, label);
        SwingUtilities.invokeLater(b::doClick);
    }

    /**
     * Clicks the Circuits pane's button with the circuit selected, selecting it again in the same
     * event: the pane reloads its rows on its 2 s timer, which drops a selection made before.
     */
    static void clickSelecting(INetCircuit ckt, String label) throws Exception {
        CircuitsPane pane = paneSelecting(ckt);
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        AbstractButton b = PreferencesDialogTest.find(pane, AbstractButton.class, label);
        SwingUtilities.invokeLater(() -> {
            for (int r = 0; r < table.getRowCount(); r++)
                if (table.getValueAt(r, 0) == ckt)
                    table.setRowSelectionInterval(r, r);
            b.doClick();
        });
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void editRenamesTheCircuitOnItsNodes() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetCircuit ckt = StandInNetwork.stsCircuit("CKT-E", 2);
        CircuitsPane pane = paneSelecting(ckt);
        click(pane, CircuitsPane.EDIT);
        CircuitEditDialog ced = ExportTableTest.showing(CircuitEditDialog.class);
        CedGeneralPane general = PreferencesDialogTest.find(ced.getContentPane(), CedGeneralPane.class, null);
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(general, JTextField.class, null).setText("CKT-RENAMED"));
        click(general, "Apply");
        for (int i = 0; i < 50 && !"CKT-RENAMED".equals(ckt.getCircuitName()); i++)
            Thread.sleep(100);
        assertEquals("CKT-RENAMED", ckt.getCircuitName());
        // the node holding the circuit's record has it under the new name
        ICircuitModel record = ((NetCircuit) ckt).circuitModel();
        assertSame(record, record.getNodeModel().getCircuitFactoryModel().getCircuitModelById(ckt.getCircuitId()));
        assertEquals("CKT-RENAMED", record.getName());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void searchSelectsTheCircuitWhoseNameHoldsTheText() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetCircuit first = StandInNetwork.stsCircuit("ALPHA-1", 3);
        INetCircuit second = StandInNetwork.stsCircuit("BETA-2", 4);
        paneSelecting(first);
        CircuitsPane pane = paneSelecting(second); // both are listed
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        SwingUtilities.invokeAndWait(table::clearSelection); // the search starts from the top
        click(pane, CircuitsPane.SEARCH);
        CircuitSearchDialog csd = ExportTableTest.showing(CircuitSearchDialog.class);
        // the circuit listed second, searched by a part of its name in other case
        INetCircuit lower = (INetCircuit) table.getValueAt(1, 0);
        String text = lower.getCircuitName().substring(0, 4).toLowerCase();
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(csd.getContentPane(), JTextField.class, null).setText(text));
        click(csd.getContentPane(), "Find Next");
        for (int i = 0; i < 50 && table.getValueAt(table.getSelectedRow(), 0) != lower; i++)
            Thread.sleep(100);
        assertSame(lower, table.getValueAt(table.getSelectedRow(), 0));
        SwingUtilities.invokeAndWait(csd::dispose);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void searchUpwardsWithNothingSelectedStartsAtTheLastCircuit() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetCircuit first = StandInNetwork.stsCircuit("GAMMA-6", 6);
        INetCircuit second = StandInNetwork.stsCircuit("DELTA-7", 7);
        paneSelecting(first);
        CircuitsPane pane = paneSelecting(second); // both are listed
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        SwingUtilities.invokeAndWait(table::clearSelection);
        click(pane, CircuitsPane.SEARCH);
        CircuitSearchDialog csd = ExportTableTest.showing(CircuitSearchDialog.class);
        // the circuit listed last is the first one an upward search meets
        INetCircuit last = (INetCircuit) table.getValueAt(table.getRowCount() - 1, 0);
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(csd.getContentPane(), JTextField.class, null).setText(last.getCircuitName()));
        click(csd.getContentPane(), "Up");
        click(csd.getContentPane(), "Find Next");
        for (int i = 0; i < 50 && (table.getSelectedRow() < 0 || table.getValueAt(table.getSelectedRow(), 0) != last); i++)
            Thread.sleep(100);
        assertSame(last, table.getValueAt(table.getSelectedRow(), 0));
        SwingUtilities.invokeAndWait(csd::dispose);
    }

    static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(all((Container) child, type));
        }
        return found;
    }

    /** Clicks the button of a message dialog once one shows it. */
    static void answer(String button) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog
                        && PreferencesDialogTest.find(((JDialog) w).getContentPane(), JOptionPane.class, null) != null) {
                    AbstractButton b = PreferencesDialogTest.find(((JDialog) w).getContentPane(), AbstractButton.class, button);
                    if (b != null) {
                        SwingUtilities.invokeLater(b::doClick);
                        return;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message offers " + button);
    }

    static boolean showing(Container in, Class<? extends Component> type) {
        Component c = PreferencesDialogTest.find(in, type, null);
        return c != null && c.isShowing();
    }

    /** An endpoint pane's slot, port and path choices. */
    static List<JComboBox> endCombos(Container pane) {
        List<JComboBox> combos = all(pane, JComboBox.class);
        combos.removeIf(cb -> !cb.isShowing() || cb instanceof NodeSelector);
        return combos;
    }

    /** The cross-connects the node holds for the circuit, each as the sorted "entity/sts" of its paths. */
    static List crossConnects(INodeModel node, INetCircuit ckt) {
        List found = new ArrayList();
        for (Iterator it = ((StandInNodeModel) ((NodeModel) node).getDelegate()).getConnections().iterator(); it.hasNext();) {
            IHoConnectionModel conn = (IHoConnectionModel) it.next();
            if (!conn.getCircuitId().equals(ckt.getCircuitId()))
                continue;
            List paths = new ArrayList();
            IHoPathDefModel[] defs = conn.getPaths();
            for (int i = 0; i < defs.length; i++)
                paths.add(Integer.toHexString(defs[i].getPool().getEntityIndex()) + "/" + defs[i].getStartingHo().toSonetSts());
            Collections.sort(paths);
            found.add(paths);
        }
        return found;
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void rollMovesTheCircuitsEndOntoAnotherPort() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetCircuit ckt = StandInNetwork.stsCircuit("CKT-R", 5);
        paneSelecting(ckt);
        for (int i = 0; i < 100 && ckt.getState() != 1; i++) // only an active circuit rolls
            Thread.sleep(50);
        MainPanel mp = StandInLogin.mainPanel();
        SwingUtilities.invokeLater(() -> mp.actionPerformed(new ActionEvent(mp, ActionEvent.ACTION_PERFORMED, "Roll Circuit...")));
        RollCreationDialog rcd = ExportTableTest.showing(RollCreationDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            List<JComboBox> modeAndType = all(rcd.getContentPane(), JComboBox.class);
            modeAndType.get(0).setSelectedItem("Auto");
            modeAndType.get(1).setSelectedItem("Single");
        });
        click(rcd.getContentPane(), "Next>");
        answer("Yes"); // a single roll changes the circuit's end, not only its route
        for (int i = 0; i < 100 && !showing(rcd, RollDesignMap.class); i++)
            Thread.sleep(100);
        // the pivot: node A's DS3 port, clicked on the circuit's map; the trunk side rolls
        SwingUtilities.invokeAndWait(() -> {
            MapNode[] nodes = PreferencesDialogTest.find(rcd.getContentPane(), RollDesignMap.class, null).getMapNodes();
            for (int n = 0; n < nodes.length; n++) {
                MapPort[] ports = nodes[n] instanceof DetailedMapNode ? ((DetailedMapNode) nodes[n]).getPorts() : new MapPort[0];
                for (int p = 0; p < ports.length; p++) {
                    INetCircuitEnd end = ports[p] instanceof CircuitMapPort ? ((CircuitMapPort) ports[p]).getCircuitEnd() : null;
                    if (end != null && end.getNodeModel().getName().equals(StandInNetwork.NODE_A) && end.getEntityIndex() == 0x105)
                        ports[p].clicked();
                }
            }
        });
        click(rcd.getContentPane(), "Next>");
        // the new end: node A's other trunk card (slot 6), its port, its last STS
        for (int i = 0; i < 100 && !showing(rcd, RollEndpointsPane.class); i++)
            Thread.sleep(100);
        RollEndpointsPane ends = PreferencesDialogTest.find(rcd.getContentPane(), RollEndpointsPane.class, null);
        for (int c = 0; c < 3; c++) {
            final int combo = c;
            for (int i = 0; i < 50 && (endCombos(ends).size() < 3 || endCombos(ends).get(combo).getItemCount() == 0); i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                JComboBox cb = endCombos(ends).get(combo);
                cb.setSelectedIndex(cb.getItemCount() - 1);
            });
        }
        click(rcd.getContentPane(), "Finish");
        INodeModel a = StandInLogin.node();
        List moved = List.of(List.of("105/1", "601/48"));
        for (int i = 0; i < 100 && !moved.equals(crossConnects(a, ckt)); i++)
            Thread.sleep(100);
        assertEquals(moved, crossConnects(a, ckt));
        assertEquals(List.of(), RollManager.instance().getRolls(ckt));
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void repairRunsForTheNodeWhoseMacAddressChanged() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        StandInNetwork.stsCircuit("CKT-P", 8);
        MainPanel mp = StandInLogin.mainPanel();
        SwingUtilities.invokeLater(() -> mp.actionPerformed(new ActionEvent(mp, ActionEvent.ACTION_PERFORMED, "Repair Circuits...")));
        CircuitRepairDialog crd = ExportTableTest.showing(CircuitRepairDialog.class);
        click(crd.getContentPane(), "Next>");
        for (int i = 0; i < 100 && !showing(crd.getContentPane(), NodeSelector.class); i++)
            Thread.sleep(100);
        // node A; its new MAC address is the node's own
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(crd.getContentPane(), NodeSelector.class, null).setSelectedIndex(0));
        assertEquals("02:00:7f:00:00:01", all(crd.getContentPane(), JTextField.class).get(1).getText());

        // the old address may not be one of a node still in the network (node B's)
        type(crd, "02007f000002");
        click(crd.getContentPane(), "Next>");
        assertEquals("The node with the old MAC address \"127.0.0.2\" is still in the network.", message("OK"));

        type(crd, "02007f000009");
        click(crd.getContentPane(), "Next>");
        for (int i = 0; i < 100 && !showing(crd.getContentPane(), JTextArea.class); i++)
            Thread.sleep(100);
        assertTrue(PreferencesDialogTest.find(crd.getContentPane(), JTextArea.class, null).getText()
            .contains("from 02:00:7f:00:00:09 to 02:00:7f:00:00:01."));
        click(crd.getContentPane(), "Finish");
        answer("Yes"); // the stand-in nodes have no enhanced circuit repair: repaired through the circuit managers
        assertEquals("Refer to CKT annunciator in the status bar for progress.", message("OK"));
    }

    /** Types the hex digits into the old MAC address field, from its start. */
    static void type(CircuitRepairDialog crd, String digits) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JTextField old = all(crd.getContentPane(), JTextField.class).get(0);
            old.setCaretPosition(0);
            for (char c : digits.toCharArray())
                old.replaceSelection(String.valueOf(c));
        });
    }

    /** The last line of the next message shown, which is then closed with the button. */
    static String message(String button) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane op = w.isShowing() && w instanceof JDialog
                    ? PreferencesDialogTest.find(((JDialog) w).getContentPane(), JOptionPane.class, null) : null;
                AbstractButton b = op == null ? null : PreferencesDialogTest.find(op, AbstractButton.class, button);
                if (b != null) {
                    String last = null;
                    for (JLabel l : all(op, JLabel.class))
                        if (l.getText() != null && l.getText().length() > 0)
                            last = l.getText();
                    SwingUtilities.invokeLater(b::doClick);
                    return last;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no message shown");
    }
}
