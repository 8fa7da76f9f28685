/*
 * Collects a new network password twice in masked fields and gives the caller a digest of it
 * rather than the text. OkAction calls getPassword, which runs the first field through DigestUtil,
 * and shows a warning box when the result is empty. It then compares the raw texts of both fields
 * with AddressUtil.passwordsMatch: a mismatch clears both fields and keeps the dialog open, while
 * a match sets RESULT_AFFIRMED and hides the dialog. The caller then reads getPassword again.
 * clearFields empties both fields so a reused instance does not show the previous entry.
 */
package com.ixroren.wallcooler.console.dialog;

import com.obmevel.protocol.crypto.DigestUtil;
import com.obmevel.util.AddressUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.dialog.BaseDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ModifyPasswordDialog extends BaseDialog {
    /**
     * Created by initFormComponents in the constructor; createContentPanel and the warning boxes,
     * which use it as their parent component, need it to be non-null.
     */
    private JPanel contentPanel;
    private JPasswordField passwordField;
    private JPasswordField confirmPasswordField;

    public ModifyPasswordDialog(Frame frame) {
        super(frame, "Modify My Network Password");
        // The form is built before the heading and description are set and before
        // createContentPanel can be asked for the panel.
        initFormComponents();
        setHeading("Enter new password");
        setDescription("When a password is set on your network, all authorized users will have to use this password to connect to your network.");
        setIcon(IconRegistry.getIcon("icons/vpn/password", "normal"));
    }

    @Override
    protected String getDialogId() {
        return "ModifyPassword";
    }

    @Override
    public ButtonPanel createButtonPanel() {
        ButtonPanel buttonPanel = super.createButtonPanel();

        final JButton okButton = new JButton();

        okButton.setName("OK");
        buttonPanel.addButton(okButton, "AFFIRMATIVE");
        okButton.setAction(new OkAction());
        // OK is both the default action and the root pane's default button, so Enter goes through
        // the match check instead of closing the dialog directly.
        setDefaultAction(okButton.getAction());
        getRootPane().setDefaultButton(okButton);

        final JButton cancelButton = new JButton();

        cancelButton.setName("CANCEL");
        buttonPanel.addButton(cancelButton, "CANCEL");
        cancelButton.setAction(new CancelAction());
        setDefaultCancelAction(cancelButton.getAction());

        return buttonPanel;
    }

    @Override
    public JComponent createContentPanel() {
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // A fixed preferred size of 320 by 180 pixels leaves room for the two labelled fields and
        // the trailing spacer.
        contentPanel.setPreferredSize(new Dimension(320, 180));
        return contentPanel;
    }

    public void clearFields() {
        passwordField.setText("");
        confirmPasswordField.setText("");
    }

    /**
     * Returns the digest of the entered password, or null when none was entered.
     */
    public String getPassword() {
        String password = null;
        String text = passwordField.getText();
        if (AddressUtil.nullIfEmpty(text) != null) {
            password = DigestUtil.digest(text);
        }
        return password;
    }

    private void initFormComponents() {
        JPanel tmpGridPanel = new JPanel();
        contentPanel = tmpGridPanel;
        // Five rows in one column: prompt, password, confirm prompt, confirm field, and a vertical
        // spacer that takes up extra height.
        tmpGridPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        label1.setText("Type the new password: ");
        tmpGridPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JPasswordField tmpPasswordField = new JPasswordField();
        passwordField = tmpPasswordField;
        // Size policy 6 (can grow, want grow) with FILL_HORIZONTAL stretches the field across the
        // column.
        tmpGridPanel.add(tmpPasswordField, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 6, 0, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Type the new password again to confirm: ");
        tmpGridPanel.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, 0, 0, null, null, null));
        final JPasswordField tmpConfirmPasswordField = new JPasswordField();
        confirmPasswordField = tmpConfirmPasswordField;
        tmpGridPanel.add(tmpConfirmPasswordField, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 6, 0, null, null, null));
        final Spacer spacer1 = new Spacer();
        tmpGridPanel.add(spacer1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 6, null, null, null));
    }

    class OkAction extends AbstractAction {

        public OkAction() {
            super(UIDefaultsLookup.getString("OptionPane.okButtonText"));
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // The emptiness test is applied to the digest returned by getPassword, not to the raw
            // field text.
            String password = getPassword();

            if (AddressUtil.nullIfEmpty(password) == null) {
                JideOptionPane.showMessageDialog(contentPanel, "You need to enter a Password", "Invalid Password", JideOptionPane.WARNING_MESSAGE);
            } else {
                // The match is checked on the raw texts of both fields, not on digests.
                if (!AddressUtil.passwordsMatch(passwordField.getText(), confirmPasswordField.getText())) {
                    JideOptionPane.showMessageDialog(contentPanel, "The passwords you typed do not match. Please retype the new password in both boxes.", "Invalid Password", JideOptionPane.WARNING_MESSAGE);
                    // Both fields are cleared, so the user has to retype both, as the message
                    // asks.
                    clearFields();
                } else {
                    setDialogResult(RESULT_AFFIRMED);
                    setVisible(false);
                }
            }
        }
    }

    class CancelAction extends AbstractAction {

        public CancelAction() {
            super(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Cancel records RESULT_CANCELLED without looking at the fields.
            setDialogResult(RESULT_CANCELLED);
            setVisible(false);
        }
    }
}
