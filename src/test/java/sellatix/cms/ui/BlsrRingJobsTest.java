package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeFactory;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.model.blsr.BlsrSpan;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.blsr.BlsrDesignMap;
import sellatix.cms.ui.blsr.BlsrRingColumnRenderer;
import sellatix.cms.ui.blsr.BlsrRingsPane;
import sellatix.cms.ui.blsr.RcdCreationPane;
import sellatix.cms.ui.blsr.RingCreationDialog;
import sellatix.cms.ui.blsr.RingEditDialog;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The network view's BLSR rings: a two-fibre ring over both fibres between the stand-in nodes,
 * designed with the creation wizard (its spans double-clicked on the map), listed, renamed in the
 * edit window, deleted.
 */
class BlsrRingJobsTest {

    private static IBlsrModel[] rings(INodeModel node) {
        return (IBlsrModel[]) node.getIElementModels().getBlsrElements().toArray(new IBlsrModel[0]);
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void twoFibreRingIsCreatedListedRenamedAndDeleted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInNetwork.start();
        StandInNodeFactory.getInstance().fibre(StandInNetwork.NODE_A, 6, StandInNetwork.NODE_B, 5); // closes the ring
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        for (int i = 0; i < 100 && Network.instance().getNetLinks().size() < 4; i++) // both fibres, both ways
            Thread.sleep(100);
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        BlsrRingsPane pane = PreferencesDialogTest.find(sub, BlsrRingsPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedComponent(pane));
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);

        CircuitJobsTest.click(pane, BlsrRingsPane.CREATE);
        RingCreationDialog wizard = ExportTableTest.showing(RingCreationDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(wizard.getContentPane(), JTextField.class, null).setText("RING1");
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
        CircuitJobsTest.click(wizard.getContentPane(), "Finish");
        for (int i = 0; i < 100 && (wizard.isShowing() || table.getRowCount() == 0); i++)
            Thread.sleep(100);

        // the ring on each node, on both trunk ports, with its name and the nodes' own ids
        IBlsrModel[] onA = rings(a), onB = rings(b);
        assertEquals(1, onA.length);
        assertEquals(1, onB.length);
        assertEquals("RING1", onA[0].getBlsrProvision().getRingName());
        assertEquals("RING1", onB[0].getBlsrProvision().getRingName());
        assertNotEquals(onA[0].getBlsrProvision().getNodeId(), onB[0].getBlsrProvision().getNodeId());
        assertNotEquals(onA[0].getEastEntityModel().getEntityIndex(), onA[0].getWestEntityModel().getEntityIndex());
        assertEquals(1, table.getRowCount());
        BlsrRingModel ring = (BlsrRingModel) table.getValueAt(0, 0);
        assertEquals("RING1", ring.getRingName());
        assertEquals(2, ring.getBlsrNodes().length);
        // sorted by a click on Span Reversion, which a two-fibre ring has none of: still listed
        SwingUtilities.invokeAndWait(() -> {
            JTableHeader header = table.getTableHeader();
            Rectangle r = header.getHeaderRect(table.convertColumnIndexToView(BlsrRingColumnRenderer.SPAN_REVERSION));
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 1, r.y + 1, 1, false));
        });
        assertEquals(ring, table.getValueAt(0, 0));
        SwingUtilities.invokeAndWait(() -> ((SortableRowTableModel) table.getModel()).restoreSortingPrefs(new int[0], new boolean[0], 0)); // unsorted again

        // renamed with the edit window, on both nodes
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        CircuitJobsTest.click(pane, BlsrRingsPane.EDIT);
        RingEditDialog edit = ExportTableTest.showing(RingEditDialog.class);
        SwingUtilities.invokeAndWait(() -> PreferencesDialogTest.find(edit.getContentPane(), JTextField.class, null).setText("RING2"));
        CircuitJobsTest.click(edit.getContentPane(), "Apply");
        CircuitJobsTest.answer("Yes");
        for (int i = 0; i < 100 && !"RING2".equals(rings(b)[0].getBlsrProvision().getRingName()); i++)
            Thread.sleep(100);
        assertEquals("RING2", rings(a)[0].getBlsrProvision().getRingName());
        assertEquals("RING2", rings(b)[0].getBlsrProvision().getRingName());
        // listed once, as the ring the client stitches anew under that name
        for (int i = 0; i < 100 && (table.getRowCount() != 1 || !"RING2".equals(((BlsrRingModel) table.getValueAt(0, 0)).getRingName())); i++)
            Thread.sleep(100);
        assertEquals(1, table.getRowCount());
        assertEquals("RING2", ((BlsrRingModel) table.getValueAt(0, 0)).getRingName());

        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        CircuitJobsTest.click(pane, BlsrRingsPane.DELETE);
        CircuitJobsTest.answer("Yes");
        for (int i = 0; i < 100 && (table.getRowCount() > 0 || rings(a).length > 0); i++)
            Thread.sleep(100);
        assertEquals(0, table.getRowCount());
        assertEquals(0, rings(a).length);
        assertEquals(0, rings(b).length);
    }
}
