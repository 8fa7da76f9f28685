package com.ixroren.wallcooler.console.panels;

import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.JideTabbedPane;
import com.ixroren.wallcooler.bridge.Bridge;
import com.ixroren.wallcooler.bridge.BridgeListener;
import com.ixroren.wallcooler.bridge.BridgeManager;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.help2.HelpCollapsiblePane;
import com.ixroren.wallcooler.console.help2.HelpPanes;
import com.ixroren.wallcooler.console.bridge.ConnectionInfo;
import com.ixroren.wallcooler.console.bridge.ConnectionPanel;
import com.ixroren.wallcooler.console.control.ControlAction;

import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Account view that swaps between the sign-in card and the account card, and switches sections as
 * bridge connections change.
 */
public class AccountPanel extends ControlAction
{
  private static final String ACCOUNT_CARD = "MyAccount";
  private static final String SIGN_IN_CARD = "SignIn";
  private JPanel cardPanel;
  private SignInPanel signInPanel = new SignInPanel();
  private AccountInfoPanel detailsPanel = new AccountInfoPanel();
  private RemoteNetworksPanel networksPanel = new RemoteNetworksPanel();
  private ConnectionPanel connectionPanel = new ConnectionPanel();

  private CollapsiblePane signInPane = new HelpCollapsiblePane(null, "Sign in to Nimbrel", IconRegistry.getIcon("icons/my_account", "normal"));

  private CollapsiblePane detailsPane = new HelpCollapsiblePane("Details", "My Account", IconRegistry.getIcon("icons/my_account_in", "normal"));

  private CollapsiblePane connectionPane = new HelpCollapsiblePane("Connection", "My Connection", IconRegistry.getIcon("icons/my_account_in", "normal"));

  private CollapsiblePane networksPane = new HelpCollapsiblePane("Networks", "Connect to Remote Network", IconRegistry.getIcon("icons/vpn/connect", "normal"));

  private ConnectionWatcher connectionListener = new ConnectionWatcher();

  public AccountPanel()
  {
    JPanel pane = new JPanel();
    pane.setLayout(new CardLayout());
    pane.setOpaque(false);
    JideTabbedPane top = new JideTabbedPane();
    top.setTabPlacement(JideTabbedPane.TOP);

    top.addTab("General", buildGeneralTab());
    top.setOpaque(false);

    top.setFocusable(false);

    // Card names must match those used in run2.
    pane.add(top, "MyAccount");
    pane.add(buildSignInTab(), "SignIn");

    this.cardPanel = pane;

    // The connection section shows a summary only; details stay hidden.
    this.connectionPanel.setDetailsVisible(false);
  }

  private JComponent buildGeneralTab()
  {
    HelpPanes pane = new HelpPanes("MyAccount-General");

    CollapsiblePane section = this.detailsPane;
    pane.add(section);

    section.getContentPane().add(this.detailsPanel.getPanel(), "Center");

    section = this.networksPane;
    pane.add(section);

    section.getContentPane().add(this.networksPanel.getPanel(), "Center");

    section = this.connectionPane;
    pane.add(section);

    section.getContentPane().add(this.connectionPanel.getPanel(), "Center");

    // Stays hidden until refreshSections finds a connected bridge.
    this.connectionPane.setVisible(false);

    pane.showPane();

    return new JScrollPane(pane);
  }

  private JComponent buildSignInTab() {
    JScrollPane result = null;

    HelpPanes pane = new HelpPanes("MyAccount-SignIn");

    CollapsiblePane section = this.signInPane;
    pane.add(section);

    section.getContentPane().add(this.signInPanel.getPanel(), "Center");

    section.setEmphasized(true);
    section.setCollapsible(false);

    pane.showPane();

    result = new JScrollPane(pane);

    return result;
  }

