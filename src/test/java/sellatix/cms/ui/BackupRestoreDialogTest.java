package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.loader.standin.StandInNodeModel;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.util.gui.PersistentFileChooserPanel;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Database backup of a stand-in node to a file and its restore, through the Database Backup/Restore dialog. */
class BackupRestoreDialogTest {

    private static List<String> circuitNames(StandInNodeModel node) {
        List<String> names = new ArrayList<>();
        for (ICircuitModel c : node.getCircuitFactoryModel().getCircuits())
            names.add(c.getName());
        return names;
    }

    private static int crossConnects(StandInNodeModel node, INetCircuit ckt) {
        int n = 0;
        for (Iterator it = node.getConnections().iterator(); it.hasNext();)
            if (ckt.getCircuitId().equals(((IConnectionModel) it.next()).getCircuitId()))
                n++;
        return n;
    }

    /** Opens the dialog, chooses the file with Browse and presses OK. */
    private static void choose(BackupRestoreDialog dialog, File file) throws Exception {
        browse(dialog, file);
        SoftMaintPaneTest.await(dialog.okButton::isEnabled, "file accepted");
        SwingUtilities.invokeLater(dialog.okButton::doClick);
    }

    private static void browse(BackupRestoreDialog dialog, File file) throws Exception {
        SwingUtilities.invokeLater(dialog::show);
        SoftMaintPaneTest.await(dialog::isShowing, "dialog shown");
        SwingUtilities.invokeLater(dialog.browseButton::doClick);
        PersistentFileChooserPanel chooser = ExportTableTest.showing(PersistentFileChooserPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(chooser, JComboBox.class, null).setSelectedItem(file.getPath());
            PreferencesDialogTest.find(SwingUtilities.getRootPane(chooser), AbstractButton.class, "OK").doClick();
        });
    }

    @Test
    @Timeout(60)
    void restoringABackupBringsBackACircuitDeletedSince() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INodeModel a = StandInNetwork.linkAtoB().getSrc().getNodeModel();
        StandInNodeModel node = (StandInNodeModel) ((NodeModel) a).getDelegate();
        INetCircuit ckt = StandInNetwork.stsCircuit("CKT-BACKUP", 4);
        File file = new File(Files.createTempDirectory("db").toFile(), "node-a.db");
        AbstractPane pane = new DiagMaintPane("Diagnostic", a, new SubTabbedView(a));

        choose(new BackupRestoreDialog(pane, a, 1), file);
        SoftMaintPaneTest.answer("OK"); // Database Backup complete

        CountDownLatch deleted = new CountDownLatch(1);
        assertTrue(NetCircuitManager.instance().deleteSelectedCircuits(new INetCircuit[] { ckt }, (source, status) -> deleted.countDown()));
        deleted.await();
        assertFalse(circuitNames(node).contains("CKT-BACKUP"));

        choose(new BackupRestoreDialog(pane, a, 2), file);
        SoftMaintPaneTest.answer("Yes"); // restoring might lose traffic; the node reboots
        SoftMaintPaneTest.await(() -> circuitNames(node).contains("CKT-BACKUP") && crossConnects(node, ckt) == 1,
            "circuit restored: " + circuitNames(node));
    }

    @Test
    @Timeout(60)
    void aFileThatIsNoBackupOfTheNodeIsRefusedForRestore() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INodeModel a = StandInNetwork.linkAtoB().getSrc().getNodeModel();
        File file = File.createTempFile("other", ".db");
        Files.write(file.toPath(), "# stand-in node database\nnode 10.9.9.9\nversion 09.20\ntypes 5 0\n".getBytes());
        BackupRestoreDialog dialog = new BackupRestoreDialog(new DiagMaintPane("Diagnostic", a, new SubTabbedView(a)), a, 2);

        browse(dialog, file);
        SoftMaintPaneTest.answer("OK"); // the file cannot be read as a backup
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(dialog.okButton.isEnabled());
            assertEquals("", dialog.fileField.getText());
            dialog.dispose();
        });
    }

    @Test
    @Timeout(60)
    void anEmptyFileChosenAfterABackupLeavesNothingToRestore() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        INodeModel a = StandInNetwork.linkAtoB().getSrc().getNodeModel();
        File backup = File.createTempFile("node-a", ".db");
        Files.write(backup.toPath(), ("# stand-in node database\nnode " + a.getHostName() + "\nversion 09.20\ntypes 5 0\n").getBytes());
        BackupRestoreDialog dialog = new BackupRestoreDialog(new DiagMaintPane("Diagnostic", a, new SubTabbedView(a)), a, 2);

        browse(dialog, backup);
        SoftMaintPaneTest.await(dialog.okButton::isEnabled, "backup accepted");
        browse(dialog, File.createTempFile("empty", ".db"));
        SoftMaintPaneTest.answer("OK"); // the file is empty
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(dialog.okButton.isEnabled());
            assertEquals("", dialog.fileField.getText());
            dialog.dispose();
        });
    }
}
