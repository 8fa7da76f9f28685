/*
 * Shows the VPN settings held in WallCoolerConsoleManager's session state (name, description,
 * location type and password digest) and writes edits back to it. loadData has the state load its
 * settings and shows the password panel. onDataLoaded copies the state into the widgets, and
 * onLoad copies the widgets back into the state and calls saveSettings. The password is never
 * typed here: the panel keeps the digest in a field, which ChangePasswordListener replaces through
 * ModifyPasswordDialog and ClearPasswordListener sets to null. The type combo is filled from
 * NetworkLocations with items keyed by the type number as a string, so selectKey can match the
 * stored type.
 */
package com.ixroren.wallcooler.console.dialog;

import com.obmevel.util.AddressUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.wallcooler.config.VpnSettings;
import com.ixroren.wallcooler.console.BasePanel;
import com.ixroren.wallcooler.console.dialog.BaseDialog;
import com.ixroren.wallcooler.console.widgets.list.ItemComboModel;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;
import com.ixroren.wallcooler.console.location.NetworkLocations;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel presenting basic network settings.
 * 
 * The panel displays name, description, type 
 * of network (Home, Mobile, Office).
 * 
 * In addition, panel displays password protection
 * details and provides a means to configure it (but
 * not through the panel itself).
 */
public class NetworkSettingsPanel extends BasePanel {
    private JPanel mainPanel;
    private JComboBox typeComboBox;
    private JTextField nameField;
    private JLabel passwordLabel;
    private JTextArea descriptionArea;
    private JButton changePasswordButton;
    private JButton clearPasswordButton;
    private JPanel passwordPanel;

    /**
     * The digest shown only as a mask; null means no password. setPassword turns empty values into
     * null, so updateClearButtonState only has to test for null.
     */
    private String password =null;
    /**
     * Wraps typeComboBox; its items carry the location type as value and its string form as key.
     */
    private ItemComboModel typeModel = null;

    public NetworkSettingsPanel() {
        // Must run first, since the following lines use the combo, the buttons and mainPanel that
        // it creates.
        initComponents();

        mainPanel.setOpaque(false);
        typeModel = new ItemComboModel(typeComboBox);
        // Each item is keyed by "" + type; for example, OFFICE gets key "1" and value 1.
        // onDataLoaded selects by the same string form, and onLoad casts the value back to
        // Integer.
        typeModel.addItem(NetworkLocations.createItem(NetworkLocations.HOME));
        typeModel.addItem(NetworkLocations.createItem(NetworkLocations.OFFICE));
        typeModel.addItem(NetworkLocations.createItem(NetworkLocations.MOBILE));

        changePasswordButton.addActionListener(new ChangePasswordListener());
        clearPasswordButton.addActionListener(new ClearPasswordListener());
        // Runs after all nested components exist, so every one of them is made non-opaque and the
        // parent background shows through.
        JideSwingUtilities.setOpaqueRecursively(mainPanel, false);

        initPanel(true);
    }

    private void updateClearButtonState() {
        // Clear Password is enabled only while a digest is held.
        clearPasswordButton.setEnabled(getPassword() != null);
    }

    /**
     * Stores the value as returned by nullIfEmpty. The label shows "##########" for a set value
     * and "(Not Set)" otherwise; for example, setPassword(null) from the clear button stores null
     * and shows "(Not Set)".
     */
    private void setPassword(String password) {
        this.password = AddressUtil.nullIfEmpty(password);
        String label = "##########";

        if (AddressUtil.nullIfEmpty(password) == null) {
            label = "(Not Set)";
        }
        passwordLabel.setText(label);
    }

    private String getPassword() {
        return password;
    }


    @Override
    protected JPanel createContent() {
        return mainPanel;
    }

    @Override
    protected void loadData() {
        WallCoolerConsoleManager.getSessionState().loadSettings();
        // The password protection panel is made visible each time data is loaded.
        passwordPanel.setVisible(true);
    }

    @Override
    public void onLoad() {
        VpnSettings state = WallCoolerConsoleManager.getSessionState();
        
        // All widget values are written into the state before saveSettings, so the saved copy
        // matches the current widgets, including a null hash after a clear.
        state.setVpnName(nameField.getText());
        state.setVpnDesc(descriptionArea.getText());
        state.setVpnHash(getPassword());
        // The cast depends on createItem having stored the int location type as the item's value.
        state.setVpnType((Integer) typeModel.getSelectedItem().getValue());
        
        state.saveSettings();
    }

