/*
 * Builds and drives a form for a VPN's address assignment, DNS/WINS servers and reachable subnets,
 * and copies values between that form and the shared VpnSettings session state. The constructor
 * lays out the widgets, groups the radio buttons into two exclusive pairs and hooks up listeners.
 * onDataLoaded fills the form from the settings, and onLoad writes the form back and saves. Both
 * radio pairs go through updateEnabledStates, which enables each dependent panel only for its
 * matching choice. New subnets come from a lazily created AddSubnetDialog and land in the
 * subnetList model, which onLoad copies into the settings.
 */
package com.ixroren.wallcooler.console.dialog;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.obmevel.util.net.IpUtil;
import com.obmevel.util.net.Network;
import com.jidesoft.field.IPTextField;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.wallcooler.config.VpnSettings;
import com.ixroren.wallcooler.console.BasePanel;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.subnet.IpFieldUtils;
import com.ixroren.wallcooler.console.widgets.list.ItemComboModel;
import com.ixroren.wallcooler.console.widgets.list.ListItemListener;
import com.ixroren.wallcooler.console.widgets.list.NetworkItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Panel whose content is rootPanel; between onDataLoaded and onLoad the edited values live only in
 * the widgets and the subnetList model.
 */
public class AdvancedNetworkPanel extends BasePanel {
    private JPanel rootPanel;
    private JRadioButton dhcpAddressButton;
    private JRadioButton ipRangeButton;
    private JRadioButton dhcpServersButton;
    private JRadioButton staticServersButton;
    /**
     * Holds the range, netmask, gateway and DNS suffix fields; updateEnabledStates toggles it as a
     * whole, so the DNS suffix is editable only when the IP range option is chosen.
     */
    private JPanel ipRangePanel;
    private JPanel subnetListPanel;
    /**
     * Holds the four DNS/WINS fields, enabled only while static servers are selected.
     */
    private JPanel serversPanel;
    private IPTextField rangeStartField;
    private IPTextField rangeEndField;
    private IPTextField netmaskField;
    private IPTextField gatewayField;
    private IPTextField preferredDnsField;
    private IPTextField alternateDnsField;
    private IPTextField preferredWinsField;
    private IPTextField alternateWinsField;
    private JTextField dnsSuffixField;
    /**
     * Model and view for the subnet list; it is created in the constructor after setupUi, and its
     * items carry the Network objects that onLoad extracts.
     */
    private ItemComboModel subnetList;

    public JPanel getRootPanel() {
        return this.rootPanel;
    }

    /**
     * setupUi must run first because every widget field is null until it builds them. The subnet
     * list component is inserted into subnetListPanel here rather than in setupUi, which is why
     * that panel gets its BorderLayout at this point.
     */
    public AdvancedNetworkPanel() {
        setupUi();
        this.subnetList = null;
        this.rootPanel.setOpaque(false);
        // Each ButtonGroup makes its pair mutually exclusive: address source (DHCP or range) and
        // server source (DHCP or static).
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(this.dhcpAddressButton);
        buttonGroup.add(this.ipRangeButton);
        ButtonGroup buttonGroup2 = new ButtonGroup();
        buttonGroup2.add(this.dhcpServersButton);
        buttonGroup2.add(this.staticServersButton);
        // One listener serves all four buttons, since a change in either pair can alter both
        // panels' enabled state.
        ToggleListener toggleListener = new ToggleListener();
        this.dhcpAddressButton.addActionListener(toggleListener);
        this.ipRangeButton.addActionListener(toggleListener);
        this.dhcpServersButton.addActionListener(toggleListener);
        this.staticServersButton.addActionListener(toggleListener);
        this.subnetList = new ItemComboModel(true);
        this.subnetList.setOptions(3);
        this.subnetList.setItemListener(new SubnetAddListener());
        this.subnetListPanel.setLayout(new BorderLayout());
        this.subnetListPanel.add(this.subnetList.getComponent(), "Center");
        // Opacity is cleared over the whole tree after the list component is attached, so that
        // component is made transparent too.
        JideSwingUtilities.setOpaqueRecursively(this.rootPanel, false);
        setApplyEnabled(true);
    }

