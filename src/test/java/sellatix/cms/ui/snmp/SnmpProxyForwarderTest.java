package sellatix.cms.ui.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static sellatix.cms.ui.snmp.SnmpProxyTrapTest.click;
import static sellatix.cms.ui.snmp.SnmpProxyTrapTest.dialog;
import static sellatix.cms.ui.snmp.SnmpProxyTrapTest.find;
import static sellatix.cms.ui.snmp.SnmpProxyTrapTest.reenter;
import static sellatix.cms.ui.snmp.SnmpProxyTrapTest.waitFor;

import sellatix.cms.loader.StandInNetwork;
import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.SnmpV3ProxyFwd;
import sellatix.cms.ui.StandInLogin;
import sellatix.util.gui.SnmpV3RowComboBox;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Provisioning > SNMPv3: a proxy (request) forwarder made with Manual Create... relays reads for
 * the gateway's local user (one the stand-in nodes start with) to a user of the other node, and is
 * stored on the gateway node and listed.
 */
class SnmpProxyForwarderTest {

    private static final String LOCAL_USER = "proxylocal1", REMOTE_USER = "requser1";

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void manualProxyForwarderIsMadeForTheLocalUser() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        System.setProperty("ctc.standin.snmpv3Users", LOCAL_USER);
        StandInLogin.assumeNetworkViewCanOpen();
        StandInNetwork.linkAtoB();
        JTabbedPane tabs = StandInLogin.mainPanel().getNetworkViewController().getTabbedView();
        int prov = tabs.indexOfTab("Provisioning");
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(prov));
        JTabbedPane sub = find((Container) tabs.getComponentAt(prov), JTabbedPane.class, null);
        SwingUtilities.invokeAndWait(() -> sub.setSelectedIndex(sub.indexOfTab("SNMPv3")));
        SnmpProxyPane pane = (SnmpProxyPane) sub.getSelectedComponent();
        waitFor(() -> pane.getCurrentGneSnmpModel() != null);
        ISnmpModel gne = pane.getCurrentGneSnmpModel();
        String target = StandInNetwork.NODE_A.equals(pane.getCurrentGneNM().getHostName()) ? StandInNetwork.NODE_B : StandInNetwork.NODE_A;
        Snmpv3ProxyTablePane proxies = find(pane, Snmpv3ProxyTablePane.class, null);
        JTable table = find(proxies, JTable.class, null);

        click(proxies, "Manual Create...");
        JDialog create = dialog("Manual Configuration of SNMPv3 Proxy Forwarder");
        SwingUtilities.invokeAndWait(() -> {
            Container c = create.getContentPane();
            find(c, AbstractButton.class, "Read").setSelected(true);
            find(c, JComboBox.class, null).setSelectedItem(target); // fills the target's engine id
            find(c, SnmpV3RowComboBox.class, null).setSelectedItem(REMOTE_USER);
        });
        click(create.getContentPane(), "OK");
        reenter(sub);
        waitFor(() -> table.getRowCount() == 1);
        assertEquals(target, table.getValueAt(0, 1));
        assertEquals(LOCAL_USER, table.getValueAt(0, 3));
        SnmpV3ProxyFwd fwd = (SnmpV3ProxyFwd) gne.getSnmpV3ProxyFwd().get(0);
        assertEquals(LOCAL_USER, fwd.localUser);
        assertEquals(REMOTE_USER, fwd.remoteUser);
        assertEquals("READ", fwd.proxyType);
    }
}
