package com.ixroren.wallcooler.console.help;

import com.obmevel.util.Log;
import com.obmevel.util.net.IpUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.swing.NullJideButton;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.bridge.ConnectionInfo;
import com.ixroren.wallcooler.console.widgets.CommandActionListener;
import com.ixroren.wallcooler.console.widgets.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;

/**
 * RemotePanel Panel containing access to a remote tool.
 * It shows the tool description, its links and help links, and is refreshed from the tool state.
 *
 */

public class RemotePanel extends JPanel {
    private LocalizedTool tool;
    private boolean helpVisible;
    private CommandActionListener helpLinkModel;
    private CommandActionListener computerHelpModel;

    public RemotePanel() {
        initComponents();
        tool = null;
        helpLinkModel = new CommandActionListener("");
        computerHelpModel = new CommandActionListener("");
        helpVisible = true;

        setOpaque(false);
        // Set full panel
        {
            setLayout(new BorderLayout());
            add(buttonPanel, BorderLayout.CENTER);
        }

        // Set description pane
        {
            JTextPane pane = descriptionPane;
            pane.setEditable(false);
            pane.setContentType("text/plain");
            pane.setOpaque(false);
        }

        // Set computer button
        {
            // Hyperlink look
            computerLinkButton.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
            computerLinkButton.setHorizontalAlignment(SwingConstants.LEFT);
            computerLinkButton.setForeground(Color.blue);
            computerLinkButton.addActionListener(new ConnectAddressAction(false));
        }
        // Set network button
        {
            // Hyperlink look
            networkLinkButton.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
            networkLinkButton.setHorizontalAlignment(SwingConstants.LEFT);
            networkLinkButton.setForeground(Color.blue);
            networkLinkButton.addActionListener(new ConnectAddressAction(true));
        }

        // Set Help button
        {
            // Hyperlink look
            helpLinkButton.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
            helpLinkButton.setHorizontalAlignment(SwingConstants.LEFT);
            helpLinkButton.setForeground(Color.blue);
            helpLinkButton.addActionListener(helpLinkModel);
        }

        // Set Computer Help button
        {
            // Hyperlink look
            computerHelpButton.setButtonStyle(NullJideButton.HYPERLINK_STYLE);
            computerHelpButton.setHorizontalAlignment(SwingConstants.LEFT);
            computerHelpButton.setForeground(Color.blue);
            computerHelpButton.addActionListener(computerHelpModel);
        }

        computerIcon.setText(null);
        networkIcon.setText(null);
        enableButton.addActionListener(new RefreshAction());
    }


    /**
     * Show or hide the help and network links on this Panel.
     *
     * @param visible Show or hide the links
     */
    public void setHelpVisible(boolean visible) {
        helpVisible = visible;
    }

    /**
     * Return True if the help and network links should be on this Panel.
     *
     * @return boolean of links visibility.
     */
    public boolean isHelpVisible() {
        return helpVisible;
    }

    /**
     * Register the tool used by the links on this page.
     *
     * @param newTool - Tool definition used by this panels links.
     */
    public void setTool(LocalizedTool newTool) {
        tool = newTool;
    }

    /**
     * Get the tool definition used by this panel.
     *
     * @return LocalizedTool definition used by this panels links.
     */
    public LocalizedTool getTool() {
        return tool;
    }

    /**
     * Rebuild the panel using the current state of the registered tool.
     */
    public void refresh() {
        LocalizedTool tool = getTool();
        Bridge connection = (tool != null) ? tool.getConnection() : null;
        // Perhaps there is no remote access tool supported
        if (tool == null || connection == null) {
            return;
        }

        // Set title
        ComponentUtils.setTitledBorder(this, tool.getTitle(), Color.gray);
        // Set description
        descriptionPane.setText(tool.getDescription());

        updateLink(tool, computerLinkButton, computerIcon, false);
        updateLink(tool, networkLinkButton, networkIcon, true);

        // Help links
        helpLinkButton.setText(tool.getHelpLabel());
        helpLinkModel.setLocalizedCommand(tool.getHelpId());

        // Set state-dependent options
        {
            boolean hasAction = false;
            String shortHelp = null;
            String fullHelp = null;

            if (tool.isUsable()) {
                if (tool.isAvailable()) {
                    // If already configured, do not show this option
                    if (tool.isEditable()) {
                    } else {
                        hasAction = true;
                        shortHelp = tool.getMessageLabel("NOT_ENABLED");
                        fullHelp = tool.getMessageId("NOT_ENABLED");
                    }
                } else {
                    hasAction = false;
                    shortHelp = tool.getMessageLabel("NOT_AVAILABLE");
                    fullHelp = tool.getMessageId("NOT_AVAILABLE");
                }
            }
            enableButton.setVisible(hasAction);
            // Show the reason with its help link, and disable the computer link
            if (fullHelp != null && shortHelp != null) {
                computerHelpButton.setText(shortHelp);
                computerHelpModel.setLocalizedCommand(fullHelp);
                computerHelpButton.setVisible(true);
                computerLinkButton.setEnabled(false);
                computerIcon.setEnabled(false);
            } else {
                // No reason to show
                computerHelpButton.setVisible(false);
            }
        }

        helpLinkButton.setVisible(isHelpVisible());
    }

