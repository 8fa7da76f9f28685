package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeShelfModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.SecurityLevel;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.IObservableManager;
import sellatix.util.SDebug;

import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Base pane for tabbed views. Tracks whether it is showing, coalesces refresh requests onto the
 * Swing event thread, observes its ui model and the parent view's observable, and gates components
 * on the node's security level.
 */
public abstract class AbstractPane extends Pane implements IAbstractPane {

  protected Observable tvObs;
  public static final String RETRIEVED_LABEL = "Retrieved: "; //$NON-NLS-1$
  private static DateFormat dateFormat = null;

  /**
   * Subtabs for this AbstractPane
   */
  protected TabbedView subTabs;

  /**
   * Returns the subtabs for this AbstractPane.
   * 
   * @return a <code>TabbedView</code> object.
   */
  public TabbedView getSubTabs() {
    return this.subTabs;
  }

  /**
   * Creates a new AbstractPane object with no parent model and no parent view
   * 
   * @param name
   *          String name of the pane.
   */
  public AbstractPane(String name) {
    this(name, null, null);
  }

  /**
   * Creates a new AbstractPane object.
   * 
   * @param name
   *          String name of the pane.
   * @param parentView
   *          TabbedView
   */
  public AbstractPane(String name, TabbedView parentView) {
    this(name, null, parentView);
  }

  /**
   * Creates a new AbstractPane object.
   * 
   * @param name
   *          String name of the pane.
   * @param uiModel
   *          IModel This pane's user interface model.
   */
  public AbstractPane(String name, IModel uiModel, TabbedView parentView) {
    this.subTabs = null;
    this.fullName = null;
    this.destroyed = false;
    this.showing = false;
    // Synchronized because refresh flags are set from model update callbacks and cleared on the
    // event thread.
    this.refreshObjects = Collections.synchronizedSet(new HashSet());
    this.table = null;

    this.setName(name);
    this.parentTV = parentView;
    this.uiModel = uiModel;
    // A pane built without its own model inherits the parent view's model.
    if (this.uiModel == null && this.parentTV != null)
      this.uiModel = this.parentTV.getUiModel();

    // Leaves uiToolkit null when there is no model or node model yet; setCursor retries the lookup
    // later.
    getUiToolkit();

    // Keep the parent view's observable to receive line updates from it
    if (db.on())
      db.println("About to set tvObs.  Parent is " + this.parentTV);
    // Only stored here; registerForLineUpdates does the actual observing.
    this.tvObs = this.parentTV == null ? null : this.parentTV.getObservable();
    if (db.on())
      db.println("tvObs = " + this.tvObs);
  }

  protected void getUiToolkit() {
    if (this.uiModel != null && this.uiModel.getNodeModel() != null) {
      this.uiToolkit = this.uiModel.getNodeModel().getUiToolkit();
    }
  }

  public static JPanel createHorizontalPanel(String title) {
    final JPanel horizontalPanel = new JPanel();
    horizontalPanel.setLayout(new BoxLayout(horizontalPanel,
        BoxLayout.X_AXIS));
    if (title != null)
      horizontalPanel.setBorder(BorderFactory.createTitledBorder(title));
    return horizontalPanel;
  }

