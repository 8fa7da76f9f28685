/*
 * Tabbed console view of one bridge session. The General tab wraps a connection panel and the
 * Statistics tab wraps the status panel, each inside a titled collapsible help pane. The control
 * base supplies the bridge through getSession; loadData hands it to both child panels and
 * subscribes to its status changes. onDataLoaded and onRefreshed forward to the children, and the
 * pane headers get the bridge's state icon and display name on each load and each status change.
 */
package com.ixroren.wallcooler.console.bridge;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideTabbedPane;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.bridge.BridgeStatusListener;
import com.ixroren.wallcooler.console.control.ControlAction;
import com.ixroren.wallcooler.console.help2.HelpCollapsiblePane;
import com.ixroren.wallcooler.console.help2.HelpPanes;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Bridge UI, displayed as tabs.
 */
public class BridgePanel extends ControlAction<Bridge> {

    /**
     * Built once in the constructor; createContent returns this same instance.
     */
    private JideTabbedPane tabbedPane;
    private ConnectionPanel generalContent = new ConnectionPanel();
    private BridgeStatusPanel statisticsContent = new BridgeStatusPanel();


    //top-level nodes
    private CollapsiblePane statusPane = new HelpCollapsiblePane(null, "Status", null);
    private CollapsiblePane statisticsPane = new HelpCollapsiblePane(null, "Statistics", null);

    private PermissionListener permissionListener = new PermissionListener();


    /**
     * Field initializers run before the constructor body, so the panes and child panels already
     * exist when the tab builders add them.
     */
    public BridgePanel() {
        tabbedPane = new JideTabbedPane();
        tabbedPane.setTabPlacement(JideTabbedPane.TOP);
        tabbedPane.addTab("General", createGeneralTab());
        tabbedPane.addTab("Statistics", createStatisticsTab());
        tabbedPane.setOpaque(false);
        // Not focusable, so clicking a tab does not take keyboard focus away from the content.
        tabbedPane.setFocusable(false);
    }

    /**
     * Create General tab content.
     */
    private JComponent createGeneralTab() {
        // create top-level nodes
        final HelpPanes helpPanes = new HelpPanes("Bridge-General");

        helpPanes.add(statusPane);
        statusPane.getContentPane().add(generalContent.getPanel(), BorderLayout.CENTER);

        helpPanes.showPane();
        // Wrapped in a scroll pane so that tall content scrolls instead of being clipped.
        return new JScrollPane(helpPanes);
    }

    /**
     * Create Statistics tab content.
     */
    private JComponent createStatisticsTab() {
        // create top-level nodes
        final HelpPanes helpPanes = new HelpPanes("Bridge-Statistics");

        helpPanes.add(statisticsPane);
        statisticsPane.getContentPane().add(statisticsContent.getPanel(), BorderLayout.CENTER);

        helpPanes.showPane();
        return new JScrollPane(helpPanes);
    }

    private void updateTitles(Bridge bridge) {
        Icon icon = ConnectionInfo.getBridgeStateIcon(bridge, "large");
        String name = ConnectionInfo.getDisplayName(bridge);
        statisticsPane.setTitleIcon(icon);
        statisticsPane.setTitle(name);
        statusPane.setTitleIcon(icon);
        statusPane.setTitle(name);
    }

    // /////////////////////////////////////////////////////
    // ControlAction methods

    @Override
    protected JComponent createContent() {
        return tabbedPane;
    }

    @Override
    protected void loadData() {
        Bridge bridge = getSession();
        // Registered on each load; after that, a status change reloads the children and the
        // titles.
        bridge.addListener(permissionListener);

        // load content data
        generalContent.setModel(bridge);
        statisticsContent.setModel(bridge);
    }

    @Override
    public void run2() {
        // navigate to first tab
        tabbedPane.setSelectedIndex(0);
    }

    @Override
    public void onDataLoaded() {
        // load title
        updateTitles(getSession());

        // load content model
        generalContent.onDataLoaded();
        statisticsContent.onDataLoaded();
    }

    @Override
    public void onRefreshed() {
        generalContent.onRefreshed();
        statisticsContent.onRefreshed();
    }


    //////////////////////////////////////////////////////////////////////////

    class PermissionListener implements BridgeStatusListener {

        @Override
        public void onStatusChanged(Bridge bridge, int oldState, int newState) {
            // reload model and update layout
            onDataLoaded();
            // The titles are set from the bridge carried by the event, after the children have
            // reloaded.
            updateTitles(bridge);
        }

    }

}