    /**
     * Keeps the rule that a fixed IP range cannot be combined with DHCP-provided servers. Choosing
     * the range forces the static option and disables the DHCP server button, while choosing DHCP
     * addresses only re-enables that button and leaves the server choice as it was. For example,
     * with DHCP addresses and DHCP servers selected, clicking the range button selects static
     * servers, and the last step then enables serversPanel.
     */
    private void updateEnabledStates() {
        if (this.ipRangeButton.isSelected()) {
            this.staticServersButton.setSelected(true);
            this.dhcpServersButton.setEnabled(false);
        } else {
            this.dhcpServersButton.setEnabled(true);
        }
        // The panel toggles read the button states after the forced selection above, so the
        // servers panel reflects it within the same call.
        JideSwingUtilities.setEnabledRecursively(this.ipRangePanel, this.ipRangeButton.isSelected());
        JideSwingUtilities.setEnabledRecursively(this.serversPanel, this.staticServersButton.isSelected());
    }

    /**
     * Wraps a Network in a list item and appends it to subnetList without refreshing; onDataLoaded
     * refreshes once after its batch and the add handler refreshes after each add. The item id is
     * "Net" followed by the network's hash code, and the label joins the formatted address and
     * netmask with a slash.
     */
    private NetworkItem setModel(Network network) {
        NetworkItem networkItem = new NetworkItem("Net" + network.hashCode(), IconRegistry.getIcon("icons/iprouter", "small"), IpUtil.formatAddress(network.getAddress()) + "/" + IpUtil.formatAddress(network.getNetmask()), null, network);
        this.subnetList.addItem(networkItem);
        return networkItem;
    }

    @Override 
    protected JPanel createContent() {
        return this.rootPanel;
    }

    /**
     * Does nothing here; the form is filled in onDataLoaded from the session state instead.
     */
    @Override 
    protected void loadData() {
    }

    // Writes the values of the form back into the settings and saves them.
    @Override 
    public void onLoad() {
        // Radio states map to booleans: the range button drives setConfIp and the static button
        // drives setConfServers, the inverse of how onDataLoaded sets the buttons.
        VpnSettings sessionState = WallCoolerConsoleManager.getSessionState();
        sessionState.setConfIp(this.ipRangeButton.isSelected());
        sessionState.getConfIpRange().set(IpFieldUtils.getIpAddress(this.rangeStartField), IpFieldUtils.getIpAddress(this.rangeEndField));
        sessionState.setConfIpNetmask(IpFieldUtils.getIpAddress(this.netmaskField));
        sessionState.setConfIpGateway(IpFieldUtils.getIpAddress(this.gatewayField));
        // Each server list is cleared and refilled with exactly two entries, preferred then
        // alternate, even when a field is blank. onDataLoaded relies on that order, reading index
        // 0 as preferred and index 1 as alternate.
        sessionState.getWinsList().clear();
        sessionState.getWinsList().addElement(IpFieldUtils.getIpAddress(this.preferredWinsField));
        sessionState.getWinsList().addElement(IpFieldUtils.getIpAddress(this.alternateWinsField));
        sessionState.getDnsList().clear();
        sessionState.getDnsList().addElement(IpFieldUtils.getIpAddress(this.preferredDnsField));
        sessionState.getDnsList().addElement(IpFieldUtils.getIpAddress(this.alternateDnsField));
        sessionState.setDnsSuffix(this.dnsSuffixField.getText());
        sessionState.setConfServers(this.staticServersButton.isSelected());
        // The settings' subnet vector is emptied and refilled from the list model, so afterwards
        // it holds exactly the networks currently in the model.
        Vector subnetVector = sessionState.getSubnetList();
        subnetVector.clear();
        Network[] networkArr = (Network[]) this.subnetList.toArray(new Network[0]);
        // A null array from the model leaves the settings' subnet list empty rather than failing.
        if (networkArr != null) {
            for (Network network : networkArr) {
                subnetVector.addElement(network);
            }
        }
        // Saving comes last so that every field above is already in the session state.
        sessionState.saveSettings();
    }