    @Override
    public void onDataLoaded() {
        VpnSettings vpnState = WallCoolerConsoleManager.getSessionState();

        nameField.setText(vpnState.getVpnName());
        descriptionArea.setText(vpnState.getVpnDesc());
        setPassword(vpnState.getVpnHash());
        // The string form of the stored type matches the key used by createItem; for example, type
        // 2 selects the MOBILE item labelled "Laptop".
        typeModel.selectKey("" + vpnState.getVpnType());
        // Runs after setPassword so the button reflects the digest just loaded.
        updateClearButtonState();
    }

    /**
     * Lays out the panel components.
     */
    private void initComponents() {
        JPanel tmpGridPanel = new JPanel();
        mainPanel = tmpGridPanel;
        // Three rows: row 0 holds the details, row 1 the password protection, and row 2 is left
        // empty.
        tmpGridPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), 2, 2, false, false));
        final JPanel subPanel1 = new JPanel();
        subPanel1.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        tmpGridPanel.add(subPanel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_BOTH, 3, 0, null, null, null));
        subPanel1.setBorder(BorderFactory.createTitledBorder("Details"));
        final JLabel label1 = new JLabel();
        label1.setText("Name ");
        subPanel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JTextField tmpNameField = new JTextField();
        nameField = tmpNameField;
        subPanel1.add(tmpNameField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 0, 0, null, new Dimension(250, -1), null));
        final JLabel label2 = new JLabel();
        label2.setText("Description :");
        subPanel1.add(label2, new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JLabel label3 = new JLabel();
        label3.setText("Type");
        subPanel1.add(label3, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JComboBox tmpComboBox = new JComboBox();
        typeComboBox = tmpComboBox;
        subPanel1.add(tmpComboBox, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 0, 0, null, null, null));
        final JScrollPane scrollPane1 = new JScrollPane();
        // Spans all three columns with size policy 7 on both axes, so the description area grows
        // in every direction from a preferred height of 80.
        subPanel1.add(scrollPane1, new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 7, 7, null, new Dimension(-1, 80), null));
        final JTextArea tmpJTextArea2 = new JTextArea();
        descriptionArea = tmpJTextArea2;
        scrollPane1.setViewportView(tmpJTextArea2);
        final Spacer spacer1 = new Spacer();
        subPanel1.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 6, 1, null, null, null));
        final JPanel subPanel2 = new JPanel();
        subPanel2.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), 2, 2, false, false));
        passwordPanel = subPanel2;
        tmpGridPanel.add(subPanel2, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3, null, null, null));
        subPanel2.setBorder(BorderFactory.createTitledBorder("Password Protection"));
        final JLabel label4 = new JLabel();
        label4.setText("Password : ");
        subPanel2.add(label4, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, new Dimension(65, -1), null));
        final JLabel label5 = new JLabel();
        passwordLabel = label5;
        // A placeholder that setPassword replaces when data is loaded.
        label5.setText("############");
        subPanel2.add(label5, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 2, 0, null, new Dimension(150, -1), null));
        final Spacer spacer2 = new Spacer();
        subPanel2.add(spacer2, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 6, null, null, null));
        final JPanel subPanel3 = new JPanel();
        subPanel3.setLayout(new GridLayoutManager(1, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        subPanel2.add(subPanel3, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, 3, 3, null, null, null));
        final JButton tmpJButton1 = new JButton();
        changePasswordButton = tmpJButton1;
        tmpJButton1.setText("Change Password...");
        subPanel3.add(tmpJButton1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 3, 0, null, null, null));
        final JButton tmpJButton2 = new JButton();
        clearPasswordButton = tmpJButton2;
        tmpJButton2.setText("Clear Password");
        subPanel3.add(tmpJButton2, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 3, 0, null, null, null));
        final Spacer spacer3 = new Spacer();
        subPanel3.add(spacer3, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, 6, 1, null, null, null));
    }

    class ChangePasswordListener implements ActionListener {
        /**
         * Created on the first click and reused afterwards; the parent frame is found from
         * mainPanel.
         */
        private ModifyPasswordDialog passwordDialog = null;

        @Override
        public synchronized void actionPerformed(ActionEvent event) {
            if (passwordDialog == null) {
                passwordDialog = new ModifyPasswordDialog(JideSwingUtilities.getFrame(mainPanel));
            }
            // Cleared before each showing so the previous entries are not filled in.
            passwordDialog.clearFields();

            // Only a confirmed dialog replaces the stored digest.
            if (passwordDialog.showDialog() == BaseDialog.RESULT_AFFIRMED) {
                setPassword(passwordDialog.getPassword());
            } else {
                // Cancelling sets the existing digest again, which keeps the value and redraws the
                // label.
                setPassword(getPassword());
            }
            updateClearButtonState();
        }
    }

    class ClearPasswordListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            // Nulls the digest in the panel only; the state receives the null hash at the next
            // onLoad.
            setPassword(null);
            updateClearButtonState();
        }
    }
}
