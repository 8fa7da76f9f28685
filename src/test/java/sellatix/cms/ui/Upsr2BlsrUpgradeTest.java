package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeFactory;
import sellatix.cms.loader.standin.StandInNodeModel;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.blsr.BlsrRingManager;
import sellatix.cms.model.blsr.BlsrSpan;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ui.blsr.BlsrDesignMap;
import sellatix.cms.ui.blsr.RcdCreationPane;
import sellatix.cms.ui.blsr.RcdUpsr2BlsrPane;
import sellatix.cms.ui.blsr.RingCreationDialog;
import sellatix.cms.ui.circuits.CcdRoutePane;
import sellatix.cms.ui.circuits.UnprotectedToUpsrDialog;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Converting a UPSR ring of the two stand-in nodes to a two-fibre BLSR with the Circuits menu's
 * wizard: it forces a UPSR circuit's traffic onto its shortest path, then the nodes convert the
 * circuit's cross-connects in service and the ring is made on both nodes.
 */
class Upsr2BlsrUpgradeTest {

    private static void action(String name) throws Exception {
        MainPanel mp = StandInLogin.mainPanel();
        SwingUtilities.invokeLater(() -> mp.actionPerformed(new ActionEvent(mp, ActionEvent.ACTION_PERFORMED, name)));
    }

