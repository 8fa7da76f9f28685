/*
 * Shows a table of user accounts that have active login sessions and lets the operator log
 * selected ones out. The pane hands data handling to the inner UserInfo control, which builds the
 * table and buttons when a full rebuild is requested and refreshes rows on a background thread.
 * Model notifications arrive through update and are passed on to requestRefresh. Row selection
 * turns the logout button on or off. Logout checks the host user's security level, asks for
 * confirmation, calls the security model for each selected user and shows any failures in a
 * dialog. Column preferences are restored on entering the page and saved on leaving or destroy.
 */
package sellatix.cms.ui;

import sellatix.cms.model.IModel;
import sellatix.cms.model.NetSecurityModel;
import sellatix.cms.model.NetworkModel;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** SecurityActivePane - UI for displaying the user accounts that
 * currently have active log in sessions and to log them out if necessary.
 *
 */
public class SecurityActivePane extends ObserverPane implements Observer {
    private static final String LOGOUT = "Logout...";
    private static final String RETRIEVE_TIME = "Retrieve Last Activity Time";
    private JButton logoutButton;
    private JButton retrieveB;
    private JLabel retrieveLB;
    private Frame parentFrame;
    private String dlgTitle;
    private String dlgErrMsg;

    private JPanel buttonRow;
    private UScrollPane userSP;

    /**
     * Read once when the pane is created; logoutUser compares its security level and user name
     * against each selected row.
     */
    private NodeModel cmsHost = (NodeModel) NetworkModel.instance().getCmsHostModel();

    /**
     * Built in the constructor and registered as the data source control; logoutUser and
     * manageButtons read the selection through it.
     */
    private UserInfo _dsc;

    public SecurityActivePane(String pag, IModel model, TabbedView parent) {
        super(pag, parent);
        _dsc = new UserInfo(model);
        setDataSourceControl(_dsc);
    }

    public void destroy() {
        // Saves under the class name, the same key enteringPage reads from, and does so before the
        // superclass tears the pane down.
        TablePropertyMgr.setColumnPrefs(getTable(), getClass().getName());
        super.destroy();
    }

    public void enteringPage() throws Exception {
        super.enteringPage();
        // Restored after the superclass has entered the page, so the preferences apply to the
        // table the rebuild produced.
        TablePropertyMgr.getColumnPrefs(getTable(), getClass().getName());
    }

    public void leavingPage() throws Exception {
        TablePropertyMgr.setColumnPrefs(getTable(), getClass().getName());
        super.leavingPage();
    }

    private void setTable(JTable table) {
        this.table = table;
    }
    
    public void update(Observable observable, Object obj) {
        requestRefresh(observable, null);
    }

    /**
     * Owns the data source, table model and refresh thread for the pane. The data source and table
     * model stay null until initTable runs.
     */
    private class UserInfo extends AbstractDataSourceControl {
        private IModel _model;
        private NetSecurityModel _secuModel;
        private ObservableManager _om;

        private SecurityActiveDataSource _ds;
        private SortableRowTableModel _tm;

        /**
         * _updater and _needsUpdate are read and set in the synchronized refreshFromModel and
         * needsUpdate, so only one updater thread runs at a time.
         */
        private Thread _updater;
        private boolean _needsUpdate;

        UserInfo(IModel model)
        {
            _model = model;
            _secuModel = null;
            _om = new ObservableManager(SecurityActivePane.this, true);
            _ds = null;
            _tm = null;
            _updater = null;
            _needsUpdate = false;
        }

        public SecurityActiveDataSource getDataSource()
        {
            return _ds;
        }

        //////////////////////////////////////////////////////////////////
        // IObserverDataSourceControl
        //////////////////////////////////////////////////////////////////

        // Sometimes a request to refresh is buffered, and only one refresh should be done at a time, so
        // we collapse these requests into one using a thread that's only active while there's work waiting
        // to be done. It uses the typical thread structure, where if there's no more work, it exits.

        private synchronized boolean needsUpdate()
        {
            // Test-and-clear: each true result uses up every request made so far. For example,
            // three refreshFromModel calls during one doUpdate set the flag three times, but the
            // loop runs only one more pass.
            if (_needsUpdate) {
                if (db.on())
                    db.println("updater starting update");
                _needsUpdate = false;
                return true;
            } else {
                return false;
            }
        }

