/*
 * Turns the security users of one node, or of every element in the network, into rows for a
 * sortable table. refreshFromModel walks the nodes and calls fetchValues for each one. That fills
 * a map from user name to a merged UserInfo, giving one row per name across nodes, and a flat list
 * of UserEntry, one per node and user pair. A Refresher then swaps both collections in on the
 * Swing thread under this object's lock and tells the table model. The filter methods read the
 * per-node list to find nodes where a user's setting differs from a wanted value. Renderer draws
 * and sorts cells through UserInfo.getValueAt and cmpValueAt.
 */
package sellatix.cms.ui;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IModel;
import sellatix.cms.model.IUserInfoModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.ComparisonUtil;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;
import sellatix.util.gui.row.ColumnRenderer;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class SecurityUsersDataSource extends AbstractRowDataSource
{
    /**
     * Either a NetworkModel, meaning every network element is queried, or a single node or element
     * wrapping one.
     */
    private IModel _model;

    /**
     * Row objects (UserInfo), one per distinct user name; read by the table through getRowCount
     * and getObjectAtRow.
     */
    private ArrayList _values;
    /**
     * UserEntry objects, one per user on each node; the filters and getNodes(String) search this
     * list.
     */
    private ArrayList _data;

    /**
     * Parallel to _columnClasses and indexed by column number; the switch statements in
     * UserInfo.getValueAt and cmpValueAt use the same numbering, so all three must change
     * together.
     */
    private static final String[] _columnNames =
        { "User", "Security Level", "Last Login Time", "Last Login Node",
                "Failed Logins", "Locked Out", "Disabled",
                "Password Change On Next Login" };

    private static final Class[] _columnClasses =
        { String.class, String.class, String.class, String.class,
                Integer.class, String.class, String.class, String.class };


    private static final SDebug db = new SDebug("SecurityUsersDataSource");

    SecurityUsersDataSource(IModel model)
    {
        _model = model;

        _values = new ArrayList();
        _data = new ArrayList();

        if (db.on())
            db.println("empty");
    }

    /**
     * Ties one user record to the node it was read from, so per-node settings can be checked after
     * rows have been merged by name.
     */
    static class UserEntry
    {
        private NodeModel _node;
        private IUserInfoModel _user;

        UserEntry(NodeModel node, IUserInfoModel user)
        {
            _node = node;
            _user = user;
        }

        NodeModel getNode()
        {
            return _node;
        }

        int getPermissionLevel()
        {
            return _user.getPermissionLevel();
        }

        /**
         * A node lacking the status feature reports false, so such nodes count as not locked out.
         */
        boolean getLockedOut()
        {
            return _node.provides(Feature.SECURITY_USER_STATUS)
                    ? _user.getLockedOut()
                    : false;
        }

        boolean getUserDisabled()
        {
            return _node.provides(Feature.SEC_DISABLE_USERID)
                    ? _user.getUserDisabled()
                    : false;
        }

        boolean getUserForcePasswordChange()
        {
            return _node.provides(Feature.SEC_FORCE_PASSWD_CHANGE)
                    ? _user.getUserForcePasswordChange()
                    : false;
        }
        
        boolean nodeMatches(NodeModel node)
        {
            // Nodes are matched by host name, not by object identity, so a NodeModel passed in
            // from elsewhere still matches.
            return _node.getHostName().equals(node.getHostName());
        }
        
        boolean userMatches(String userName)
        {
            return _user.getName().equals(userName);
        }
        
        boolean matches(NodeModel node, String userName)
        {
            return nodeMatches(node) && userMatches(userName);
        }
    }

    /**
     * Merges one user's settings across all nodes that have that user. The first node sets each
     * value; a later node that disagrees marks the field inconsistent and adds " (partial)" to its
     * text.
     */
    static class UserInfo
    {
        private static final SimpleDateFormat sdf =
            new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z");

        /**
         * Appended to a column's text once its nodes disagree, for example "No (partial)".
         */
        private static final String _suffix = " (partial)";

        private IUserInfoModel _user;
        private String _username;
        private String _securityLevel;
        /**
         * Numeric level behind _securityLevel; once levels disagree it holds the highest level
         * seen.
         */
        private int _securityLevelValue;
        private boolean _securityLevelConsistent;
        private Date _lastLoginTime;
        private String _lastLoginNode;
        private Integer _failedLogins;
        private String _lockedOut;
        private Boolean _lockedOutValue;
        private boolean _lockedOutConsistent;
        private String _disabled;
        private Boolean _disabledValue;
        private boolean _disabledConsistent;
        private String _passwordChange;
        private Boolean _passwordChangeValue;
        private boolean _passwordChangeConsistent;

        UserInfo(NodeModel node, IUserInfoModel user)
        {
            _user = user;

            _username = user.getName();

            updateSecurityLevel(node, user);
            updateLastLogin(node, user);
            updateFailedLogins(node, user);
            updateLockedOut(node, user);
            updateUserDisabled(node, user);
            updateUserForcePasswordChange(node, user);
        }

        IUserInfoModel getUser()
        {
            return _user;
        }

        String getUsername()
        {
            return _username;
        }

        String getSecurityLevel()
        {
            return _securityLevel;
        }

        int getSecurityLevelValue()
        {
            return _securityLevelValue;
        }

        Date getLastLoginTime()
        {
            return _lastLoginTime;
        }

        String getLastLoginNode()
        {
            return _lastLoginNode;
        }

        Integer getFailedLogins()
        {
            return _failedLogins;
        }

        String getLockedOut()
        {
            return _lockedOut;
        }

        Boolean getLockedOutValue()
        {
            return _lockedOutValue;
        }

        String getUserDisabled()
        {
            return _disabled;
        }

        Boolean getUserDisabledValue()
        {
            return _disabledValue;
        }

        String getUserForcePasswordChange()
        {
            return _passwordChange;
        }

        Boolean getUserForcePasswordChangeValue()
        {
            return _passwordChangeValue;
        }
        
        private String getSecurityString(IUserInfoModel user)
        {
            return EnumStrings.getString(SecurityLevel.class, user
                    .getPermissionLevel());
        }
        
        /**
         * The first call takes the node's level as is. Later, a differing level marks the field
         * partial, and while it is partial the highest level wins. Example: levels 2 then 5 give
         * the partial text of level 5 with value 5, and a third node at 3 changes nothing. The
         * order 5 then 2 keeps level 5, now marked partial.
         */
        void updateSecurityLevel(NodeModel node, IUserInfoModel user)
        {
            if (_securityLevel != null)
            {
                if (_securityLevelConsistent
                        && user.getPermissionLevel() != _securityLevelValue)
                {
                    _securityLevelConsistent = false;
                    _securityLevel += _suffix;
                }
                if (!_securityLevelConsistent
                        && user.getPermissionLevel() > _securityLevelValue)
                {
                    _securityLevelValue = user.getPermissionLevel();
                    _securityLevel = getSecurityString(user) + _suffix;
                }
            }
            else
            {
                _securityLevelValue = user.getPermissionLevel();
                _securityLevel = getSecurityString(user);
                _securityLevelConsistent = true;
            }
        }

        /**
         * Keeps the newest login across nodes and the name of the node it happened on. Nodes
         * without the status feature, or with a null time, are ignored. Because the comparison is
         * strictly greater, a tie keeps the node seen first.
         */
        void updateLastLogin(NodeModel node, IUserInfoModel user)
        {
            if (node.provides(Feature.SECURITY_USER_STATUS))
            {
                Date lastLoginTime = user.getLastLoginTime();
                if (lastLoginTime != null
                        && (_lastLoginTime == null
                                || lastLoginTime.compareTo(_lastLoginTime) > 0))
                {
                    _lastLoginTime = lastLoginTime;
                    _lastLoginNode = node.getName();
                }
            }
        }

        /**
         * Counts are summed across nodes, and nodes without the status feature add zero. Example:
         * 2 on one node and 3 on another give 5. A first node with 0 still sets the count to 0, so
         * the column is never null after construction.
         */
        void updateFailedLogins(NodeModel node, IUserInfoModel user)
        {
            int failedLoginCount;
            if (node.provides(Feature.SECURITY_USER_STATUS))
            {
                failedLoginCount = user.getFailedLoginCount();
            }
            else
            { // assume a user with unknown status has zero failed login
                // attempts
                failedLoginCount = 0;
            }

            if (failedLoginCount > 0)
            {
                if (_failedLogins != null)
                {
                    failedLoginCount += _failedLogins.intValue();
                }
                _failedLogins = new Integer(failedLoginCount);
            }
            else
            {
                if (_failedLogins == null)
                {
                    _failedLogins = new Integer(0);
                }
            }
        }

        /**
         * Nodes without the status feature count as not locked out. Once any two nodes disagree,
         * the column stays "Yes (partial)" with value true for the rest of the merge. Example:
         * node A reports No and node B reports Yes, giving "No (partial)", which is then
         * overwritten to "Yes (partial)".
         */
        void updateLockedOut(NodeModel node, IUserInfoModel user)
        {
            boolean lockedOut;
            if (node.provides(Feature.SECURITY_USER_STATUS))
            {
                lockedOut = user.getLockedOut();
            }
            else // assume a user with unknown status is not locked out
            {
                lockedOut = false;
            }

            if (_lockedOut != null)
            {
                if (_lockedOutConsistent
                        && lockedOut != _lockedOutValue.booleanValue())
                {
                    _lockedOutConsistent = false;
                    _lockedOut += _suffix;
                }
                if (!_lockedOutConsistent)
                {
                    _lockedOut = "Yes" + _suffix;
                    _lockedOutValue = true;
                }
            }
            else
            {
                if (lockedOut)
                {
                    _lockedOut = "Yes";
                    _lockedOutValue = true;
                }
                else
                {
                    _lockedOut = "No";
                    _lockedOutValue = false;
                }
                _lockedOutConsistent = true;
            }
        }

        /**
         * Follows the same merge rule as updateLockedOut, gated on SEC_DISABLE_USERID; any
         * disagreement ends as "Yes (partial)".
         */
        void updateUserDisabled(NodeModel node, IUserInfoModel user)
        {
            boolean userDisabled;
            if (node.provides(Feature.SEC_DISABLE_USERID))
            {
                userDisabled = user.getUserDisabled();
            }
            else // assume a user with unknown status is not disabled
            {
                userDisabled = false;
            }

            if (_disabled != null)
            {
                if (_disabledConsistent
                        && userDisabled != _disabledValue.booleanValue())
                {
                    _disabledConsistent = false;
                    _disabled += _suffix;
                }
                if (!_disabledConsistent)
                {
                    _disabled = "Yes" + _suffix;
                    _disabledValue = true;
                }
            }
            else
            {
                if (userDisabled)
                {
                    _disabled = "Yes";
                    _disabledValue = true;
                }
                else
                {
                    _disabled = "No";
                    _disabledValue = false;
                }
                _disabledConsistent = true;
            }
        }

        /**
         * Follows the same merge rule as updateLockedOut, gated on SEC_FORCE_PASSWD_CHANGE.
         */
        void updateUserForcePasswordChange(NodeModel node, IUserInfoModel user)
        {
            boolean userForcePasswordChange;
            if (node.provides(Feature.SEC_FORCE_PASSWD_CHANGE))
            {
                userForcePasswordChange = user.getUserForcePasswordChange();
            }
            else // assume a user with unknown status will not be forced to
                 // change the password
            {
                userForcePasswordChange = false;
            }

            if (_passwordChange != null)
            {
                if (_passwordChangeConsistent
                        && userForcePasswordChange != _passwordChangeValue
                                .booleanValue())
                {
                    _passwordChangeConsistent = false;
                    _passwordChange += _suffix;
                }
                if (!_passwordChangeConsistent)
                {
                    _passwordChange = "Yes" + _suffix;
                    _passwordChangeValue = true;
                }
            }
            else
            {
                if (userForcePasswordChange)
                {
                    _passwordChange = "Yes";
                    _passwordChangeValue = true;
                }
                else
                {
                    _passwordChange = "No";
                    _passwordChangeValue = false;
                }
                _passwordChangeConsistent = true;
            }
        }

        /**
         * Called for every further node carrying a user of the same name; the constructor runs the
         * same steps for the first node.
         */
        void update(NodeModel node, IUserInfoModel user)
        {
            updateSecurityLevel(node, user);
            updateLastLogin(node, user);
            updateFailedLogins(node, user);
            updateLockedOut(node, user);
            updateUserDisabled(node, user);
            updateUserForcePasswordChange(node, user);
        }

        Object getValueAt(int column)
        {
            switch (column)
            {
                case 0:
                    return getUsername();

                case 1:
                    return getSecurityLevel();

                case 2:
                    // A user with no known login shows as an empty cell.
                    return (getLastLoginTime() == null) ? ""
                            : sdf.format(getLastLoginTime());

                case 3:
                    return getLastLoginNode();

                case 4:
                    return getFailedLogins();

                case 5:
                    return getLockedOut();

                case 6:
                    return getUserDisabled();

                case 7:
                    return getUserForcePasswordChange();

            }
            return null;
        }

        int cmpValueAt(UserInfo other, int column)
        {
            switch (column)
            {
                case 0:
                    return getUsername().compareTo(other.getUsername());

                case 1:
                    // Compares the displayed text, so levels sort alphabetically, with any "
                    // (partial)" suffix included, rather than by numeric level.
                    return getSecurityLevel()
                            .compareTo(other.getSecurityLevel());

                case 2:
                    // A missing time returns 1 when it is on this side and -1 when it is on the
                    // other, so rows without a login sort after dated ones in ascending order.
                    if (getLastLoginTime() == null)
                        return 1;
                    if (other.getLastLoginTime() == null)
                        return -1;
                    return getLastLoginTime()
                            .compareTo(other.getLastLoginTime());

                case 3:
                    if (getLastLoginNode() == null)
                        return 1;
                    if (other.getLastLoginNode() == null)
                        return -1;
                    return getLastLoginNode()
                            .compareTo(other.getLastLoginNode());

                case 4:
                    return getFailedLogins().compareTo(other.getFailedLogins());

                case 5:
                    return ComparisonUtil.compare(
                            getLockedOutValue().booleanValue(), other
                                    .getLockedOutValue().booleanValue());

                case 6:
                    return ComparisonUtil.compare(
                            getUserDisabledValue().booleanValue(), other
                                    .getUserDisabledValue().booleanValue());
                case 7:
                    return ComparisonUtil.compare(
                            getUserForcePasswordChangeValue().booleanValue(),
                            other.getUserForcePasswordChangeValue()
                                    .booleanValue());

            }
            return -1;
        }

    }

    /**
     * Skips nodes that cannot list users. If reading the users throws AbstractCmsIOException, the
     * refresh carries on with the next node, and anything already added from this node stays. A
     * name already in values is merged into its existing UserInfo, but every node and user pair is
     * still appended to data.
     */
    private void fetchValues(NodeModel node, HashMap values, ArrayList data)
    {
        if (node.provides(Feature.SEC_GET_USERS))
        {
            try
            {
                IUserInfoModel[] userInfo =
                    node.getSecurityModel().getUsers();
                for (int i = 0; i < userInfo.length; ++i)
                {
                    String username = userInfo[i].getName();
                    UserInfo info = (UserInfo) values.get(username);
                    if (info == null)
                    {
                        if (db.on())
                            db.println("adding: " + username);
                            
                        values.put(username, new UserInfo(node, userInfo[i]));
                    }
                    else
                    {
                        if (db.on())
                            db.println("update: " + username);
                            
                        info.update(node, userInfo[i]);
                    }
                    
                    data.add(new UserEntry(node, userInfo[i]));
                }
            }
            catch (AbstractCmsIOException e)
            {
            }
        }
    }

    private NodeModel nodeModel(Object object)
    {
        // Network elements are resolved to their node model, and anything else is cast directly,
        // so the argument must be one or the other.
        return (object instanceof INetElement)
                ? (NodeModel) ((INetElement) object).getNodeModel()
                : (NodeModel) object;
    }

    List getNodes()
    {
        ArrayList nodes = new ArrayList();
        if (_model instanceof NetworkModel)
        {
            Iterator iter = Network.instance().getElements().iterator();
            while (iter.hasNext())
            {
                nodes.add(nodeModel(iter.next()));
            }
        }
        else
        {
            nodes.add(nodeModel(_model));
        }
        return nodes;
    }

    // Return a list of all nodes that contain a user with the passed-in User
    // Name.
    synchronized List getNodes(String userName)
    {
        ArrayList nodes = new ArrayList();
        if (_model instanceof NetworkModel)
        {
            Iterator iter = _data.iterator();
            while (iter.hasNext())
            {
                UserEntry userEntry = (UserEntry) iter.next();
                if (userEntry.userMatches(userName))
                    nodes.add(userEntry.getNode());
            }
        }
        else
        {
            nodes.add(nodeModel(_model));
        }
        return nodes;
    }

    // Returns those nodes of 'nodes' on which the given user exists with a
    // Security Level other than the one provided.
    synchronized List filterSecurityLevel(List nodes, String userName,
            int permissionLevel)
    {
        ArrayList newNodes = new ArrayList();
        Iterator nodesIter = nodes.iterator();
        while (nodesIter.hasNext())
        {
            NodeModel node = (NodeModel) nodesIter.next();
            Iterator dataIter = _data.iterator();
            while (dataIter.hasNext())
            {
                UserEntry userEntry = (UserEntry) dataIter.next();
                if (userEntry.matches(node, userName)
                        && userEntry.getPermissionLevel() != permissionLevel)
                {
                    newNodes.add(node);
                    break;
                }
            }
        }
        return newNodes;
    }

    // Returns those nodes of 'nodes' on which the given user exists with a
    // Locked Out status other than the one provided.
    synchronized List filterLockedOut(List nodes, String userName,
            boolean lockedOut)
    {
        ArrayList newNodes = new ArrayList();
        Iterator nodesIter = nodes.iterator();
        while (nodesIter.hasNext())
        {
            NodeModel node = (NodeModel) nodesIter.next();
            Iterator dataIter = _data.iterator();
            while (dataIter.hasNext())
            {
                UserEntry userEntry = (UserEntry) dataIter.next();
                if (userEntry.matches(node, userName)
                        && userEntry.getLockedOut() != lockedOut)
                {
                    newNodes.add(node);
                    break;
                }
            }
        }
        return newNodes;
    }

    // Returns those nodes of 'nodes' on which the given user exists with a
    // User Disabled status other than the one provided.
    synchronized List filterUserDisabled(List nodes, String userName,
            boolean userDisabled)
    {
        ArrayList newNodes = new ArrayList();
        Iterator nodesIter = nodes.iterator();
        while (nodesIter.hasNext())
        {
            NodeModel node = (NodeModel) nodesIter.next();
            Iterator dataIter = _data.iterator();
            while (dataIter.hasNext())
            {
                UserEntry userEntry = (UserEntry) dataIter.next();
                if (userEntry.matches(node, userName)
                        && userEntry.getUserDisabled() != userDisabled)
                {
                    newNodes.add(node);
                    break;
                }
            }
        }
        return newNodes;
    }

    // Returns those nodes of 'nodes' on which the given user exists with a
    // forced Password Change status other than the one provided.
    synchronized List filterUserForcePasswordChange(List nodes, String userName,
            boolean forcePasswordChange)
    {
        ArrayList newNodes = new ArrayList();
        Iterator nodesIter = nodes.iterator();
        while (nodesIter.hasNext())
        {
            NodeModel node = (NodeModel) nodesIter.next();
            Iterator dataIter = _data.iterator();
            while (dataIter.hasNext())
            {
                UserEntry userEntry = (UserEntry) dataIter.next();
                if (userEntry.matches(node, userName)
                        && userEntry.getUserForcePasswordChange() != forcePasswordChange)
                {
                    newNodes.add(node);
                    break;
                }
            }
        }
        return newNodes;
    }

    /**
     * Collects into fresh local collections so the table keeps showing old data until the swap.
     * invokeAndWait blocks until the Swing thread has applied it, so this must be called off the
     * event dispatch thread. Any exception is only logged, leaving the previous rows in place.
     */
    void refreshFromModel(SortableRowTableModel tm)
    {
        try
        {
            HashMap values = new HashMap();
            ArrayList data = new ArrayList();
            if (_model instanceof NetworkModel)
            {
                Iterator iter = Network.instance().getElements().iterator();
                while (iter.hasNext())
                {
                    fetchValues(nodeModel(iter.next()), values, data);
                }
            }
            else
            {
                fetchValues(nodeModel(_model), values, data);
            }
            SwingUtilities.invokeAndWait(new Refresher(tm, values, data));
        }
        catch (Exception e)
        {
            if (db.on())
            {
                db.println("exception: " + e);
                db.printStackTrace(e);
            }
        }
    }

    private class Refresher implements Runnable
    {
        private SortableRowTableModel _tm;
        private HashMap _newValues;
        private ArrayList _newData;

        Refresher(SortableRowTableModel tm, HashMap newValues,
                ArrayList newData)
        {
            _tm = tm;
            _newValues = newValues;
            _newData = newData;
        }

        public void run()
        {
            // Rows follow HashMap iteration order, so their initial order is unspecified until the
            // table sorts them.
            ArrayList newValues = new ArrayList();
            Set entrySet = _newValues.entrySet();
            Iterator iter = entrySet.iterator();
            while (iter.hasNext())
            {
                newValues.add(((Map.Entry) iter.next()).getValue());
            }

            // Both lists are replaced together under the same lock the synchronized readers use,
            // so a reader never pairs new rows with old per-node data.
            synchronized (SecurityUsersDataSource.this)
            {
                SecurityUsersDataSource.this._values = newValues;
                SecurityUsersDataSource.this._data = _newData;
            }

            _tm.dataSourceChanged();
            // References are dropped after one run, so each Refresher is meant for a single
            // refresh.
            _tm = null;
            _newValues = null;
            _newData = null;
        }
    }

    /**
     * Returns true as soon as any node cannot list users; an empty network gives false.
     */
    boolean nodeDoesNotSupportGetUsers()
    {
        if (_model instanceof NetworkModel)
        {
            Iterator iter = Network.instance().getElements().iterator();
            while (iter.hasNext())
            {
                if (!nodeModel(iter.next()).provides(Feature.SEC_GET_USERS))
                    return true;
            }
        }
        else
        {
            if (!nodeModel(_model).provides(Feature.SEC_GET_USERS))
                return true;
        }
        return false;
    }

    /**
     * Returns true as soon as any node can clear the security intrusion alarm; an empty network
     * gives false.
     */
    boolean nodeSupportClearSecurityIntrusionAlarm()
    {
        if (_model instanceof NetworkModel)
        {
            Iterator iter = Network.instance().getElements().iterator();
            while (iter.hasNext())
            {
                if (nodeModel(iter.next())
                        .provides(Feature.SEC_CLR_VIOLATION_ALM))
                    return true;
            }
        }
        else
        {
            if (nodeModel(_model).provides(Feature.SEC_CLR_VIOLATION_ALM))
                return true;
        }
        return false;
    }

    private class Renderer implements ColumnRenderer
    {
        private final int _column;

        Renderer(int column)
        {
            _column = column;
        }

        public String getName()
        {
            return _columnNames[_column];
        }

        public int getWidth()
        {
            return 96;
        }

        public int getAlignment()
        {
            return SwingConstants.LEFT;
        }

        public boolean isResizable()
        {
            return true;
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column)
        {
            // Every row object is a UserInfo. The table's default renderer for the column's
            // declared class draws the cell, so the Integer failed-login column gets the table's
            // numeric rendering.
            return table.getDefaultRenderer(_columnClasses[_column])
                    .getTableCellRendererComponent(table,
                            ((UserInfo) value).getValueAt(column), isSelected,
                            hasFocus, row, column);
        }

        public int compareColumn(Object obj1, Object obj2, int column)
        {
            // A UserInfo sorts before any other object; two UserInfo rows compare by the chosen
            // column.
            if (obj1 instanceof UserInfo)
            {
                if (obj2 instanceof UserInfo)
                {
                    return ((UserInfo) obj1).cmpValueAt((UserInfo) obj2,
                            column);
                }
                else
                {
                    return -1;
                }
            }
            else
            {
                return 1;
            }
        }
    }

    ColumnRenderer[] getRenderers()
    {
        // Creates one renderer per entry in _columnNames, eight in all, each bound to its column
        // index.
        ColumnRenderer[] renderers = new ColumnRenderer[_columnNames.length];
        for (int i = 0; i < _columnNames.length; ++i)
        {
            renderers[i] = new Renderer(i);
        }
        return renderers;
    }

    public synchronized Object getObjectAtRow(int row)
    {
        // Locked with the Refresher swap so the row read matches the list the count came from.
        return _values.get(row);
    }

    public synchronized int getRowCount()
    {
        return _values.size();
    }

    public Class getRowObjectClass()
    {
        return UserInfo.class;
    }

}