    @Test
    @Timeout(value = 120, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void theWizardConvertsTheUpsrCircuitAndMakesTheRing() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInNetwork.start();
        StandInNodeFactory.getInstance().fibre(StandInNetwork.NODE_A, 6, StandInNetwork.NODE_B, 5); // closes the ring
        StandInLogin.assumeNetworkViewCanOpen();
        // a UPSR circuit round the ring, made with the unprotected-to-UPSR wizard
        INetCircuit ckt = StandInNetwork.stsCircuit("CKT-R", 8);
        CircuitJobsTest.paneSelecting(ckt);
        for (int i = 0; i < 100 && ckt.getState() != 1; i++)
            Thread.sleep(50);
        action("Convert Unprotected to UPSR...");
        UnprotectedToUpsrDialog upsr = ExportTableTest.showing(UnprotectedToUpsrDialog.class);
        CircuitJobsTest.click(upsr.getContentPane(), "Next>");
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(upsr.getContentPane(), CcdRoutePane.class); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            AbstractButton auto = PreferencesDialogTest.find(upsr.getContentPane(), AbstractButton.class, "Route Automatically:");
            if (!auto.isSelected())
                auto.doClick();
        });
        CircuitJobsTest.click(upsr.getContentPane(), "Finish");
        for (int i = 0; i < 200 && !ckt.isCircuitProtected(); i++)
            Thread.sleep(100);
        assertTrue(ckt.isCircuitProtected());
        INodeModel a = StandInLogin.node();
        INodeModel b = ((NetCircuitSpan) ckt.getCircuitSpans().iterator().next()).getLink().getDst().getNodeModel();
        assertEquals(List.of("108", "501", "601"), UpsrUpgradeTest.ports(a, ckt));

        action("Convert UPSR to BLSR...");
        RingCreationDialog wizard = ExportTableTest.showing(RingCreationDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(wizard.getContentPane(), JTextField.class, null).setText("RINGU");
            JComboBox speed = PreferencesDialogTest.find(wizard.getContentPane(), JComboBox.class, null);
            for (int i = 0; i < speed.getItemCount(); i++)
                if (speed.getItemAt(i).toString().equals("OC48"))
                    speed.setSelectedIndex(i);
        });
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        RcdCreationPane design = ExportTableTest.showing(RcdCreationPane.class);
        for (int i = 0; i < 100 && design.getPotentialWorkingSpans() == null; i++)
            Thread.sleep(100);
        BlsrSpan[] spans = design.getPotentialWorkingSpans();
        assertEquals(2, spans.length);
        Field map = RcdCreationPane.class.getDeclaredField("blsrDesignMap");
        map.setAccessible(true);
        BlsrDesignMap drawn = (BlsrDesignMap) map.get(design);
        for (BlsrSpan span : spans) // the user double-clicks each fibre's link on the map
            SwingUtilities.invokeAndWait(() -> design.doubleClicked(drawn.getBlsrMapLink(span)));
        CircuitJobsTest.click(wizard.getContentPane(), "Next>"); // to the force traffic page
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(wizard.getContentPane(), RcdUpsr2BlsrPane.class); i++)
            Thread.sleep(100);
        CircuitJobsTest.click(wizard.getContentPane(), "Next>"); // forces the traffic
        for (int i = 0; i < 200 && !PreferencesDialogTest.find(wizard.getContentPane(), AbstractButton.class, "Finish").isEnabled(); i++)
            Thread.sleep(100);
        // each end's selector forced onto the path it keeps
        List forced = paths(a, ckt, b, true);
        assertEquals(List.of(3, 3), ops(a, ckt, b));
        CircuitJobsTest.click(wizard.getContentPane(), "Finish");
        for (int i = 0; i < 200 && (wizard.isShowing() || b.getIElementModels().getBlsrElements().isEmpty()); i++)
            Thread.sleep(100);

        try {
            // the ring on both nodes, listed by the client
            IBlsrModel[] onA = rings(a), onB = rings(b);
            assertEquals(1, onA.length);
            assertEquals(1, onB.length);
            assertEquals("RINGU", onA[0].getBlsrProvision().getRingName());
            assertEquals("RINGU", onB[0].getBlsrProvision().getRingName());
            assertNotEquals(onA[0].getBlsrProvision().getNodeId(), onB[0].getBlsrProvision().getNodeId());
            for (int i = 0; i < 100 && BlsrRingManager.instance().getBlsrRingModel("RINGU").isEmpty(); i++)
                Thread.sleep(100);
            assertEquals(1, BlsrRingManager.instance().getBlsrRingModel("RINGU").size());
            // each node's cross-connect keeps the one path over the second fibre (A:6 - B:5), two-way
            assertEquals(List.of("108", "601"), UpsrUpgradeTest.ports(a, ckt));
            assertEquals(List.of("108", "501"), UpsrUpgradeTest.ports(b, ckt));
            assertEquals(forced, paths(a, ckt, b, false));
            assertEquals(List.of(1, 1), types(a, ckt, b));
        } finally { // the ring and the circuits on it go again, for the other ring tests
            for (Iterator it = Network.instance().getNetLinks().iterator(); it.hasNext();)
                for (Iterator on = NetCircuitManager.instance().getCircuits((INetLink) it.next()).iterator(); on.hasNext();)
                    ((INetCircuit) on.next()).destroyCircuit();
            for (IBlsrModel ring : rings(a))
                ring.delete();
            for (IBlsrModel ring : rings(b))
                ring.delete();
        }
    }

    private static IBlsrModel[] rings(INodeModel node) {
        return (IBlsrModel[]) node.getIElementModels().getBlsrElements().toArray(new IBlsrModel[0]);
    }

    /** The paths of the circuit's cross-connects on the nodes, all or those carrying traffic. */
    private static List paths(INodeModel a, INetCircuit ckt, INodeModel b, boolean active) {
        List paths = new ArrayList();
        for (IHoConnectionModel conn : connections(a, ckt, b)) {
            IHoPathDefModel[] defs = active ? conn.getActivePaths() : conn.getPaths();
            List keys = new ArrayList();
            for (int i = 0; i < defs.length; i++)
                keys.add(defs[i].getPool().getEntityIndex() + "/" + defs[i].getStartingHo().toSonetSts());
            Collections.sort(keys);
            paths.add(keys);
        }
        return paths;
    }

    private static List ops(INodeModel a, INetCircuit ckt, INodeModel b) {
        List ops = new ArrayList();
        for (IHoConnectionModel conn : connections(a, ckt, b))
            ops.add(Integer.valueOf(conn.getProtectionOp()));
        return ops;
    }

    private static List types(INodeModel a, INetCircuit ckt, INodeModel b) {
        List types = new ArrayList();
        for (IHoConnectionModel conn : connections(a, ckt, b))
            types.add(Integer.valueOf(conn.getIntendedType()));
        return types;
    }

    /** The circuit's cross-connects on node a, then on node b. */
    private static List<IHoConnectionModel> connections(INodeModel a, INetCircuit ckt, INodeModel b) {
        List<IHoConnectionModel> found = new ArrayList<>();
        for (INodeModel node : new INodeModel[] { a, b })
            for (Iterator it = ((StandInNodeModel) ((NodeModel) node).getDelegate()).getConnections().iterator(); it.hasNext();) {
                IHoConnectionModel conn = (IHoConnectionModel) it.next();
                if (conn.getCircuitId().equals(ckt.getCircuitId()))
                    found.add(conn);
            }
        return found;
    }
}
