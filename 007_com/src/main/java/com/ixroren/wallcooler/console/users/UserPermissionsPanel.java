/*
 * Edits per-user permissions: a user list on the left and, for the selected user, a level combo
 * and three access checkboxes on the right. Every list entry is keyed by the login and carries a
 * ClientOptions as its value; edits are written straight into that object. Changing the selection
 * saves the checkbox states into the old user and then loads the new user into the controls.
 * reloadUsers rebuilds the list from the session state with the updating flag raised so the
 * listeners ignore the selection changes it causes. onLoad passes the current ClientOptions array
 * to the session state, and new users come from a single reused AddUserDialog, subject to the
 * account's user limit.
 */
package com.ixroren.wallcooler.console.users;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.wallcooler.console.BasePanel;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.widgets.list.ItemComboModel;
import com.ixroren.wallcooler.console.widgets.list.ListItemListener;
import com.ixroren.wallcooler.console.widgets.list.NetworkItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UserPermissionsPanel extends BasePanel {

    //==========================================================================
    //===== FIELDS
    //==========================================================================

    private JPanel mainPanel;
    private JPanel permissionsPanel;
    /**
     * Keys are login strings and values are ClientOptions.
     */
    private ItemComboModel usersList;
    /**
     * Built in the constructor after buildUi, because it wraps the combo that buildUi creates.
     */
    private ItemComboModel levelSelector;
    private JLabel commentsLabel;
    private JCheckBox localComputerCheck;
    private JCheckBox localNetworkCheck;
    private JCheckBox remoteLanCheck;
    private JComboBox levelComboBox;

    /**
     * True only while reloadUsers runs; both list listeners return early while it is set.
     */
    private boolean updating;

    //========================================================================
    //===== PUBLIC METHODS
    //========================================================================


    public UserPermissionsPanel() {
        // The order below matters: buildUi creates permissionsPanel, the checkboxes and the combo,
        // and the wiring that follows dereferences them.
        super();

        mainPanel = new JPanel();
        usersList =  new ItemComboModel();
        levelSelector = null;

        updating = false;

        //Build the UI
        buildUi();

        //Change style
        mainPanel.setOpaque(false);


        // The user list goes to the west and the permission editor fills the rest.
        mainPanel.setLayout(new BorderLayout(4,4));
        mainPanel.add(usersList.getView(), BorderLayout.WEST);
        mainPanel.add(permissionsPanel, BorderLayout.CENTER);

        permissionsPanel.setOpaque(false);

        //Users List Events
        usersList.addListener(new AddUserListener());

        // All three checkboxes share one listener, which routes any toggle to onPermissionChanged.
        CheckboxListener checkListener = new CheckboxListener();
        localComputerCheck.addActionListener(checkListener);
        localNetworkCheck.addActionListener(checkListener);
        remoteLanCheck.addActionListener(checkListener);

        //Permission level Change
        levelSelector = new ItemComboModel(levelComboBox);
        // The listener is attached before the four levels are added.
        levelSelector.addListener(new LevelChangeListener());

        //Permission Level List
        levelSelector.addItem(UserPermissionHelper.createUserItem(ClientOptions.MODE_FULL));
        levelSelector.addItem(UserPermissionHelper.createUserItem(ClientOptions.MODE_NOTIFY_ONLY));
        levelSelector.addItem(UserPermissionHelper.createUserItem(ClientOptions.MODE_CONNECT_ONLY));
        levelSelector.addItem(UserPermissionHelper.createUserItem(ClientOptions.MODE_DEFAULT));


        // The list view is fixed at 250x460 with six visible rows, so the editor takes the
        // remaining width.
        usersList.setVisibleCount(6);
        usersList.getView().setPreferredSize(new Dimension(250,460));
        setApplyEnabled(true);
    }

    /**
     * Returns false and changes nothing when an entry with the same key already exists, so
     * duplicate logins from the session are skipped.
     */
    private boolean addUserItem(ClientOptions clientOptions) {
         boolean added = false;
         // The login is stored in and read from the language field of ClientOptions, and that
         // login is the list key.
         String key = clientOptions.getLanguage();
         // The key test is exact, so logins that differ only in case are separate entries.
         if(usersList.findItem(key) == null){
             int type = clientOptions.getMode();
             NetworkItem item = new NetworkItem(key);
             item.setIcon(UserPermissionHelper.getUserIcon(type));
             item.setText(key);
             item.setDescription(UserPermissionHelper.getLevelLabel(type));
             item.setValue(clientOptions);
             usersList.addItem(item);
             added = true;
         }
        return added;
    }


    /**
     * Builds a fresh ClientOptions with all access checkboxes at their defaults, then selects the
     * new entry; it returns false when the login is already listed.
     */
    private boolean addUser(String login, int permissionLevel) {
        boolean added = false;
        if(usersList.findItem(login) == null){
            ClientOptions clientOptions = new ClientOptions();
            clientOptions.setLanguage(login);
            clientOptions.setMode(permissionLevel);
            added = addUserItem(clientOptions);
            if(added) {
                usersList.selectByKey(login);
            }
        }
        return added;
    }

    /**
     * Passes a typed empty array so the result can be cast to ClientOptions[].
     */
    private ClientOptions[] getUsers() {
        return (ClientOptions[]) usersList.getItems(new ClientOptions[0]);
    }

    /**
     * Copies the three checkbox states into the item's options and does nothing for null, such as
     * when no user was selected before.
     */
    private void savePermissions(NetworkItem item) {
       if(item != null) {
           ClientOptions clientOptions = (ClientOptions) item.getValue();
           clientOptions.setAlwaysConnected(localComputerCheck.isSelected());
           clientOptions.setAlwaysNotify(localNetworkCheck.isSelected());
           clientOptions.setRunNotCached(remoteLanCheck.isSelected());
       }
    }

    /**
     * A null item clears every checkbox, shows "-" and selects a null level key, then
     * updateEnabledState disables the editor.
     */
    private void showPermissions(NetworkItem item) {
        ClientOptions options = item !=null ? (ClientOptions) item.getValue() : null;
        // The comment line shows the level description, for example "Local network access" for
        // MODE_NOTIFY_ONLY.
        commentsLabel.setText(options!=null ? UserPermissionHelper.getLevelDescription(options.getMode()) : "-");
        localNetworkCheck.setSelected(options!=null && options.isAlwaysNotify());
        localComputerCheck.setSelected(options!=null && options.isAlwaysConnected());
        remoteLanCheck.setSelected(options!=null &&options.isRunNotCached());
        // The combo key is the mode's decimal text, the same key createUserItem assigns.
        levelSelector.selectByKey(options!=null ? ""+options.getMode() : null );
        // Runs after the controls are filled, so that they hold the new user's values when the
        // editor is enabled again.
        updateEnabledState();
    }

    /**
     * Writes the level into the selected user's options, then redisplays the controls and updates
     * the list icon and label; with no selection it does nothing.
     */
    private void setPermissionLevel(int level) {
        NetworkItem item = usersList.getSelectedItem();
        if(item != null) {
            ClientOptions clientOptions = (ClientOptions) item.getValue();
            clientOptions.setMode(level);
            showPermissions(item);
            refreshItem(item);
        }
    }

    /**
     * Reads the mode before and after saving the checkboxes and reselects the combo entry only if
     * the two values differ.
     */
    private void onPermissionChanged() {
        NetworkItem item = usersList.getSelectedItem();
        if(item != null) {
            ClientOptions clientOptions = (ClientOptions) item.getValue();
            int oldMode = clientOptions.getMode();
            savePermissions(item);
            int newMode = clientOptions.getMode();
            if(oldMode != newMode) {
                levelSelector.selectByKey("" + newMode);
            }
        }
    }

    /**
     * Only the icon and description depend on the mode; the text stays the login, so refresh
     * repaints the list without re-adding the entry.
     */
    private void refreshItem(NetworkItem item) {
        if(item != null) {
            ClientOptions clientOptions = (ClientOptions) item.getValue();
            int mode = clientOptions.getMode();
            item.setIcon(UserPermissionHelper.getUserIcon(mode));
            item.setDescription(UserPermissionHelper.getLevelLabel(mode));
            usersList.refresh();
        }
    }




    /**
     * Enabled exactly when a user is selected.
     */
    private void updateEnabledState() {
        boolean enabled = usersList.getSelectedItem() !=null;
        // Walks the whole subtree only when the state actually changes.
        if(permissionsPanel.isEnabled() != enabled) {
             JideSwingUtilities.setEnabledRecursively(permissionsPanel, enabled);
        }
    }


    private boolean isUpdating() {
        return updating;
    }


    /**
     * Synchronized so that two reloads cannot interleave their clear and refill steps on the
     * shared list.
     */
    private synchronized void reloadUsers() {
        updating = true;
        // Remembers the selection so that the same user stays selected after the list is rebuilt.
        String selectedKey = usersList.getSelectedKey();
        usersList.clearItems();
        ClientOptions[] users = WallCoolerConsoleManager.getSessionState().getUsers();
        // A null or empty array leaves the list empty with nothing selected.
        if(users != null && users.length > 0 ) {
            for(ClientOptions op : users) {
                addUserItem(op);
            }
            // If the saved key is no longer present, the outcome depends on how selectByKey treats
            // a missing key.
            if(selectedKey != null) {
                usersList.selectByKey(selectedKey);
            } else {
                // With no earlier selection, the first user is chosen.
                usersList.selectIndex(0);
            }

        }


        usersList.refresh();
        // Cleared only after refresh, so that selection events raised during the rebuild are still
        // ignored.
        updating = false;
    }

    //========================================================================
    //===== ABSTRACT METHODS IMPLEMENTATION
    //========================================================================

    @Override
    protected JPanel createContent() {
        return mainPanel;
    }

    @Override
    protected void loadData() {
        // The list is rebuilt from the session state each time data is loaded.
        reloadUsers();
    }

    @Override
    public void onLoad() {
        // Gathers the edited options from the list and hands them to the session state's
        // serializeArray.
        ClientOptions[] users = getUsers();
        WallCoolerConsoleManager.getSessionState().serializeArray(users);
    }

    @Override
    public void onDataLoaded() {
        // Fills the editor for whichever user reloadUsers left selected.
        showPermissions(usersList.getSelectedItem());
        usersList.dispose();
    }


    //========================================================================
    //===== *BEGIN* Auto-generated UI Components
    //========================================================================


    /** @noinspection ALL */
    private void buildUi() {
        permissionsPanel = new JPanel();
        // Uses five rows: level combo, description, checkbox block, an empty row and a stretching
        // spacer.
        permissionsPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), 4, 4, false, false));
        permissionsPanel.setOpaque(false);
        permissionsPanel.setBorder(BorderFactory.createTitledBorder("Permissions"));
        commentsLabel = new JLabel();
        commentsLabel.setText("Comments");
        permissionsPanel.add(commentsLabel, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        final Spacer spacer1 = new Spacer();
        permissionsPanel.add(spacer1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        panel1.setOpaque(false);
        permissionsPanel.add(panel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Permission Level: ");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        final JComboBox comboBox1 = new JComboBox();
        levelComboBox = comboBox1;
        panel1.add(comboBox1, new GridConstraints(0, 1, 1, 1, 8, 1, 2, 0, null, null, null));
        final JPanel panel2 = new JPanel();
        panel2.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), 2, 2, false, false));
        panel2.setOpaque(false);
        permissionsPanel.add(panel2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JCheckBox checkBox1 = new JCheckBox();
        localComputerCheck = checkBox1;
        checkBox1.setText("Local computer access");
        checkBox1.setOpaque(false);
        checkBox1.setToolTipText("Allow this user to access my local computer when he establishes a connection.");
        panel2.add(checkBox1, new GridConstraints(0, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        final JCheckBox checkBox2 = new JCheckBox();
        localNetworkCheck = checkBox2;
        checkBox2.setText("Local network access");
        checkBox2.setOpaque(false);
        checkBox2.setToolTipText("Allow this user to access my local network (other than my local computer) when he establishes a connection.");
        panel2.add(checkBox2, new GridConstraints(1, 1, 1, 1, 8, 0, 3, 0, null, null, null));
        final Spacer spacer2 = new Spacer();
        panel2.add(spacer2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, 1, new Dimension(16, -1), new Dimension(16, -1), new Dimension(16, -1)));
        final JCheckBox checkBox3 = new JCheckBox();
        remoteLanCheck = checkBox3;
        checkBox3.setText("Remote LAN access to local computer");
        checkBox3.setOpaque(false);
        checkBox3.setToolTipText("Allow computers (other than the remote computer) from the user remote LAN (Network) to access my computer");
        panel2.add(checkBox3, new GridConstraints(2, 1, 1, 1, 8, 0, 3, 0, null, null, null));
    }

    /**
     * Any checkbox toggle goes through onPermissionChanged for the selected user.
     */
    class CheckboxListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            onPermissionChanged();
        }
    }

    class RefreshListener  implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            updateEnabledState();
        }

    }


    /**
     * Handles level changes from the combo and applies them to the selected user.
     */
    class LevelChangeListener implements ListItemListener {


        @Override
        public void onItemActivated(NetworkItem item) {
        }

        @Override
        public void onSelectionChanged(NetworkItem oldItem, NetworkItem newItem) {
             // Changes made while the list is being rebuilt are ignored.
             if(isUpdating()) {
                 return;
             }
             // A cleared combo selection maps to MODE_DEFAULT, shown as Custom.
             int permissionLevel = newItem != null ? (Integer) newItem.getValue() : ClientOptions.MODE_DEFAULT;
            setPermissionLevel(permissionLevel);
        }

        @Override
        public void onAddRequested() {
        }
    }



    /**
     * Handles the user list's selection and add events.
     */
    class AddUserListener implements ListItemListener {

       /**
        * Created on the first add request and reused afterwards; resetForm clears it before each
        * showing.
        */
       private AddUserDialog dialog = null;

        @Override
        public void onItemActivated(NetworkItem item) {
        }

        @Override
        public void onSelectionChanged(NetworkItem oldItem, NetworkItem newItem) {
            // Selection changes made while the list is being rebuilt are skipped, so data being
            // reloaded is not saved into options.
            if(isUpdating()) {
                return;
            }

            // Save must come before show: showPermissions overwrites the checkboxes with the new
            // user's values, so reversing the order would discard the old user's edits.
            savePermissions(oldItem);
            showPermissions(newItem);

        }

        @Override
        public synchronized void onAddRequested() {

            //Check if the number of users is reached
            int maxUsers = WallCoolerConsoleManager.getAccount().getDetailInfo().getUsrCount();


            // With a limit of 5 and five listed users, 5 >= 5 refuses the request before the
            // dialog opens.
            if (usersList.size() >= maxUsers) {
                JideOptionPane.showMessageDialog(
                        mainPanel,
                        "You have reached the maximum number of users for your account\n" +
                                "To add more users, you need to remove another user or upgrade your account.",
                        "Unable to add user",
                        JideOptionPane.WARNING_MESSAGE);
                return;
            }

            //Check if dialog initialized
            if (dialog == null) {
                // The parent frame is looked up from mainPanel, so the dialog is owned by the
                // window that contains this panel.
                dialog = new AddUserDialog(JideSwingUtilities.getFrame(mainPanel));
            }


            // resetForm runs before showDialog, so each showing starts from empty fields.
            dialog.resetForm();
            int result = dialog.showDialog();
            // 0 is the result AddUserDialog sets after a pending check; -1 from Cancel skips the
            // block.
            if (result == 0) {
                // The login is lowercased here, so new keys are always lowercase before the
                // duplicate check in addUser.
                String login = dialog.getLogin().toLowerCase();
                int permissionLevel = dialog.getPermissionLevel();
                // addUser returns false only when the lowercased login already has an entry.
                if (!addUser(login, permissionLevel)) {
                    JideOptionPane.showMessageDialog(
                            mainPanel,
                            "User '" + login + "' is already authorized to access your VPN.",
                            "Unable to add user",
                            JideOptionPane.WARNING_MESSAGE);
                }
            }

        }
    }


 //========================================================================
    //===== *END* Auto-generated UI Components
    //========================================================================
}
