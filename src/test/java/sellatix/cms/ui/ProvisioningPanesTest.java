package sellatix.cms.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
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
}
