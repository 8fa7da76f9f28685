package com.ixroren.wallcooler.console.panels;

import com.obmevel.util.AddressUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.swing.JideSwingUtilities;
import com.obmevel.util.task.Status;
import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.agent.StatusListenerAdapter;
import com.ixroren.wallcooler.console.BasePanel;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.location.NetworkLocations;
import com.ixroren.wallcooler.console.widgets.ComponentUtils;
import com.ixroren.wallcooler.console.widgets.list.ItemComboModel;
import com.ixroren.wallcooler.console.widgets.list.ListItemListener;
import com.ixroren.wallcooler.console.widgets.list.NetworkItem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RemoteNetworksPanel extends BasePanel<AccountManager>
{
    private JPanel rootPanel;
    private JPanel networksPanel;
    private JButton refreshButton;
    private JButton connectButton;
    private JLabel statusLabel;
    private JCheckBox autoConnectCheckBox;

    private ItemComboModel networkList = null;
    private static final String CONNECT_COMMAND = "CONNECT";
    private PasswordDialog passwordDialog = null;

    public RemoteNetworksPanel()
    {
        refreshButton.addActionListener(new RefreshAction());
        connectButton.addActionListener(new ConnectAction());

        networkList = new ItemComboModel(false);
        networkList.setLayoutStyle(3);
        networkList.addListItemListener(new NetworkListener());

        networksPanel.setLayout(new BorderLayout());
        networksPanel.add(networkList.getComponent(), BorderLayout.CENTER);
    }

    class RefreshAction implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            refreshNetworks();
        }
    }

    class ConnectAction implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            connect();
        }
    }

    class NetworkListener implements ListItemListener
    {
        @Override
        public void onItemActivated(NetworkItem item)
        {
            connect();
        }

        @Override
        public void onAddRequested()
        {
        }

        @Override
        public void onSelectionChanged(NetworkItem prev, NetworkItem curr)
        {
            updateConnectButton();
        }
    }

    private void updateConnectButton()
    {
        boolean enabled = networkList.getSelectedItem() != null;
        connectButton.setEnabled(enabled);
    }

    private void connect()
    {
        NetworkItem item = networkList.getSelectedItem();
        if(item != null)
        {
            com.ixroren.net.model.ClientInfo v = (com.ixroren.net.model.ClientInfo) item.getClient();

            // verifying the Availability status of property
            if(v.isAvailable())
            {
                String password = null;

                boolean passwordProtected = v.requiresPassword();
                if(passwordProtected)
                {
                    password = promptPassword(v);
                }

                if((passwordProtected == false) || (password != null))
                {
                    // run the connection in the background
                    setStatus("Connecting...", false);
                    runInBackground(CONNECT_COMMAND, new ConnectRequest(password, autoConnectCheckBox.isSelected()));
                }
            }
        }
    }

    private void connectTo(String password, boolean autoConnect)
    {
        NetworkItem item = networkList.getSelectedItem();
        if(item != null)
        {
            com.ixroren.net.model.ClientInfo v = (com.ixroren.net.model.ClientInfo) item.getClient();
            Status status = WallCoolerConsoleManager.getAccount().connectToVpn(v.getCuid(), password, autoConnect);
            if(status.isPending())
            {
                setStatus("Connected to " + NetworkLocations.getDisplayName(v), false);
                setOwnerVisible(false);
            }
            else
            {
                setStatus(status.getMessage(), true);
            }
        }
    }

    private String promptPassword(com.ixroren.net.model.ClientInfo v)
    {
        String password = null;
        if(passwordDialog == null)
        {
            passwordDialog = new PasswordDialog(JideSwingUtilities.getFrame(this.rootPanel));
        }

        passwordDialog.setNetwork(v);
        if(passwordDialog.getResult() == 0)
        {
            password = passwordDialog.getPassword();
        }

        return password;
    }

    protected void setStatus(String msg, boolean error)
    {
        statusLabel.setText("<html>" + msg + "</html>");
        statusLabel.setForeground(error ? Color.red : Color.black);
        statusLabel.setIcon(error ? IconRegistry.getIcon("icons/task/task_status_error", "small") : null);
    }

    private final static String REFRESH_COMMAND = "REFRESH";
    private final Object lock = new Object();

    private void refreshNetworks()
    {
        setStatus("Find Available Networks...", false);
        runInBackground(REFRESH_COMMAND, null);
    }

    private void notifyWaiters()
    {
        synchronized(lock)
        {
            lock.notifyAll();
        }
    }

    private void waitForRefresh()
    {
        synchronized(lock)
        {
            WallCoolerConsoleManager.getAccount().updateVpnList();

            try
            {
                lock.wait(10000);
            }
            catch(InterruptedException e)
            {
            }
        }

        setStatus("", false);
    }

    private synchronized void populateNetworks()
    {
        com.ixroren.net.model.ClientInfo[] aliveList = getSession().getAvailableVpns();
        getSession().loadSettings();

        String key = networkList.getSelectedKey();
        networkList.clear();

        if(aliveList != null)
        {
            for(int index = 0; index < aliveList.length; index++)
            {
                com.ixroren.net.model.ClientInfo v = aliveList[index];
                NetworkItem item = new NetworkItem(v.getCuid());

                boolean passwordProtected = AddressUtil.toNullIfEmpty(v.getPasswordHash()) != null;
                ImageIcon icon = NetworkLocations.getSecuredIcon(v.getNetworkType(), passwordProtected, "medium");

                if(!v.isAvailable())
                {
                    if(icon != null)
                    {
                        icon = IconRegistry.createGrayIcon(icon);
                    }
                }

                item.setIcon(icon);
                item.setSubtitle(v.getStatusText());

                // this statement find the remote network label
                String label = v.getName();

                String address = AddressUtil.toNullIfEmpty(v.getAddress());
                String description = passwordProtected ? "This network is password protected" : address;
                if(description == null)
                {
                    description = label;
                }

                if(v.getDisplayLabel() != null)
                {
                    description = v.getDisplayLabel();
                }

                item.setText(description != null ? description : "");
                item.setClient(v);
                item.setAvailable(v.isAvailable());

                networkList.addItem(item);

                // if there are no network selected select the first one
                if(key == null)
                {
                    key = item.getNetworkId();
                }
            }
        }

        networkList.setSelectedKey(key);
        networkList.notifyChanged();

        ComponentUtils.setTitle2(networksPanel, "Available Remote Networks (" + networkList.getItemCount() + ")");
    }

    @Override
    protected JPanel createContent()
    {
        return rootPanel;
    }

    @Override
    protected void loadData()
    {
        // Adding Update Status Listener
        getSession().addStatusListener(refreshListener);

        populateNetworks();
        setStatus("", false);
    }

    @Override
    public void onDataLoaded()
    {
        updateConnectButton();
    }

    @Override
    protected void onBackgroundTask(String command, Object data)
    {
        if(AddressUtil.isEqual(command, REFRESH_COMMAND))
        {
            waitForRefresh();
        }
        else if(AddressUtil.isEqual(command, CONNECT_COMMAND))
        {
            ConnectRequest req = (ConnectRequest) data;
            connectTo(req.getPassword(), req.isAutoConnect());
        }
    }

    class ConnectRequest
    {
        private String password = null;
        private boolean autoConnect = false;

        public ConnectRequest(String password, boolean autoConnect)
        {
            this.password = password;
            this.autoConnect = autoConnect;
        }

        public String getPassword()
        {
            return password;
        }

        public boolean isAutoConnect()
        {
            return autoConnect;
        }
    }

    private RemoteNetworksPanel.RefreshListener refreshListener = new RefreshListener();

    class RefreshListener extends StatusListenerAdapter
    {
        @Override
        public void onVpnListChanged(AccountManager manager)
        {
            populateNetworks();
            notifyWaiters();
        }
    }

    {
// GUI initializer generated by IntelliJ IDEA GUI Designer
// >>> IMPORTANT!! <<<
// DO NOT EDIT OR ADD ANY CODE HERE!
        $$$setupUI$$$();
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$()
    {
        final JPanel _2;
        _2 = new JPanel();
        _2.setLayout(new GridLayoutManager(6, 2, new Insets(0, 0, 0, 0), 2, 2, false, false));
        _2.setOpaque(false);
        rootPanel = _2;
        final JLabel _3;
        _3 = new JLabel();
        _3.setText("<html>Select the Remote Network you want to connect to and click <b>Connect</b>.<br>The list is updated automatically whenever necessary.<br>Click <b>Refresh</b> to update the list of available networks manually.</html>");
        _2.add(_3, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer _4;
        _4 = new Spacer();
        _2.add(_4, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer _5;
        _5 = new Spacer();
        _2.add(_5, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel _6;
        _6 = new JPanel();
        _6.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        _6.setOpaque(false);
        _2.add(_6, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel _7;
        _7 = new JLabel();
        statusLabel = _7;
        _7.setText("<Status>");
        _6.add(_7, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton _8;
        _8 = new JButton();
        connectButton = _8;
        _8.setText("Connect");
        _6.add(_8, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JButton _9;
        _9 = new JButton();
        refreshButton = _9;
        _9.setText("Refresh");
        _6.add(_9, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel _10;
        _10 = new JPanel();
        _10.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        _10.setOpaque(false);
        _2.add(_10, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JPanel _11;
        _11 = new JPanel();
        networksPanel = _11;
        _11.setOpaque(false);
        _10.add(_11, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 210), null));
        _11.setBorder(BorderFactory.createTitledBorder("Detected Networks"));
        final JCheckBox _12;
        _12 = new JCheckBox();
        autoConnectCheckBox = _12;
        _12.setText("Automatically connect to this network next time");
        _12.setOpaque(false);
        _2.add(_12, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }
}
