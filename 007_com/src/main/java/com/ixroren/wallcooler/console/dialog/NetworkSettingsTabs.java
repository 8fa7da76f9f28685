/*
 * Hosts the network settings panel and the advanced network panel in a tabbed pane and forwards
 * data-load calls to both. The Settings tab is always present. The Advanced tab is built up front
 * but added only when the account from WallCoolerConsoleManager reports a getWcMxBrgCon() value
 * above 1.
 */
package com.ixroren.wallcooler.console.dialog;

import com.jidesoft.swing.JideTabbedPane;
import com.ixroren.wallcooler.agent.AccountManager;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.help2.HelpCollapsiblePane;
import com.ixroren.wallcooler.console.help2.HelpPanes;
import com.ixroren.wallcooler.console.control.ControlAction;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class NetworkSettingsTabs extends ControlAction {
    private JideTabbedPane tabbedPane = null;
    private NetworkSettingsPanel settingsPanel = new NetworkSettingsPanel();
    private AdvancedNetworkPanel advancedPanel = new AdvancedNetworkPanel();
    /**
     * Kept so that the Advanced tab can be removed and added again without being rebuilt.
     */
    private JComponent advancedTab = null;

    public NetworkSettingsTabs() {
        JideTabbedPane jideTabbedPane = new JideTabbedPane();
        jideTabbedPane.setTabPlacement(JideTabbedPane.TOP);
        jideTabbedPane.addTab("Settings", createSettingsTab());
        this.advancedTab = createAdvancedTab();
        jideTabbedPane.setOpaque(false);
        jideTabbedPane.setFocusable(false);
        this.tabbedPane = jideTabbedPane;
    }

    /**
     * The tab count records whether Advanced is shown: with 2 tabs it sits at index 1 and is
     * removed, with 1 tab it is absent and gets appended, so repeated calls with the same flag
     * change nothing.
     */
    private void setAdvancedTabVisible(boolean z) {
        if (!z) {
            if (this.tabbedPane.getTabCount() == 2) {
                this.tabbedPane.removeTabAt(1);
            }
        } else if (this.tabbedPane.getTabCount() == 1) {
            this.tabbedPane.addTab("Advanced", this.advancedTab);
        }
    }

    /**
     * Wraps the settings panel in a help pane keyed "MyNetwork-Settings" inside a scroll pane;
     * createAdvancedTab does the same for the advanced panel.
     */
    private JComponent createSettingsTab() {
        HelpPanes helpPanes = new HelpPanes("MyNetwork-Settings");
        HelpCollapsiblePane helpCollapsiblePane = new HelpCollapsiblePane(null, "My Network Configuration", IconRegistry.getIcon("icons/vpn/my_vpn", "normal"));
        helpPanes.add(helpCollapsiblePane);
        helpCollapsiblePane.getContentPane().add(this.settingsPanel.getPanel(), "Center");
        helpPanes.showPane();
        return new JScrollPane(helpPanes);
    }

    private JComponent createAdvancedTab() {
        HelpPanes helpPanes = new HelpPanes("MyNetwork-Advanced");
        HelpCollapsiblePane helpCollapsiblePane = new HelpCollapsiblePane(null, "My Network Advanced Configuration", IconRegistry.getIcon("icons/vpn/my_vpn", "normal"));
        helpPanes.add(helpCollapsiblePane);
        helpCollapsiblePane.getContentPane().add(this.advancedPanel.getPanel(), "Center");
        helpPanes.showPane();
        return new JScrollPane(helpPanes);
    }

    @Override
    protected JComponent createContent() {
        return this.tabbedPane;
    }

    @Override
    public void run2() {
        // Each run reopens on the first tab, which is Settings.
        this.tabbedPane.setSelectedIndex(0);
    }

    @Override
    protected void loadData() {
        this.settingsPanel.refresh();
        this.advancedPanel.refresh();
    }

    @Override
    public void onDataLoaded() {
        this.settingsPanel.onDataLoaded();
        this.advancedPanel.onDataLoaded();
        AccountManager account = WallCoolerConsoleManager.getAccount();
        // With no account, the Advanced tab keeps its current state, and since the constructor
        // never adds it, it stays hidden.
        if (account != null) {
            setAdvancedTabVisible(account.getDetailInfo().getWcMxBrgCon() > 1);
        }
    }

    @Override
    public void onRefreshed() {
    }
}
