package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.topo.INetLink;

import sellatix.cms.ui.download.SoftMaintActiveRevertDialog;
import sellatix.cms.ui.download.SoftMaintSelDialog;
import sellatix.util.BuildInfo;
import sellatix.util.Preferences;
import sellatix.util.gui.CheckableItem;
import sellatix.util.gui.CheckableList;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Software maintenance tabs of the network view and of a node's view over two logged-in stand-in nodes. */
class SoftMaintPaneTest {

    private static List<INodeModel> rows(SoftMaintPane pane) {
        List<INodeModel> nodes = new ArrayList<>();
        for (int i = 0; i < pane.table.getRowCount(); i++)
            nodes.add(((NodeVersionInfo) pane.table.getValueAt(i, 0)).getNodeModel());
        return nodes;
    }

    @Test
    @Timeout(60)
    void theNetworkTabListsEveryNodeAndANodesTabOnlyThatNode() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INetLink link = StandInNetwork.linkAtoB();
        INodeModel a = link.getSrc().getNodeModel(), b = link.getDst().getNodeModel();
        SoftMaintPane networkTab = new SoftMaintPane("Software", null, new SubTabbedView(NetworkModel.instance()));
        SoftMaintPane nodeTab = new SoftMaintPane("Software", b, new SubTabbedView(b));

        networkTab.enteringPage();
        assertTrue(rows(networkTab).containsAll(List.of(a, b)), rows(networkTab).toString());

        networkTab.leavingPage();
        nodeTab.enteringPage();
        assertEquals(List.of(b), rows(nodeTab));

        nodeTab.leavingPage();
        nodeTab.destroy();
        networkTab.destroy();
    }

    /** Clicks the button of that text on the question or message the program shows; gives its text. */
    static String answer(String button) throws Exception {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane question = w instanceof JDialog && w.isShowing()
                    ? PreferencesDialogTest.find(((JDialog) w).getContentPane(), JOptionPane.class, null) : null;
                AbstractButton b = question != null ? PreferencesDialogTest.find(question, AbstractButton.class, button) : null;
                if (b != null) {
                    SwingUtilities.invokeAndWait(b::doClick);
                    return String.valueOf(question.getMessage());
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog with " + button);
    }

    static void await(BooleanSupplier done, String what) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++)
            Thread.sleep(50);
        assertTrue(done.getAsBoolean(), what);
    }

    /** Checks the node's row on the node list of the dialog the pane shows, and presses OK. */
    static void chooseNode(Class<? extends JDialog> type, INodeModel node) throws Exception {
        JDialog dialog = ExportTableTest.showing(type);
        SwingUtilities.invokeAndWait(() -> {
            CheckableList list = PreferencesDialogTest.find(dialog.getContentPane(), CheckableList.class, null);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                CheckableItem item = (CheckableItem) list.getModel().getElementAt(i);
                if (((NodeVersionInfo) item.getObject()).getNodeModel() == node) {
                    item.setSelected(true);
                    list.setSelectedIndex(i);
                }
            }
            PreferencesDialogTest.find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
        });
    }

    @Test
    @Timeout(60)
    void aDownloadedPackageBecomesTheProtectVersionActivateRunsItAndRevertGoesBack() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INodeModel b = StandInNetwork.linkAtoB().getDst().getNodeModel();
        File pkg = File.createTempFile("ons", ".pkg");
        Files.write(pkg.toPath(), ("Cisco 15454!size:1;version:09.30-010A-01.01;\nfilename = \"ELEMSPP.jar\";\n"
            + "x".repeat(50000)).getBytes(StandardCharsets.ISO_8859_1));
        String running = BuildInfo.sanitize("09.20-008E-05.17"), downloaded = BuildInfo.sanitize("09.30-010A-01.01");
        SoftMaintPane networkTab = new SoftMaintPane("Software", null, new SubTabbedView(NetworkModel.instance()));
        networkTab.enteringPage();
        NodeVersionInfo row = SoftMaintDataSource.instance().getNodeVerInfo(b);
        await(() -> running.equals(row.getWorkingVersion()), "working version " + row.getWorkingVersion());

        Preferences.instance().setProperty("ctc", "download.file.path", pkg.getPath()); // the package chosen last
        SwingUtilities.invokeLater(PreferencesDialogTest.find(networkTab, AbstractButton.class, "Download...")::doClick);
        chooseNode(SoftMaintSelDialog.class, b);
        await(() -> downloaded.equals(row.getProtectVersion()), "protect version " + row.getProtectVersion());
        assertEquals(running, row.getWorkingVersion());

        SwingUtilities.invokeLater(PreferencesDialogTest.find(networkTab, AbstractButton.class, "Activate...")::doClick);
        chooseNode(SoftMaintActiveRevertDialog.class, b);
        answer("Yes");
        String done = answer("OK");
        assertTrue(done.contains("successful, node will reboot"), done);
        await(() -> downloaded.equals(row.getWorkingVersion()), "working version " + row.getWorkingVersion());
        assertEquals(running, row.getProtectVersion());

        SwingUtilities.invokeLater(PreferencesDialogTest.find(networkTab, AbstractButton.class, "Revert...")::doClick);
        chooseNode(SoftMaintActiveRevertDialog.class, b);
        answer("Yes");
        answer("OK");
        await(() -> running.equals(row.getWorkingVersion()), "working version after revert " + row.getWorkingVersion());
        networkTab.leavingPage();
        networkTab.destroy();
    }

    @Test
    @Timeout(60)
    void activatingANodeWithNothingInItsStandbyVolumeFailsWithTheNodesReason() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INodeModel a = StandInNetwork.linkAtoB().getSrc().getNodeModel();
        SoftMaintPane nodeTab = new SoftMaintPane("Software", a, new SubTabbedView(a));
        nodeTab.enteringPage();
        NodeVersionInfo row = SoftMaintDataSource.instance().getNodeVerInfo(a);
        await(() -> "none".equals(row.getProtectVersion()), "protect version " + row.getProtectVersion());
        String working = row.getWorkingVersion();

        AbstractButton activate = PreferencesDialogTest.find(nodeTab, AbstractButton.class, "Activate...");
        SwingUtilities.invokeLater(activate::doClick);
        answer("Yes");
        String error = answer("OK");
        assertTrue(error.contains("The standby flash volume holds no software."), error);
        assertEquals(working, row.getWorkingVersion());

        nodeTab.leavingPage();
        nodeTab.destroy();
    }
}
