/*
 * Lays out a horizontal split with a subclass-supplied selector on the left, a swappable plugin
 * pane on the right, and an optional help button panel at the bottom. setPluginPane hides the
 * previous plugin, wraps the new one in a panel titled with its domain item, shows it and observes
 * the subclass's connection notifier. When that notifier fires, update reads the node model's
 * connection state and either reinstalls the same plugin or shows the shared "Node Disconnected"
 * panel. The divider position is saved as a percentage of the usable width when leaving the page
 * and applied on the first resize.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.util.KDebug;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Observable;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public abstract class AbstractPluginHolderPane extends AbstractPane {

  ///////////////////////////////////////////////////////////////////////////
  // Constants
  ///////////////////////////////////////////////////////////////////////////

  private static final String PROP_PREF = "ctc.defaults";
  private static final String PROP_DIVIDER = ".divider";

  /**
   * The stored value is a percentage, so 38 becomes the proportion 0.38; a stored 0 means nothing
   * was saved, and -1 lets the split pane use its components' preferred sizes.
   */
  class PluginHolderCompListener extends ComponentAdapter {

    public void componentResized(ComponentEvent e) {
      int pos = Preferences.instance().getInt(PROP_PREF, makeDividerProp(), 0);
      if (pos == 0)
        splitPane.setDividerLocation(-1);
      else
        splitPane.setDividerLocation(pos / 100.0);

      // The saved position is only applied on the first resize.
      splitPane.removeComponentListener(this);
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  // Member Data
  ///////////////////////////////////////////////////////////////////////////

  protected Pane selectorPane, pluginPane;
  private JPanel buttonPanel;
  private JSplitPane splitPane;
  private INodeModel nodeModel;
  private String pluginDomainItem;
  private INodeModel.AbstractConnectionNotifier pluginNotifier;

  
  /**
   * Field initializers run before the constructor body, so this listener exists when
   * initializeLayout registers it.
   */
  private PluginHolderCompListener compListener = new PluginHolderCompListener();

  /**
   * Both panels are static, so every instance uses the same two components.
   */
  private static final JPanel EMPTY_PANEL = new JPanel();
  private static final JPanel DISCONNECTED_PANEL = new JPanel(new BorderLayout());

  ///////////////////////////////////////////////////////////////////////////
  // Initalization
  ///////////////////////////////////////////////////////////////////////////

  static {
    DISCONNECTED_PANEL.add(new JLabel("Node Disconnected"), "North");
  }

  public AbstractPluginHolderPane(String name, TabbedView parentTV, SDebug sdb) {
    this(name, null, parentTV, sdb);
  }

  public AbstractPluginHolderPane(String name, SDebug sdb) {
    this(name, null, null, sdb);
  }

  public AbstractPluginHolderPane(String name, IModel tvModel,
      TabbedView parentTV, SDebug sdb) {
    super(name, tvModel, parentTV);
    // initializeLayout calls the overridable getSelectorPane and getHelpID while the subclass
    // constructor has not yet run, so those overrides must not rely on subclass instance fields.
    initializeLayout();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////////////////////

  public void enteringPage() throws Exception {
    // The plugin is not entered here; initPlugin shows it when it is installed.
    this.selectorPane.enteringPage();
  }

  public void leavingPage() throws Exception {
    this.selectorPane.leavingPage();
    if (this.pluginPane != null) {
      this.pluginPane.leavingPage();
    }

    // Example: a divider at 300 in a split 810 wide with a 10-pixel divider gives 30000 / 800 =
    // 37, then 38 is stored. The +1 keeps any nonnegative location at 1 or more, so it is never
    // read back as the "no saved value" 0.
    int pos = this.splitPane.getDividerLocation();
    pos = (pos * 100);
    pos = pos / (this.splitPane.getWidth() - this.splitPane.getDividerSize());
    pos = pos + 1;
    Preferences.instance().setInt(PROP_PREF, makeDividerProp(), pos);

    TablePropertyMgr.setColumnPrefs(this.table, this.getClass().getName());
  }

  public void destroy() {
    if (db.on())
      db.println("destroy");
    // super.destroy calls this class's dispose, so the selector is disposed after it has been
    // destroyed.
    this.selectorPane.destroy();
    super.destroy();
  }

  public void dispose() {
    if (db.on())
      db.println("dispose");
    ((AbstractPane) this.selectorPane).dispose();
    if (this.pluginPane != null) {
      try {
        this.removePlugin();
      } catch (Exception e) {
        db.printStackTrace(e);
      }
      ((AbstractPane) this.pluginPane).dispose();
    }
    super.dispose();
  }

  public void refresh() throws Exception {
    this.selectorPane.refresh();
  }

  public void setPluginPane(INodeModel nodeModel, String pluginDomainItem,
      Pane plugin) throws Exception {
    // The old plugin must be removed before the fields are overwritten, because removePlugin acts
    // on the current pluginPane and notifier.
    this.removePlugin();
    this.nodeModel = nodeModel;
    this.pluginDomainItem = pluginDomainItem;
    this.pluginPane = plugin;
    this.initPlugin();
  }

  public void setDisconnectedPane() throws Exception {
    this.removePlugin();
    // removePlugin detached the notifier, so it is observed again here so that a later
    // reconnection still reaches update.
    if (this.pluginNotifier != null) {
      this.pluginNotifier.addObserver(this);
    }
    final JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createTitledBorder(this.pluginDomainItem));
    panel.add(DISCONNECTED_PANEL, BorderLayout.CENTER);
    this.splitPane.setRightComponent(panel);
  }

  private void removePlugin() throws Exception {

    if (db.on())
      db.println("Removing plugin: "
          + (this.pluginPane == null ? "null" : this.pluginPane.getName()));

    if (this.pluginPane != null) {
      // If hiding fails, the exception propagates and the notifier stays observed.
      this.pluginPane.setShowing(false);
      if (this.pluginNotifier != null) {
        this.pluginNotifier.deleteObserver(this);
      }
    }
  }

  private void initPlugin() throws Exception {

    if (db.on())
      db.println("Init'ing plugin: "
          + (this.pluginPane == null ? "null" : this.pluginPane.getName()));

    if (this.pluginPane == null) {
      // With no plugin, the empty panel is shown and no notifier is observed.
      this.splitPane.setRightComponent(EMPTY_PANEL);
    } else {
      //Create a panel to hold the plugin
      final JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createTitledBorder(this.pluginDomainItem));

      //Add the plugin's UI to the panel
      panel.add(this.pluginPane, BorderLayout.CENTER);
      this.splitPane.setRightComponent(panel);

      this.pluginPane.setShowing(true);

      // The notifier is fetched again on every install, and a null one means connection changes
      // are ignored.
      this.pluginNotifier = getConnectionNotifier();
      if (this.pluginNotifier != null) {
        if (db.on())
          db.println("Observing connection notifier");
        this.pluginNotifier.addObserver(this);
      } else {
        if (db.on())
          db.println("No connection notifier to observe");
      }
    }
  }

  private void initializeLayout() {
    this.setLayout(new BorderLayout());

    this.splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    this.selectorPane = this.getSelectorPane();
    this.splitPane.setLeftComponent(this.selectorPane);
    this.splitPane.setRightComponent(EMPTY_PANEL);

    this.add(this.splitPane, BorderLayout.CENTER);
    
    addButtonPanel();

    this.splitPane.addComponentListener(compListener);
  }

  protected void addButtonPanel() {
    // The guard means the button panel is created and added at most once.
    if ( this.buttonPanel == null ) {
      this.buttonPanel = getButtonPanel();
      // With no help ID there is no panel to add, and addComponentToButtonPanel would then fail.
      if (this.buttonPanel != null)
        this.add(this.buttonPanel, BorderLayout.SOUTH);  
    }
  }
  
  private JPanel getButtonPanel() {
    // No button panel without a help ID
    CSHelpButtonPane ret = null;
    if ( getHelpID() != null )
      ret = new CSHelpButtonPane(getHelpID());
    return ret;
  }
  
  /**
   * This requires getHelpID to have returned non-null at construction; otherwise buttonPanel is
   * null.
   */
  public void addComponentToButtonPanel(Component c) {
    ((CSHelpButtonPane)this.buttonPanel).addLeft(c);
    this.buttonPanel.updateUI();
  }

  ///////////////////////////////////////////////////////////////////
  // Observery
  ///////////////////////////////////////////////////////////////////

  public void update(Observable ob, Object arg) {

    if (db.on())
      db.println("Received update: ob = " + ob + ", arg = " + arg);

    // Only connection-notifier events are handled here. Model and parent-view updates go to
    // AbstractPane.update.
    if (ob instanceof INodeModel.AbstractConnectionNotifier) {
      if (this.nodeModel.getConnectionState() == true) {
        try {
          // On reconnection, the same plugin is reinstalled through setPluginPane, which hides it,
          // shows it again and re-observes the notifier.
          this.setPluginPane(this.nodeModel, this.pluginDomainItem,
              this.pluginPane);
        } catch (Exception e) {
          KDebug.printStackTrace(e);
        }
      } else {
        try {
          this.setDisconnectedPane();
        } catch (Exception e) {
          KDebug.printStackTrace(e);
        }
      }
    } else {
      super.update(ob, arg); // Pass it up the hierarchy
    }
  }

  ///////////////////////////////////////////////////////////////////
  // Private Helpers
  ///////////////////////////////////////////////////////////////////

  private String makeDividerProp() {
    // For a pane named "Users", the key is "Users.divider" under the "ctc.defaults" group, so each
    // pane name keeps its own divider position.
    return (this.getName() + PROP_DIVIDER);
  }

  ///////////////////////////////////////////////////////////////////
  // Abstract Methods
  ///////////////////////////////////////////////////////////////////

  public abstract Pane getSelectorPane();

  public abstract INodeModel.AbstractConnectionNotifier getConnectionNotifier();
}
