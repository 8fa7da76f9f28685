package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.ppc.PPCcdIDsPane;
import sellatix.cms.ui.ppc.PPCcdSourcePane;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The network view's provisionable patchcords (PPC): created with the wizard, listed, deleted. */
class PatchcordJobsTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
            Thread.sleep(100);
    }

    /** The wizard page of that type once it is the one showing (an end's page with its choices). */
    private static <T extends Container> T page(PPCLinkCreationDialog wizard, Class<T> type, boolean source)
            throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (T p : CircuitJobsTest.all(wizard.getContentPane(), type))
                if (p.isShowing() && (!(p instanceof PPCcdSourcePane) || p.getName().endsWith(source ? "Origination" : "Termination")
                        && !CircuitJobsTest.all(p, JComboBox.class).isEmpty()))
                    return p;
            Thread.sleep(100);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void patchcordBetweenTwoNodesIsCreatedListedAndDeleted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("Provisionable Patchcords (PPC)")));
        VirtualLinkPane pane = (VirtualLinkPane) sub.getSelectedComponent();
        JTable table = PreferencesDialogTest.find(pane, JTable.class, null);

        CircuitJobsTest.click(pane, "Create...");
        PPCLinkCreationDialog wizard = ExportTableTest.showing(PPCLinkCreationDialog.class);
        Container content = wizard.getContentPane();
        CircuitJobsTest.click(content, "Client/Trunk to Client/Trunk (L2)");
        CircuitJobsTest.click(content, "Next>");
        page(wizard, PPCcdSourcePane.class, true); // node A (the first by name), its first port
        CircuitJobsTest.click(content, "Next>");
        Container dst = page(wizard, PPCcdSourcePane.class, false);
        JComboBox nodes = CircuitJobsTest.all(dst, JComboBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> nodes.setSelectedItem(b));
        CircuitJobsTest.click(content, "Next>");
        Container ids = page(wizard, PPCcdIDsPane.class, true); // previews the patchcord it will create
        waitFor(() -> {
            JTable preview = PreferencesDialogTest.find(ids, JTable.class, null);
            return preview != null && preview.getRowCount() == 1;
        });
        assertEquals(1, PreferencesDialogTest.find(ids, JTable.class, null).getRowCount());
        CircuitJobsTest.click(content, "Finish");
        waitFor(() -> !wizard.isShowing() && table.getRowCount() == 1);

        // one patchcord, a termination on each node, listed once
        IVirtualLinkModel[] onA = a.getVirtualLinksManager().getVirtualLinks(), onB = b.getVirtualLinksManager().getVirtualLinks();
        assertEquals(1, onA.length);
        assertEquals(1, onB.length);
        assertSame(onB[0].getOrigEntity(), onA[0].getTermEntity());
        assertEquals(onA[0].getTermVLID(), onB[0].getOrigVLID());
        assertEquals(1, table.getRowCount());
        assertEquals(onA[0], table.getValueAt(0, 0));

        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        CircuitJobsTest.click(pane, "Delete...");
        CircuitJobsTest.answer("Yes");
        waitFor(() -> table.getRowCount() == 0);
        assertEquals(0, table.getRowCount());
        assertEquals(0, a.getVirtualLinksManager().getVirtualLinks().length);
        assertEquals(0, b.getVirtualLinksManager().getVirtualLinks().length);
    }
}
