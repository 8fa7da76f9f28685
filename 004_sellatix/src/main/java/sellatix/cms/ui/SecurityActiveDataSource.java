/*
 * Builds the rows for a table of active user sessions, either across every network element or for
 * one node. refreshFromModel gathers ActiveUserInfo rows per node on the calling thread. It then
 * hands the new list to Refresher through SwingUtilities.invokeAndWait, which swaps _values under
 * this object's lock and tells the table model. getRowCount and getObjectAtRow read _values under
 * the same lock. Renderer supplies per-column names, widths, cell rendering and sorting, using the
 * column index both as a name index and as ActiveUserInfo's value index.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IActiveUserInfoModel;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.IModel;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.InetUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

/**
 * The SecurityActiveDataSource is the row data source for the SecurityActive
 * row table editor panes.
 *
 */
class SecurityActiveDataSource extends AbstractRowDataSource {
  /**
   * A NetworkModel selects every network element; any other model is treated as one node.
   */
  private IModel     _model;
  /**
   * Replaced as a whole by Refresher and read only through the synchronized accessors below.
   */
  private ArrayList _values;
  /**
   * Fills the session-type and time columns when they cannot be read. findUser also uses it to
   * recognise rows that may be merged.
   */
  static String NOT_APPLICABLE = "N/A";

  /**
   * Order must match the indices in ActiveUserInfo.getValueAt and cmpValueAt.
   */
  private static final String[] _columnNames = {
    "Node",
    "User",
    "Source",
    "Session Type",
    "Login Time",
    "Last Activity Time"
  };

  /**
   * Each column's class picks the table's default renderer in Renderer.
   */
  private static final Class[] _columnClasses = {
    String.class,
    String.class,
    String.class,
    String.class,
    String.class,
    String.class
  };

  private static final SDebug db = new SDebug("SecurityActiveDataSource");

  SecurityActiveDataSource(IModel model) {
    super();
    _model = model;
    _values = new ArrayList();
    if (db.on()) db.println("empty");
  }

  /**
   * Auxiliary utility method
   */
  private static final IIpAddr SERIAL_ADDR = InetUtil.makeIpAddr("255.255.255.255");
  /**
   * An address equal to SERIAL_ADDR is shown as "Craft Port"; all others use dotted form.
   */
  private static String getDisplayableIpAddress(IIpAddr addr) {
    String displayableAddr;

    if(SERIAL_ADDR.compareTo(addr) == 0) {
      displayableAddr = "Craft Port";
    } else {
      displayableAddr = InetUtil.makeDottedString(addr);
    }
    return displayableAddr;
  }

  /**
   * One table row. _nodes gathers the nodes that reported the same session, and the first entry is
   * the node that created the row.
   */
  static class ActiveUserInfo {
    private ArrayList _nodes = new ArrayList();
    private IActiveUserInfoModel _model;
    private String _nodeName;
    private String _userName;
    private String _clientIp;
    private String _sessionType;
    private String _loginTime;
    private String _activityTime;

    ActiveUserInfo(NodeModel nm, IActiveUserInfoModel model) {
        _nodes.add(nm);
        _model = model;
        _nodeName = nm.getName();
        _userName = model.getUserId();
        _clientIp = getDisplayableIpAddress(model.getClientIpAddress());
        _sessionType = NOT_APPLICABLE;
        _loginTime = NOT_APPLICABLE;
        _activityTime = NOT_APPLICABLE;
        // Session type and times are read only when the node supports security versioning and its
        // security version is compatible with the network's. Otherwise they stay "N/A". Times are
        // formatted with SimpleDateFormat's default pattern, so the columns hold text.
        if (nm.provides(Feature.SECURITY_VERSIONING) &&
            AbstractVersionedFeature.isCompatibilityPresent(
              NetSecurityModel.instance().getSecurityVersion(),
              nm.getSecurityModel().getSecurityVersion())) {
          SimpleDateFormat sdf = new SimpleDateFormat();
          _sessionType = model.getSessionType();
          _loginTime = sdf.format(model.getLoginTime());
          _activityTime = sdf.format(model.getActivityTime());
        }
    }

    /**
     * A node is recorded at most once; repeated reports from it change nothing.
     */
    void update(NodeModel node) {
        if (!_nodes.contains(node)) {
            _nodes.add(node);
        }
    }

