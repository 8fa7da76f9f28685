package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeFactory;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitSpan;
import sellatix.cms.ui.circuits.CcdReviewEditPane;
import sellatix.cms.ui.circuits.CcdRoutePane;
import sellatix.cms.ui.circuits.UnprotectedToUpsrDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Converting an unprotected circuit to UPSR, on a ring of the two stand-in nodes: the wizard the
 * Circuits menu opens routes the protect path over the other fibre, and the nodes' in-service
 * topology upgrade then converts the circuit.
 */
class UpsrUpgradeTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void theUpsrWizardRoutesTheProtectPathRoundTheRing() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInNetwork.start();
        StandInNodeFactory.getInstance().fibre(StandInNetwork.NODE_A, 6, StandInNetwork.NODE_B, 5); // closes the ring
        StandInLogin.assumeNetworkViewCanOpen();
        INetCircuit ckt = StandInNetwork.stsCircuit("CKT-U", 7);
        CircuitJobsTest.paneSelecting(ckt);
        for (int i = 0; i < 100 && ckt.getState() != 1; i++)
            Thread.sleep(50);
        assertEquals(1, ckt.getCircuitSpans().size());
        MainPanel mp = StandInLogin.mainPanel();
        SwingUtilities.invokeLater(() -> mp.actionPerformed(new ActionEvent(mp, ActionEvent.ACTION_PERFORMED, "Convert Unprotected to UPSR...")));
        UnprotectedToUpsrDialog dlg = ExportTableTest.showing(UnprotectedToUpsrDialog.class);
        CircuitJobsTest.click(dlg.getContentPane(), "Next>");
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(dlg.getContentPane(), CcdRoutePane.class); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> {
            AbstractButton auto = PreferencesDialogTest.find(dlg.getContentPane(), AbstractButton.class, "Route Automatically:");
            if (!auto.isSelected())
                auto.doClick();
            AbstractButton review = PreferencesDialogTest.find(dlg.getContentPane(), AbstractButton.class, "Review Route Before Upgrade");
            if (!review.isSelected())
                review.doClick();
        });
        CircuitJobsTest.click(dlg.getContentPane(), "Next>");
        for (int i = 0; i < 100 && !CircuitJobsTest.showing(dlg.getContentPane(), CcdReviewEditPane.class); i++)
            Thread.sleep(100);

        // the working span and the protect span, over both fibres
        Set links = new HashSet();
        for (int i = 0; i < 50 && links.size() < 2; i++) {
            Thread.sleep(100);
            for (Iterator it = ckt.getCircuitSpans().iterator(); it.hasNext();)
                links.add(((NetCircuitSpan) it.next()).getLink());
        }
        assertEquals(2, links.size(), ckt.getCircuitSpans().toString());

        // converted in service: each node's cross-connect adds the protect span's path
        CircuitJobsTest.click(dlg.getContentPane(), "Finish");
        for (int i = 0; i < 200 && !ckt.isCircuitProtected(); i++)
            Thread.sleep(100);
        assertTrue(ckt.isCircuitProtected());
        INodeModel a = StandInLogin.node();
        INodeModel b = ((NetCircuitSpan) ckt.getCircuitSpans().iterator().next()).getLink().getDst().getNodeModel();
        assertEquals(List.of("107", "501", "601"), ports(a, ckt));
        assertEquals(List.of("107", "501", "601"), ports(b, ckt));
        // the Circuits tab shows it so
        JTable table = PreferencesDialogTest.find(CircuitJobsTest.paneSelecting(ckt), JTable.class, null);
        String[] shown = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            int row = table.getSelectedRow(), col = table.getColumnModel().getColumnIndex("Protection");
            Component cell = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
            shown[0] = (cell instanceof JLabel ? (JLabel) cell : PreferencesDialogTest.find((Container) cell, JLabel.class, null)).getText();
        });
        assertEquals("UPSR", shown[0]);
    }

    /** The ports of the node's one cross-connect for the circuit (the STS left out). */
    static List ports(INodeModel node, INetCircuit ckt) {
        List ports = new ArrayList();
        for (Iterator it = ((List) CircuitJobsTest.crossConnects(node, ckt).get(0)).iterator(); it.hasNext();)
            ports.add(((String) it.next()).replaceAll("/.*", ""));
        return ports;
    }
}
