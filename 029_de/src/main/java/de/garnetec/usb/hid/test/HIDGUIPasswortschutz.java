/*
 * Builds a fixed-layout Swing panel of six buttons and two text fields that sends password
 * operations to a DownloadKey. Each button carries its own command string and has this panel as
 * its only ActionListener. actionPerformed matches the string, reads the fields at click time and
 * calls one DownloadKey method. The key is fetched from the shared GetKeyIF on every use, and that
 * same object is told to disable the panels when a SystemException occurs.
 */
package de.garnetec.usb.hid.test;

import de.garnetec.usb.hid.DownloadKey;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Oberflaeche fuer Passwortschutz
 * 
 * 
 */
public class HIDGUIPasswortschutz extends JPanel implements ActionListener
{
    private static final long serialVersionUID = 8689603500953559951L;

    /**
     * Shared with the other panels: it supplies the DownloadKey for every action and the isCrypted
     * flag used by Superpin, and it is asked to disable the panels after a SystemException.
     */
    private GetKeyIF          key;

    /**
     * Each command string is set on one button only and compared with equals in actionPerformed,
     * so it only has to differ from the other five; its text is never displayed.
     */
    private String            activateCommand            = new String(
                                                                 "PW_ACTIVATE");
    private JButton           activateButton             = new JButton(
                                                                 "Activate PW");
    private String            deactivateCommand          = new String(
                                                                 "PW_DEACIVATE");
    private JButton           deactivateButton           = new JButton(
                                                                 "Deactivate PW");
    private String            setPasswordCommand         = new String(
                                                                 "PW_SET");
    private JButton           setPasswordButton          = new JButton(
                                                                 "Set Password");
    private String            changePasswordCommand      = new String(
                                                                 "PW_CHANGE");
    private JButton           changePasswordButton       = new JButton(
                                                                 "Change Password");
    private String            unlockKeyCommand           = new String(
                                                                 "UNLOCK_KEY");
    private JButton           unlockKeyButton            = new JButton(
                                                                 "Unlock Key");
    private String            superpinCommand            = new String(
                                                                 "SUPERPIN");
    private JButton           superpinButton             = new JButton(
                                                                 "Superpin");
    /**
     * Holds the new password: it is the argument for Activate, Set and Unlock, and the second
     * argument of Change.
     */
    private JFormattedTextField passwordField            = new JFormattedTextField();
    /**
     * Read only by Change, where it becomes the first argument, ahead of the new password.
     */
    private JFormattedTextField oldPasswordField         = new JFormattedTextField();
    private JLabel            passwordLabel              = new JLabel(
                                                                 "Passwort");
    private JLabel            oldPasswordLabel           = new JLabel(
                                                                 "Altes Passwort f. Change");

    /**
     * Konstruktor
     * 
     * @param key GetKeyIF
     */
    public HIDGUIPasswortschutz(GetKeyIF key)
    {
        super();

        this.key = key;

        // With the null layout set next, nothing sizes the children, so every control added below
        // needs explicit bounds; the 770 width fits the rightmost fields, which end at x = 620 +
        // 140 = 760.
        setSize(770, 75);
        setLayout(null);
        setBorder(BorderFactory.createTitledBorder(" Passwortschutz "));
        // Buttons form two rows (y = 20 and 45) in three columns (x = 10, 155, 310); labels at x =
        // 465 and fields at x = 620 use the same rows, so each label lines up with its field.
        activateButton.setBounds(10, 20, 140, 20);
        activateButton.setActionCommand(activateCommand);
        activateButton.addActionListener(this);
        add(activateButton);
        deactivateButton.setBounds(10, 45, 140, 20);
        deactivateButton.setActionCommand(deactivateCommand);
        deactivateButton.addActionListener(this);
        add(deactivateButton);
        setPasswordButton.setBounds(155, 20, 150, 20);
        setPasswordButton.setActionCommand(setPasswordCommand);
        setPasswordButton.addActionListener(this);
        add(setPasswordButton);
        changePasswordButton.setBounds(155, 45, 150, 20);
        changePasswordButton.setActionCommand(changePasswordCommand);
        changePasswordButton.addActionListener(this);
        add(changePasswordButton);
        unlockKeyButton.setBounds(310, 20, 150, 20);
        unlockKeyButton.setActionCommand(unlockKeyCommand);
        unlockKeyButton.addActionListener(this);
        add(unlockKeyButton);
        superpinButton.setBounds(310, 45, 150, 20);
        superpinButton.setActionCommand(superpinCommand);
        superpinButton.addActionListener(this);
        add(superpinButton);
        passwordField.setBounds(620, 20, 140, 20);
        add(passwordField);
        oldPasswordField.setBounds(620, 45, 140, 20);
        add(oldPasswordField);
        passwordLabel.setBounds(465, 20, 150, 20);
        add(passwordLabel);
        oldPasswordLabel.setBounds(465, 45, 150, 20);
        add(oldPasswordLabel);
    }

    /**
     * actionPerformed
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     * @param e ActionEvent
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        // Superpin makes two key calls: getSerialNumber with the crypted flag, then deactivate
        // with that serial, so if the lookup throws, deactivate never runs. A command matching
        // none of the six strings touches no key.
        try
        {
            // AKTIVATE
            if (command.equals(activateCommand))
                getDownloadKey().setPassword(passwordField.getText());
            // DEACIVATE
            else if (command.equals(deactivateCommand))
                getDownloadKey().clearPassword();
            // SET
            else if (command.equals(setPasswordCommand))
                getDownloadKey().setAdminPassword(
                        passwordField.getText());
            // CHANGE
            else if (command.equals(changePasswordCommand))
                getDownloadKey().changePassword(oldPasswordField.getText(),
                        passwordField.getText());
            // UNLOCK
            else if (command.equals(unlockKeyCommand))
                getDownloadKey().writePassword(passwordField.getText());
            // SUPERPIN
            else if (command.equals(superpinCommand))
                getDownloadKey().deactivate(
                        getDownloadKey().getSerialNumber(key.isCrypted()));
        }
        catch (SystemException systemException)
        {
            // A SystemException disables every panel through the shared GetKeyIF; a KeyException
            // below is only printed and leaves the panels usable.
            key.disablePanels();
            systemException.printStackTrace();
        }
        catch (KeyException keyException)
        {
            keyException.printStackTrace();
        }
    }

    /**
     * Liefert DownloadKey
     * 
     * @return DownloadKey
     */
    DownloadKey getDownloadKey()
    {
        // Asks GetKeyIF on each call instead of keeping a reference, so each click uses whatever
        // key it holds at that moment.
        return key.getKey();
    }

    /**
     * setEnabled
     * 
     * @see javax.swing.JComponent#setEnabled(boolean)
     * @param b boolean
     */
    @Override
    public void setEnabled(boolean b)
    {
        // Every control here is a direct child, so this loop reaches all six buttons, both fields
        // and both labels.
        super.setEnabled(b);
        for (int i = 0; i < getComponentCount(); i++)
        {
            getComponent(i).setEnabled(b);
        }
    }
}
