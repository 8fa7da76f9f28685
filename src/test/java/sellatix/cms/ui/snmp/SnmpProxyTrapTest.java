package sellatix.cms.ui.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.SnmpV3ProxyTrapFwd;
import sellatix.cms.ui.StandInLogin;
import sellatix.util.gui.SnmpV3RowComboBox;
import sellatix.util.gui.SnmpV3TagField;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Provisioning > SNMPv3: a proxy trap forwarder made with Manual Create... (a new remote user of
 * another engine) is stored on the gateway node and listed with its remote user, whose
 * authentication is changed with Edit...; both are deleted again with Delete....
 */
class SnmpProxyTrapTest {

    private static final String ENGINE = "800000000105060708", USER = "trapuser1";

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void trapForwarderAndRemoteUserAreMadeAndDeleted() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        StandInLogin.assumeNetworkViewCanOpen();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("SNMPv3")));
        SnmpProxyPane pane = (SnmpProxyPane) sub.getSelectedComponent();
        waitFor(() -> pane.getCurrentGneSnmpModel() != null);
        ISnmpModel gne = pane.getCurrentGneSnmpModel();
        Snmpv3ProxyTrapTablePane traps = find(pane, Snmpv3ProxyTrapTablePane.class, null);
        Snmpv3RemoteUserPane remote = find(pane, Snmpv3RemoteUserPane.class, null);
        JTable trapTable = find(traps, JTable.class, null), userTable = find(remote, JTable.class, null);

        click(traps, "Manual Create...");
        JDialog create = dialog("Manual Configuration of SNMPv3 Proxy Trap Forwarder");
        SwingUtilities.invokeAndWait(() -> {
            Container c = create.getContentPane();
            find(c, JComboBox.class, null).setSelectedItem("10.9.9.9"); // a trap source outside the network
            find(c, Snmpv3EngineIDTextField.class, null).setText(ENGINE);
            find(c, SnmpV3TagField.class, null).setText("traps");
            find(c, SnmpV3RowComboBox.class, null).setSelectedItem(USER);
        });
        click(create.getContentPane(), "OK");
        reenter(sub);
        waitFor(() -> trapTable.getRowCount() == 1 && userTable.getRowCount() == 1);
        assertEquals(ENGINE, trapTable.getValueAt(0, 0));
        assertEquals("traps", trapTable.getValueAt(0, 1));
        assertEquals(USER, ((SnmpV3ProxyTrapFwd) gne.getSnmpV3ProxyTrapFwd().get(0)).incomingUser);
        assertEquals(USER, gne.getSnmpV3UserWrapper()[0].getuserName());

        // the remote user's authentication changed to MD5 with Edit...
        SwingUtilities.invokeAndWait(() -> userTable.setRowSelectionInterval(0, 0));
        click(remote, "Edit...");
        JDialog edit = dialog("Edit User");
        SwingUtilities.invokeAndWait(() -> {
            Container c = edit.getContentPane();
            JComboBox auth = find(c, SnmpV3RowComboBox.class, null);
            for (Component box : auth.getParent().getParent().getComponents())
                if (box instanceof Container && find((Container) box, JComboBox.class, null) != null
                        && find((Container) box, SnmpV3RowComboBox.class, null) == null) {
                    find((Container) box, JComboBox.class, null).setSelectedIndex(1);
                    find((Container) box, JPasswordField.class, null).setText("authpass1");
                    break;
                }
        });
        click(edit.getContentPane(), "OK");
        for (int i = 0; i < 50 && gne.getSnmpV3UserWrapper()[0].getauthProtocol() != 1; i++)
            Thread.sleep(100);
        assertEquals(1, gne.getSnmpV3UserWrapper()[0].getauthProtocol());
        assertEquals(1, gne.getSnmpV3UserWrapper().length);

        SwingUtilities.invokeAndWait(() -> trapTable.setRowSelectionInterval(0, 0));
        click(traps, "Delete...");
        click(dialog("Confirmation Dialog").getContentPane(), "Yes");
        reenter(sub);
        waitFor(() -> trapTable.getRowCount() == 0);
        assertEquals(0, gne.getSnmpV3ProxyTrapFwd().size());

        SwingUtilities.invokeAndWait(() -> userTable.setRowSelectionInterval(0, 0));
        click(remote, "Delete...");
        click(dialog("Confirmation Dialog").getContentPane(), "Yes");
        reenter(sub);
        waitFor(() -> userTable.getRowCount() == 0);
        assertEquals(0, gne.getSnmpV3UserWrapper().length);
    }

    /**
     * Leaves the SNMPv3 tab and comes back, which reloads its tables: they observe the gateway
     * nodes' SNMP models only for gateways known when they were made, and they are made before the
     * pane lists the gateways.
     */
    static void reenter(JTabbedPane sub) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            sub.setSelectedIndex(sub.indexOfTab("Security"));
            sub.setSelectedIndex(sub.indexOfTab("SNMPv3"));
        });
    }

    static void click(Container in, String text) throws Exception {
        AbstractButton[] b = new AbstractButton[1];
        SwingUtilities.invokeAndWait(() -> b[0] = find(in, AbstractButton.class, text));
        SwingUtilities.invokeLater(b[0]::doClick);
    }

    static JDialog dialog(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    return (JDialog) w;
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100; i++) {
            boolean[] ok = new boolean[1];
            SwingUtilities.invokeAndWait(() -> ok[0] = done.getAsBoolean());
            if (ok[0])
                return;
            Thread.sleep(100);
        }
        throw new AssertionError("the SNMPv3 pane did not show the change");
    }

    static <T extends Component> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)
                    && (text == null || child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
