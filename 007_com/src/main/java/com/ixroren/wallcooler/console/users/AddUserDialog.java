/*
 * Provides a modal form for entering a new user's sign-in login and choosing one of three
 * permission levels, then checks the login against the session before accepting it. When OK is
 * pressed, OkAction first makes sure the login normalizes to something non-null. It then starts
 * CheckUserThread, which locks the form and shows a spinner, calls the session's checkUser off the
 * event thread, and applies the result back on the event thread. A pending status closes the
 * dialog with result 0; any other status clears the login and shows the status message in red.
 * Cancel closes it with result -1, and callers read getLogin and getPermissionLevel only after a 0
 * result.
 */
package com.ixroren.wallcooler.console.users;

import com.obmevel.util.AddressUtil;
import com.obmevel.util.task.Status;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.swing.InfiniteProgressPanel;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.net.options.ClientOptions;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.dialog.BaseDialog;
import com.ixroren.wallcooler.console.widgets.list.ItemComboModel;
import com.ixroren.wallcooler.console.widgets.list.NetworkItem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class AddUserDialog extends BaseDialog {

     //==========================================================================
    //===== COMPONENTS
    //==========================================================================

    private JPanel contentPanel;
    /**
     * Holds the raw login text; getLogin returns it unchanged, so callers do their own case
     * handling.
     */
    private JTextField loginField;
    /**
     * Its entries are built by UserPermissionHelper, so each selected entry carries an Integer
     * mode as its value.
     */
    private JComboBox levelComboBox;
    /**
     * Hidden at rest; shown during a check with the spinner, or after a failed check to display
     * the error.
     */
    private JPanel checkingPanel;
    private JLabel statusLabel;
    private InfiniteProgressPanel progressPanel;

    /**
     * Wraps levelComboBox, which lets entries be selected by their string key rather than by
     * index.
     */
    private ItemComboModel levelSelector;



    /**
     * buildUi must run before the decoration and combo setup below, because those steps use the
     * components it creates.
     */
    public AddUserDialog(Frame mainWindow) {
        super(mainWindow,"Add User Permissions");

        //Init components
        buildUi();

        //Other Init
        levelSelector = null;

        // Decorate
        setTitleText("Enter User details");
        setMessage("Once added, the user will be able to connect to your computer (or network).\n"+
                "The User Login is the user's sign-in email.");


        setDialogIcon(IconRegistry.getIcon("icons/users/manage", "normal"));

        //Level Selection
        levelSelector =  new ItemComboModel(levelComboBox);


        //Permission Level List
        levelSelector.addItem(UserPermissionHelper.createUserItem(ClientOptions.MODE_FULL, "normal"));
        levelSelector.addItem(UserPermissionHelper.createUserItem(ClientOptions.MODE_NOTIFY_ONLY, "normal"));
        levelSelector.addItem(UserPermissionHelper.createUserItem(ClientOptions.MODE_CONNECT_ONLY, "normal"));
        // The key is the mode written as decimal text, which matches the key
        // UserPermissionHelper.createUserItem gives each entry, so this preselects the Basic
        // level.
        levelSelector.selectByKey(""+ClientOptions.MODE_CONNECT_ONLY);


        statusLabel.setIcon(IconRegistry.getIcon("icons/users/check-user", "small"));
        // The checking row appears only while a check runs or after one fails.
        checkingPanel.setVisible(false);

    }

    @Override
    protected String getDialogId() {
        // Identifier returned to BaseDialog for this dialog.
        return "AddUser";
    }



    //========================================================================
    //===== PUBLIC METHODS
    //========================================================================


    public String getLogin() {
        // Returns the field text exactly as typed, without normalizing it.
        return loginField.getText();
    }

    public int getPermissionLevel() {
        // The cast works because createUserItem stores the int mode as the item value, which boxes
        // it to an Integer; with nothing selected, dereferencing the null item would throw.
        return (Integer) ((NetworkItem) levelComboBox.getSelectedItem()).getValue() ;
    }

    public void resetForm() {
       // Puts the form back to its starting state so that a reused instance does not show the
       // previous entry, level or error.
       loginField.setText("");
       levelSelector.selectByKey(""+ClientOptions.MODE_CONNECT_ONLY);
       // Stops a spinner that could still be running from an earlier check before the row is
       // hidden.
       progressPanel.stop();
       checkingPanel.setVisible(false);
    }

    //========================================================================
    //===== INHERITED BUILD DIALOG COMPONENTS
    //========================================================================

    @Override
    public JComponent createContentPanel() {
        // The fixed 400x140 preferred size leaves room for the checking row when it appears, so
        // the dialog does not have to grow.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.setPreferredSize(new Dimension(400, 140));
        // Puts the cursor in the login field when the dialog opens.
        setInitFocusedComponent(loginField);
        return contentPanel;
    }

    public ButtonPanel createButtonPanel() {
        // The inherited panel is reused and the OK and Cancel buttons are added to it here.
        ButtonPanel buttonPanel = super.createButtonPanel();

        // Create OK Button
        JButton okButton = new JButton();
        okButton.setName("OK");
        buttonPanel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        // Assigning the action also takes its localized label, which replaces the empty button
        // text.
        okButton.setAction(new OkAction());
        setDefaultAction(okButton.getAction());
        // Makes Enter trigger OK from anywhere in the dialog.
        getRootPane().setDefaultButton(okButton); // set as default button.

        JButton cancelButton = new JButton();
        cancelButton.setName("CANCEL");
        buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
        cancelButton.setAction(new CancelAction());
        // Registers cancel as the dialog's default cancel action, so the same close-with-minus-one
        // path used by the button is taken.
        setDefaultCancelAction(cancelButton.getAction());

        return buttonPanel;
    }

    
    //========================================================================
    //===== *BEGIN* Auto-generated UI Components
    //========================================================================


    /** @noinspection ALL */
    private void buildUi() {
        contentPanel = new JPanel();
        // Uses four rows and two columns: login, level, a stretching spacer, and the checking row
        // spanning both columns.
        contentPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPanel.setOpaque(false);
        final JLabel label1 = new JLabel();
        label1.setText("User Login : ");
        contentPanel.add(label1, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        final JTextField textField1 = new JTextField();
        loginField = textField1;
        // Minimum width is 150 pixels; the field grows with the dialog.
        contentPanel.add(textField1, new GridConstraints(0, 1, 1, 1, 8, 1, 6, 0, null, new Dimension(150, -1), null));
        final JLabel label2 = new JLabel();
        label2.setText("Permission Level : ");
        contentPanel.add(label2, new GridConstraints(1, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        final JComboBox comboBox1 = new JComboBox();
        levelComboBox = comboBox1;
        contentPanel.add(comboBox1, new GridConstraints(1, 1, 1, 1, 8, 1, 2, 0, null, null, null));
        final Spacer spacer1 = new Spacer();
        contentPanel.add(spacer1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JPanel panel1 = new JPanel();
        checkingPanel = panel1;
        panel1.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The checking panel spans both columns of row 3, under the spacer.
        contentPanel.add(panel1, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label3 = new JLabel();
        statusLabel = label3;
        label3.setText("Checking User...");
        panel1.add(label3, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        final InfiniteProgressPanel infiniteProgressPanel1 = new InfiniteProgressPanel();
        progressPanel = infiniteProgressPanel1;
        // The spinner is held at exactly 16x16 so it lines up with the small status icon.
        panel1.add(infiniteProgressPanel1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, new Dimension(16, 16), new Dimension(16, 16), new Dimension(16, 16)));
        final Spacer spacer2 = new Spacer();
        panel1.add(spacer2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
    }


    //========================================================================
    //===== *END* Auto-generated UI Components
    //========================================================================



    //========================================================================
    //===== INNER CLASSES
    //========================================================================


    class OkAction extends AbstractAction {

        public OkAction() {
            // Takes the OK label from the look-and-feel defaults, so it matches the platform's
            // option panes.
            super(UIDefaultsLookup.getString("OptionPane.okButtonText"));
        }

        public void actionPerformed(ActionEvent e) {
            String userLogin = getLogin();
            // Only the null test uses the normalized value; the check thread reads the login field
            // again.
            String normalLogin = AddressUtil.normalizeLogin(userLogin);
            if (normalLogin == null) {
                JideOptionPane.showMessageDialog(
                        contentPanel,
                        "You need to enter a User Login",
                        "Invalid User",
                        JideOptionPane.WARNING_MESSAGE);
            } else {
                // Runs the lookup on a new thread so the event thread stays free to paint the
                // spinner while the session is queried.
                new CheckUserThread().start();
            }
        }

    }

    /**
     * Each run disables the form, blocks while checking, then re-enables it, and all Swing changes
     * are posted to the event thread.
     */
    class CheckUserThread extends Thread {

        public void run() {
            // Queued first so that the form is locked and the spinner runs before the blocking
            // call below.
            SwingUtilities.invokeLater(() -> {
                JideSwingUtilities.setEnabledRecursively(contentPanel, false);
                JideSwingUtilities.setEnabledRecursively(checkingPanel, true);
                // Disabling the buttons stops OK from starting a second check while this one is
                // running.
                getButtonPanel().setEnabled(false);
                checkingPanel.setVisible(true);
                statusLabel.setForeground(Color.black);
                statusLabel.setText("Checking User...");
                progressPanel.start();
                repaint();
            });
            // Blocking call, made on this worker thread rather than the event thread.
            Status status = WallCoolerConsoleManager.getSessionState().checkUser(getLogin());
            // Runs after the locking block already queued, because invokeLater keeps the order in
            // which tasks are posted.
            SwingUtilities.invokeLater(() -> {
                progressPanel.stop();
                checkingPanel.setVisible(false);
                getButtonPanel().setEnabled(true);
                JideSwingUtilities.setEnabledRecursively(contentPanel, true);
                // Only a pending status counts as success; result 0 is the value the caller checks
                // for acceptance.
                if (status.isPending()) {
                    setDialogResult(0);
                    setVisible(false);
                } else {
                    // On failure the login is cleared and the row is shown again with the message
                    // in red; the form stays open for another try.
                    loginField.setText("");
                    checkingPanel.setVisible(true);
                    statusLabel.setText(status.getMessage());
                    statusLabel.setForeground(Color.red);
                }
            });
        }
    }


      class CancelAction extends AbstractAction {

        public CancelAction() {
            // The Cancel label comes from the look-and-feel defaults, the same way the OK label
            // does.
            super(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
        }

        public void actionPerformed(ActionEvent e) {

           // A result of -1 tells the caller the dialog was cancelled, as opposed to 0 for an
           // accepted login.
           setDialogResult(-1);
           setVisible(false);
           
        }

    }


}
