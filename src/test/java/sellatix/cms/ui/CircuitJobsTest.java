package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuit;
import sellatix.cms.ui.circuits.CedGeneralPane;
import sellatix.cms.ui.circuits.CircuitEditDialog;
import sellatix.cms.ui.circuits.CircuitsPane;
import sellatix.cms.ui.circuits.CircuitsTabbedView;

import java.awt.GraphicsEnvironment;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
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

    static void click(java.awt.Container c, String label) throws Exception {
        AbstractButton b = PreferencesDialogTest.find(c, AbstractButton.class, label);
        SwingUtilities.invokeLater(b::doClick);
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
}