    /**
     * Show disabled links unless network-disabled and not selectable.
     * Disabled links still have description labels but are grayed out and non-actionable.
     * Link can be omitted if the target does not support it....
     *
     * @param tool        tool link to add or remove from panel.
     * @param link        controlled link button to modify.
     * @param linkIcon    label containing the Icon to associate with the link button.
     * @param useTargetIp true for the network link, false for the computer link
     */
    private void updateLink(LocalizedTool tool, NullJideButton link, JLabel linkIcon, boolean useTargetIp) {
        String username = ConnectionInfo.getUserName(tool.getConnection());
        if (!isHelpVisible() && useTargetIp) {
            link.setVisible(false);
            linkIcon.setVisible(false);
        } else {
            link.setVisible(true);
            linkIcon.setVisible(true);
            // The network link is only shown for selectable tools.
            if (useTargetIp && !tool.isSelectable()) {
                link.setVisible(false);
                linkIcon.setVisible(false);
            } else {
                if (tool.getNetworkState(useTargetIp)) {
                    String linkText = tool.getLinkLabel(useTargetIp);
                    String linkTooltip =  tool.getLinkTooltip(useTargetIp);
                    link.setToolTipText(linkTooltip);
                    link.setText(MessageFormat.format(linkText, username));
                    link.setEnabled(true);
                    linkIcon.setIcon(IconRegistry.getIcon(tool.getLinkIcon(useTargetIp), "normal"));
                    linkIcon.setEnabled(true);
                } else {
                    String linkText = tool.getLinkLabel(useTargetIp);
                    String linkTooltip =  "<html>You have not been given permission to access this resource.<br/><i><b>Note:</b> It could be because of an account restriction.</i></html>";
                    link.setToolTipText(linkTooltip);
                    linkText = MessageFormat.format(linkText, username) + " (disabled)";
                    link.setText(linkText);
                    link.setForeground(Color.gray);
                    link.setEnabled(false);
                    linkIcon.setIcon(IconRegistry.getCachedOverlayIcon(IconRegistry.getIconWithState(tool.getLinkIcon(useTargetIp), "normal", true), IconRegistry.getIcon("icons/disabled", "small"), SwingConstants.SOUTH_EAST));
                    linkIcon.setEnabled(false);
                }
            }
        }
    }

    class ConnectAddressAction implements ActionListener {
        private boolean useIp = false;

        public ConnectAddressAction(boolean tgtIp) {
            useIp = tgtIp;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            LocalizedTool tool = getTool();
            Bridge connection = (tool != null) ? tool.getConnection() : null;
            // Perhaps there is no remote access tool supported
            if (tool == null || connection == null) {
                return;
            }

            String computerName = (!useIp) ? ConnectionInfo.getUserName(connection) : null;
            if (!useIp) {
                boolean blockedProxy = connection.isMonitored();
                String bridgeIp = ConnectionInfo.getNetworkName(connection);
                long dnsIp = HostUtils.resolveAddress(computerName);
                // Use the bridge IP if the name does not resolve, or resolves to another address for an unmonitored bridge
                if (dnsIp == 0 || (!blockedProxy && IpUtil.parseAddress(bridgeIp) != dnsIp)) {
                    Log.info("Cannot resolve DNSName '" + computerName + "', using IP '" + bridgeIp + "' instead.");
                    computerName = bridgeIp;
                }
            }
            tool.supports(computerName);
        }
    }

    class RefreshAction implements ActionListener {
        public RefreshAction() {
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            LocalizedTool tool = getTool();
            if (tool != null) {
                tool.isInstalled();
            }
            refresh();
        }
    }


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     */
    private void initComponents() {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), 0, 0, false, false));
        buttonPanel.setOpaque(false);
        helpLinkButton = new NullJideButton();
        helpLinkButton.setHorizontalAlignment(SwingConstants.LEFT);
        helpLinkButton.setText("HELP_TOOL_LINK");
        buttonPanel.add(helpLinkButton, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        descriptionPane = new JTextPane();
        buttonPanel.add(descriptionPane, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, 50), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(2, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.setOpaque(false);
        buttonPanel.add(panel1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        networkLinkButton = new NullJideButton();
        networkLinkButton.setHorizontalAlignment(SwingConstants.LEFT);
        networkLinkButton.setText("NETWORK_TOOL_LINK");
        panel1.add(networkLinkButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        networkIcon = new JLabel();
        networkIcon.setText("<ICON>");
        panel1.add(networkIcon, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        computerIcon = new JLabel();
        computerIcon.setText("<ICON>");
        panel1.add(computerIcon, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(2, 3, new Insets(0, 0, 0, 0), -1, 0, false, false));
        panel2.setOpaque(false);
        panel1.add(panel2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        computerLinkButton = new NullJideButton();
        computerLinkButton.setHorizontalAlignment(SwingConstants.LEFT);
        computerLinkButton.setText("COMPUTER_TOOL_LINK");
        panel2.add(computerLinkButton, new GridConstraints(0, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        computerHelpButton = new NullJideButton();
        computerHelpButton.setVisible(true);
        computerHelpButton.setText("COMPUTER_TOOL_HELP");
        panel2.add(computerHelpButton, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        enableButton = new JButton();
        enableButton.setOpaque(false);
        enableButton.setMargin(new Insets(1, 6, 1, 6));
        enableButton.setText("Enable");
        panel2.add(enableButton, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel2.add(spacer1, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer2 = new Spacer();
        buttonPanel.add(spacer2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    private JPanel buttonPanel;
    private JTextPane descriptionPane;
    private NullJideButton computerLinkButton;
    private JLabel computerIcon;
    private NullJideButton computerHelpButton;
    private JButton enableButton;
    private NullJideButton networkLinkButton;
    private JLabel networkIcon;
    private NullJideButton helpLinkButton;


}
