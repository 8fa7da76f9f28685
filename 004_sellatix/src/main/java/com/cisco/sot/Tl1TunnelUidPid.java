/*
 * Modal dialog that asks for a user ID and a secret, showing a message label above a two-row field
 * grid with OK and Cancel buttons below. Each edit to the user ID field runs syncButton, which
 * enables OK only while the trimmed text is nonempty. OK sets the ok flag and disposes the dialog,
 * while Cancel or closing the window disposes it without the flag. Callers read getUid and getPid
 * once the modal dialog has closed, and both return null unless OK was pressed.
 */
package com.cisco.sot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Dialog for asking username and password.
 *
 */
public class Tl1TunnelUidPid extends JDialog
                    implements DocumentListener, ActionListener, WindowListener
{
    private JTextField tfUsername;
    private JPasswordField tfPassword;
    private JButton bOk = new JButton("OK");
    private JButton bCancel = new JButton("Cancel");
    /**
     * Only the OK button sets this to true, so a cancelled or window-closed dialog leaves both
     * getters returning null.
     */
    private boolean ok = false;

    public Tl1TunnelUidPid(Frame owner, String title, String message)
    {
        super(owner, title, true);
        initContentPane(message);
    }

    public Tl1TunnelUidPid(JDialog owner, String title, String message)
    {
        super(owner, title, true);
        initContentPane(message);
    }

    /**
     * Only text components get the document listener; anything else passed here is silently
     * ignored.
     */
    private void watchDocument(Component w)
    {
        if (w instanceof JTextComponent) {
            ((JTextComponent) w).getDocument().addDocumentListener(this);
        }
    }

    private void initContentPane(String message)
    {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        Container content = getContentPane();
        content.setLayout(new BorderLayout());

            JLabel ml = new JLabel(message);
            ml.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
            content.add(ml, BorderLayout.NORTH);

        JPanel fields = new JPanel(new GridBagLayout());
            GridBagConstraints cl = new GridBagConstraints();
            cl.fill = GridBagConstraints.HORIZONTAL;
            cl.anchor = GridBagConstraints.CENTER;
            cl.gridx = 0;
            cl.gridy = 0;
            cl.gridheight = 1;
            cl.gridwidth = 1;
            cl.weighty = 0.0;
            cl.insets = new Insets(5, 5, 5, 5);
            tfUsername = new JTextField();
            JLabel tl = new JLabel("UID:");
            // Only the user ID field is watched, so OK can be enabled while the password field is
            // still empty.
            watchDocument(tfUsername);
            cl.weightx = 0.0;
            fields.add(tl, cl);
            cl.gridx = 1;
            cl.weightx = 1.0;
            fields.add(tfUsername, cl);
            cl.gridy++;
            tl = new JLabel("PID:");
            tfPassword = new JPasswordField();
            cl.weightx = 0.0;
            cl.gridx = 0;
            fields.add(tl, cl);
            cl.gridx = 1;
            cl.weightx = 1.0;
            fields.add(tfPassword, cl);
        fields.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        content.add(fields);


            Box bp = Box.createHorizontalBox();
            bOk.addActionListener(this);
            bCancel.addActionListener(this);
            // Pressing Enter in either field fires OK, but only while syncButton has it enabled.
            getRootPane().setDefaultButton(bOk);
            bp.add(Box.createHorizontalGlue());
            bp.add(bOk);
            bp.add(Box.createHorizontalStrut(20));
            bp.add(bCancel);
            bp.add(Box.createHorizontalGlue());
            cl.gridy++;
        bp.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        content.add(bp, BorderLayout.SOUTH);

        content.setBackground(fields.getBackground());

        // Runs before the dialog is shown so that OK starts disabled, because the user ID field
        // begins empty.
        syncButton();
        pack();

        // Center on screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = getSize();
        // For example, a 1920x1080 screen and a 300x150 dialog place the top-left corner at (810,
        // 465).
        setLocation(
            (screenSize.width-size.width)/2,
            (screenSize.height-size.height)/2
        );
        addWindowListener(this);
    }

    public String getUid()
    {
        if (ok)
            return tfUsername.getText().trim();
        return null;
    }

    public String getPid()
    {
        if (ok)
            return (new String(tfPassword.getPassword())).trim();
        return null;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Events that arrive after dispose() has hidden the dialog are ignored, so the ok flag
        // cannot change once the dialog is closed.
        if (isVisible()) {
            Object o = e.getSource();
            if (o == bOk) {
                ok = true;
                dispose();
            } else if (o == bCancel) {
                dispose();
            }
        }
    }

    private void syncButton()
    {
        String t = tfUsername.getText().trim();
        bOk.setEnabled(t.length() > 0);
    }

    public void insertUpdate(DocumentEvent e)
    {
        syncButton();
    }

    public void removeUpdate(DocumentEvent e)
    {
        syncButton();
    }

    public void changedUpdate(DocumentEvent e)
    {
        syncButton();
    }

    /**
     * Closing is handled by DISPOSE_ON_CLOSE, which leaves ok false, so the result is the same as
     * pressing Cancel.
     */
    public void windowClosing(WindowEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
    }

    public void windowIconified(WindowEvent e)
    {
    }

    public void windowDeiconified(WindowEvent e)
    {
    }

    /**
     * Whenever focus moves elsewhere, the dialog is brought back to the front so it stays above
     * other windows until answered.
     */
    public void windowDeactivated(WindowEvent e)
    {
        toFront(); // avoid losing the dialog
    }

    public void windowClosed(WindowEvent e)
    {
    }

    public void windowActivated(WindowEvent e)
    {
    }
}
