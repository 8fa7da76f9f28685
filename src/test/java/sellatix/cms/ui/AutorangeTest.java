package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ui.circuits.AdminStatePanel;
import sellatix.cms.ui.circuits.CcdEndpointsPane;
import sellatix.cms.ui.circuits.CcdRoutePane;
import sellatix.cms.ui.circuits.CircuitCreationDialog;
import sellatix.cms.ui.circuits.CircuitCreationWizard;
import sellatix.cms.ui.circuits.CircuitsPane;
import sellatix.util.Preferences;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Two auto-ranged circuits from the creation wizard: the user picks the first circuit's ends, the
 * second takes the next ports and the first one's attributes.
 */
class AutorangeTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void theSecondAutorangedCircuitTakesTheNextPorts() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        // the node defaults the client keeps (the stand-in node serves none): circuits are routed automatically
        Preferences.instance().setProperty("ctc.defaults", "ctc.circuits.routeautomatically", "TRUE");
        CircuitsPane pane = CircuitJobsTest.paneSelecting(StandInNetwork.stsCircuit("CKT-0", 12));
        CircuitJobsTest.click(pane, CircuitsPane.CREATE);
        CircuitCreationWizard wizard = ExportTableTest.showing(CircuitCreationWizard.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(wizard.getContentPane(), JList.class, null).setSelectedIndex(0); // STS
            PreferencesDialogTest.find(wizard.getContentPane(), JTextField.class, null).setText("2");
        });
        assertTrue(PreferencesDialogTest.find(wizard.getContentPane(), AbstractButton.class, "Auto-ranged").isSelected());
        CircuitJobsTest.click(wizard.getContentPane(), "Next>");
        CircuitCreationDialog ccd = ExportTableTest.showing(CircuitCreationDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(ccd.getContentPane(), JTextField.class, null).setText("AR");
            JComboBox state = PreferencesDialogTest.find(PreferencesDialogTest.find(ccd.getContentPane(), AdminStatePanel.class, null), JComboBox.class, null);
            assertEquals("IS,AINS", String.valueOf(state.getSelectedItem())); // the wizard's default state, kept
        });
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        pickEnd(ccd, 0); // source: node A, DS3 port 1
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        Thread.sleep(500);
        pickEnd(ccd, 1); // destination: node B, DS3 port 1
        CircuitJobsTest.click(ccd.getContentPane(), "Next>");
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(ccd.getContentPane(), CcdRoutePane.class); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            AbstractButton prot = PreferencesDialogTest.find(ccd.getContentPane(), AbstractButton.class, "Fully Protected Path");
            if (prot.isSelected()) // one fibre: no protect path
                prot.doClick();
        });
        CircuitJobsTest.click(ccd.getContentPane(), "Finish");
        assertEquals("All 2 circuits were successfully created.", CircuitJobsTest.message("OK"));

        INetCircuit second = null;
        for (Iterator it = NetCircuitManager.instance().getCircuits().iterator(); it.hasNext();) {
            INetCircuit c = (INetCircuit) it.next();
            if (c.getCircuitName().equals("AR_2"))
                second = c;
        }
        List ports = new ArrayList();
        for (Iterator it = ((List) CircuitJobsTest.crossConnects(StandInLogin.node(), second).get(0)).iterator(); it.hasNext();)
            ports.add(((String) it.next()).split("/")[0]);
        assertEquals(List.of("102", "501"), ports);
        // the node's cross-connects are in the state chosen (IS,AINS: 3 on the node)
        IHoConnectionModel[] conns = StandInLogin.node().getConnectionModels().getHoConnectionModels();
        int held = 0;
        for (int i = 0; i < conns.length; i++)
            if (conns[i].getCircuitId().equals(second.getCircuitId())) {
                assertEquals(3, conns[i].getAdminState());
                held++;
            }
        assertEquals(1, held);
    }

    /** Picks the node, then slot 1 (the DS3 card), its first free port and path, on an endpoint page. */
    static void pickEnd(CircuitCreationDialog ccd, int node) throws Exception {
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
        for (int c = 0; c < 3; c++) {
            final int combo = c;
            for (int i = 0; i < 50 && (CircuitJobsTest.endCombos(pane).size() < 3 || CircuitJobsTest.endCombos(pane).get(combo).getItemCount() == 0); i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                JComboBox cb = CircuitJobsTest.endCombos(pane).get(combo);
                int pick = 0;
                for (int k = 0; k < cb.getItemCount(); k++)
                    if (combo == 0 && String.valueOf(cb.getItemAt(k)).startsWith("slot 1 "))
                        pick = k;
                cb.setSelectedIndex(pick);
            });
        }
    }
}
