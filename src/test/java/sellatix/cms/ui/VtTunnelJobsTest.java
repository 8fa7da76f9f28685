package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.circuits.CcdRoutePane;
import sellatix.cms.ui.circuits.CircuitCreationDialog;
import sellatix.cms.ui.circuits.CircuitsPane;
import sellatix.util.Preferences;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A VT tunnel made with the circuit creation wizard from node A to node B: each node opens its
 * end of the fibre's STS-1 for VTs under the tunnel's id; the tunnel is listed, deleted again.
 */
class VtTunnelJobsTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void vtTunnelOpensTheFibresStsForVtsOnBothNodes() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        Preferences.instance().setProperty("ctc.defaults", "ctc.circuits.routeautomatically", "TRUE");
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        CircuitsPane pane = VtCircuitJobsTest.circuitsPane();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        CircuitCreationDialog ccd = VtCircuitJobsTest.attributes(pane, "VT Tunnel", "LOT-W");
        for (int n = 0; n < 2; n++) { // the tunnel's ends are nodes: A, then B (the only one left)
            Thread.sleep(500);
            SwingUtilities.invokeAndWait(() -> CircuitJobsTest.all(ccd.getContentPane(), NodeSelector.class).forEach(ns -> {
                if (ns.isShowing())
                    ns.setSelectedIndex(0);
            }));
            CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        }
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(ccd.getContentPane(), CcdRoutePane.class); i++)
            Thread.sleep(100);
        CircuitJobsTest.click(ccd.getContentPane(), "Finish");
        for (int i = 0; i < 100 && (table.getRowCount() == 0 || b.getConnectionModels().getLoAditModels().length == 0); i++)
            Thread.sleep(100);
        assertEquals(1, table.getRowCount());
        INetCircuit lot = (INetCircuit) table.getValueAt(0, 0);
        assertEquals("LOT-W", lot.getCircuitName());
        // each node opened STS-1 of its end of the fibre for VTs, under the tunnel's circuit id
        ILoAditModel[] onA = a.getConnectionModels().getLoAditModels(), onB = b.getConnectionModels().getLoAditModels();
        assertEquals(1, onA.length);
        assertEquals(1, onB.length);
        assertEquals("501/1", Integer.toHexString(onA[0].getHo().getPool().getEntityIndex()) + "/" + onA[0].getHo().getStartingHo().toSonetSts());
        assertEquals("601/1", Integer.toHexString(onB[0].getHo().getPool().getEntityIndex()) + "/" + onB[0].getHo().getStartingHo().toSonetSts());
        assertEquals(lot.getCircuitId(), onA[0].getCircuitId());
        assertEquals(lot.getCircuitId(), onB[0].getCircuitId());

        VtCircuitJobsTest.deleteFirst(pane, table);
        for (int i = 0; i < 100 && (table.getRowCount() > 0 || a.getConnectionModels().getLoAditModels().length > 0
                || b.getConnectionModels().getLoAditModels().length > 0); i++)
            Thread.sleep(100);
        assertEquals(0, table.getRowCount());
        assertEquals(0, a.getConnectionModels().getLoAditModels().length);
        assertEquals(0, b.getConnectionModels().getLoAditModels().length);
    }
}
