/*
 * Shows a bridge session's start time, duration, reconnect count, compression flag, heartbeat
 * traffic and two permission lists. onDataLoaded fills the values that depend on the connection
 * state. onRefreshed recomputes the time and traffic values from the clock and the bridge's
 * traffic stats, reading the clock on each call. initComponents builds the widgets in a fixed
 * grid, and every value label starts with placeholder text until one of these two methods
 * overwrites it.
 */
package com.ixroren.wallcooler.console.bridge;

import com.obmevel.stats.TrafficStats;
import com.obmevel.util.DateTimeFormats;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.console.BasePanel;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.widgets.ComponentUtils;
import com.ixroren.wallcooler.console.widgets.LabeledRowUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Bridge status and statistics panel.
 */
public class BridgeStatusPanel extends BasePanel<Bridge> {

    /**
     * Top-level grid returned as the panel content; the layout forces its two columns to the same
     * width.
     */
    private JPanel rootPanel;
    private JLabel startedLabel;
    private JLabel durationLabel;
    private JLabel compressionLabel;
    private JLabel reconnectLabel;
    private JLabel totalSentLabel;
    private JLabel totalRecvLabel;
    private JLabel lastSentLabel;
    private JLabel lastRecvLabel;
    private JPanel heartBeatPanel;
    private JPanel localPermissionsPanel;
    private JPanel remotePermissionsPanel;

    /**
     * Formats the started timestamp, the duration and the heartbeat times.
     */
    private DateTimeFormats formatter;


    public BridgeStatusPanel() {
        // initComponents must run first, because the two reset calls below work on panels it
        // creates and would otherwise get null.
        initComponents();
        formatter = new DateTimeFormats();

        // Unlike the other panels, these two get no layout in initComponents; the helper is
        // applied to them before any rows are written.
        LabeledRowUtils.resetGridLayout(localPermissionsPanel);
        LabeledRowUtils.resetGridLayout(remotePermissionsPanel);
    }


    @Override
    protected JPanel createContent() {
        // Returns the same panel that initComponents built, on every call.
        return rootPanel;
    }

    /**
     * Nothing to fetch; every value is read from the session bridge in onDataLoaded and
     * onRefreshed.
     */
    @Override
    protected void loadData() {
    }

    @Override
    public void onDataLoaded() {
        Bridge bridge = getSession();

        // Read once, so the compression label and the heartbeat inputs use the same connection
        // state.
        boolean connected = bridge.isConnected();
        // The start time depends on isActive, not on the connected flag; an inactive bridge shows
        // an empty string rather than a dash.
        if (bridge.isActive()) {
            // The start time from ConnectionInfo is treated as epoch milliseconds and wrapped in a
            // Date for the formatter.
            startedLabel.setText(formatter.formatDateTime(new Date(ConnectionInfo.getStartTime(bridge))));
        } else {
            startedLabel.setText("");
        }

        if (connected) {
            compressionLabel.setText(bridge.isConnectionDone() ? "on" : "off");
        } else {
            compressionLabel.setText("-");
        }

        // The heartbeat widgets are enabled only while connected; onRefreshed still writes their
        // values.
        ComponentUtils.setInputsEnabled(heartBeatPanel, connected, true);

        ClientOptions loc, rem;
        // Both address infos are dereferenced without null checks, so the bridge has to supply
        // them.
        loc = bridge.getLocalAddrInfo();
        rem = bridge.getRemoteAddrInfo();
        //remote
        addPermissionRow(true, 0, "Access Remote Computer", rem.isAlwaysConnected());
        addPermissionRow(true, 1, "Access Remote Network", rem.isAlwaysNotify());
        addPermissionRow(true, 2, "Access Remote Computer (from LAN)", rem.isRunNotCached());
        //local
        addPermissionRow(false, 0, "Access My Computer", loc.isAlwaysConnected());
        addPermissionRow(false, 1, "Access My Network", loc.isAlwaysNotify());
        addPermissionRow(false, 2, "Access My Computer (from Remote LAN)", loc.isRunNotCached(), true);
    }

    private void addPermissionRow(boolean remote, int index, String label, boolean value) {
        addPermissionRow(remote, index, label, value, false);
    }

    /**
     * Picks the target panel from the remote flag and shows the value as the small check-ok or
     * check-nok icon, with an empty text value. The label and the last flag are passed on to the
     * helper.
     */
    private void addPermissionRow(boolean remote, int index, String label, boolean value, boolean last) {
        // access to the remote side is listed among the local computer's permissions
        LabeledRowUtils.setLabeledValueWithFiller(remote ? localPermissionsPanel : remotePermissionsPanel,
                index, label, "", IconRegistry.getIcon(value ? "icons/misc/check-ok" : "icons/misc/check-nok", "small"), null, last);
    }