        private void doUpdate()
        {
            try {
                // Exceptions are discarded, so a failed refresh does not end the loop, and the
                // thread still clears its reference and the status text.
                _ds.refreshFromModel(_tm);
            } catch (Exception e) {
            }
        }

        public synchronized void refreshFromModel() throws Exception
        {
            if (db.on())
                db.println("refreshFromModel()");

            _needsUpdate = true;

            // While an updater is running, setting the flag is enough, because its loop will see
            // the flag and do another pass.
            if (_updater == null) {
                _updater = new Thread(new Runnable() {
                        public void run() {
                            uiToolkit.setSBText("Loading active users...");
                            while (needsUpdate()) {
                                doUpdate();
                            }
                            _updater = null;
                            uiToolkit.setSBText("");
                            if (db.on())
                                db.println("updater done");
                        }
                    });
                if (db.on())
                    db.println("updater created");
                _updater.start();
            }
        }

        /**
         * A contextID of -1 rebuilds the table, data source and buttons through initUi before
         * refreshing; any other value only refreshes the existing table.
         */
        public void refreshFromModel(int contextID) throws Exception
        {
            // -1 requests a full rebuild of the UI
            if (contextID == -1) {
                initUi();
            }
            refreshFromModel();
        }

        public void applyToModel()
        {
        }

        public IObservableManager getObservableManager()
        {
            return _om;
        }

        public void disposeDataSource()
        {
            // Undoes the addObservable done in initTable.
            _om.removeObservable(_secuModel);
        }

        //////////////////////////////////////////////////////////////////
        // new methods
        //////////////////////////////////////////////////////////////////

        boolean isRowSelected() {
            if (getTable().getSelectedRows().length > 0) {
                return true;
            } else {
                return false;
            }
        }

        SecurityActiveDataSource.ActiveUserInfo[] getSelectedRows() {
            // The indices are checked against the table's row count before column 0 of the table
            // model is read as an ActiveUserInfo. For example, selected rows {0, 2} in a three-row
            // table give two entries.
            int[] rows = getTable().getSelectedRows();
            ArrayList list = new ArrayList();
            for (int i = 0; i < rows.length; i++) {
                if (rows[i] >= 0 && rows[i] < table.getRowCount()) {
                    list.add(_tm.getValueAt(rows[i], 0));
                }
            }
            // An empty selection yields a zero-length array, which logoutUser treats as nothing to
            // do.
            return (SecurityActiveDataSource.ActiveUserInfo[]) list.toArray(new SecurityActiveDataSource.ActiveUserInfo[0]);
        }

        boolean nodeDoesNotSupportGetUsers() {
            return _ds.nodeDoesNotSupportGetUsers();
        }

