package com.ixroren.wallcooler.console.bridge;

import com.obmevel.stats.TrafficStats;
import com.obmevel.util.DateTimeFormats;
import com.obmevel.util.NumberFormatter;
import com.obmevel.util.net.Network;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.console.BasePanel;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.panels.BannerPanel2;
import com.ixroren.wallcooler.console.widgets.ComponentUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Console panel for one bridge connection. The left column holds connection details, the right
 * column holds live traffic, and a toolbar banner sits beneath them. The static fields are filled
 * in onDataLoaded and the traffic figures in onRefreshed.
 */
public class ConnectionPanel extends BasePanel<Bridge> {
    private JPanel contentPanel2;
    private JLabel durationValue;
    private JLabel startedLabel;
    private JLabel startDateValue;
    private JLabel activityIcon;
    private JLabel remoteComputerValue;
    private JLabel remoteNetworksLabel;
    private JLabel remoteNetworksValue;
    private JLabel verticalSeparator;
    private JLabel sentLabel;
    private JLabel receivedLabel;
    private JLabel securityLabel;
    private JLabel securityValue;
    private JLabel remoteUserLabel;
    private JLabel remoteUserValue;
    private JLabel networkNameValue;
    private JLabel statusValue;
    private JLabel versionLabel;
    private JLabel versionValue;
    private JLabel bytesInValue;
    private JLabel bytesOutValue;
    private JLabel bandwidthInValue;
    private JLabel bandwidthOutValue;
    private JLabel compressedBytesLabel;
    private JLabel compressedInValue;
    private JLabel compressedOutValue;
    private JLabel compressionLabel;
    private JLabel compressionInValue;
    private JLabel compressionOutValue;
    private JPanel activityPanel;
    private JPanel connectionPanel;
    private JButton disconnectButton;

	private DateTimeFormats timeFormatter;
	private NumberFormatter numberFormatter;
	private BannerPanel2 toolbar;
	private JPanel wrapperPanel;

	public ConnectionPanel() {

        // This must run first, because every label used below is created inside initComponents.
        initComponents();

		timeFormatter = new DateTimeFormats();
		numberFormatter = new NumberFormatter();

		toolbar = new BannerPanel2();
		wrapperPanel = null;

		// The designer placeholder text "<Icon>" is cleared so that only the icon is shown.
		activityIcon.setText("");
		verticalSeparator.setText("");
		verticalSeparator.setIcon(IconRegistry.getIcon("icons/misc/vrt_separator", null));

		sentLabel.setIcon(IconRegistry.getIcon("icons/misc/hrz_separator", null));
		receivedLabel.setIcon(IconRegistry.getIcon("icons/misc/hrz_separator", null));

		disconnectButton.addActionListener(new DisconnectListener());
	}

	/**
	 * Shows or hides the secondary rows together. The bytes, bandwidth, duration, status and
	 * network name rows always stay visible.
	 */
	public void setDetailsVisible(boolean val) {

		compressedBytesLabel.setVisible(val);
		compressedInValue.setVisible(val);
		compressedOutValue.setVisible(val);

		compressionLabel.setVisible(val);
		compressionInValue.setVisible(val);
		compressionOutValue.setVisible(val);
		
		securityLabel.setVisible(val);
		securityValue.setVisible(val);
		remoteUserLabel.setVisible(val);
		remoteUserValue.setVisible(val);

		startedLabel.setVisible(val);
		startDateValue.setVisible(val);

		remoteNetworksLabel.setVisible(val);
		remoteNetworksValue.setVisible(val);

		versionLabel.setVisible(val);
		versionValue.setVisible(val);
	}

	/**
	 * The toolbar is kept bound to the same bridge as the panel.
	 */
	@Override
	public void setModel(Bridge connection) {
		super.setModel(connection);
		toolbar.setAccount(connection);
	}