    @Override
    public void onRefreshed() {
        Bridge bridge = getSession();

        // The clock is read once, so the duration is computed from a single instant.
        long now = System.currentTimeMillis();
        // A null session counts as inactive, and the traffic lookup below checks for null again.
        boolean active = bridge != null && bridge.isActive();
        long startTime = ConnectionInfo.getStartTime(bridge);

        if (active) {
            TrafficStats traffic = bridge.getDataStore();
            //update general section
            durationLabel.setText(formatter.formatDurationParts(now - startTime, false));
            reconnectLabel.setText("" + traffic.getTotalCount());
        }
        else {
            durationLabel.setText("-");
            reconnectLabel.setText("");
        }

        //update heartbeat section
        TrafficStats traffic = (bridge != null) ? bridge.getDataStore() : null;
        if (active && traffic != null) {
            // Direction index 1 feeds the sent labels and index 0 the received ones. A last time
            // of 0 is shown as a dash instead of a formatted time.
            long last = traffic.getLastTime(1);
            lastSentLabel.setText(last == 0 ? "-" : formatter.formatTime(new Date(last), false));
            // Counts are shown as they are, turned into text by string concatenation.
            totalSentLabel.setText("" + traffic.getOperationCount(1));

            last = traffic.getLastTime(0);
            lastRecvLabel.setText(last == 0 ? "-" : formatter.formatTime(new Date(last), false));
            totalRecvLabel.setText("" + traffic.getOperationCount(0));
        } else {
            lastSentLabel.setText("-");
            totalSentLabel.setText("-");

            lastRecvLabel.setText("-");
            totalRecvLabel.setText("-");
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        // Root grid of 3 rows by 2 columns with 2-pixel gaps; the true flag gives both columns the
        // same width. General sits at (0,0), HeartBeat at (0,1), local permissions at (1,0) and
        // remote permissions at (1,1).
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), 2, 2, true, false));
        rootPanel.setOpaque(false);
        rootPanel.setEnabled(true);
        heartBeatPanel = new JPanel();
        // Heartbeat grid: rows 0 to 3 hold Total Sent, Total Recv, Last Sent and Last Recv, each
        // with its label in column 0 and its value in column 1; row 4 is a spacer.
        heartBeatPanel.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), 2, 2, false, false));
        heartBeatPanel.setOpaque(false);
        rootPanel.add(heartBeatPanel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        heartBeatPanel.setBorder(BorderFactory.createTitledBorder("HeartBeat"));
        JLabel label1 = new JLabel();
        label1.setText("Total Recv:");
        // Labels are added out of row order; the row argument of GridConstraints places them, not
        // the order of the add calls.
        heartBeatPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Total Sent:");
        heartBeatPanel.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label7 = new JLabel();
        label7.setText("Last Sent:");
        heartBeatPanel.add(label7, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        totalSentLabel = new JLabel();
        // Right-aligned, so the values line up on the right of each cell.
        totalSentLabel.setHorizontalAlignment(JLabel.RIGHT);
        // Placeholder text; onRefreshed replaces it, with a dash when the session is inactive.
        totalSentLabel.setText("Label");
        // A preferred width of 100 pixels, with -1 leaving the height unset, sets the preferred
        // width of the value column that all four value labels share.
        heartBeatPanel.add(totalSentLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(100, -1), null));
        totalRecvLabel = new JLabel();
        totalRecvLabel.setHorizontalAlignment(JLabel.RIGHT);
        totalRecvLabel.setText("Label");
        heartBeatPanel.add(totalRecvLabel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lastSentLabel = new JLabel();
        lastSentLabel.setHorizontalAlignment(JLabel.RIGHT);
        lastSentLabel.setText("Label");
        heartBeatPanel.add(lastSentLabel, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lastRecvLabel = new JLabel();
        lastRecvLabel.setHorizontalAlignment(JLabel.RIGHT);
        lastRecvLabel.setText("Label");
        // WANT_GROW on this cell makes column 1 the one that takes extra width in the heartbeat
        // grid.
        heartBeatPanel.add(lastRecvLabel, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("Last Recv:");
        heartBeatPanel.add(label3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        // The spacer in the last row wants to grow vertically, which pushes the four pairs to the
        // top when the panel is taller than its content.
        heartBeatPanel.add(spacer1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel panel1 = new JPanel();
        // The General grid mirrors the heartbeat layout: Started, Duration, Reconnect and
        // Compression sit in rows 0 to 3, with a spacer in row 4.
        panel1.setLayout(new GridLayoutManager(5, 2, new Insets(0, 0, 0, 0), 2, 2, false, false));
        panel1.setOpaque(false);
        rootPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        panel1.setBorder(BorderFactory.createTitledBorder("General"));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JLabel label4 = new JLabel();
        label4.setText("Duration:");
        panel1.add(label4, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        durationLabel = new JLabel();
        durationLabel.setHorizontalAlignment(JLabel.RIGHT);
        durationLabel.setText("Label");
        panel1.add(durationLabel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label8 = new JLabel();
        label8.setText("Started:");
        panel1.add(label8, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        startedLabel = new JLabel();
        startedLabel.setHorizontalAlignment(JLabel.RIGHT);
        startedLabel.setText("Label");
        panel1.add(startedLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label5 = new JLabel();
        label5.setText("Reconnect: ");
        panel1.add(label5, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        reconnectLabel = new JLabel();
        reconnectLabel.setHorizontalAlignment(JLabel.RIGHT);
        reconnectLabel.setText("Label");
        // Reconnect and Compression use fixed horizontal policies, unlike Started and Duration
        // above, which can grow; FILL_HORIZONTAL still stretches them across their cells.
        panel1.add(reconnectLabel, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label6 = new JLabel();
        label6.setText("Compression: ");
        panel1.add(label6, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        compressionLabel = new JLabel();
        compressionLabel.setHorizontalAlignment(JLabel.RIGHT);
        compressionLabel.setText("Label");
        panel1.add(compressionLabel, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        // The permission panels sit in row 1, under the General and HeartBeat boxes, and get no
        // children here; onDataLoaded adds their rows.
        localPermissionsPanel = new JPanel();
        localPermissionsPanel.setOpaque(false);
        rootPanel.add(localPermissionsPanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        localPermissionsPanel.setBorder(BorderFactory.createTitledBorder("Local Computers Permissions"));
        remotePermissionsPanel = new JPanel();
        remotePermissionsPanel.setOpaque(false);
        rootPanel.add(remotePermissionsPanel, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        remotePermissionsPanel.setBorder(BorderFactory.createTitledBorder("Remote Computers Permissions"));
    }
    // </editor-fold>

}
