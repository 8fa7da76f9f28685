/*
 * Shows a modal prompt that keeps the console locked until the signed-in user's password is
 * accepted. The constructor builds the form fields first, and the button and content factory
 * methods then attach them to the dialog. On OK, the trimmed password is digested and checked
 * against the session, and the dialog closes with OK_OPTION only when the returned status reports
 * pending. Cancel closes with CLOSED_OPTION, and setLockedBy clears the password, status and lock
 * owner between uses.
 */
package com.ixroren.wallcooler.console.lock;

import com.obmevel.protocol.crypto.DigestUtil;
import com.obmevel.util.AddressUtil;
import com.obmevel.util.task.Status;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.JideOptionPane;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.ixroren.wallcooler.console.IconRegistry;
import com.ixroren.wallcooler.console.dialog.BaseDialog;
import com.ixroren.wallcooler.console.WallCoolerConsoleManager;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class LockDialog extends BaseDialog
{
    private JPanel contentPanel;
    private JLabel statusLabel;
    private JLabel lockedByLabel;
    private JPasswordField passwordField;

    /**
     * The banner title takes the session login, while the "Locked By" row keeps its "<UserValue>"
     * placeholder until setLockedBy supplies a name.
     */
    public LockDialog(JFrame owner)
    {
        super(owner, "Unlock Brightline Console");
        // This must run before anything else reads contentPanel, passwordField, statusLabel or
        // lockedByLabel, because those fields stay null until it has built them.
        initFormComponents();

        setBannerTitle("Console Locked by " +WallCoolerConsoleManager.getSession().getLogin());
        setBannerDescription("To unlock the console, please enter your sign-in password.");
        setBannerIcon(IconRegistry.getIcon("icons/vpn/password", "normal"));
    }

    @Override
    protected String getDialogId()
    {
        return "ShowLockedConsole";
    }

    /**
     * Adds an OK button that Enter also triggers, because it is the root pane's default button,
     * and a Cancel button registered as the dialog's cancel action.
     */
    @Override
    public ButtonPanel createButtonPanel()
    {
        ButtonPanel buttonPanel = super.createButtonPanel();

        JButton okButton = new JButton();
        okButton.setName("OK");
        buttonPanel.addButton(okButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        okButton.setAction(new OkAction());
        // The action is set on the button before this call, so getAction returns the OkAction here
        // and not null.
        setDefaultAction(okButton.getAction());
        getRootPane().setDefaultButton(okButton);

        JButton cancelButton = new JButton();
        cancelButton.setName("CANCEL");
        buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);
        cancelButton.setAction(new CancelAction());
        setDefaultCancelAction(cancelButton.getAction());

        return buttonPanel;
    }

    /**
     * Reuses the panel built by initFormComponents, adds a 10-pixel margin and a 360x100 preferred
     * size, and asks for initial focus on the password field.
     */
    @Override
    public JComponent createContentPanel()
    {
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPanel.setPreferredSize(new Dimension(360, 100));
        setInitFocusedComponent(passwordField);
        return contentPanel;
    }

    /**
     * Resets the dialog for another lock, so an error message or typed password from an earlier
     * attempt never shows on the next one.
     */
    public void setLockedBy(String name)
    {
        statusLabel.setText("");
        statusLabel.setIcon(null);
        lockedByLabel.setText(name);
        passwordField.setText("");
    }

    /**
     * Validates, digests and submits the password, and decides whether the dialog closes or stays
     * open for another try.
     */
    class OkAction extends AbstractAction
    {
        public OkAction()
        {
            super(UIDefaultsLookup.getString("OptionPane.okButtonText"));
        }

        @Override
        public void actionPerformed(ActionEvent ae)
        {
            String password = AddressUtil.trimToNull(passwordField.getText());
            // A null result means nothing usable was entered, so a warning is shown and the dialog
            // stays open without contacting the session.
            if (password == null)
            {
                JideOptionPane.showMessageDialog(contentPanel, "Please enter a password", "Invalid Password", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Only the digest of the trimmed text is passed to the session, never the typed text
            // itself.
            String digest = DigestUtil.digest(password);
            Status status = WallCoolerConsoleManager.getSession().allowOc(digest);
            if (status.isPending())
            {
                setDialogResult(JOptionPane.OK_OPTION);
                setVisible(false);
            }

            else
            {
                statusLabel.setText(status.getMessage());
                statusLabel.setIcon(IconRegistry.getIcon("icons/task/task_status_error", "small"));
                passwordField.setText("");
                passwordField.requestFocus();
            }
        }
    }

    /**
     * Closes with CLOSED_OPTION rather than OK_OPTION, so a caller that tests for OK_OPTION treats
     * cancel as "not unlocked".
     */
    class CancelAction extends AbstractAction
    {
        public CancelAction()
        {
            super(UIDefaultsLookup.getString("OptionPane.cancelButtonText"));
        }

        @Override
        public void actionPerformed(ActionEvent event)
        {
            setDialogResult(JOptionPane.CLOSED_OPTION);
            setVisible(false);
        }
    }

    // Builds the form layout of the content panel.
    private void initFormComponents()
    {
        contentPanel = new JPanel();
        // A 4x3 grid: row 0 holds the lock owner, row 1 the password, row 2 a vertical spacer and
        // row 3 the status line across all three columns. Column 2 holds a spacer that takes the
        // spare width.
        contentPanel.setLayout(new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1));
        final JLabel label1 = new JLabel();
        label1.setText("Password: ");
        contentPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Locked By : ");
        contentPanel.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        lockedByLabel = new JLabel();
        lockedByLabel.setText("<UserValue>");
        contentPanel.add(lockedByLabel, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        passwordField = new JPasswordField();
        // The field can grow horizontally and has a preferred width of 150 pixels.
        contentPanel.add(passwordField, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final Spacer spacer1 = new Spacer();
        contentPanel.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        statusLabel = new JLabel();
        statusLabel.setText("<Status>");
        contentPanel.add(statusLabel, new GridConstraints(3, 0, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer2 = new Spacer();
        contentPanel.add(spacer2, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

}