  public static JPanel createVerticalPanel(String title) {
    final JPanel verticalPanel = new JPanel();
    verticalPanel.setLayout(new BoxLayout(verticalPanel, BoxLayout.Y_AXIS));
    if (title != null)
      verticalPanel.setBorder(BorderFactory.createTitledBorder(title));
    return verticalPanel;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Property Methods
  ///////////////////////////////////////////////////////////////////////////

  public void setParentTV(TabbedView tv) {
    this.parentTV = tv;
  }

  public IModel getUiModel() {
    return (this.uiModel);
  }

  /**
   * Returns the parent TabbedView.
   * 
   * @return the TabbedView.
   */
  public TabbedView getParentView() {
    return (this.parentTV);
  }

  /**
   * Returns the JTable for this AbstractPane. Might be null.
   * 
   * @return a <code>JTable</code> object.
   */
  public JTable getTable() {
    return (this.table);
  }

  ///////////////////////////////////////////////////////////////////////////
  // Methods
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Tells AbstractPane if the IPane implementer is being displayed.
   * 
   * @param show
   *          boolean
   * @throws Exception
   */
  public void setShowing(boolean show) throws Exception {
    // Repeated calls with the same state do nothing, so enteringPage and leavingPage run once per
    // transition.
    if (this.showing == show) {
      if (db.on())
        db.println("showing==isShowing: " + this);
      return; // it already IS OR IS NOT showing
    } else {
      if (db.on())
        db.println("setShowing(" + this.showing + "): " + this);
    }

    // Notify/inform the subtabs FIRST.
    TabbedView subs = this.subTabs;
    // Subtabs change state before this pane. If they fail, this pane is marked showing so a later
    // hide is attempted again, and the exception propagates.
    if (subs != null) {
      try {
        if (db.on())
          db.println("subTabs.setShowing(" + show + "): " + this);
        subs.setShowing(show);
      } catch (Exception e) {
        this.showing = true;
        if (db.on())
          db.println("setShowing exception on subTabs:" + e.getMessage()
              + "\n" + "final showing state=" + this.showing);
        throw e;
      }
    } else {
      if (db.on())
        db.println("no subtabs: " + this);
    }

    try {
      if (show) {
        if (db.on())
          db.println("enteringPage: " + this);
        this.enteringPage();
      } else {
        if (db.on())
          db.println("leavingPage: " + this);
        this.leavingPage();
      }
      // Only reached when the enter or leave callback succeeded; on failure the old state stays.
      this.showing = show;
    } catch (AbstractCmsIOException e) {
      if (db.on())
        db.println("caught " + e + " in Pane.setShowing");
    } catch (Exception e) {
      // Show is now false.
      if (show == false) {
        // Make it so we try another time
        this.showing = true;

        try {
          if (this.subTabs != null)
            this.subTabs.setShowing(true);
        } catch (Exception f) {
          db.finest("Exception in subTabs.setShowing() " + f);
        }

        if (db.on())
          db.println("setShowing:" + e.getMessage());

        // Re-throw the exception
        throw (e);
      } else {
        // A failed show is reported to the user rather than thrown, and showing stays false.
        this.printStackTrace(e);
        ErrorMsg.displayError(this, CEMC.EID_FAIL_REFRESH_PANE);
      }
    }
  }

  /**
   * Called in AbstractPane.setShowing when a Pane goes away
   */
  public abstract void leavingPage() throws Exception;

  /**
   * Called in AbstractPane.setShowing when a Pane comes in view.
   */
  public abstract void enteringPage() throws Exception;

  /**
   * Called by public refresh() methods in subclasses. Update the information
   * shown in this AbstractPane
   */
  public abstract void refresh() throws Exception;

  /**
   * Note that you can update the lines from the parent view's observable by
   * overriding this method
   */
  protected void refreshMyLines(Object hint) {
  }

  /**
   * Registers this pane, or the IObservableManager if there is one, with the
   * ui model and, for a shelf model, with its node model; then registers for
   * line updates.
   */
  protected void registerWithModel() {
    // When a manager is supplied, observables are handed to it instead of this pane observing them
    // directly.
    IObservableManager observableManager = getObservableManager();
    final Observable observable = this.uiModel instanceof Observable ? (Observable) this.uiModel
        : null;

    if (observable != null) {
      if (observableManager != null)
        observableManager.addObservable(observable);
      else
        observable.addObserver(this);

      // A shelf model that is not itself a node model also has its node model observed, so
      // node-level updates reach this pane.
      if (this.uiModel instanceof INodeShelfModel
          && (this.uiModel instanceof INodeModel) == false) {
        final INodeShelfModel shelfModel = (INodeShelfModel) this.uiModel;
        if (observableManager != null)
          observableManager.addObservable((Observable) shelfModel
              .getNodeModel());
        else
          shelfModel.getNodeModel().addObserver(this);
      }
    }

    registerForLineUpdates();
  }

  protected IObservableManager getObservableManager() {
    return null;
  }

  protected void registerForLineUpdates() {
    if (this.tvObs != null) {
      if (db.on())
        db.println("Register " + this + " for updates from " + this.tvObs);
      this.tvObs.addObserver(this);
    }
  }

  /**
   * The destroyed flag makes this idempotent and lets pending PaneRefresher runs skip dead panes.
   * Observers are removed before dispose so no update arrives during teardown.
   */
  public void destroy() {
    final Observable observable = this.uiModel instanceof Observable ? (Observable) this.uiModel
        : null;
    if (this.destroyed == false) {
      this.destroyed = true;
      if (observable != null)
        observable.deleteObserver(this);
      if (this.uiModel instanceof INodeShelfModel
          && (this.uiModel instanceof INodeModel) == false) {
        final Object nodeModel = ((INodeShelfModel) this.uiModel).getNodeModel();
        if (nodeModel instanceof Observable)
          ((Observable) nodeModel).deleteObserver(this);
      }
      if (this.tvObs != null)
        this.tvObs.deleteObserver(this);
      this.dispose();
      if (this.subTabs != null)
        this.subTabs.destroy();
      this.removeAll();
      this.parentTV = null;
    }
  }

  protected Set refreshObjects;
  protected TabbedView parentTV;

  /**
   * Overridden in comparable Panes that need cleanup
   */
  public void dispose() {
  }

  /* Observer */
  public void update(Observable observable, Object arg) {
    // If the parent view's observable got updated, refresh watched lines.
    if (observable != null && observable.equals(this.tvObs)) {
      if (db.on())
        db.println("Calling refreshMyLines on " + this);
      this.refreshMyLines(arg);
    } else if (arg instanceof Integer) {
      final Integer val = (Integer) arg;
      // Time changes refresh the pane only when the node provides the system time feature. This
      // dereferences the node model, so it must not be null when such an update arrives.
      if (val.equals(ModelUpdateType.SYSTEM_TIME_CHANGED)
          && this.uiModel.getNodeModel().provides(Feature.SYSTEM_TIME)) {
        this.changeMessage(observable, arg);
      } else if (val.equals(ModelUpdateType.CHANGED)) {
        this.changeMessage(observable, arg);
      } else if (val.equals(ModelUpdateType.DELETED)) {
        this.deleteMessage(observable, arg);
      } else if (val.equals(ModelUpdateType.ADDED)) {
        this.structureChangeMessage(observable, arg);
      }
    }
  }

  /**
   * Handles a change by requesting a refresh of this pane.
   */
  protected void changeMessage(Observable observable, Object arg) {
    if (db.on())
      db.println("update: got CHANGED" + " from " + observable.getClass());
    if (this.getUiModel() != null) {
      this.requestRefresh(this, null);
    }
  }

  protected void deleteMessage(Observable observable, Object arg) {

  }

  /**
   * Coalesces requests per source: while one refresh for a source is queued on the event thread,
   * further requests for that source are dropped.
   */
  protected void requestRefresh(Object source, Runnable refresher) {
    if (isRefreshRequested(source) == false) {
      final Runnable thunk = new PaneRefresher(this, source, refresher);
      SwingUtilities.invokeLater(thunk);
    } else {
      if (db.on())
        db.println("requestRefresh: refresh already requested");
    }
  }

  /**
   * Event-thread task for requestRefresh. The constructor marks the source pending, and run clears
   * it before refreshing, so a request arriving during the refresh queues a new one.
   */
  public static class PaneRefresher implements Runnable {
    private Object obj;
    private Runnable refresher;
    private AbstractPane _ap;

    public PaneRefresher(AbstractPane ap, Object obj, Runnable refresher) {
      this.obj = obj;
      this.refresher = refresher;
      this._ap = ap;
      this._ap.setRefreshRequested(obj, true); // Pending refresh set.
    }

    public void run() {
      try {
        // A pane destroyed before the task ran is skipped, and its pending flag is left set.
        if (_ap.isDestroyed())
          return; // Nothing to do.
        _ap.setRefreshRequested(obj, false); // Pending refresh cleared.
        if (_ap.getUiModel() != null) {
          if (refresher == null) {
            if (db.on())
              db.println("PaneRefresher.run: calling refresh()");
            _ap.refresh(); // Pane provides its own.
          } else {
            // Special refresher overrides others.
            if (db.on())
              db.println("PaneRefresher.run: running a refresher");
            // A supplied refresher runs instead of the pane's refresh().
            refresher.run();
          }
        } else {
          if (db.on())
            db.println("PaneRefresher.run: uiModel is null, NOP");
        }
      } catch (Exception e) {
        // Errors are shown only for live panes, since failures after destroy are expected.
        if (_ap.isDestroyed() == false) {
          SDebug.printStackTrace(e);
          ErrorMsg.displayError(_ap, CEMC.EID_FAIL_REFRESH_PANE);
        }
      } finally {
        // Do little more than clear references, as _ap/AbstractPane
        // status indicates that it may already be dead.
        obj = null;
        refresher = null;
        _ap = null;
      }
    }
  }

  protected boolean isRefreshRequested(Object obj) {
    return (this.refreshObjects.contains(obj));
  }

  protected void setRefreshRequested(Object obj, boolean b) {
    if (b)
      this.refreshObjects.add(obj);
    else
      this.refreshObjects.remove(obj);
  }

  protected boolean isDestroyed() {
    return this.destroyed;
  }

  protected void setCursor(int type) {
    if (this.uiToolkit == null)
      getUiToolkit();
    if (this.uiToolkit != null) {
      this.uiToolkit.setCursor(type);
    }
  }

  /**
   * Fixed minimum of 500 by 200 pixels, regardless of content.
   */
  public Dimension getMinimumSize() {
    return new Dimension(500, 200);
  }

  /**
   * Method the should be used to add/delete an item in the managed objects.
   */
  protected void structureChangeMessage(Observable observable, Object arg) {
    ;
  }

  /**
   * Components are enabled only for superusers unless a subclass lowers the default level.
   */
  private SecurityLevel defaultSecurityLevel = SecurityLevel.SUPERUSER;

  public void enableComponent(JComponent component) {
    // Without a model the component is always disabled.
    if (this.uiModel == null)
      component.setEnabled(false);
    else
      enableComponent(component, this.uiModel);
  }

  protected void enableComponent(JComponent component, IModel uiModel) {
    enableComponent(component, uiModel, this.defaultSecurityLevel);
  }

  protected void enableComponent(JComponent component, IModel uiModel,
      SecurityLevel requiredLevel) {
    component.setEnabled(isUserAuthorized(uiModel, requiredLevel));
  }

  protected void setDefaultPrivilegeLevel(SecurityLevel level) {
    if (level != null)
      this.defaultSecurityLevel = level;
  }

  protected SecurityLevel getDefaultPrivilegeLevel() {
    return this.defaultSecurityLevel;
  }

  public boolean isUserAuthorized() {
    return (isUserAuthorized(this.uiModel));
  }

  protected boolean isUserAuthorized(SecurityLevel requiredLevel) {
    return (isUserAuthorized(this.uiModel, requiredLevel));
  }

  protected boolean isUserAuthorized(IModel uiModel) {
    return (isUserAuthorized(uiModel, this.defaultSecurityLevel));
  }

  /**
   * Checks user authorization for the given model.
   * 
   * @param uiModel
   *          the model.
   * @param requiredLevel
   *          the level of security required.
   * 
   * @return true if the user is allowed, or false otherwise.
   */
  public static boolean isUserAuthorized(IModel uiModel, SecurityLevel requiredLevel) {

    if (uiModel != null) {

      final INodeModel nodeModel = uiModel.getNodeModel();

      // A model with no node model denies access.
      if (nodeModel == null) {
        return (false);
      }

      final SecurityLevel currLevel = nodeModel.getSecurityLevel();

      if (isPrivilegeSufficent(currLevel, requiredLevel)) {
        return (true);
      }

    } else {
      if (db.on())
        db.println("Access denied: null Model");
    }

    return (false);
  }

  /**
   * Determines if the current priveleges are sufficient for the
   * required level.
   * 
   * @param currLevel the current level.
   * @param requiredLevel the level of security required.
   * 
   * @return true if the current priveleges are sufficient for the required level.
   */
  private static final boolean isPrivilegeSufficent(SecurityLevel currLevel,
      SecurityLevel requiredLevel) {
    int currInt = -1;
    boolean allowed = false;

    if (currLevel != null) {
      currInt = currLevel.value();
    }

    // the highest level may do anything
    if (currInt == 3) {
      return (true);
    }

    switch (requiredLevel.value()) {
    case 0:
      allowed = true;
      break;
    case 1:
      allowed = (currInt == 1) || (currInt == 2);
      break;
    case 2:
      allowed = (currInt == 2);
      break;
    default:
      allowed = false;
    }

    if (allowed == false) {
      if (db.on())
        db.println("Access denied : insuf priv" + " (required=" + requiredLevel.value() + ", curr=" + currInt + ")");
    }

    return (allowed);
  }

  /**
   * Returns this pane's path: the parent pane's full name followed by
   * "/" and this pane's name.
   */
  public String getFullName() {

    // Cached on first call, so a later change of parent or name is not reflected. A pane whose
    // grandparent is a pane named "A", itself top level, gets "/A/B" for name "B".
    if (this.fullName == null) {
      if (this.parentTV != null && this.parentTV.getParent() instanceof AbstractPane) {
        final AbstractPane ap = (AbstractPane) this.parentTV.getParent();
        this.fullName = ap.getFullName() + "/" + this.getName();
      } else {
        this.fullName = "/" + this.getName();
      }
    }
    return this.fullName;
  }

  public CSHelpID getHelpID() {
    return (null);
  }

  /* 
   * A couple of methods to stop/cancle Table Cell editing
   */
  protected void stopTableCellEditing() {
    if (this.table != null && this.table.getCellEditor() != null) {
      // Commits the edit if possible. If stopping throws, the edit is discarded instead.
      try {
        this.table.getCellEditor().stopCellEditing();
      } catch (Exception e) {
        this.table.getCellEditor().cancelCellEditing();
      }
    }
  }

  protected void cancelTableCellEditing() {
    if (this.table != null && this.table.getCellEditor() != null) {
      this.table.getCellEditor().cancelCellEditing();
    }
  }

  protected void printStackTrace(Exception e) {
    db.printStackTrace(e);
  }

  /**
   * Returns the specified date in a nice format
   * @param date
   * @return
   */
  protected static String getFormattedDateTime(Date date) {
    // Lazily created shared formatter in the default locale, long date and long time. DateFormat
    // is not thread safe, so this is meant for single-thread use.
    if (dateFormat == null)
      dateFormat = java.text.DateFormat.getDateTimeInstance(DateFormat.LONG,
          DateFormat.LONG);
    return dateFormat.format(date);
  }

  /**
   * Returns now in a specific nice format
   * @return
   */
  protected static String getFormattedDateTime() {
    return getFormattedDateTime(new Date());
  }

  protected static final SDebug db = new SDebug("AbstractPane");

  protected String fullName;
  private boolean destroyed;
  protected boolean showing;
  protected JTable table;
  protected IUiToolkit uiToolkit;
  protected IModel uiModel;
}
