package sellatix.cms.ui.snmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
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

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Provisioning > SNMPv3: a proxy (request) forwarder made with Manual Create... relays reads for
 * the gateway's local user (one the stand-in nodes start with) to a user of the other node, and is
 * stored on the gateway node and listed; one made with Auto Create... reaches an end NE the
 * gateway's proxy server serves through the default proxy user it makes there.
 */
class SnmpProxyForwarderTest {

    private static final String LOCAL_USER = "proxylocal1", REMOTE_USER = "requser1";

    /** Provisioning > SNMPv3 of the network view, over the two stand-in nodes with their local user. */
    private static SnmpProxyPane snmpPane() throws Exception {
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
        return pane;
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void manualProxyForwarderIsMadeForTheLocalUser() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SnmpProxyPane pane = snmpPane();
        JTabbedPane sub = (JTabbedPane) pane.getParent();
        ISnmpModel gne = pane.getCurrentGneSnmpModel();
        String target = StandInNetwork.NODE_A.equals(pane.getCurrentGneNM().getHostName()) ? StandInNetwork.NODE_B : StandInNetwork.NODE_A;
        Snmpv3ProxyTablePane proxies = find(pane, Snmpv3ProxyTablePane.class, null);
        JTable table = find(proxies, JTable.class, null);
        int before = gne.getSnmpV3ProxyFwd().size();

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
        waitFor(() -> table.getRowCount() == before + 1);
        assertEquals(target, table.getValueAt(before, 1));
        assertEquals(LOCAL_USER, table.getValueAt(before, 3));
        SnmpV3ProxyFwd fwd = (SnmpV3ProxyFwd) gne.getSnmpV3ProxyFwd().get(before);
        assertEquals(LOCAL_USER, fwd.localUser);
        assertEquals(REMOTE_USER, fwd.remoteUser);
        assertEquals("READ", fwd.proxyType);
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void autoProxyForwarderReachesAnEndNeTheGatewayServes() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SnmpProxyPane pane = snmpPane();
        ISnmpModel gne = pane.getCurrentGneSnmpModel();
        String target = StandInNetwork.NODE_A.equals(pane.getCurrentGneNM().getHostName()) ? StandInNetwork.NODE_B : StandInNetwork.NODE_A;
        ISnmpModel end = StandInNetwork.NODE_A.equals(target) ? StandInNetwork.linkAtoB().getSrc().getNodeModel().getSnmpModel()
            : StandInNetwork.linkAtoB().getDst().getNodeModel().getSnmpModel();
        Snmpv3ProxyTablePane proxies = find(pane, Snmpv3ProxyTablePane.class, null);
        int before = gne.getSnmpV3ProxyFwd().size();

        click(proxies, "Auto Create...");
        JDialog create = dialog("Automatic Configuration of SNMPv3 Proxy Forwarder");
        SwingUtilities.invokeAndWait(() -> {
            Container c = create.getContentPane();
            find(c, AbstractButton.class, "Write").setSelected(true);
            List<JList> lists = new ArrayList<>(); // the local users, then the targets
            lists(c, lists);
            lists.get(0).setSelectedValue(LOCAL_USER, false);
            lists.get(1).setSelectedValue(target, false); // listed by the gateway's proxy server
        });
        click(create.getContentPane(), "OK");
        waitFor(() -> gne.getSnmpV3ProxyFwd().size() == before + 1);
        SnmpV3ProxyFwd fwd = (SnmpV3ProxyFwd) gne.getSnmpV3ProxyFwd().get(before);
        assertEquals(target, fwd.targetIP);
        assertEquals("ons_proxy_user", fwd.remoteUser);
        assertEquals("WRITE", fwd.proxyType);
        assertEquals("ons_proxy_user", end.checkIfUserExists("ons_proxy_user").getuserName()); // made on the end NE
    }

    @Test
    @Timeout(value = 90, unit = TimeUnit.SECONDS, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void chosenGneStaysSelectedWhenTheListIsRefreshed() throws Exception {
        Assumptions.assumeFalse(GraphicsEnvironment.isHeadless());
        SnmpProxyPane pane = snmpPane();
        GneSelector gnes = find(pane, GneSelector.class, null);
        SwingUtilities.invokeAndWait(pane::refresh);
        waitFor(() -> gnes.getItemCount() == 2);
        Object second = gnes.getItemAt(1);
        try {
            SwingUtilities.invokeAndWait(() -> gnes.setSelectedItem(second));
            reenter((JTabbedPane) pane.getParent()); // entering the tab rebuilds the list
            SwingUtilities.invokeAndWait(() -> {
                assertEquals(2, gnes.getItemCount());
                assertSame(second, pane.getCurrentGneNM());
            });
        } finally {
            SwingUtilities.invokeAndWait(() -> gnes.setSelectedIndex(0));
        }
    }

    private static void lists(Container c, List<JList> into) {
        for (Component child : c.getComponents())
            if (child instanceof JList)
                into.add((JList) child);
            else if (child instanceof Container)
                lists((Container) child, into);
    }
}
