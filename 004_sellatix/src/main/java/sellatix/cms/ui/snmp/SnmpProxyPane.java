/*
 * Lets the user pick an SNMPv3 GNE and shows three sub-panes for it: the proxy forwarder table,
 * the proxy trap forwarder table and the remote users. The UI is built lazily by init on the first
 * enteringPage call. The pane also registers as an observer of the Network, so that update can
 * subscribe and unsubscribe the sub-panes as observers of each element's node and SNMP models.
 * Changing the selection records the GNE host name, adjusts the IPv6 checkbox and refreshes every
 * sub-pane. The sub-panes receive this pane and can read its helpers. getIpv4Address depends on
 * the map filled by the most recent getClientsForGne call.
 */
package sellatix.cms.ui.snmp;

import sellatix.cms.model.Attribute;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IIpConfig;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.SnmpV3EngineContainer;
import sellatix.cms.model.SnmpV3ProxyUser;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.CSHelpButtonPane;
import sellatix.cms.ui.CSHelpID;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.ObserverPane;
import sellatix.cms.ui.TabbedView;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.UScrollPane;
import sellatix.util.proxy.CtcProxyFactory;
import sellatix.util.proxy.SckfwdClient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SnmpProxyPane extends ObserverPane implements ActionListener,
        Observer {
    /**
     * Guards init so the UI is built once. Until the first enteringPage call, gneSelect,
     * ipv6Config and the sub-panes are null, so the getters here need that call to have happened
     * first.
     */
    private boolean inited = false;
    private INodeModel nm = null;
    private TabbedView parent;
    private GneSelector gneSelect;
    /**
     * Host name of the last non-null selection, set by the item listener. It keeps its old value
     * when the combo is emptied.
     */
    private String curGne;
    private Snmpv3ProxyTablePane snmpv3ProxyTablePane;
    private Snmpv3ProxyTrapTablePane snmpv3ProxyTrapTablePane;
    private Snmpv3RemoteUserPane snmpv3RemoteUsersPane;
    private static Attribute[] gneList;
    private JCheckBox ipv6Config;
    /**
     * Maps each SNMPv3 client's IPv6 text to its IPv4 text and is rebuilt by every
     * getClientsForGne call. Clients without IPv6 all share the all-zero key, so the last one
     * processed owns that entry.
     */
    private Map ipv6Toipv4 = new HashMap();

    public ArrayList getAllGnes() {
        return gneSelect.getAllGnes();
    }

    public boolean isIpv6Config() {
        return ipv6Config.isSelected();
    }

    public String getCurrentGne() {
        return curGne;
    }

    /**
     * Returns null when nothing is selected. Otherwise it returns the SNMP model of the selected
     * node.
     */
    public ISnmpModel getCurrentGneSnmpModel() {

        if (getCurrentGneNM() != null) {
            return ((INodeModel) gneSelect.getSelectedItem()).getSnmpModel();
        }
        return null;
    }

    public INodeModel getCurrentGneNM() {
        return (INodeModel) gneSelect.getSelectedItem();
    }

    public SnmpProxyPane(String title, TabbedView parent) {
        super(title, parent.getUiModel(), null);
        this.nm = parent.getUiModel().getNodeModel();
        this.parent = parent;
    }

    /**
     * The creation notifier passes each newly created NetElement. Observing it routes that
     * element's later DELETED and CHANGED notices back into this method.
     */
    public void update(Observable obs, Object obj) {
        if (obs instanceof Network.NetElementCreationNotifier) {
            ((NetElement) obj).addObserver(this);
        }

        if ((obs instanceof NetElement) || (obj instanceof IAlarmStatus)) {
            // Undoes exactly what the CHANGED branch registers: the node leaves the selector, and
            // all three sub-panes stop observing both its node model and its SNMP model.
            if (obj == ModelUpdateType.DELETED) {
                NetElement ne = (NetElement) obs;
                gneSelect.removeNode(ne.getNodeModel());
                ne.deleteObserver(this);
                ne.getNodeModel().getSnmpModel().deleteObserver(snmpv3ProxyTablePane);
                ne.getNodeModel().getSnmpModel().deleteObserver(snmpv3ProxyTrapTablePane);
                ne.getNodeModel().getSnmpModel().deleteObserver(snmpv3RemoteUsersPane);
                ne.getNodeModel().deleteObserver(snmpv3ProxyTablePane);
                ne.getNodeModel().deleteObserver(snmpv3ProxyTrapTablePane);
                ne.getNodeModel().deleteObserver(snmpv3RemoteUsersPane);
            } else if (obj == ModelUpdateType.CHANGED) {
                NetElement ne = (NetElement) obs;
                ne.getNodeModel().getSnmpModel().addObserver(snmpv3ProxyTablePane);
                ne.getNodeModel().getSnmpModel().addObserver(snmpv3ProxyTrapTablePane);
                ne.getNodeModel().getSnmpModel().addObserver(snmpv3RemoteUsersPane);
                ne.getNodeModel().addObserver(snmpv3ProxyTablePane);
                ne.getNodeModel().addObserver(snmpv3ProxyTrapTablePane);
                ne.getNodeModel().addObserver(snmpv3RemoteUsersPane);
                refresh();
            }
        }
    }

    public void refresh() {
        gneSelect.updateNodeList();
    }

    /**
     * Order matters here. The item listener refreshes all three sub-panes, so it is attached only
     * after they exist. The final updateNodeList then fills the combo with the listener in place,
     * which refreshes the sub-panes for the initial selection.
     */
    protected void init() {
        this.setDefaultPrivilegeLevel(SecurityLevel.PROVISIONING);
        setLayout(new BorderLayout());
        // top level panel containing the sub panels
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        // main panel
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        panel.add(new UScrollPane(mainPanel), BorderLayout.CENTER);
        this.add(panel);

        // Snmpv3 proxy gne selection panel
        JPanel proxyPanel = createHorizontalPanel("SNMPv3 Proxy Server");
        proxyPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 30, 10));
        proxyPanel.setPreferredSize(new Dimension(800, 75));
        proxyPanel.add(new JLabel("GNE:"));
        // The GneSelector constructor already fills its list once. That first fill happens before
        // any listener is attached, so it triggers no sub-pane refresh.
        gneSelect = new GneSelector();
        gneSelect.setPreferredSize(new Dimension(300, 20));
        gneSelect.setMaximumSize(new Dimension(300, 20));
        proxyPanel.add(gneSelect);

        // Decides whether getClientsForGne returns the IPv6 list or the IPv4 list.
        ipv6Config = new JCheckBox("Enable IPv6 Target/Trap");
        proxyPanel.add(ipv6Config);

        mainPanel.add(proxyPanel);

        // Snmpv3 ProxyTable
        JPanel snmpv3ProxyPanel = createHorizontalPanel(
                "SNMPv3 Proxy Forwarder Table");
        snmpv3ProxyPanel.setLayout(new GridLayout(1, 1));
        snmpv3ProxyPanel.setPreferredSize(new Dimension(800, 150));
        snmpv3ProxyTablePane = new Snmpv3ProxyTablePane(
                "SNMPv3 Proxy Forwarder Table", parent, this);
        snmpv3ProxyPanel.add(snmpv3ProxyTablePane);
        mainPanel.add(snmpv3ProxyPanel);

        // Snmpv3 proxy trap table
        snmpv3ProxyPanel = createHorizontalPanel(
                "SNMPv3 Proxy Trap Forwarder Table");
        snmpv3ProxyPanel.setLayout(new GridLayout(1, 1));
        snmpv3ProxyPanel.setPreferredSize(new Dimension(800, 150));
        snmpv3ProxyTrapTablePane = new Snmpv3ProxyTrapTablePane(
                "SNMPv3 Proxy Trap Forwarder Table", parent, this);
        snmpv3ProxyPanel.add(snmpv3ProxyTrapTablePane);
        mainPanel.add(snmpv3ProxyPanel);

        // Snmpv3 remote users panel
        snmpv3ProxyPanel = createHorizontalPanel("SNMPv3 Remote Users");
        snmpv3ProxyPanel.setLayout(new GridLayout(1, 1));
        snmpv3ProxyPanel.setPreferredSize(new Dimension(800, 150));
        snmpv3RemoteUsersPane = new Snmpv3RemoteUserPane("SNMPv3 Remote Users",
                parent, this);
        snmpv3ProxyPanel.add(snmpv3RemoteUsersPane);
        mainPanel.add(snmpv3ProxyPanel);

        JPanel panel3 = new JPanel();
        panel3.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panel3.add(new CSHelpButtonPane(getHelpID()));
        panel.add(panel3, BorderLayout.SOUTH);
        inited = true;

        /** Require that Network provide notification when new NetElements are created. */
        Network.instance().getNetElementCreationNotifier().addObserver(this);

        gneSelect.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // Item events also fire on deselection and while the list is being cleared. In
                // those cases nm is null and curGne keeps its previous value.
                INodeModel nm = (INodeModel) gneSelect.getSelectedItem();
                if (null != nm)
                    curGne = nm.getHostName();
                // Only nodes with IPv6 NAT-PT change the checkbox. It is enabled in node mode;
                // otherwise it is disabled and unchecked, forcing IPv4 results. For other nodes
                // the checkbox is left as it was.
                if (Feature.provides(nm, Feature.IPV6_NATPT)) {
                    if (nm.getIpConfig().getNodeMode())
                        ipv6Config.setEnabled(true);
                    else {
                        ipv6Config.setEnabled(false);
                        ipv6Config.setSelected(false);
                    }
                }
                // Every item event refreshes all three sub-panes, including the deselect event
                // that comes before a new select.
                snmpv3ProxyTablePane.refresh();
                snmpv3ProxyTrapTablePane.refresh();
                snmpv3RemoteUsersPane.refresh();
            }
        });
        gneSelect.updateNodeList();
    }

    /**
     * Gets the forwarding clients of the selected GNE from the proxy factory. In secure mode it
     * queries the secure IP address; otherwise it queries the host name. Each client is resolved
     * to a network element by its IP. Unknown or uninited elements and non-SNMPv3 nodes are
     * skipped, and both lists are de-duplicated. For example, two clients in the same node are
     * listed once, and a node without node mode adds only its IPv4 address.
     */
    public ArrayList getClientsForGne() {
        Collection clients = null;
        ArrayList ipv4Array = new ArrayList();
        ArrayList ipv6Array = new ArrayList();
        ipv6Toipv4.clear();

        try {
            String strIpaddr;
            if (getCurrentGneNM().isSecureMode()) {
                strIpaddr = InetUtil.makeDottedString(getCurrentGneNM()
                        .getSecureIpConfig().getIpAddress());
            } else
                strIpaddr = getCurrentGne();
            clients = CtcProxyFactory.getClients(strIpaddr);
        } catch (IOException ie) {
            if (getCurrentGneNM().isSecureMode()) {
                curGne = getCurrentGne();
            }
            // On an I/O failure the call is retried with the host name. For a secure-mode GNE this
            // differs from the secure address tried first.
            try {
                clients = CtcProxyFactory.getClients(curGne);
            } catch (IOException io) {
                if (db.on()) {
                    db.printStackTrace(ie);
                    db.println("Error while fetching clients for the GNE");
                }
            }
        } catch (Exception e) {
            if (db.on()) {
                db.printStackTrace(e);
                db.println("Error while fetching clients for the GNE");
            }
        }
        if (clients != null) {
            Iterator iter = clients.iterator();

            while (iter.hasNext()) {
                String host = null;
                Object o = iter.next();

                // Clients arrive either as SckfwdClient objects or as host strings. Any other type
                // leaves host null for the lookup.
                if (o instanceof SckfwdClient) {
                    host = ((SckfwdClient) o).getHost().getHostAddress();
                } else if (o instanceof String) {
                    host = (String) o;
                }

                NetElement ne = (NetElement) Network.instance().findNetElemByIp(host);
                if (ne == null)
                    continue;
                INodeModel nm = ne.getNodeModel();
                if (!nm.isInited())
                    continue;
                IIpConfig ipConfig = nm.getIpConfig();
                if (Feature.provides(nm, Feature.SNMPV3)) {
                    String ipv4Addr = InetUtil.makeDottedString(ipConfig
                            .getIpAddress(), false);
                    // Used as the map key when the node has no IPv6 address, so getIpv4Address can
                    // still resolve such entries.
                    String ipv6Addr = "0:0:0:0:0:0:0:0";
                    if (!ipv4Array.contains(ipv4Addr))
                        ipv4Array.add(ipv4Addr);
                    if (ipConfig.getNodeMode()) {
                        ipv6Addr = InetUtil.makeDottedString(ipConfig
                                .getIpv6Address(), true);
                        if (!ipv6Array.contains(ipv6Addr))
                            ipv6Array.add(ipv6Addr);
                    }
                    ipv6Toipv4.put(ipv6Addr, ipv4Addr);
                }
            }
        }
        // The same scan fills both lists, and the checkbox only decides which list is returned.
        if (this.isIpv6Config()) {
            return ipv6Array;
        } else {
            return ipv4Array;
        }
    }

    /**
     * Returns null for any address that was not collected by the latest getClientsForGne call.
     */
    public String getIpv4Address(String ipv6Addr) {
        return (String) ipv6Toipv4.get(ipv6Addr);
    }

    /**
     * Keeps only the users whose engine differs from the GNE's own engine, so the GNE's local
     * users are excluded. If there is no selection, or an exception occurs, the list returned is
     * empty or partial.
     */
    public ArrayList getSnmpv3RemoteUsers() {
        ArrayList v3Users = new ArrayList();

        try {
            ISnmpModel smodel = getCurrentGneSnmpModel();
            if (smodel == null)
                return v3Users;

            SnmpV3ProxyUser[] user = smodel.getSnmpV3UserWrapper();
            SnmpV3EngineContainer engine = smodel.getSnmpV3EngineWrapper();

            for (int i = 0; i < user.length; i++) {
                if (!user[i].getEngine().equals(engine)) {
                    v3Users.add(user[i]);
                }
            }
        } catch (Exception e) {
            if (db.on()) {
                db.printStackTrace(e);
                db.println("Error while getting the Remote users");
            }
        }
        return v3Users;
    }

    public void actionPerformed(ActionEvent ae) {
        ae.getSource();
    }

    /**
     * The first call builds the UI. Every call reloads the GNE list and then forwards to each
     * sub-pane. Exceptions are swallowed and printed only when debugging is on.
     */
    public void enteringPage() {
        try {
            if (!inited) {
                init();
            }
            refresh();
            snmpv3ProxyTablePane.enteringPage();
            snmpv3ProxyTrapTablePane.enteringPage();
            snmpv3RemoteUsersPane.enteringPage();
        } catch (Exception e) {
            if (db.on) {
                db.printStackTrace(e);
            }
        }
    }

    public void leavingPage() throws Exception {

    }

    public CSHelpID getHelpID() {
        return NetCSHelpConst.Snmpv3ProxyPane;
    }
}