	/**
	 * Fills in the traffic figures for the current model. This is called only while the bridge is
	 * connected, and the model must be non-null. A missing data store leaves every figure at 0.
	 */
	private void updateTraffic() {

		Bridge account = getModel();

		// Index 0 holds incoming, index 1 outgoing values
		long[] bytes = new long[] { 0, 0 };
		// The per-direction bandwidth comes from computeDataRate, which takes no protocol, whereas
		// the byte counts are read for protocol 2 only.
		int[] bandwidth = new int[] { 0, 0 };
		long[] zbytes = new long[] { 0, 0 };

		TrafficStats model = account.getDataStore();

		if (model != null) {

			// Protocol 2 is TCP
			bytes[0] += model.getDataSize(2, 0);

			bytes[1] += model.getDataSize(2, 1);

			bandwidth[0] += model.computeDataRate(0);

			bandwidth[1] += model.computeDataRate(1);

			zbytes[0] += model.getZipSize(2, 0);

			zbytes[1] += model.getZipSize(2, 1);
			}

		// Icons
		ImageIcon icon = IconRegistry.getIcon("icons/activity_none", "large");

		// The activity icon depends only on the current rates, not on the totals. For example, in
		// 0 and out 10 shows the outgoing icon.
		boolean inFlag = bandwidth[0] > 0;
		boolean outFlag = bandwidth[1] > 0;

		if (inFlag && outFlag) {
			icon = IconRegistry.getIcon("icons/activity_both", "large");
		} else if (inFlag) {
			icon = IconRegistry.getIcon("icons/activity_in", "large");
		} else if (outFlag) {
			icon = IconRegistry.getIcon("icons/activity_out", "large");
		}

		activityIcon.setIcon(icon);

		// Bytes
		bytesInValue.setText(numberFormatter.format(bytes[0]));
		bytesOutValue.setText(numberFormatter.format(bytes[1]));

		// Bandwidth
		bandwidthInValue.setText(numberFormatter.format(bandwidth[0]));
		bandwidthOutValue.setText(numberFormatter.format(bandwidth[1]));

		// Compressed
		compressedInValue.setText(numberFormatter.format(zbytes[0]));
		compressedOutValue.setText(numberFormatter.format(zbytes[1]));

		// In compression
		double value = bytes[0] != 0 ? 1.0 - ((double) zbytes[0] / bytes[0])
				: 0;
		compressionInValue.setText(numberFormatter.format(value));

		// Out compression
		value = bytes[1] != 0 ? 1.0 - ((double) zbytes[1] / bytes[1])
				: 0;

		compressionOutValue.setText(numberFormatter.format(value));
	}

	@Override
	protected JPanel createContent() {
		return this.contentPanel2;
	}

	/**
	 * The wrapper is built once, the first time it is needed, and then reused. This keeps the
	 * content and toolbar from being added to a second parent.
	 */
	@Override
	public JPanel getPanel() {
		if (wrapperPanel == null) {

			JComponent content = super.getPanel();

			JPanel panel = new JPanel();
			panel.setOpaque(false);
			panel.setLayout(new BorderLayout());
			panel.add(content, BorderLayout.CENTER);
			panel.add(toolbar, BorderLayout.SOUTH);

			wrapperPanel = panel;
		}

		return wrapperPanel;
	}

	@Override
	protected void loadData() {
		// Do nothing
	}

	/**
	 * Refreshes the static fields from the model. With no model, nothing is changed.
	 */
	@Override
	public void onDataLoaded() {

		// Model
		Bridge account = getModel();

		if (account == null) {
			return;
		}

		// State
		TrafficStats model = account.getDataStore();
		boolean active = account.isActive();
		boolean connected = account.isConnected();
		long start = model != null ? model.getTimestamp() : 0;

		// Toolbar
		toolbar.updateVisibility();

		// Start date
		if (account.isActive()) {
			// When a bridge is active but has no data store, start is 0, so the Unix epoch is
			// shown.
			startDateValue.setText(timeFormatter.formatDateTime(new Date(start)));
		} else {
			startDateValue.setText("");
		}

		// SSL security
		securityValue.setIcon(ConnectionInfo.getSslIcon(account, "small"));
		securityValue.setText(ConnectionInfo.getSslLabel(account));

		// Activity
		ComponentUtils.setInputsEnabled(activityPanel, connected, true);
		activityIcon.setEnabled(true);

		// Connection
		ComponentUtils.setInputsEnabled(connectionPanel, active, true);

		// Remote computer
		remoteComputerValue.setText(ConnectionInfo.getUserAndNetwork(account));

		// Remote networks
		remoteNetworksValue.setText("");

		// The list is read without a null check, so getNetworkList must not return null. Its
		// elements are cast to Network.
		Vector networkList = account.getNetworkList();

		String value;
		String text = "";

		if (networkList.size() == 0) {
			value = "None";
		} else {
			for (Iterator i = networkList.iterator(); i.hasNext();) {
				Network network = (Network) i.next();

				if (text.length() > 0) {
					text += "<br>";
				}
				text += network.toString();
			}

			// Multiple networks are shown one per line through HTML line breaks inside the label.
			value = "<html>" + text + "</html>";
		}

		remoteNetworksValue.setText(value);

		// Remote user
		remoteUserValue.setText(account.getUserId());

		// Status
		statusValue.setText("<html><b>" + ConnectionInfo.getConnectionStateText(account) + "</b></html>");

		// Version
		String vers = account.getUserInfo().getVersion();
		// A null version is shown as "Unknown" rather than as an empty label.
		versionValue.setText(vers != null ? vers : "Unknown");

		//Network name
		if(account.isMonitored()){
			networkNameValue.setText("(Same Network)");
		}else{
			String netAddress = account.getUserInfo().getAddress();
			networkNameValue.setText(netAddress);
		}
	}

