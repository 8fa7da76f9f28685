/*
 * Builds a Swing table of per-node security policy settings, with one row for each node that
 * provides the security policy feature, taken either from every network element or from a single
 * node model. refreshFromModel wraps each node's effective policy in a PolicyInfo, which formats
 * all its cell strings once when it is constructed. It then swaps the new row list in on the event
 * thread and notifies the table model. Each row object is a whole PolicyInfo, and the renderers
 * pick a cell with getValueAt and sort with cmpValueAt. Both use the same fourteen column
 * positions as _columnNames and _columnClasses, and row reads and the list swap synchronize on
 * this data source.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IModel;
import sellatix.cms.model.ISecurityPolicy;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.SecurityPolicy;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ComparisonUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.TimePeriodPropertyEditor;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class SecurityPolicyDataSource extends AbstractRowDataSource {
  private IModel _model;
  /**
   * Row list of PolicyInfo objects. Refresher replaces it as a whole and never edits it in place,
   * so getObjectAtRow and getRowCount read a consistent list under the instance lock.
   */
  private ArrayList _values;
  private static final String[] _columnNames = {"Node", "Superuser", "Provisioning", "Maintenance",
                                                "Retrieve", "Password Reuse Threshold",
                                                "Password Flipping",
                                                "Failed Logins Before Lockout", 
                                                "Lockout Duration", "Single Session Per User",
                                                "Change Password On First-Time Login",
                                                "Prevent Super User Disable",
                                                "Disable Inactive User", 
                                                "Minimum Password Difference"};
  
  /**
   * Runs in parallel with _columnNames and picks the table's default renderer for each column, so
   * the Boolean entries at positions 9 to 11 use JTable's default Boolean renderer, a check box.
   */
  private static final Class[] _columnClasses = {String.class, String.class, String.class, 
                                                 String.class, String.class, String.class, 
                                                 String.class, String.class, String.class, 
                                                 Boolean.class, Boolean.class, Boolean.class, 
                                                 String.class, String.class};
  
  SecurityPolicyDataSource(IModel model) {
    _model = model;
    _values = new ArrayList();
  }

  
  /**
   * Snapshot of one node's policy taken at construction; later changes to the node show only after
   * the next refreshFromModel builds new rows.
   */
  static class PolicyInfo {
    private static String NOT_APPLICABLE = "N/A";
    
    private ISecurityPolicy _policy;
    private String _nodeName;
    private String _superAttributes;
    private String _provAttributes;
    private String _mainAttributes;
    private String _retrAttributes;
    private String _passwordReuse;
    private String _lockoutThreshold;
    private String _lockoutDuration;
    private Boolean _singleSession;
    private Boolean _forcePasswordChange;
    private String _passwordFlipping;
    private String _maxIdleDaysBeforeDisable;
    
    private String _minChangedCharsInPwd;
    
    private Boolean _superUserDisable;

    /**
     * The policy must be fetched first, because getAttributes and every formatted field below read
     * it. For example, flipping enabled with a threshold of 30 gives "30 (days)", a minimum of 1
     * changed character gives "1 (character)", and 3 gives "3 (characters)".
     */
    PolicyInfo(NodeModel model) {
      _policy = getSecurityPolicy(model);
      _nodeName = model.getName();
      // The level index runs from 3 for the Superuser column down to 0 for the Retrieve column.
      _superAttributes = getAttributes(3);
      _provAttributes = getAttributes(2);
      _mainAttributes = getAttributes(1);
      _retrAttributes = getAttributes(0);
      _passwordReuse = _policy.getPasswordReuseThreshold() + " (times)";
      _lockoutThreshold = _policy.getLockoutThreshold() + " (times)";
      // Manual unlock overrides any stored duration and shows FOREVER.
      _lockoutDuration = _policy.isManualUnlock() ? "FOREVER" :
                         TimePeriodPropertyEditor.toStringMMSS(_policy.getLockoutDuration());
      _singleSession = _policy.isSingleSessionPerUser() ? Boolean.TRUE : Boolean.FALSE;
      _forcePasswordChange = (_policy.getForcePasswordChange()) ? Boolean.TRUE :
                             Boolean.FALSE;
      _passwordFlipping = _policy.getPasswordFlippingPolicyEnabled() ?
                          _policy.getPasswordFlippingPolicyThreshold() + " (days)" 
                          : "NONE";
      _maxIdleDaysBeforeDisable = _policy.getDisableInactiveUserPolicyEnabled() ?
                                  _policy.getMaxInactiveDaysBeforeDisable() +
                                                           " (days)" : "NONE";
      // Stays N/A unless the node supports security versioning and its security version is
      // compatible with the network-wide one.
      _minChangedCharsInPwd = NOT_APPLICABLE;
      if (model.provides(Feature.SECURITY_VERSIONING) &&
          AbstractVersionedFeature.isCompatibilityPresent(NetSecurityModel.instance().getSecurityVersion(),
                                        model.getSecurityModel().getSecurityVersion())) {
        _minChangedCharsInPwd = (new Short(_policy.getMinChangedCharsInPwd())).toString() + " (character"
                                + ((_policy.getMinChangedCharsInPwd() > 1) ? "s)" : ")");
      }
      
      // Left null when the node lacks this feature. The table then shows an empty cell, and
      // sorting on column 11 in cmpValueAt puts such rows first.
      if (model.provides(Feature.SEC_PREVENT_SUPER_USER_DISABLE)) {
        _superUserDisable = Boolean.valueOf(_policy.getPreventSuperUserDisabledPolicy());
      }
    }

    ISecurityPolicy getSecurityPolicy() {
      return _policy;
    }

    // Nodes without security versioning get a copy holding only
    // the settings their features support.
    public static ISecurityPolicy getSecurityPolicy(NodeModel model) {
      ISecurityPolicy secpolicy = model.getSecurityModel().getSecurityPolicy();
      if (!model.provides(Feature.SECURITY_VERSIONING)) {
        // Fields not copied below keep whatever a new SecurityPolicy starts with, so readers of
        // this copy see those values rather than the node's stored ones.
        SecurityPolicy sp = new SecurityPolicy();
        for (int i=0; i<SecurityLevel.SECURITY_LEVELS.length; i++) {
          int securitylevel = SecurityLevel.SECURITY_LEVELS[i].value();
          sp.setIdleTimeout(securitylevel,
                            secpolicy.getIdleTimeout(securitylevel));
        }
        sp.setPasswordReuseThreshold(secpolicy.getPasswordReuseThreshold());
        sp.setPasswordDuration(secpolicy.getPasswordDuration());
        sp.setLockoutThreshold(secpolicy.getLockoutThreshold());
        sp.setManualUnlock(secpolicy.isManualUnlock());
        sp.setLockoutDuration(secpolicy.getLockoutDuration());
        sp.setSingleSessionPerUser(secpolicy.isSingleSessionPerUser());
        // Password aging settings, including the expiry periods for indices 0 to 3, are copied
        // only for nodes with the aging feature.
        if (model.provides(Feature.SEC_PASSWD_AGING)) {
          sp.setForcePasswordChange(secpolicy.getForcePasswordChange());
          sp.setPasswordFlippingPolicyEnabled(secpolicy.getPasswordFlippingPolicyEnabled());
          sp.setPasswordFlippingPolicyThreshold(secpolicy.getPasswordFlippingPolicyThreshold());
          sp.setPasswordExprPolicyEnabled(secpolicy.isPasswordExprPolicyEnabled());
          sp.setDisableInactiveUserPolicyEnabled(secpolicy.getDisableInactiveUserPolicyEnabled());
          sp.setMaxInactiveDaysBeforeDisable(secpolicy.getMaxInactiveDaysBeforeDisable());
          for (int i=0; i<= 3; i++) {
            sp.setPasswordExprPolicy(i,
                                   secpolicy.getPasswordExprPeriod(i),
                                   secpolicy.getPasswordExprWarningPeriod(i));
          }
        }
        if (model.provides(Feature.SEC_PREVENT_SUPER_USER_DISABLE)) {
          sp.setPreventSuperUserDisabledPolicy(
               secpolicy.getPreventSuperUserDisabledPolicy());
        }
        return sp;
      } else {
        // Versioned nodes get the node's own policy object, not a copy.
        return secpolicy;
      }
    } 

    /**
     * Column numbers match _columnNames; any index outside 0 to 13 yields null.
     */
    Object getValueAt(int cn) {
      switch (cn) {
        case 0: return _nodeName;
        case 1: return _superAttributes;
        case 2: return _provAttributes;
        case 3: return _mainAttributes;
        case 4: return _retrAttributes;
        case 5: return _passwordReuse;
        case 6: return _passwordFlipping;
        case 7: return _lockoutThreshold;
        case 8: return _lockoutDuration;
        case 9: return _singleSession;
        case 10: return _forcePasswordChange;
        case 11: return _superUserDisable;
        case 12: return _maxIdleDaysBeforeDisable;
        case 13: return _minChangedCharsInPwd;
        default: return null;
      }
    }
    
    /**
     * Orders two rows by one column and returns a negative, zero or positive result. Columns 5, 6,
     * 7 and 12 compare the policy's int values rather than the formatted text with its unit
     * suffix.
     */
    int cmpValueAt(PolicyInfo that, int cn) {
      switch (cn) {
        case 0: return _nodeName.compareTo(that._nodeName);
        case 1: return _superAttributes.compareTo(that._superAttributes);
        case 2: return _provAttributes.compareTo(that._provAttributes);
        case 3: return _mainAttributes.compareTo(that._mainAttributes);
        case 4: return _retrAttributes.compareTo(that._retrAttributes);
        case 5: 
          int i1 = _policy.getPasswordReuseThreshold();
          int i2 = that._policy.getPasswordReuseThreshold();
          return ComparisonUtil.compare(i1, i2);
        case 6: 
          // A disabled flipping policy counts as threshold 0, so disabled against 30 days compares
          // 0 with 30 and sorts among the smallest values.
          i1 = _policy.getPasswordFlippingPolicyEnabled() ?
                _policy.getPasswordFlippingPolicyThreshold() :
                0;
              i2 = that._policy.getPasswordFlippingPolicyEnabled() ?
               that._policy.getPasswordFlippingPolicyThreshold() :
               0;
          return ComparisonUtil.compare(i1, i2);          
        case 7: 
          i1 = _policy.getLockoutThreshold();
          i2 = that._policy.getLockoutThreshold();
          return ComparisonUtil.compare(i1, i2);
        case 8: return _lockoutDuration.compareTo(that._lockoutDuration);
        // These two fields are always set to TRUE or FALSE in the constructor, so they are never
        // null here.
        case 9: return ComparisonUtil.compare(_singleSession.booleanValue(), 
                                              that._singleSession.booleanValue());
        case 10: return ComparisonUtil.compare(_forcePasswordChange.booleanValue(), 
                                               that._forcePasswordChange.booleanValue());
        case 11:
          if (_superUserDisable == null || that._superUserDisable == null) {
            return (_superUserDisable == null ? 0 : 1) - (that._superUserDisable == null ? 0 : 1);
          }
          return ComparisonUtil.compare(_superUserDisable.booleanValue(), 
                                               that._superUserDisable.booleanValue());
        case 12: 
          // Same rule as column 6: a disabled inactivity policy counts as 0 days.
          i1 = _policy.getDisableInactiveUserPolicyEnabled() ?
               _policy.getMaxInactiveDaysBeforeDisable() : 0;
          i2 = that._policy.getDisableInactiveUserPolicyEnabled() ?
               that._policy.getMaxInactiveDaysBeforeDisable() : 0;
          return ComparisonUtil.compare(i1, i2);
        case 13: return _minChangedCharsInPwd.compareTo(that._minChangedCharsInPwd);
        // Any unknown column makes this row sort first.
        default: 
          return -1;
      }
    }

    /**
     * Builds the three-line cell for level i, such as "Idle: <HH:MM>", "Expr: 90 day(s)", "Warn: 7
     * day(s)". When the expiry policy is off, both expiry lines show NONE. GroupAttributeRenderer
     * draws each newline as a separate line.
     */
    private String getAttributes(int i) {
      StringBuffer buffer = new StringBuffer();
      buffer.append("Idle: ").append(TimePeriodPropertyEditor.toStringHHMM(_policy.getIdleTimeout(i)));
      if(_policy.isPasswordExprPolicyEnabled()){
          buffer.append("\nExpr: ").append(_policy.getPasswordExprPeriod(i)).append(" day(s)")
          .append("\nWarn: ").append(_policy.getPasswordExprWarningPeriod(i)).append(" day(s)");
      } else {
 	    buffer.append("\nExpr: ").append("NONE")
          .append("\nWarn: ").append("NONE"); 	  
      }
      return buffer.toString();
    }
  }

  /**
   * An AbstractCmsIOException while reading this node's policy drops only that node's row; the
   * other nodes are still collected.
   */
  private void fetchValues(NodeModel model, ArrayList values) {
    try {
      if (model.provides(Feature.SECURITY_POLICY)) {
        values.add(new PolicyInfo(model));
      }
    } catch (AbstractCmsIOException e) {
    }
  }

  /**
   * Network elements map to their node model, and any other object is cast directly. A non-null
   * object that is neither an INetElement nor a NodeModel therefore throws ClassCastException.
   */
  private static NodeModel nodeModel(Object obj) {
    return (obj instanceof INetElement) ? (NodeModel) (((INetElement) obj).getNodeModel()) : (NodeModel) obj;
  }

  private static void addNodeModel(Object obj, ArrayList values) {
    NodeModel model = nodeModel(obj);
    if (model != null && model.provides(Feature.SECURITY_POLICY)) {
      values.add(model);
    }
  }

  /**
   * Returns NodeModel objects, not PolicyInfo rows, chosen by the same feature test
   * refreshFromModel uses, without reading their policies.
   */
  List getNodes() {
    ArrayList nodes = new ArrayList();
    if (_model instanceof NetworkModel) {
      Iterator it = Network.instance().getElements().iterator();
      while (it.hasNext()) {
        addNodeModel(it.next(), nodes);
      }
    } else {
      addNodeModel(_model, nodes);
    }
    return nodes;    
  }

  /**
   * Collects rows on the calling thread, then blocks until Refresher has run on the event thread.
   * invokeAndWait cannot be called from the event thread itself, so this must run on another
   * thread. Any exception, including interruption, is logged only when debugging is on, and the
   * table keeps its old rows.
   */
  void refreshFromModel(SortableRowTableModel tm) {
    try {
      ArrayList values = new ArrayList();
      if (_model instanceof NetworkModel) {
        Iterator it = Network.instance().getElements().iterator();
        while (it.hasNext()) {
          fetchValues(nodeModel(it.next()), values);
        }
      } else {
        fetchValues(nodeModel(_model), values);
      }
      SwingUtilities.invokeAndWait(new Refresher(tm, values));
    } catch (Exception e) {
      if (db.on()) {
        db.println("exception: " + e);
        SDebug.printStackTrace(e);
      }
    }
  }
  
  private class Refresher implements Runnable {
    private SortableRowTableModel _tm;
    private ArrayList _newValues;
    
    Refresher(SortableRowTableModel tm, ArrayList newValues) {
      _tm = tm;
      _newValues = newValues;
    }
    
    /**
     * Swapping under the same lock as getRowCount and getObjectAtRow means a reader sees either
     * the whole old list or the whole new one. dataSourceChanged is called after the lock is
     * released, and the fields are cleared afterwards so this runnable no longer holds the list.
     */
    public void run() {
      synchronized (SecurityPolicyDataSource.this) {
        _values = _newValues;
      }
      _tm.dataSourceChanged();
      _tm = null;
      _newValues = null;
    }
  }

  private class Renderer implements ColumnRenderer {
    private final int _column;

    Renderer(int column) {
      _column = column;
    }

    public String getName() {
      return _columnNames[_column];
    }

    public int getWidth() {      
      return 80;
    }

    public int getAlignment() {
      return SwingConstants.LEFT;
    }

    public boolean isResizable() {
      return true;
    }

    /**
     * value is the whole PolicyInfo row. The cell is picked by column and drawn by the table's
     * default renderer for that column's class.
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
      return table.getDefaultRenderer(_columnClasses[_column]).
                   getTableCellRendererComponent(table, ((PolicyInfo) value).getValueAt(column),
                                                 isSelected, hasFocus, row, column);
    }
    
    /**
     * Objects that are not PolicyInfo sort after PolicyInfo rows; two such objects give +1.
     */
    public int compareColumn(Object o1, Object o2, int column) {
      if (o1 instanceof PolicyInfo) {
        if (o2 instanceof PolicyInfo) {
          return ((PolicyInfo) o1).cmpValueAt((PolicyInfo) o2, column);
        } else {
          return -1;
        }
      } else {
        return +1;
      }
    }
  }

  // used for the per-level attributes: Idle, Expr, & Warn
  private class GroupAttributeRenderer extends Renderer {

    /**
     * A single text area is reused for every cell in the column and refilled on each call.
     */
    private JTextArea textArea;

    GroupAttributeRenderer(int column) {
      super(column);
      textArea = new JTextArea();
      textArea.setOpaque(true);
      textArea.setLineWrap(true);
    }

    public int getWidth() {      
      return 100;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
      final Color fgcolor = isSelected ? table.getSelectionForeground() : table.getForeground();
      final Color bgcolor = isSelected ? table.getSelectionBackground() : table.getBackground();
      textArea.setText((String)((PolicyInfo) value).getValueAt(column));
      textArea.setForeground(fgcolor);
      textArea.setBackground(bgcolor);
      // The one-argument setRowHeight resizes every row, so one tall cell raises all rows. Heights
      // only grow here and are never reduced.
      int hh = textArea.getPreferredSize().height;
      if(table.getRowHeight(row) < hh){
          table.setRowHeight(hh);
      }
      return textArea;
    }
  }
  /**
   * Columns 1 to 4 hold the multi-line per-level text and get the 100-pixel wrapping renderer; the
   * others use the plain 80-pixel one.
   */
  ColumnRenderer[] getRenderers() {
    ColumnRenderer[] ret = new ColumnRenderer[_columnNames.length];
    for (int i = 0; i < _columnNames.length; ++i) {
      if((1 <= i) && (i <= 4)){
        ret[i] = new GroupAttributeRenderer(i);
      }else{
        ret[i] = new Renderer(i);
      }
    }
    return ret;
  }

  public synchronized Object getObjectAtRow(int row) {
    return _values.get(row);
  }

  public synchronized int getRowCount() {
    return _values.size();
  }

  public Class getRowObjectClass() {
    return PolicyInfo.class;
  }  

  private static final SDebug db = new SDebug("SecurityPolicyDataSource");
}
