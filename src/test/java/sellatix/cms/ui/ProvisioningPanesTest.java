package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import sellatix.cms.ui.vlan.ProfileVlanDbTableModel;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The network view's Provisioning tab: the security users and SNMPv3 panes come up with their
 * tables (their rows are the network element's), and rows added to the SVLAN database editor.
 */
class ProvisioningPanesTest {

    /** The SVLAN database editor's table (the one in a plain scroll pane). */
    private static JTable dbTable(Container c) {
        for (Component ch : c.getComponents()) {
            if (ch.getClass() == JScrollPane.class)
                return (JTable) ((JScrollPane) ch).getViewport().getView();
            JTable t = ch instanceof Container ? dbTable((Container) ch) : null;
            if (t != null)
                return t;
        }
        return null;
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void provisioningPanesShowAndSvlanRowsAreAdded() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);

        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("Security")));
        JTable users = PreferencesDialogTest.find((Container) sub.getSelectedComponent(), JTable.class, null);
        assertEquals("User", users.getColumnName(0));
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("SNMPv3")));
        assertNotNull(PreferencesDialogTest.find((Container) sub.getSelectedComponent(), AbstractButton.class, "Auto Create..."));

        SwingUtilities.invokeAndWait(() -> {
            sub.setSelectedIndex(sub.indexOfTab("SVLAN"));
            Container svlan = (Container) sub.getSelectedComponent();
            JTable db = dbTable(svlan);
            assertEquals("SVLAN ID", db.getColumnName(0));
            assertEquals(0, db.getRowCount());
            AbstractButton add = PreferencesDialogTest.find(svlan, AbstractButton.class, "Add row(s)");
            PreferencesDialogTest.find(add.getParent(), JTextField.class, null).setText("2");
            add.doClick();
            assertEquals(2, db.getRowCount());
        });
    }

    /** A showing dialog of that title other than the one given, waited for up to ten seconds. */
    private static JDialog dialog(String title, JDialog other) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w != other && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void svlanDbDialogStaysOpenWhenClosingItIsNotConfirmed() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        Container[] svlan = new Container[1];
        SwingUtilities.invokeAndWait(() -> {
            sub.setSelectedIndex(sub.indexOfTab("SVLAN"));
            svlan[0] = (Container) sub.getSelectedComponent();
        });
        SwingUtilities.invokeLater(PreferencesDialogTest.find(svlan[0], AbstractButton.class, "Delete DB...")::doClick);
        JDialog delete = dialog("SVLAN DB Deleting", null);

        // the window's close button asks whether to cancel; No keeps the dialog open
        SwingUtilities.invokeLater(() -> delete.dispatchEvent(new WindowEvent(delete, WindowEvent.WINDOW_CLOSING)));
        JDialog ask = dialog("SVLAN DB Deleting", delete);
        SwingUtilities.invokeLater(PreferencesDialogTest.find(ask.getContentPane(), AbstractButton.class, "No")::doClick);
        for (int i = 0; i < 100 && ask.isShowing(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(delete.isShowing(), "the dialog was closed although its cancel was refused");

        SwingUtilities.invokeLater(PreferencesDialogTest.find(delete.getContentPane(), AbstractButton.class, "Cancel")::doClick);
        ask = dialog("SVLAN DB Deleting", delete);
        SwingUtilities.invokeLater(PreferencesDialogTest.find(ask.getContentPane(), AbstractButton.class, "Yes")::doClick);
        for (int i = 0; i < 100 && delete.isShowing(); i++)
            Thread.sleep(100);
    }

    @Test
    @Timeout(value = 60, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void svlanRowsStayUnsavedWhenTheirStoreIsRefused() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = PreferencesDialogTest.find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        Container[] svlan = new Container[1];
        SwingUtilities.invokeAndWait(() -> {
            sub.setSelectedIndex(sub.indexOfTab("SVLAN"));
            svlan[0] = (Container) sub.getSelectedComponent();
        });
        JTable db = dbTable(svlan[0]);
        ProfileVlanDbTableModel model = (ProfileVlanDbTableModel) db.getModel();
        ArrayList before = new ArrayList(model.getVlanCurrentList(false));
        try {
            SwingUtilities.invokeAndWait(() -> {
                AbstractButton add = PreferencesDialogTest.find(svlan[0], AbstractButton.class, "Add row(s)");
                PreferencesDialogTest.find(add.getParent(), JTextField.class, null).setText("1");
                add.doClick();
            });
            SwingUtilities.invokeAndWait(() -> { }); // the model tells its listeners on the event thread
            assertTrue(model.isDirty());

            // the new row has no SVLAN ID yet, so Store... refuses it with a warning
            AbstractButton store = PreferencesDialogTest.find(svlan[0], AbstractButton.class, "Store...");
            SwingUtilities.invokeLater(store::doClick);
            JDialog warning = null;
            for (int i = 0; i < 100 && warning == null; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && "Warning".equals(((JDialog) w).getTitle()))
                        warning = (JDialog) w;
                Thread.sleep(100);
            }
            assertNotNull(warning, "no warning about the row without an SVLAN ID");
            AbstractButton ok = PreferencesDialogTest.find(warning.getContentPane(), AbstractButton.class, "OK");
            SwingUtilities.invokeLater(ok::doClick);
            for (int i = 0; i < 100 && warning.isShowing(); i++)
                Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
            SwingUtilities.invokeAndWait(() -> { });

            // nothing was stored, so leaving the tab still warns of the unsaved row
            assertTrue(model.isDirty());
        } finally {
            SwingUtilities.invokeAndWait(() -> model.setVlanCurrentList(before));
        }
    }
}