  // Shows the connection section while a bridge is connected, otherwise the remote networks section.
  private void refreshSections()
  {
    Bridge conn;
    // In connection mode 1 only the first bridge counts; otherwise any free bridge is used.
    if (getAccount().getDetailInfo().getWcMxBrgCon() == 1)
      conn = WallCoolerConsoleManager.getConnections().getBridgeAt(0);
    else {
      conn = WallCoolerConsoleManager.getConnections().getFreeBridge();
    }
    // A bridge that is present but not connected counts as no connection.
    if ((conn != null) && (!conn.isConnected())) {
      conn = null;
    }

    // Despite its name, true means network access is on, which is the condition for showing the
    // networks list.
    boolean bridgeHidden = getAccount().isBusy();
    // The connection panel is updated only when this check differs, with its title and icon, so an
    // unchanged bridge is not reloaded.
    if (this.connectionPanel.getModel() != conn)
    {
      this.connectionPanel.setModel(conn);

      this.connectionPane.setTitleIcon(ConnectionInfo.getBridgeStateIcon(conn, "large"));

      this.connectionPane.setTitle(ConnectionInfo.getDisplayName(conn));
    }

    boolean showBox = conn != null;
    if (showBox != this.connectionPane.isVisible()) {
      this.connectionPane.setVisible(showBox);

      // When the connection goes away, the networks list is reloaded because it is about to become
      // relevant again.
      if (conn == null) {
        this.networksPanel.onDataLoaded();
      }
    }
    // The networks section shows only with no connected bridge and network access on, so it never
    // shows together with the connection section.
    showBox = conn == null && bridgeHidden;
    if (showBox != this.networksPane.isVisible()) {
      // Refresh happens before the visibility change, so the list is current when it appears.
      this.networksPanel.refresh();
      this.networksPane.setVisible(showBox);
    }
  }

  @Override
  protected JComponent getContentComponent()
  {
    return this.cardPanel;
  }

  @Override
  protected void initialize() {
    this.detailsPanel.setModel(getAccount());
    this.networksPanel.setModel(getAccount());
    // Registers the listener once per initialize; bridge removal and status changes then rebuild
    // the sections.
    WallCoolerConsoleManager.getConnections().addListener(this.connectionListener);

    this.detailsPanel.refresh();
    this.signInPanel.refresh();
    this.networksPanel.refresh();
    this.connectionPanel.refresh();
  }

  @Override
  public void run2()
  {
    String which = getAccount().isBusy() ? "MyAccount" : "SignIn";

    ((CardLayout)this.cardPanel.getLayout()).show(this.cardPanel, which);
  }

  @Override
  public void onDataLoaded()
  {
    this.detailsPanel.onDataLoaded();
    this.signInPanel.onDataLoaded();

    // Sections are rebuilt first, so the visibility checks below reflect the current bridge state.
    refreshSections();
    // Hidden sections skip loading; they catch up when refreshSections shows them.
    if (this.networksPane.isVisible()) {
      this.networksPanel.onDataLoaded();
    }
    if (this.connectionPane.isVisible()) {
      this.connectionPanel.onDataLoaded();
    }
    this.detailsPane.setTitleIcon(AccountIcons.accountIcon(getAccount(), "normal"));

    this.signInPane.setTitleIcon(AccountIcons.accountIcon(getAccount(), "normal"));
  }

  @Override
  public void onRefreshed()
  {
    this.detailsPanel.onRefreshed();
    this.signInPanel.onRefreshed();
    if (this.networksPane.isVisible()) {
      this.networksPanel.onRefreshed();
    }
    if (this.connectionPane.isVisible())
      this.connectionPanel.onRefreshed();
  }

  class ConnectionWatcher
    implements BridgeListener
  {
    ConnectionWatcher()
    {
    }

    /**
     * Adding a bridge alone changes nothing shown; only its status change or removal does.
     */
    @Override
    public void onBridgeAdded(BridgeManager source, Bridge conn)
    {
    }

    @Override
    public void onBridgeRemoved(BridgeManager source, Bridge conn)
    {
      AccountPanel.this.refreshSections();
    }

    @Override
    public void onStatusChanged(BridgeManager source, Bridge conn, int oldStatus, int newStatus)
    {
      AccountPanel.this.refreshSections();
    }
  }
}
