package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.circuits.CircuitDataSource;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ui.circuits.CircuitCreationDialog;
import sellatix.cms.ui.circuits.CircuitCreationWizard;
import sellatix.cms.ui.circuits.CircuitsPane;
import sellatix.cms.ui.circuits.CircuitsTabbedView;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The network view's Circuits tab lists the network's circuits; its Create... opens the circuit
 * creation wizard, whose source page offers both nodes of the network; cancelling returns to the
 * pane.
 */
class CircuitsPaneTest {

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void circuitsTabListsCircuitsAndTheWizardOffersBothNodes() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        MainPanel mp = StandInLogin.mainPanel();
        INetCircuit ckt = StandInNetwork.stsCircuit("CKT-A", 1);
        JTabbedPane tabs = mp.getNetworkViewController().getTabbedView();
        int circuitsTab = tabs.indexOfTab("Circuits");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(circuitsTab));
        CircuitsPane pane = ((CircuitsTabbedView) tabs.getComponentAt(circuitsTab)).getCircuitsPane();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);
        for (int i = 0; i < 50 && table.getRowCount() == 0; i++)
            Thread.sleep(100);
        assertEquals(1, table.getRowCount());
        assertSame(ckt, table.getValueAt(0, 0));

        SwingUtilities.invokeLater(() -> PreferencesDialogTest.find(pane, AbstractButton.class, "Create...").doClick());
        CircuitCreationWizard wizard = ExportTableTest.showing(CircuitCreationWizard.class);
        JList types = PreferencesDialogTest.find(wizard.getContentPane(), JList.class, null);
        assertEquals("STS", types.getModel().getElementAt(0).toString());
        SwingUtilities.invokeAndWait(() -> { // more types than its ten visible rows: the list grows past them
            DefaultListModel model = (DefaultListModel) types.getModel();
            for (int i = model.getSize(); i < 12; i++)
                model.addElement(model.getElementAt(0));
            SwingUtilities.getAncestorOfClass(JScrollPane.class, types).validate();
            Rectangle last = types.getCellBounds(11, 11);
            assertTrue(last.y + last.height <= types.getHeight()); // so the last can be scrolled to
        });
        SwingUtilities.invokeLater(() -> {
            types.setSelectedIndex(0);
            PreferencesDialogTest.find(wizard.getContentPane(), AbstractButton.class, "Next>").doClick();
        });
        CircuitCreationDialog ccd = ExportTableTest.showing(CircuitCreationDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(ccd.getContentPane(), JTextField.class, null).setText("CKT-W");
            PreferencesDialogTest.find(ccd.getContentPane(), AbstractButton.class, "Next>").doClick();
        });
        SwingUtilities.invokeAndWait(() -> {
            NodeSelector source = PreferencesDialogTest.find(ccd.getContentPane(), NodeSelector.class, null);
            assertEquals(2, source.getItemCount());
            assertEquals(StandInNetwork.NODE_A, ((INodeModel) source.getItemAt(0)).getName());
            assertEquals(StandInNetwork.NODE_B, ((INodeModel) source.getItemAt(1)).getName());
        });
        AbstractButton create = PreferencesDialogTest.find(pane, AbstractButton.class, "Create...");
        assertFalse(create.isEnabled());
        SwingUtilities.invokeLater(() -> PreferencesDialogTest.find(ccd.getContentPane(), AbstractButton.class, "Cancel").doClick());
        JDialog confirm = null;
        for (int i = 0; i < 50 && confirm == null; i++) {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog && "Confirm Cancel".equals(((JDialog) w).getTitle()))
                    confirm = (JDialog) w;
            Thread.sleep(100);
        }
        AbstractButton yes = PreferencesDialogTest.find(confirm.getContentPane(), AbstractButton.class, "Yes");
        SwingUtilities.invokeLater(yes::doClick);
        for (int i = 0; i < 50 && !create.isEnabled(); i++)
            Thread.sleep(100);
        assertTrue(create.isEnabled()); // the wizard has returned
    }

    @Test
    @Timeout(value = 30, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aListClosedJustAsItIsShownIsDisposed() throws Exception {
        StandInLogin.node();
        CircuitDataSource source = new CircuitDataSource(null);
        synchronized (source) { // as its own calls hold it, while its refresh thread wakes
            source.setEnabled(true);
            Thread.sleep(500); // the refresh thread now waits for the source
            source.dispose();
        }
    }
}
