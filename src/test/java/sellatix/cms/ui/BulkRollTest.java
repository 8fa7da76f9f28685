package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.RollManager;
import sellatix.cms.ui.circuits.CircuitsTabbedView;
import sellatix.cms.ui.circuits.RollCreationDialog;
import sellatix.cms.ui.circuits.RollDesignMap;
import sellatix.cms.ui.circuits.RollEndpointsPane;
import sellatix.cms.ui.circuits.RollsPane;
import sellatix.cms.ui.network.CircuitMapPort;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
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
 * Bulk rolls on the stand-in nodes (their enhanced bridge and roll): two circuits over the same
 * span rolled by hand onto node A's other trunk, then completed together from the Rolls tab.
 */
class BulkRollTest {

    /**
     * Rolls the circuit's trunk side at node A onto the given STS of node A's slot 6 trunk, in
     * manual mode, through the Roll Circuit wizard; the DS3 port of the circuit is the pivot.
     */
    static void manualRoll(INetCircuit ckt, int ds3Port, int sts) throws Exception {
        JTable circuits = PreferencesDialogTest.find(CircuitJobsTest.paneSelecting(ckt), JTable.class, null);
        for (int i = 0; i < 100 && ckt.getState() != 1; i++)
            Thread.sleep(50);
        MainPanel mp = StandInLogin.mainPanel();
        // the pane reloads its rows every 2 s, which drops the selection: select again in the action's event
        SwingUtilities.invokeLater(() -> {
            for (int r = 0; r < circuits.getRowCount(); r++)
                if (circuits.getValueAt(r, 0) == ckt)
                    circuits.setRowSelectionInterval(r, r);
            mp.actionPerformed(new ActionEvent(mp, ActionEvent.ACTION_PERFORMED, "Roll Circuit..."));
        });
        RollCreationDialog rcd = ExportTableTest.showing(RollCreationDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            List<JComboBox> modeAndType = CircuitJobsTest.all(rcd.getContentPane(), JComboBox.class);
            modeAndType.get(0).setSelectedItem("Manual");
            modeAndType.get(1).setSelectedItem("Single");
        });
        CircuitJobsTest.click(rcd.getContentPane(), "Next>");
        CircuitJobsTest.answer("Yes");
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(rcd, RollDesignMap.class); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            MapNode[] nodes = PreferencesDialogTest.find(rcd.getContentPane(), RollDesignMap.class, null).getMapNodes();
            for (int n = 0; n < nodes.length; n++) {
                MapPort[] ports = nodes[n] instanceof DetailedMapNode ? ((DetailedMapNode) nodes[n]).getPorts() : new MapPort[0];
                for (int p = 0; p < ports.length; p++) {
                    INetCircuitEnd end = ports[p] instanceof CircuitMapPort ? ((CircuitMapPort) ports[p]).getCircuitEnd() : null;
                    if (end != null && end.getNodeModel().getName().equals(StandInNetwork.NODE_A) && end.getEntityIndex() == 0x100 + ds3Port)
                        ports[p].clicked();
                }
            }
        });
        CircuitJobsTest.click(rcd.getContentPane(), "Next>");
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(rcd, RollEndpointsPane.class); i++)
            Thread.sleep(100);
        RollEndpointsPane ends = PreferencesDialogTest.find(rcd.getContentPane(), RollEndpointsPane.class, null);
        for (int c = 0; c < 3; c++) {
            final int combo = c;
            for (int i = 0; i < 50 && (CircuitJobsTest.endCombos(ends).size() < 3 || CircuitJobsTest.endCombos(ends).get(combo).getItemCount() == 0); i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                JComboBox cb = CircuitJobsTest.endCombos(ends).get(combo);
                if (combo < 2) {
                    cb.setSelectedIndex(cb.getItemCount() - 1);
                    return;
                }
                for (int i = 0; i < cb.getItemCount(); i++)
                    if (String.valueOf(cb.getItemAt(i)).equals(String.valueOf(sts)))
                        cb.setSelectedIndex(i);
            });
        }
        CircuitJobsTest.click(rcd.getContentPane(), "Finish");
        for (int i = 0; i < 100 && RollManager.instance().getRolls(ckt).isEmpty(); i++)
            Thread.sleep(100);
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void twoRollsOnTheSpanCompleteTogether() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetCircuit first = StandInNetwork.stsCircuit("CKT-BR1", 9);
        INetCircuit second = StandInNetwork.stsCircuit("CKT-BR2", 10);
        manualRoll(first, 9, 40);
        manualRoll(second, 10, 41);
        assertEquals(1, RollManager.instance().getRolls(first).size());
        assertEquals(1, RollManager.instance().getRolls(second).size());
        List rolled = new ArrayList(RollManager.instance().getRolls(first));
        rolled.addAll(RollManager.instance().getRolls(second));

        // the Rolls tab lists both; both selected, one Complete
        MainPanel mp = StandInLogin.mainPanel();
        JTabbedPane tabs = mp.getNetworkViewController().getTabbedView();
        CircuitsTabbedView circuits = (CircuitsTabbedView) tabs.getComponentAt(tabs.indexOfTab("Circuits"));
        RollsPane rolls = null;
        for (int i = 0; i < 100 && (rolls = PreferencesDialogTest.find(circuits, RollsPane.class, null)) == null; i++)
            Thread.sleep(100);
        JTabbedPane sub = PreferencesDialogTest.find(circuits, JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("Rolls")));
        JTable table = PreferencesDialogTest.find(rolls, JTable.class, null);
        AbstractButton complete = PreferencesDialogTest.find(rolls, AbstractButton.class, "Complete");
        // the tab lists the rolls on its 2 s timer, and each reload drops the selection: wait until
        // both are listed, then select them again in the click's event
        int[] selected = new int[1];
        for (int i = 0; i < 50 && selected[0] != 2; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> selected[0] = select(table, rolled));
        }
        assertEquals(2, selected[0]);
        SwingUtilities.invokeLater(() -> {
            select(table, rolled);
            complete.doClick();
        });

        INodeModel a = StandInLogin.node();
        List movedFirst = List.of(List.of("109/1", "601/40")), movedSecond = List.of(List.of("10a/1", "601/41"));
        for (int i = 0; i < 100 && !(movedFirst.equals(CircuitJobsTest.crossConnects(a, first))
                && movedSecond.equals(CircuitJobsTest.crossConnects(a, second))); i++)
            Thread.sleep(100);
        assertEquals(movedFirst, CircuitJobsTest.crossConnects(a, first));
        assertEquals(movedSecond, CircuitJobsTest.crossConnects(a, second));
        assertEquals(List.of(), RollManager.instance().getRolls(first));
        assertEquals(List.of(), RollManager.instance().getRolls(second));
        // and the Rolls tab lists neither any more
        for (int i = 0; i < 50 && listed(table, rolled); i++)
            Thread.sleep(100);
        assertFalse(listed(table, rolled));
    }

    /** Selects the table's rows of the rolls (on the event thread); the number selected. */
    static int select(JTable table, List rolls) {
        table.clearSelection();
        for (int r = 0; r < table.getRowCount(); r++)
            if (rolls.contains(table.getValueAt(r, 0)))
                table.addRowSelectionInterval(r, r);
        return table.getSelectedRowCount();
    }

    static boolean listed(JTable table, List rolls) throws Exception {
        boolean[] listed = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            for (int r = 0; r < table.getRowCount(); r++)
                listed[0] |= rolls.contains(table.getValueAt(r, 0));
        });
        return listed[0];
    }
}