    ArrayList getNodes() {
        return _nodes;
    }

    IActiveUserInfoModel getModel() {
        return _model;
    }

    String getNodeName() {
      return _nodeName;
    }

    String getUserName() {
      return _userName;
    }

    String getClientIp() {
      return _clientIp;
    }

    String getSessionType() {
      return _sessionType;
    }

    String getLoginTime() {
      return _loginTime;
    }

    String getActivityTime() {
      return _activityTime;
    }

    Object getValueAt(int columnIndex) {
      switch (columnIndex) {
        case 0:
          return getNodeName();
        case 1:
          return getUserName();
        case 2:
          return getClientIp();
        case 3:
          return getSessionType();
        case 4:
          return getLoginTime();
        case 5:
          return getActivityTime();
        default:
          return null;
      }
    }

    /**
     * Compares the displayed strings, so time columns sort by their text. An unknown column
     * returns -1.
     */
    int cmpValueAt(ActiveUserInfo aui, int column) {
      switch (column) {
        case 0:
          return getNodeName().compareTo(aui.getNodeName());
        case 1:
          return getUserName().compareTo(aui.getUserName());
        case 2:
          return getClientIp().compareTo(aui.getClientIp());
        case 3:
          return getSessionType().compareTo(aui.getSessionType());
        case 4:
          return getLoginTime().compareTo(aui.getLoginTime());
        case 5:
          return getActivityTime().compareTo(aui.getActivityTime());
      }
      return -1;
    }
  }

  /**
   * Nodes without the user-status feature add no rows. With versioning, every reported session
   * becomes its own row. Without it, a matching row from findUser is updated instead of adding a
   * duplicate. On an AbstractCmsIOException, rows added for this node before the failure stay, and
   * other nodes are still fetched.
   */
  private void fetchValues(NodeModel nm, ArrayList values) {
    if (nm.provides(Feature.SECURITY_USER_STATUS)) {
      try {
        IActiveUserInfoModel[] f = nm.getSecurityModel().getActiveUsers();
        ActiveUserInfo activeUser = null;
        for (int i = 0; i < f.length; i++) {
          if (nm.provides(Feature.SECURITY_VERSIONING)) {
            if (db.on()) db.println("adding: " + f[i]);
            values.add(new ActiveUserInfo(nm, f[i]));
          } else {
            activeUser = findUser(values, f[i], nm);
            if (activeUser == null) {
              if (db.on()) db.println("adding: " + f[i]);
              values.add(new ActiveUserInfo(nm, f[i]));
            } else {
              if (db.on()) db.println("update: " + f[i]);
              activeUser.update(nm);
            }
          }
        }
      } catch (AbstractCmsIOException xcmsioe) {
      }
    }
  }

  /**
   * A match needs the same user id and displayed address, the same first node, and a session type
   * of "N/A". So only rows without session details are merged, and only with rows created by the
   * same node.
   */
  private ActiveUserInfo findUser(ArrayList userList, IActiveUserInfoModel testUser, NodeModel node) {
    String testUserIp = getDisplayableIpAddress(testUser.getClientIpAddress());

    for (Object obj:userList) {
        ActiveUserInfo user = (ActiveUserInfo)obj;
        if (user.getUserName().equals(testUser.getUserId()) &&
            user.getClientIp().equals(testUserIp) &&
            user.getNodes().get(0).equals(node) &&
            user.getSessionType().equals(NOT_APPLICABLE)) {
            return user;
        }
    }
    return null;
  }

  /**
   * Network elements are unwrapped to their node model; anything else must already be a NodeModel,
   * or the cast throws.
   */
  private NodeModel nodeModel(Object o) {
    if(o instanceof INetElement)
      return (NodeModel)((INetElement)o).getNodeModel();
    else
      return (NodeModel)o;
  }