        UScrollPane initTable() {
            // Registered with the same manager that disposeDataSource later removes it from.
            _secuModel = NetSecurityModel.instance();
            _om.addObservable(_secuModel);
            _ds = new SecurityActiveDataSource(_model);
            _tm = new SortableRowTableModel(_ds, _ds.getRenderers(), _ds.getRowObjectClass());

            // The table must be stored before _tm.initTable(getTable()), since getTable reads the
            // field set here.
            setTable(new UTable(_tm));
            _tm.initTable(getTable());

            ListSelectionModel rowSM = getTable().getSelectionModel();
            // Several users can be selected, so one logout can cover many sessions.
            rowSM.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            rowSM.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Buttons are recomputed only once the selection settles, not at every step of
                    // a drag.
                    if (!e.getValueIsAdjusting()) {
                        manageButtons();
                    }
                }
            });

            return new UScrollPane(getTable());
        }
        
        void initUi() {
            setLayout(new BorderLayout()); 
            buttonRow = AbstractPane.createHorizontalPanel(null);
            buttonRow.setLayout(new BorderLayout());
            // The table must exist before manageButtons runs, because that method reads the
            // selection through _dsc.
            userSP = initTable();

            logoutButton = new JButton(LOGOUT);
            logoutButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    logoutUser();
                }
            });

            retrieveB = new JButton(RETRIEVE_TIME);
            retrieveB.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The refresh only queues work for the updater thread, so the label shows
                        // when the request was made, not when loading finished.
                        refreshFromModel();
                    } catch (Exception ex) {
                        if (db.on())
                            db.println("update error: " + ex);
                    }

                    if (retrieveLB != null) {
                        retrieveLB.setText("Refreshed: " +
                                           getFormattedDateTime(new Date()));
                    }
                }
            });

            // Sets the starting state; a new table has no selection, so logout starts disabled
            // whenever authorization holds.
            manageButtons();

            JPanel b1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
            JPanel b2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
            // Built after the Retrieve listener, which is why that listener checks the label for
            // null.
            retrieveLB = new JLabel("Refreshed: " +
                                    getFormattedDateTime(new Date()));

            b1.add(logoutButton);
            b1.add(retrieveB);
            b1.add(retrieveLB);
            b2.add(new CSHelpButton(NetCSHelpConst.SecurityActivePane));
            buttonRow.add(b1, BorderLayout.CENTER);
            buttonRow.add(b2, BorderLayout.EAST);

            add(userSP, BorderLayout.CENTER);
            add(buttonRow, BorderLayout.SOUTH);
        }
    }

    private void displayStatusMessage(String title, String errMsg)
    {
        // The runnable reads these fields when it runs, so it shows the values from the latest
        // call made before then.
        parentFrame =  JOptionPane.getFrameForComponent(SecurityActivePane.this);

        dlgTitle = title;
        dlgErrMsg = errMsg;
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    new TextAreaDialog(parentFrame, dlgTitle, dlgErrMsg, 350, 200);
                }
            });
    }

    private void logoutUser() {
        SecurityActiveDataSource.ActiveUserInfo[] userList = _dsc.getSelectedRows();
        // An empty selection returns quietly, with no error and no dialog.
        if (userList.length == 0)
            return;

        //Iterate through all the selected users, verify that non superuser logins can only logout
        //themselves. Superuser can do anything.
        for (int i = 0; i < userList.length; i++) {
            // A user below superuser may log out only their own sessions. If any selected row has
            // another name, nothing is logged out. For example, "alice" selecting alice and bob
            // gets the error and both sessions stay.
            if (cmsHost.getSecurityLevel() != SecurityLevel.SUPERUSER
                    && !cmsHost.getUserName().equals(userList[i].getUserName())) {
                ErrorMsg.displayError(SecurityActivePane.this, NEMC.EID_ONLY_LOGOUT_YOUR_OWN_ACCOUNT);
                return;
            }
        }

        UserLogoutDialog dlg = UserLogoutDialog.instance(SecurityActivePane.this, userList);
        dlg.show();
        // The OK result and the lock choice are read only after show returns.
        if (dlg.ok()) {
            boolean lock = false;
            if (dlg.getLockBeforeLogout()) {
                lock = true;
            }

            logoutUserSessions(userList, lock);
        }
    }

    private void logoutUserSessions(SecurityActiveDataSource.ActiveUserInfo[] list, boolean lock) {
        StringBuffer results = new StringBuffer();
        SecurityActiveDataSource.ActiveUserInfo user;
        Map failedMap;
        NetSecurityModel model = NetSecurityModel.instance();
        for (int i = 0; i < list.length; i++) {
            user = list[i];
            // Each user is logged out on that user's own nodes; the returned map holds the
            // failures, and an empty map means every node succeeded.
            failedMap = model.logout(user.getModel(), lock, user.getNodes());
            if (failedMap.size() > 0) {
                // The header is written once, before the first failure.
                if (results.length() == 0) {
                    results.append("Logouts:").append('\n');
                }
                NetSecurityModel.formatFailedMap(results, failedMap);
            }
        }

        // The dialog appears only if at least one logout failed.
        if (results.length() > 0) {
            displayStatusMessage("Logout Results", results.toString());
        }
    }

    private void manageButtons()
    {
        // Logout is enabled only when the user is authorized and at least one row is selected.
        if (isUserAuthorized()) {
            logoutButton.setEnabled(_dsc.isRowSelected());
        } else {
            logoutButton.setEnabled(false);
        }
    }

}