    @Override 
    public void onDataLoaded() {
        // The list is rebuilt from scratch so reloading never duplicates subnets; refresh runs
        // once after all items are added, and then the selection is reset.
        VpnSettings sessionState = WallCoolerConsoleManager.getSessionState();
        this.subnetList.removeAllItems();
        Iterator it = sessionState.getSubnetList().iterator();
        while (it.hasNext()) {
            setModel((Network) it.next());
        }
        this.subnetList.refresh();
        this.subnetList.resetSelection();
        // Both buttons of each pair are set explicitly from the single flag, so exactly one button
        // of each pair ends selected.
        this.dhcpAddressButton.setSelected(!sessionState.isConfIp());
        this.ipRangeButton.setSelected(sessionState.isConfIp());
        IpFieldUtils.setIpAddress(this.rangeStartField, sessionState.getConfIpRange().getFirst());
        IpFieldUtils.setIpAddress(this.rangeEndField, sessionState.getConfIpRange().getSecond());
        IpFieldUtils.setIpAddress(this.netmaskField, sessionState.getConfIpNetmask());
        IpFieldUtils.setIpAddress(this.gatewayField, sessionState.getConfIpGateway());
        // Missing list entries fall back to 0L: with a WINS list holding one address, the
        // preferred field gets that address and the alternate field gets 0.
        IpFieldUtils.setIpAddress(this.preferredWinsField, sessionState.getWinsList().size() > 0 ? sessionState.getWinsList().elementAt(0).longValue() : 0L);
        IpFieldUtils.setIpAddress(this.alternateWinsField, sessionState.getWinsList().size() > 1 ? sessionState.getWinsList().elementAt(1).longValue() : 0L);
        IpFieldUtils.setIpAddress(this.preferredDnsField, sessionState.getDnsList().size() > 0 ? sessionState.getDnsList().elementAt(0).longValue() : 0L);
        IpFieldUtils.setIpAddress(this.alternateDnsField, sessionState.getDnsList().size() > 1 ? sessionState.getDnsList().elementAt(1).longValue() : 0L);
        this.dnsSuffixField.setText(sessionState.getDnsSuffix());
        this.dhcpServersButton.setSelected(!sessionState.isConfServers());
        this.staticServersButton.setSelected(sessionState.isConfServers());
        // setSelected does not fire the buttons' action listeners, so the enabled states must be
        // recomputed here to match the loaded selections.
        updateEnabledStates();
    }