	/**
	 * Periodic update of the time-dependent fields. Unlike onDataLoaded, this tolerates a null
	 * model by treating it as inactive and disconnected.
	 */
	@Override
	public void onRefreshed() {
		// State
		Bridge account = getModel();
		TrafficStats model = account != null ? account.getDataStore() : null;
		boolean active = account != null && account.isActive();
		boolean connected = account != null && account.isConnected();
		long start = model != null ? model.getTimestamp() : 0;
		long now = System.currentTimeMillis();

		// Duration
		if (active) {
			// The duration is measured from the stats start time. If there is no data store, start
			// is 0 and the duration counts from the epoch.
			durationValue.setText(timeFormatter.describeDuration(now - start));
		} else {
			durationValue.setText("-");
		}

		// Traffic
		if (connected) {
			// While disconnected, every traffic figure is reset to "-" so that stale numbers are
			// not left showing.
			updateTraffic();
		} else {
			// Bytes
			bytesInValue.setText("-");
			bytesOutValue.setText("-");

			// Bandwidth
			bandwidthInValue.setText("-");
			bandwidthOutValue.setText("-");

			// Compressed bytes
			compressedInValue.setText("-");
			compressedOutValue.setText("-");

			// Compression
			compressionInValue.setText("-");
			compressionOutValue.setText("-");

			// Activity icon
			activityIcon.setIcon(IconRegistry.getIcon("icons/activity_none", "large"));
		}
	}

