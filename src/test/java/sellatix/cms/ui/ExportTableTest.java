package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import sellatix.util.gui.ExportTableDialog;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** File > Export of the table a view shows, as a CSV file the user names. */
class ExportTableTest {

    static <T extends Component> T showing(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (!w.isShowing())
                    continue;
                if (type.isInstance(w))
                    return type.cast(w);
                if (w instanceof JDialog) {
                    T found = PreferencesDialogTest.find(((JDialog) w).getContentPane(), type, null);
                    if (found != null)
                        return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void shownTableIsExportedAsCsv() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.bareApplication();
        AbstractViewController.currentView = null;
        ViewControllerTabsTest.RootController vc = new ViewControllerTabsTest.RootController();
        vc.jumpView(new ViewName(new int[0], new String[] { "Maintenance", "SVLAN AIS" }), true);
        vc.vlanTable.setValueAt("100", 0, 0);
        vc.vlanTable.setValueAt("200", 1, 0);
        File out = new File(Files.createTempDirectory("export").toFile(), "vlans.csv");

        SwingUtilities.invokeLater(() -> new ExportHandler(vc).export());
        ExportTableDialog dialog = showing(ExportTableDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(dialog.getContentPane(), AbstractButton.class, "As CSV").doClick();
            PreferencesDialogTest.find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
        });
        JFileChooser chooser = showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });

        for (int i = 0; i < 100 && !out.exists(); i++)
            Thread.sleep(100);
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals(List.of("VLAN", "100", "200"), lines.subList(lines.size() - 3, lines.size()));
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aTableWithAnEmptyFirstCellIsExported() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.bareApplication();
        AbstractViewController.currentView = null;
        ViewControllerTabsTest.RootController vc = new ViewControllerTabsTest.RootController();
        vc.jumpView(new ViewName(new int[0], new String[] { "Maintenance", "SVLAN AIS" }), true);
        vc.vlanTable.setValueAt("200", 1, 0); // the first row stays empty
        File out = new File(Files.createTempDirectory("export").toFile(), "vlans.csv");

        SwingUtilities.invokeLater(() -> new ExportHandler(vc).export());
        ExportTableDialog dialog = showing(ExportTableDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(dialog.getContentPane(), AbstractButton.class, "As CSV").doClick();
            PreferencesDialogTest.find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
        });
        JFileChooser chooser = showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });

        for (int i = 0; i < 100 && !out.exists(); i++)
            Thread.sleep(100);
        List<String> lines = Files.readAllLines(out.toPath());
        assertEquals("VLAN", lines.get(lines.size() - 3));
        assertEquals("200", lines.get(lines.size() - 1));
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void anExportThatCannotBeWrittenIsReported() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.bareApplication();
        AbstractViewController.currentView = null;
        ViewControllerTabsTest.RootController vc = new ViewControllerTabsTest.RootController();
        vc.jumpView(new ViewName(new int[0], new String[] { "Maintenance", "SVLAN AIS" }), true);
        File out = new File(new File(Files.createTempDirectory("export").toFile(), "gone"), "vlans.csv");

        SwingUtilities.invokeLater(() -> new ExportHandler(vc).export());
        ExportTableDialog dialog = showing(ExportTableDialog.class);
        SwingUtilities.invokeAndWait(() -> {
            PreferencesDialogTest.find(dialog.getContentPane(), AbstractButton.class, "As CSV").doClick();
            PreferencesDialogTest.find(dialog.getContentPane(), AbstractButton.class, "OK").doClick();
        });
        JFileChooser chooser = showing(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(out);
            chooser.approveSelection();
        });
        SoftMaintPaneTest.answer("OK"); // the export failed
    }
}