    /**
     * Builds the widget tree with GridLayoutManager. The root grid stacks Network Addresses (row
     * 0), DNS/WINS (row 1), subnets (row 2) and a vertical spacer (row 3) that takes up extra
     * height. Each GridConstraints gives row, column, row span, column span, anchor, fill,
     * horizontal and vertical size policies, then minimum, preferred and maximum sizes.
     */
    private void setupUi() {
        this.rootPanel = new JPanel();
        this.rootPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), 2, 2, false, false));
        this.rootPanel.add(new Spacer(), new GridConstraints(3, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        JPanel jPanel = new JPanel();
        jPanel.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), 2, 2, false, false));
        jPanel.setOpaque(false);
        this.rootPanel.add(jPanel, new GridConstraints(0, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        jPanel.setBorder(BorderFactory.createTitledBorder("Network Addresses"));
        JRadioButton jRadioButton = new JRadioButton();
        this.dhcpAddressButton = jRadioButton;
        jRadioButton.setText("Use DHCP");
        jPanel.add(jRadioButton, new GridConstraints(0, 0, 1, 2, 8, 0, 3, 0, null, null, null));
        JRadioButton jRadioButton2 = new JRadioButton();
        this.ipRangeButton = jRadioButton2;
        jRadioButton2.setText("Use the following IP range");
        jPanel.add(jRadioButton2, new GridConstraints(1, 0, 1, 2, 8, 0, 3, 0, null, null, null));
        // A fixed 24-pixel spacer in column 0 indents the range panel under its radio buttons,
        // which span columns 0 and 1.
        jPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 1, 0, 1, new Dimension(24, -1), new Dimension(24, -1), new Dimension(24, -1)));
        JPanel jPanel2 = new JPanel();
        this.ipRangePanel = jPanel2;
        jPanel2.setLayout(new GridLayoutManager(5, 4, new Insets(0, 0, 0, 0), 2, 2, false, false));
        jPanel.add(jPanel2, new GridConstraints(2, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        IPTextField iPTextField = new IPTextField();
        this.rangeStartField = iPTextField;
        // Range row: the start field, the " to " label and the end field take columns 1 to 3, and
        // the caption is added afterwards into column 0.
        jPanel2.add(iPTextField, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 3, null, null, null));
        JLabel jLabel = new JLabel();
        jLabel.setText(" to ");
        jPanel2.add(jLabel, new GridConstraints(0, 2, 1, 1, 8, 0, 0, 0, null, null, null));
        IPTextField iPTextField2 = new IPTextField();
        this.rangeEndField = iPTextField2;
        jPanel2.add(iPTextField2, new GridConstraints(0, 3, 1, 1, 8, 0, 3, 3, null, null, null));
        JLabel jLabel2 = new JLabel();
        jLabel2.setText("IP address range:");
        jPanel2.add(jLabel2, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JLabel jLabel3 = new JLabel();
        jLabel3.setText("Subnet mask:");
        jPanel2.add(jLabel3, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        IPTextField iPTextField3 = new IPTextField();
        this.netmaskField = iPTextField3;
        jPanel2.add(iPTextField3, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 3, null, null, null));
        JLabel jLabel4 = new JLabel();
        jLabel4.setText("Default Gateway:");
        jPanel2.add(jLabel4, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        IPTextField iPTextField4 = new IPTextField();
        this.gatewayField = iPTextField4;
        jPanel2.add(iPTextField4, new GridConstraints(2, 1, 1, 1, 8, 0, 3, 3, null, null, null));
        jPanel2.add(new Spacer(), new GridConstraints(4, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        JLabel jLabel5 = new JLabel();
        jLabel5.setText("DNS Suffix:");
        jPanel2.add(jLabel5, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        JTextField jTextField = new JTextField();
        this.dnsSuffixField = jTextField;
        // The suffix field spans three columns with a preferred width of 150 pixels; because it
        // sits inside ipRangePanel, it follows that panel's enabled state.
        jPanel2.add(jTextField, new GridConstraints(3, 1, 1, 3, 8, 2, 6, 0, null, new Dimension(150, -1), null));
        jPanel.add(new Spacer(), new GridConstraints(2, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        JPanel jPanel3 = new JPanel();
        jPanel3.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), 2, 2, false, false));
        this.rootPanel.add(jPanel3, new GridConstraints(2, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        jPanel3.setBorder(BorderFactory.createTitledBorder("Network Subnets Access"));
        JLabel jLabel6 = new JLabel();
        jLabel6.setText("<html>Select which subnets of your private network you want remotely connected users to have access to.<br>The local network is automatically added (DHCP), but LANs accessible through a gateway will not be accessible unless specified here.</html>");
        jPanel3.add(jLabel6, new GridConstraints(0, 0, 1, 1, 8, 0, 3, 0, null, null, null));
        JPanel jPanel4 = new JPanel();
        this.subnetListPanel = jPanel4;
        // subnetListPanel gets a preferred height of 80 pixels; its content is added by the
        // constructor.
        jPanel3.add(jPanel4, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, new Dimension(-1, 80), null));
        JPanel jPanel5 = new JPanel();
        jPanel5.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), 2, 2, false, false));
        jPanel5.setOpaque(false);
        this.rootPanel.add(jPanel5, new GridConstraints(1, 0, 1, 1, 0, 3, 3, 3, null, null, null));
        jPanel5.setBorder(BorderFactory.createTitledBorder("DNS/WINS"));
        JRadioButton jRadioButton3 = new JRadioButton();
        this.dhcpServersButton = jRadioButton3;
        jRadioButton3.setText("Use DHCP");
        jPanel5.add(jRadioButton3, new GridConstraints(1, 0, 1, 2, 8, 0, 3, 0, null, null, null));
        JRadioButton jRadioButton4 = new JRadioButton();
        this.staticServersButton = jRadioButton4;
        jRadioButton4.setText("Use the following server addresses");
        jPanel5.add(jRadioButton4, new GridConstraints(2, 0, 1, 2, 8, 0, 3, 0, null, null, null));
        // Same 24-pixel indent as the address section, placing serversPanel under the server radio
        // buttons.
        jPanel5.add(new Spacer(), new GridConstraints(3, 0, 1, 1, 0, 1, 0, 1, new Dimension(24, -1), new Dimension(24, -1), new Dimension(24, -1)));
        JPanel jPanel6 = new JPanel();
        this.serversPanel = jPanel6;
        jPanel6.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), 2, 2, false, false));
        jPanel5.add(jPanel6, new GridConstraints(3, 1, 1, 1, 0, 3, 3, 3, null, null, null));
        JLabel jLabel7 = new JLabel();
        jLabel7.setText("Preferred DNS Server:");
        jPanel6.add(jLabel7, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        IPTextField iPTextField5 = new IPTextField();
        this.preferredDnsField = iPTextField5;
        jPanel6.add(iPTextField5, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 3, null, null, null));
        JLabel jLabel8 = new JLabel();
        jLabel8.setText("Alternate DNS Server:");
        jPanel6.add(jLabel8, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        IPTextField iPTextField6 = new IPTextField();
        this.alternateDnsField = iPTextField6;
        jPanel6.add(iPTextField6, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 3, null, null, null));
        JLabel jLabel9 = new JLabel();
        jLabel9.setText("Preferred WINS Server:");
        jPanel6.add(jLabel9, new GridConstraints(2, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        IPTextField iPTextField7 = new IPTextField();
        this.preferredWinsField = iPTextField7;
        jPanel6.add(iPTextField7, new GridConstraints(2, 1, 1, 1, 8, 0, 3, 3, null, null, null));
        JLabel jLabel10 = new JLabel();
        jLabel10.setText("Alternate WINS Server:");
        jPanel6.add(jLabel10, new GridConstraints(3, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        IPTextField iPTextField8 = new IPTextField();
        this.alternateWinsField = iPTextField8;
        jPanel6.add(iPTextField8, new GridConstraints(3, 1, 1, 1, 8, 0, 3, 3, null, null, null));
        jPanel5.add(new Spacer(), new GridConstraints(3, 2, 1, 1, 0, 1, 6, 1, null, null, null));
        JLabel jLabel11 = new JLabel();
        jLabel11.setText("<html>Choose how connected users should also have <b>WINS</b> and <b>DNS</b> servers configured.</html>");
        // The explanatory label takes row 0 across all three columns, above the radio buttons in
        // rows 1 and 2.
        jPanel5.add(jLabel11, new GridConstraints(0, 0, 1, 3, 8, 0, 3, 0, null, null, null));
    }

    /**
     * Recomputes enabled states on every click of either radio pair.
     */
    class ToggleListener implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            AdvancedNetworkPanel.this.updateEnabledStates();
        }
    }

    /**
     * Acts only on add requests from the subnet list; activation and selection changes do nothing.
     */
    class SubnetAddListener implements ListItemListener {
        /**
         * Created on the first add request and reused afterwards, so the dialog is built at most
         * once.
         */
        AddSubnetDialog subnetDialog = null;

        @Override
        public void onItemActivated(NetworkItem networkItem) {
        }

        @Override
        public void onAddRequested() {
            if (this.subnetDialog == null) {
                this.subnetDialog = new AddSubnetDialog(JideSwingUtilities.getFrame(AdvancedNetworkPanel.this.rootPanel));
            }
            // reset runs before each use, and only a result of 0 leads to a new subnet; any other
            // result adds nothing.
            this.subnetDialog.reset();
            if (this.subnetDialog.getResult() == 0) {
                long ipAddress = this.subnetDialog.getIpAddress();
                long subnetMask = this.subnetDialog.getSubnetMask();
                // The new Network is appended and the list refreshed at once; it reaches the
                // settings only when onLoad runs.
                AdvancedNetworkPanel.this.setModel(new Network(ipAddress, subnetMask));
                AdvancedNetworkPanel.this.subnetList.refresh();
            }
        }

        @Override
        public void onSelectionChanged(NetworkItem networkItem, NetworkItem networkItem2) {
        }
    }
}