  /**
   * Any exception, including an interrupted or failed invokeAndWait, is only logged in debug mode,
   * and _values keeps its previous rows.
   */
  void refreshFromModel(SortableRowTableModel tm) {
    try {
      ArrayList values = new ArrayList();
      if (_model instanceof NetworkModel) {
        for (Object obj:Network.instance().getElements()) {
           NodeModel nm = nodeModel(obj);
           fetchValues(nm, values);
        }
      } else {
        NodeModel nm = nodeModel(_model);
        fetchValues(nm, values);
      }
      SwingUtilities.invokeAndWait(new Refresher(tm,values));
    } catch (Exception e) {
      if (db.on()) {
        db.println("exception: " + e);
        db.printStackTrace(e);
      }
    }
  }

  /**
   *   Refresher is a Runnable that is passed off to the Swing Event thread.
   *   It installs the new row values and notifies the table model.
   */
  private class Refresher implements Runnable {
    private SortableRowTableModel _tm;
    private ArrayList _newValues;

    /**
     * Constructor
     * @param tm the table model to notify.
     * @param v the new row values.
     */
    Refresher(SortableRowTableModel tm, ArrayList v) {
      _tm = tm;
      _newValues = v;
    }

    /**
     *  Use 'dataSourceChanged' method in the RowTableModel to accomplish the refresh.
     */
    @Override
    public void run() {
      // Takes the same lock as getRowCount and getObjectAtRow, so a reader sees either the old
      // list or the new one. The model is notified after the lock is released.
      synchronized(SecurityActiveDataSource.this) {
        _values = _newValues;
      }
      _tm.dataSourceChanged();
      // The references are dropped once the swap is done, so this runnable no longer holds the
      // model or the list.
      this._tm = null;
      this._newValues = null;
    }
  }

  /**
   * Checks whether a node in scope doesn't provide the security user status
   * feature.
   *
   * @return Has a node that doesn't provide the security user status feature
   *
   */
  boolean nodeDoesNotSupportGetUsers() {
    // Returns true as soon as one node in scope lacks the user-status feature. For a network, only
    // elements up to that node are checked.
    if (_model instanceof NetworkModel) {
      for (Object obj:Network.instance().getElements()) {
           NodeModel nm = nodeModel(obj);
        if (!nm.provides(Feature.SECURITY_USER_STATUS)) return true;
      }
    } else if (!nodeModel(_model).provides(Feature.SECURITY_USER_STATUS)) {
      return true;
    }
    return false;
  }

  /**
   * The Renderer class implements the ColumnRenderer interface.
   */
  private class Renderer implements ColumnRenderer {
    private final int _column;

    Renderer(int column) {
      _column = column;
    }

    public String getName() {
      return _columnNames[_column];
    }

    public int getWidth() {
      return 96;
    }

    public int getAlignment() {
     return SwingConstants.LEFT;
    }

    public boolean isResizable() {
      return true;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                  boolean isSelected, boolean hasFocus,
                                  int row, int column) {
      // The renderer is chosen by this renderer's own column class, but the cell value is read
      // with the table's column argument. The row object must be an ActiveUserInfo.
      Class c = _columnClasses[_column];
      TableCellRenderer r = table.getDefaultRenderer(c);
      return r.getTableCellRendererComponent(table,
        ((ActiveUserInfo)value).getValueAt(column), isSelected, hasFocus, row, column);
    }

    @Override
    public int compareColumn(Object o1, Object o2, int column) {
      // ActiveUserInfo rows sort before any other object. If the first object is not an
      // ActiveUserInfo, the result is 1.
      if (o1 instanceof ActiveUserInfo) {
        if (o2 instanceof ActiveUserInfo) {
          return ((ActiveUserInfo)o1).cmpValueAt((ActiveUserInfo)o2, column);
        }
        return -1;
      }
      return 1;
    }
  }

  // -------------------------------------------------------------------------
  // SortableRowDataSource methods
  // -------------------------------------------------------------------------
  ColumnRenderer[] getRenderers() {
    // Creates one Renderer per column name, so index i renders column i.
    ColumnRenderer[] r = new ColumnRenderer[_columnNames.length];
    for (int i = 0; i < _columnNames.length; i++) {
      r[i] = new Renderer(i);
    }
    return r;
  }

  @Override
  public synchronized Object getObjectAtRow(int row) {
    return _values.get(row);
  }

  @Override
  public synchronized int getRowCount() {
    return _values.size();
  }

  @Override
  public Class getRowObjectClass() {
    return ActiveUserInfo.class;
  }

}
