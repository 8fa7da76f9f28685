/*
 * Shows the network's user accounts in a sortable single-selection table and lets the operator
 * create, edit and delete users and clear the security intrusion alarm across chosen nodes. The
 * inner UserInfo class is the pane's data-source control: a refresh with mode -1 builds the table
 * and button row, and every refresh reloads the rows on a background thread. Button handlers open
 * a dialog, call show, check ok, then send commands through the NetSecurityModel singleton. Each
 * command returns a map of per-node failures, which is formatted into a text dialog. Observer
 * notifications trigger a refresh and then recompute which buttons are enabled from the logged-in
 * user's security level and the selected row.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.util.ErrorMsg;
import sellatix.util.IObservableManager;
import sellatix.util.NEMC;
import sellatix.util.ObservableManager;
import sellatix.util.gui.TextAreaDialog;
import sellatix.util.gui.UScrollPane;
import sellatix.util.gui.UTable;
import sellatix.util.gui.row.SortableRowTableModel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Two different UserInfo types appear here: the private inner class below is the data-source
 * control, while SecurityUsersDataSource.UserInfo is the row object held in the table.
 */
public class SecurityUsersPane extends ObserverPane implements Observer
 {
    /** Create a User button label. */
    private static final String CREATE = "Create...";

    /** Edit User button label. */
    private static final String EDIT = "Edit...";

    /** Delete User button label. */
    private static final String DELETE = "Delete...";

    /** Clear Security Intrusion Alarm button label. */
    private static final String CLEAR = "Clear Security Intrusion Alarm";

    /**
     * Button for creating additional users for the network.
     */
    private JButton createButton;

    /**
     * Button for changing attributes of an account for a user of the network.
     */
    private JButton editButton;

    /**
     * Button for deleting accounts for a user of the network.
     */
    private JButton deleteButton;

    /** Button for clearing the security intrusion alarm. */
    private JButton clearButton;

    /**
     * The frame containing this pane, used as the owner of the status
     * dialog. Set by displayStatusMessage.
     */
    private Frame      parentFrame;

    /**
     * The dialog title.  The dlgTitle is set by displayStatusMessage.
     */
    private String dlgTitle;

    /**
     * The message display of a dialog. It is set by displayStatusMessage.
     */
    private String dlgErrMsg;

    /** Panel containing buttons at the bottom of the Pane. */
    private JPanel buttonRow;

    /** Scroller for the main table view of the user information. */
    private UScrollPane userSP;

    /** The node of interest. */
    private NodeModel nodeOfRelevance;

    /**
     * The single data-source control for this pane. It is created in the constructor, and every
     * table, node list and filter query goes through it.
     */
    private UserInfo _dsc;

    public SecurityUsersPane(String      paneTitle,
                             IModel  model,
                             TabbedView  parent)
    {
        super(paneTitle, parent);
        // The node whose logged-in user and security level decide the permissions in changeUser
        // and manageButtons. It is the model itself when that is a NodeModel, otherwise the
        // model's own node model.
        nodeOfRelevance = (model instanceof NodeModel)?
                           (NodeModel)(model) :
                           (NodeModel)(model.getNodeModel());
        _dsc = new UserInfo(model);
        setDataSourceControl(_dsc);
    }

    public void destroy()
    {
        // Column layout is saved before the superclass tears the pane down. The key is the class
        // name, so every SecurityUsersPane shares one set of column preferences.
        TablePropertyMgr.setColumnPrefs(getTable(), this.getClass().getName());
        super.destroy();
    }

    public void enteringPage()
    throws Exception
    {
        super.enteringPage();
        // Saved column widths and order are restored after the superclass has entered the page.
        TablePropertyMgr.getColumnPrefs(getTable(), this.getClass().getName());
    }

    public void leavingPage()
    throws Exception
    {
        TablePropertyMgr.setColumnPrefs(getTable(), this.getClass().getName());
        super.leavingPage();
    }

    private void setTable(JTable t)
    {
        // Stores into the inherited table field that getTable reads; initTable calls this before
        // wiring the selection model.
        table = t;
    }

    public void update(Observable o, Object arg)
    {
        // A model change first queues a table reload, then re-evaluates buttons, because
        // permissions and the selection can change with the data.
        requestRefresh(o, null);
        manageButtons();
    }

    private void displayStatusMessage(String title, String msg)
    {
        // The owner frame is resolved now, on the calling thread. The dialog itself is built later
        // on the Swing event thread, which reads dlgTitle and dlgErrMsg when it runs.
        parentFrame = JOptionPane.getFrameForComponent(this);
        dlgTitle = title;
        dlgErrMsg = msg;
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    TextAreaDialog d = new TextAreaDialog(parentFrame,
                                                          dlgTitle,
                                                          dlgErrMsg);
                }
            });
    }

    private SecurityLevel securityLevel(SecurityUsersDataSource.UserInfo userInfo)
    {
        // Converts the row's integer security level into the SecurityLevel passed to the change
        // dialog.
        return SecurityLevel.from_int(userInfo.getSecurityLevelValue());
    }

    /**
     * Pop up dialogs to gather information about the user and security level
     * (and list of nodes to which the user is being created), and then create
     * the user.
     */
    private void createUser()
    {
        // The creation dialog is offered every node known to the data source, and the user picks
        // the subset to create the account on.
        UserCreationDialog userDlg = UserCreationDialog.instance(this,
                                                                 _dsc.getNodes());
        userDlg.show();
        if(userDlg.ok()) {
            // The level is sent as its integer value; the returned map holds per-node failures and
            // is reported only when hasFailures says some node failed.
            Map failedMap = NetSecurityModel.instance().createUser(userDlg.getUserName(),
                                                                   userDlg.getPassword(),
                                                                   userDlg.getSecurityLevel().value(),
                                                                   userDlg.getSelectedList());
            if(NetSecurityModel.hasFailures(failedMap)) {
                StringBuffer sb = new StringBuffer();
                sb.append("User creation:\n");
                NetSecurityModel.formatFailedMap(sb, failedMap);
                displayStatusMessage("User Creation Results", sb.toString());
            }
        }
    } /* createUser */

    /**
     * Pop up a dialog to change the password and, for a superuser, the
     * security level, locked out, disabled and forced password change
     * settings of a user, then apply the changes through the NetSecurityModel
     * and report any failures.
     */
    private void changeUser()
    {
        // Nothing happens unless a row is selected.
        SecurityUsersDataSource.UserInfo userInfo = _dsc.getSelected();
        if(userInfo != null) {
            String oldUserName = userInfo.getUsername();
            SecurityLevel secLevel = securityLevel(userInfo);
            Boolean lockedOutBool = userInfo.getLockedOutValue();
            Boolean userDisabled = userInfo.getUserDisabledValue();
            Boolean userForcePasswordChange = userInfo.getUserForcePasswordChangeValue();

            // Only a superuser may edit another account; any user may edit their own. Everyone
            // else gets the only-change-your-account error instead of the dialog.
            if(nodeOfRelevance.getSecurityLevel().value() ==
                SecurityLevel.SUPERUSER.value() ||
                nodeOfRelevance.getUserName().equals(oldUserName)) {
                // The dialog is seeded with the row's current values and with only the nodes that
                // hold this user, so the nodes selected in it limit every later command.
                UserChangeDialog userChangeDlg =
                    UserChangeDialog.instance(this,
                                              _dsc.getNodes(oldUserName),
                                              oldUserName, secLevel,
                                              lockedOutBool,
                                              userDisabled,
                                              userForcePasswordChange);
                userChangeDlg.show();
                if(userChangeDlg.ok()) {
                    Map failedMap = null;
                    StringBuffer sb = new StringBuffer();
                    NetSecurityModel secuModel = NetSecurityModel.instance();
                    String password;
                    List allNodes = userChangeDlg.getSelectedList();

                    password = userChangeDlg.getNewPassword();
                    // A null or empty new password skips the password step entirely; the other
                    // attributes can still change.
                    if(password != null && password.length() != 0) {
                        // Changing someone else's password uses the administrative
                        // setUserPassword, which needs no old password. Changing your own uses
                        // changePassword with the old password from the dialog.
                        if(!nodeOfRelevance.getUserName().equals(oldUserName))
                            failedMap = secuModel.setUserPassword(userChangeDlg.getUserName(),
                                                                  userChangeDlg.getNewPassword(),
                                                                  allNodes);
                        else
                            failedMap = secuModel.changePassword(userChangeDlg.getUserName(),
                                                                 userChangeDlg.getOldPassword(),
                                                                 userChangeDlg.getNewPassword(),
                                                                 allNodes);
                        if(NetSecurityModel.hasFailures(failedMap)) {
                            sb.append("Password Changes:\n");
                            NetSecurityModel.formatFailedMap(sb, failedMap);
                        }
                    }

                    // The remaining four attributes are applied only for a superuser, so a
                    // non-superuser editing their own account can change just the password.
                    if(nodeOfRelevance.getSecurityLevel().value() ==
                                    SecurityLevel.SUPERUSER.value()) {
                        // Each attribute is filtered the same way: the filter narrows allNodes to
                        // the nodes it returns for this user and value, and the command is skipped
                        // when that list is empty. For example, when locking user op1 on nodes A
                        // and B where filterLockedOut returns only B, adminLockUsername is sent to
                        // B alone.
                        int secLevelValue = userChangeDlg.getSecurityLevel().value();

                        /* Apply the change to nodes not having given security
                         * level. */
                        List sll_nodes = _dsc.filterSecurityLevel(allNodes,
                                                                  userChangeDlg.getUserName(),
                                                                  secLevelValue);
                        if(sll_nodes.size() > 0) {
                            failedMap = secuModel.setUserSecurityLevel(userChangeDlg.getUserName(),
                                                                       userChangeDlg.getSecurityLevel().value(),
                                                                       sll_nodes);

                            if(NetSecurityModel.hasFailures(failedMap)) {
                                // A blank line separates each failure section from any earlier
                                // one, so sb reads as one report per attribute.
                                if(sb.length() > 0)
                                    sb.append("\n");
                                sb.append("Security Level Changes:\n");
                                NetSecurityModel.formatFailedMap(sb, failedMap);
                            }
                        }

                        /* Apply the change to nodes not having given 'lockedOut'
                         * value. */
                        boolean lockedOut = userChangeDlg.getLockedOut();
                        List slo_nodes = _dsc.filterLockedOut(allNodes,
                                                              userChangeDlg.getUserName(),
                                                              lockedOut);
                        if(slo_nodes.size() > 0) {
                            // Locking and unlocking are separate commands, chosen by the dialog's
                            // locked-out checkbox.
                            if(userChangeDlg.getLockedOut())
                                failedMap = secuModel.adminLockUsername(userChangeDlg.getUserName(),
                                                                        slo_nodes);
                            else
                                failedMap = secuModel.adminUnlockUsername(userChangeDlg.getUserName(),
                                                                          slo_nodes);
                            if(NetSecurityModel.hasFailures(failedMap)) {
                                if(sb.length() > 0)
                                    sb.append("\n");
                                sb.append("Locked Out Changes:\n");
                                NetSecurityModel.formatFailedMap(sb, failedMap);
                            }
                        }

                        /* Apply the change to nodes not having given
                         * 'userDisabled' value. */
                        boolean isUserDisabled = userChangeDlg.getUserDisabled();
                        List sud_nodes = _dsc.filterUserDisabled(allNodes,
                                                                 userChangeDlg.getUserName(),
                                                                 isUserDisabled);
                        if(sud_nodes.size() > 0) {
                            failedMap = secuModel.setUserDisabled(userChangeDlg.getUserName(),
                                                                  isUserDisabled,
                                                                  sud_nodes);
                            if(NetSecurityModel.hasFailures(failedMap)) {
                                if(sb.length() > 0)
                                    sb.append("\n");
                                sb.append("Disabled User Changes:\n");
                                NetSecurityModel.formatFailedMap(sb, failedMap);
                            }
                        }

                        /* Apply the change to nodes not having given
                         * 'userForcePasswordChange' value. */
                        boolean isUserForcePasswordChange = userChangeDlg.getUserForcePasswordChange();
                        List sfpc_nodes = _dsc.filterUserForcePasswordChange(allNodes,
                                                                             userChangeDlg.getUserName(),
                                                                             isUserForcePasswordChange);
                        if(sfpc_nodes.size() > 0) {
                            failedMap = secuModel.setUserForcePasswordChange(userChangeDlg.getUserName(),
                                                                             isUserForcePasswordChange,
                                                                             sfpc_nodes);
                            if(NetSecurityModel.hasFailures(failedMap)) {
                                if(sb.length() > 0)
                                    sb.append("\n");
                                sb.append("Password Change On Next Login:\n");
                                NetSecurityModel.formatFailedMap(sb, failedMap);
                            }
                        }
                    }

                    // The results dialog appears only when at least one step reported failures; a
                    // fully successful edit shows nothing.
                    if(sb.length() != 0 )
                        displayStatusMessage("User Change Results", sb.toString());
                } /* if(userChangeDlg.ok()) */
            } else
                ErrorMsg.displayError(this, NEMC.EID_ONLY_CHANGE_YOUR_ACCOUNT);
        } else if(db.on())
            db.println("Tried to change empty user");
    } /* changeUser */

    /**
     * Ask for user and node list. Then use node model to issue command
     * to node.
     */
    private void deleteUser()
        {
        // Deletion needs a selected row; the dialog lists only the nodes on which that user
        // exists.
        SecurityUsersDataSource.UserInfo userInfo = _dsc.getSelected();

        if(userInfo != null) {
            String userName = userInfo.getUsername();
            UserDeletionDialog userDlg =
                UserDeletionDialog.instance(this, userName,
                                            _dsc.getNodes(userName));

            userDlg.show();
            if(userDlg.ok()) {
                NetSecurityModel secuModel = NetSecurityModel.instance();
                // The dialog's logout-before-delete choice is passed along, so sessions of the
                // user can be ended as part of the delete.
                Map failedMap = secuModel.deleteUser(userDlg.getUserName(),
                                                     userDlg.getLogoutBeforeDelete(),
                                                     userDlg.getSelectedList());
                if(NetSecurityModel.hasFailures(failedMap)) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("User deletes:\n");
                    NetSecurityModel.formatFailedMap(sb, failedMap);
                    displayStatusMessage("User Deletion Results", sb.toString());
                }
            }
        } else if(db.on())
            db.println("Tried to delete empty user");
    } /* deleteUser */

    private void clearSecurityIntrusionAlarm() {
        // With exactly one node the clear is sent at once with no dialog. Any other count,
        // including zero, goes through the node-choice dialog.
        List nodeList = _dsc.getNodes();
        if(nodeList.size() == 1)
            sendClear(nodeList);
        else {
            SecurityIntrusionAlarmClearDialog clearDialog =
                SecurityIntrusionAlarmClearDialog.instance(this,
                                                           _dsc.getNodes());
            clearDialog.show();
            if(clearDialog.ok())
                sendClear(clearDialog.getSelectedList());
        }
    } /* clearSecurityIntrusionAlarm */

    /**
     * Do the clear and display the results.
     *
     * @param   nodeList    list of nodes to be sent the clear.
     */
    private void sendClear(List nodeList) {
        // Unlike the user operations, the clear always shows its result dialog, whether or not the
        // map holds failures.
        Map map =
            NetSecurityModel.instance().clearSecurityIntrusionAlarm(nodeList);
        StringBuffer sb = new StringBuffer();
        sb.append("Clear Security Intrusion Alarm:\n");
        NetSecurityModel.formatFailedMap(sb, map);
        displayStatusMessage("Clear Security Intrusion Results", sb.toString());
    } /* sendClear */

    /**
     * Reads all four buttons, so it must run only after initUi has created them.
     */
    private void manageButtons()
    {
        // Create and clear use the same isUserAuthorized check, but clear is also disabled when
        // the data source says the node cannot clear the intrusion alarm.
        createButton.setEnabled(isUserAuthorized());
        if(_dsc.nodeSupportClearSecurityIntrusionAlarm())
            clearButton.setEnabled(isUserAuthorized());
        else
            clearButton.setEnabled(false);
        boolean         userSLIsSuper = (nodeOfRelevance.getSecurityLevel().value() == SecurityLevel.SUPERUSER.value());
        SecurityUsersDataSource.UserInfo userInfo = _dsc.getSelected();
        String          userName = null;

        if(userInfo != null)
            userName = userInfo.getUsername();
        // equals(null) is false, so with no selection userIsMe is false.
        boolean         userIsMe = nodeOfRelevance.getUserName().equals(userName);

        // Delete needs authorization and a selected row.
        deleteButton.setEnabled(isUserAuthorized() && userInfo != null);
        // && binds tighter than ||, so edit is enabled for a superuser with any row selected, or
        // for anyone whose own row is selected. For example, a non-superuser op1 selecting op2
        // gets a disabled edit button, but selecting op1 enables it.
        editButton.setEnabled(userSLIsSuper && userInfo != null ||
                                         userIsMe);
    } /* manageButtons */

    /**
     * Data-source control that owns the data source, the table model and the background reload
     * thread, and wraps the data source's node and filter queries for the pane's handlers.
     */
    private class UserInfo extends AbstractDataSourceControl
    {
        private IModel _model;
        /**
         * Set by initTable and removed from the observable manager in disposeDataSource.
         */
        private NetSecurityModel _secuModel;
        /**
         * Built around the enclosing pane; initTable registers the security model with it.
         */
        private ObservableManager _om;
        private SecurityUsersDataSource _ds;
        private SortableRowTableModel _tm;
        /**
         * The one reload thread; it is null whenever no reload is running, which lets
         * refreshFromModel start a new one.
         */
        private Thread _updater;
        /**
         * Pending-reload flag, set by refreshFromModel and cleared by needsUpdate; any number of
         * requests made during one reload collapse into one more pass.
         */
        private boolean _needsUpdate;

        UserInfo(IModel model)
        {
            _model = model;
            _secuModel = null;
            _om = new ObservableManager(SecurityUsersPane.this, true);
            _ds = null;
            _tm = null;
            _updater = null;
            _needsUpdate = false;
        }

        /**
         * Synchronized test-and-clear of the flag. For example, three refresh requests that arrive
         * while a reload runs set the flag once, so the loop does one extra reload, not three.
         */
        private synchronized boolean needsUpdate()
        {
            if(_needsUpdate) {
                if(db.on())
                    db.println("updater starting update");
                _needsUpdate = false;
                return true;
            } else
                return false;
        } /* needsUpdate */

        private void doUpdate()
        {
            try {
                // Reloads the table model's rows from the data source. An exception ends just this
                // pass; the updater loop still rechecks the flag afterwards.
                _ds.refreshFromModel(_tm);
            } catch(Exception e) {
            }
        } /* doUpdate */

        public synchronized void refreshFromModel()
        throws java.lang.Exception
        {
            if(db.on())
                db.println("refreshFromModel()");
            // The flag is set before the thread check, so a running updater picks up this request
            // on its next needsUpdate call.
            _needsUpdate = true;
            if(_updater == null) {
                _updater = new Thread(new Runnable() {
                        public void run()
                        {
                            // The status bar shows a loading message for as long as reload passes
                            // keep being requested.
                            uiToolkit.setSBText("Loading users...");
                            while(needsUpdate())
                                doUpdate();
                            // Clearing the reference lets the next refreshFromModel start a fresh
                            // thread.
                            _updater = null;
                            uiToolkit.setSBText("");
                            if(db.on())
                                db.println("updater done");
                        } /* run */
                    });
                if(db.on())
                    db.println("updater created");
                _updater.start();
            }
        } /* refreshFromModel */

        public void refreshFromModel(int mode)
        throws java.lang.Exception
        {
            /* -1 requests the initial build of the user interface. */
            if(mode == -1)
                initUi();
            // The UI is built before the first reload so that _ds and _tm exist when the updater
            // thread uses them.
            refreshFromModel();
        } /* refreshFromModel */

        public void applyToModel()
        {
            // Not used
        } /* applyToModel */

        public IObservableManager getObservableManager()
        {
            return _om;
        } /* getObservableManager */

        public void disposeDataSource()
        {
            // Undoes the addObservable made in initTable.
            _om.removeObservable(_secuModel);
        } /* disposeDataSource */

        SecurityUsersDataSource.UserInfo getSelected()
        {
            // Only a row index within the current row count is used. Column 0 of the table model
            // holds the whole row object, which is cast back to SecurityUsersDataSource.UserInfo.
            JTable          table = getTable();
            int             selRow = table.getSelectedRow();

            if(selRow >= 0 && selRow < table.getRowCount())
                return (SecurityUsersDataSource.UserInfo)_tm.getValueAt(selRow, 0);
            return null;
        } /* getSelected */

        /**
         * This method and the queries below delegate to the data source, so they need initTable to
         * have run first; before that _ds is null.
         */
        boolean nodeDoesNotSupportGetUsers()
        {
            return _ds.nodeDoesNotSupportGetUsers();
        } /* nodeDoesNotSupportGetUsers */

        boolean nodeSupportClearSecurityIntrusionAlarm()
        {
            return _ds.nodeSupportClearSecurityIntrusionAlarm();
        } /* nodeSupportClearSecurityIntrusionAlarm */

        List getNodes()
        {
            return _ds.getNodes();
        } /* getNodes */

        List getNodes(String userName)
        {
            return _ds.getNodes(userName);
        } /* getNodes */

        /**
         * Returns the subset of the listed nodes on which the user still needs the given security
         * level; changeUser sends the command only to these nodes.
         */
        List filterSecurityLevel(List lol, String username, int sl_value)
        {
            return _ds.filterSecurityLevel(lol, username, sl_value);
        } /* filterSecurityLevel */

        List filterLockedOut(List lol, String username, boolean lockedOut)
        {
            return _ds.filterLockedOut(lol, username, lockedOut);
        } /* filterLockedOut */

        List filterUserDisabled(List lol, String username, boolean userDisabled)
        {
            return _ds.filterUserDisabled(lol, username, userDisabled);
        } /* filterUserDisabled */

        List filterUserForcePasswordChange(List lol, String username, boolean userForcePasswordChange)
        {
            return _ds.filterUserForcePasswordChange(lol, username, userForcePasswordChange);
        } /* filterUserForcePasswordChange */

        UScrollPane initTable()
        {
            // The security model is registered with the observable manager before the data source
            // and table are built.
            _secuModel = NetSecurityModel.instance();
            _om.addObservable(_secuModel);
            _ds = new SecurityUsersDataSource(_model);
            // The table model gets its cell renderers and row class from the data source.
            _tm = new SortableRowTableModel(_ds, _ds.getRenderers(),
                                            _ds.getRowObjectClass());
            setTable(new UTable(_tm));
            _tm.initTable(getTable());
            ListSelectionModel lsm = getTable().getSelectionModel();
            // Single selection matches getSelected and the handlers, which act on one user at a
            // time.
            lsm.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            lsm.addListSelectionListener(new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // Adjusting events during a drag are ignored, so buttons are recomputed
                        // once per completed selection change.
                        if(!e.getValueIsAdjusting())
                            manageButtons();
                    } /* valueChanged */
                });
            return new UScrollPane(getTable());
        } /* initTable */

        void initUi()
        {
            setLayout(new BorderLayout());
            // The button row uses a BorderLayout: action buttons go in the center and the help
            // button goes to the east.
            buttonRow = createHorizontalPanel(null);
            buttonRow.setLayout(new BorderLayout());
            // The table is built first, because manageButtons below reads its selection.
            userSP = initTable();

            createButton = new JButton(CREATE);
            createButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        createUser();
                    }
                });

            editButton = new JButton(EDIT);
            editButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        changeUser();
                    }
                });

            deleteButton = new JButton(DELETE);
            deleteButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        deleteUser();
                    }
                });
            clearButton = new JButton(CLEAR);
            clearButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        clearSecurityIntrusionAlarm();
                    }
                });
            // Called after all four buttons exist, so that their initial enabled state matches the
            // permissions before the first reload.
            manageButtons();

            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5,
                                                           5));
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

            buttonPanel.add(createButton);
            buttonPanel.add(editButton);
            buttonPanel.add(deleteButton);
            buttonPanel.add(clearButton);

            // The help button sits in its own panel so it stays at the right edge, apart from the
            // action buttons.
            panel.add(new CSHelpButton(NetCSHelpConst.SecurityUsersPane));

            buttonRow.add(buttonPanel, BorderLayout.CENTER);
            buttonRow.add(panel, BorderLayout.EAST);
            add(userSP, BorderLayout.CENTER);
            // The table fills the pane and the button row sits below it.
            add(buttonRow, BorderLayout.SOUTH);
        } /* initUi */
    } /* class UserInfo */
}