	/**
	 * Builds the activity and connection panels and their labels.
	 */
	private void initComponents() {
        contentPanel2 = new JPanel();
        activityPanel = new JPanel();
        activityIcon = new JLabel();
        sentLabel = new JLabel();
        receivedLabel = new JLabel();
        verticalSeparator = new JLabel();
        bytesOutValue = new JLabel();
        JLabel label3 = new JLabel();
        bytesInValue = new JLabel();
        bandwidthOutValue = new JLabel();
        JLabel label4 = new JLabel();
        bandwidthInValue = new JLabel();
        compressedOutValue = new JLabel();
        compressedBytesLabel = new JLabel();
        compressedInValue = new JLabel();
        compressionOutValue = new JLabel();
        compressionLabel = new JLabel();
        compressionInValue = new JLabel();
        Spacer spacer7 = new Spacer();
        Spacer spacer6 = new Spacer();
        connectionPanel = new JPanel();
        JLabel label5 = new JLabel();
        durationValue = new JLabel();
        JLabel label7 = new JLabel();
        securityLabel = new JLabel();
        securityValue = new JLabel();
        remoteComputerValue = new JLabel();
        Spacer spacer5 = new Spacer();
        startedLabel = new JLabel();
        startDateValue = new JLabel();
        JLabel label12 = new JLabel();
        remoteUserLabel = new JLabel();
        remoteUserValue = new JLabel();
        JLabel label13 = new JLabel();
        networkNameValue = new JLabel();
        statusValue = new JLabel();
        versionLabel = new JLabel();
        versionValue = new JLabel();
        remoteNetworksLabel = new JLabel();
        remoteNetworksValue = new JLabel();
        Spacer spacer4 = new Spacer();
        disconnectButton = new JButton();

        //======== contentPanel2 ========
        {
            // There are two columns: connectionPanel sits in column 0 and activityPanel in column
            // 1. The true flag makes the columns equal width.
            contentPanel2.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), 2, 2, true, false));
            contentPanel2.setOpaque(false);

            //======== activityPanel ========
            {
                // The activity grid is 6 rows by 5 columns. Column 0 holds the labels, column 1
                // the outgoing values, column 2 the separator and icon, column 3 the incoming
                // values, and column 4 a stretch spacer. Row 5 is filler.
                activityPanel.setLayout(new GridLayoutManager(6, 5, new Insets(0, 0, 0, 0), 8, -1, false, false));
                activityPanel.setOpaque(false);
                activityPanel.setBorder (BorderFactory.createTitledBorder("Activity"));

                //---- activityIcon ----
                activityIcon.setText("<Icon>");
                activityIcon.setVerticalAlignment(SwingConstants.TOP);
                activityIcon.setHorizontalAlignment(SwingConstants.CENTER);
                activityPanel.add(activityIcon, new GridConstraints(0, 2, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_BOTH,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- sentLabel ----
                sentLabel.setText("Sent");
                sentLabel.setHorizontalTextPosition(SwingConstants.LEFT);
                sentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                // The header labels get a fixed 55 pixel width so that both value columns line up.
                activityPanel.add(sentLabel, new GridConstraints(0, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    new Dimension(55, -1), null, null));

                //---- receivedLabel ----
                receivedLabel.setText("Received");
                activityPanel.add(receivedLabel, new GridConstraints(0, 3, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    new Dimension(55, -1), null, null));

                //---- verticalSeparator ----
                verticalSeparator.setText("<Icon>");
                verticalSeparator.setVerticalAlignment(SwingConstants.TOP);
                verticalSeparator.setHorizontalAlignment(SwingConstants.CENTER);
                // The separator spans rows 1 and 2, between the sent and received values.
                activityPanel.add(verticalSeparator, new GridConstraints(1, 2, 2, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_BOTH,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- bytesOutValue ----
                bytesOutValue.setText("<OUT>");
                bytesOutValue.setHorizontalAlignment(SwingConstants.RIGHT);
                activityPanel.add(bytesOutValue, new GridConstraints(1, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- label3 ----
                label3.setText("Bytes:");
                activityPanel.add(label3, new GridConstraints(1, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- bytesInValue ----
                bytesInValue.setText("<IN>");
                bytesInValue.setHorizontalAlignment(SwingConstants.RIGHT);
                activityPanel.add(bytesInValue, new GridConstraints(1, 3, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- bandwidthOutValue ----
                bandwidthOutValue.setText("<OUT>");
                bandwidthOutValue.setHorizontalAlignment(SwingConstants.RIGHT);
                activityPanel.add(bandwidthOutValue, new GridConstraints(2, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- label4 ----
                label4.setText("Bandwidth:");
                activityPanel.add(label4, new GridConstraints(2, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- bandwidthInValue ----
                bandwidthInValue.setText("<IN>");
                bandwidthInValue.setHorizontalAlignment(SwingConstants.RIGHT);
                activityPanel.add(bandwidthInValue, new GridConstraints(2, 3, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- compressedOutValue ----
                compressedOutValue.setText("<OUT>");
                compressedOutValue.setHorizontalAlignment(SwingConstants.RIGHT);
                activityPanel.add(compressedOutValue, new GridConstraints(3, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- compressedBytesLabel ----
                compressedBytesLabel.setText("Bytes (comp.):");
                activityPanel.add(compressedBytesLabel, new GridConstraints(3, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- compressedInValue ----
                compressedInValue.setText("<IN>");
                compressedInValue.setHorizontalAlignment(SwingConstants.RIGHT);
                activityPanel.add(compressedInValue, new GridConstraints(3, 3, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- compressionOutValue ----
                compressionOutValue.setText("<OUT>");
                compressionOutValue.setHorizontalAlignment(SwingConstants.RIGHT);
                activityPanel.add(compressionOutValue, new GridConstraints(4, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- compressionLabel ----
                compressionLabel.setText("Compression:");
                activityPanel.add(compressionLabel, new GridConstraints(4, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- compressionInValue ----
                compressionInValue.setText("<IN>");
                compressionInValue.setHorizontalAlignment(SwingConstants.RIGHT);
                activityPanel.add(compressionInValue, new GridConstraints(4, 3, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- spacer7 ----
                activityPanel.add(spacer7, new GridConstraints(5, 1, 1, 1,
                    GridConstraints.ANCHOR_CENTER,
                    GridConstraints.FILL_VERTICAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK,
                    GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                    null, null, null));

                //---- spacer6 ----
                activityPanel.add(spacer6, new GridConstraints(0, 4, 1, 1,
                    GridConstraints.ANCHOR_CENTER,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK,
                    null, null, null));
            }
            contentPanel2.add(activityPanel, new GridConstraints(0, 1, 1, 1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));

            //======== connectionPanel ========
            {
                // The connection grid is 11 rows by 2 columns. Rows 0 to 8 hold label and value
                // pairs in order: status, version, user, network name, started, duration,
                // computer, networks and security. Row 9 is a vertical spacer, and row 10 holds
                // the button.
                connectionPanel.setLayout(new GridLayoutManager(11, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
                connectionPanel.setOpaque(false);
                connectionPanel.setBorder (BorderFactory.createTitledBorder("Connection"));

                //---- label5 ----
                label5.setText("Duration:");
                connectionPanel.add(label5, new GridConstraints(5, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- durationValue ----
                durationValue.setText("<Duration Value>");
                durationValue.setHorizontalAlignment(SwingConstants.RIGHT);
                connectionPanel.add(durationValue, new GridConstraints(5, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- label7 ----
                label7.setText("Remote Computer:");
                connectionPanel.add(label7, new GridConstraints(6, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- securityLabel ----
                securityLabel.setText("Security:");
                connectionPanel.add(securityLabel, new GridConstraints(8, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- securityValue ----
                securityValue.setText("<Security Value>");
                securityValue.setHorizontalAlignment(SwingConstants.RIGHT);
                connectionPanel.add(securityValue, new GridConstraints(8, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- remoteComputerValue ----
                remoteComputerValue.setText("<Remote Computer Value>");
                remoteComputerValue.setHorizontalAlignment(SwingConstants.RIGHT);
                connectionPanel.add(remoteComputerValue, new GridConstraints(6, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- spacer5 ----
                connectionPanel.add(spacer5, new GridConstraints(10, 1, 1, 1,
                    GridConstraints.ANCHOR_CENTER,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK,
                    null, null, null));

                //---- startedLabel ----
                startedLabel.setText("Started:");
                connectionPanel.add(startedLabel, new GridConstraints(4, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- startDateValue ----
                startDateValue.setText("<Start Date>");
                startDateValue.setHorizontalAlignment(SwingConstants.RIGHT);
                connectionPanel.add(startDateValue, new GridConstraints(4, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- label12 ----
                label12.setText("Status: ");
                connectionPanel.add(label12, new GridConstraints(0, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- remoteUserLabel ----
                remoteUserLabel.setText("Remote User:");
                connectionPanel.add(remoteUserLabel, new GridConstraints(2, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- remoteUserValue ----
                remoteUserValue.setText("<UserValue>");
                connectionPanel.add(remoteUserValue, new GridConstraints(2, 1, 1, 1,
                    GridConstraints.ANCHOR_EAST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- label13 ----
                label13.setText("Network Name: ");
                connectionPanel.add(label13, new GridConstraints(3, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- networkNameValue ----
                networkNameValue.setText("<NetworkNameValue>");
                connectionPanel.add(networkNameValue, new GridConstraints(3, 1, 1, 1,
                    GridConstraints.ANCHOR_EAST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- statusValue ----
                statusValue.setText("<StatusValue>");
                connectionPanel.add(statusValue, new GridConstraints(0, 1, 1, 1,
                    GridConstraints.ANCHOR_EAST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- versionLabel ----
                versionLabel.setText("Version:");
                connectionPanel.add(versionLabel, new GridConstraints(1, 0, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- versionValue ----
                versionValue.setText("<VersionValue>");
                connectionPanel.add(versionValue, new GridConstraints(1, 1, 1, 1,
                    GridConstraints.ANCHOR_EAST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- remoteNetworksLabel ----
                remoteNetworksLabel.setText("Remote Networks:");
                // The label is anchored at the top so that it stays level with the first line of a
                // multi-line network list.
                connectionPanel.add(remoteNetworksLabel, new GridConstraints(7, 0, 1, 1,
                    GridConstraints.ANCHOR_NORTHWEST,
                    GridConstraints.FILL_NONE,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- remoteNetworksValue ----
                remoteNetworksValue.setText("<Remote Networks Value>");
                remoteNetworksValue.setHorizontalAlignment(SwingConstants.RIGHT);
                connectionPanel.add(remoteNetworksValue, new GridConstraints(7, 1, 1, 1,
                    GridConstraints.ANCHOR_WEST,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_FIXED,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));

                //---- spacer4 ----
                connectionPanel.add(spacer4, new GridConstraints(9, 0, 1, 1,
                    GridConstraints.ANCHOR_CENTER,
                    GridConstraints.FILL_VERTICAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK,
                    GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                    null, null, null));

                //---- disconnectButton ----
                disconnectButton.setText("Disconnect");
                // The button shares row 10 with spacer5, which sits in column 1 and absorbs the
                // extra width.
                connectionPanel.add(disconnectButton, new GridConstraints(10, 0, 1, 1,
                    GridConstraints.ANCHOR_CENTER,
                    GridConstraints.FILL_HORIZONTAL,
                    GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                    GridConstraints.SIZEPOLICY_FIXED,
                    null, null, null));
            }
            contentPanel2.add(connectionPanel, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
        }
	}

	/**
	 * Asks the bridge's manager to drop the connection by its id. With no model bound, the click
	 * does nothing.
	 */
	class DisconnectListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {

			// Model
			Bridge account = getModel();

			if (account != null) {
				account.getManager().disconnectBridge(account.getId());
			}
		}
    }
}
