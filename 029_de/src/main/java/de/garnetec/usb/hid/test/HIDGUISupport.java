/*
 * Provides a Swing support panel whose five buttons each trigger DownloadKey calls; one of them
 * shows two status bytes in a read-only field. The buttons share this panel as their
 * ActionListener and are told apart by public static command strings. Three actions pass the key's
 * cached serial, and two pass the crypted flag from the shared GetKeyIF, which also disables the
 * panels after a SystemException. An empty "Loging" sub-panel and a "Status" sub-panel holding the
 * status button and field sit above the remaining buttons.
 */
package de.garnetec.usb.hid.test;

import de.garnetec.usb.hid.DownloadKey;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Oberflaeche fuer Downloadkey Support-Funktionen
 * 
 * 
 */
public class HIDGUISupport extends JPanel implements ActionListener
{
    private static final long serialVersionUID = -1600151941994186991L;

    /** Spezifische Commands */
    public static String      formatH3Command            = new String(
                                                                 "LL_FORMAT_H3");
    /**
     * These strings are static and not final. They are read once when each panel sets its action
     * commands and again on every click, so reassigning one after construction leaves earlier
     * buttons matching no branch.
     */
    public static String      clearPmCommand             = new String(
                                                                 "CLEAR_PM");
    public static String      createSupportCommand       = new String(
                                                                 "CREATE_SUPPORT");
    public static String      readStatusCommand          = new String(
                                                                 "READ_STATUS");
    public static String      resetDkCommand             = new String(
                                                                 "RESET_DK");

    /** Buttons */
    private JButton           formatH3Button             = new JButton(
                                                                 "LL Format H3");
    private JButton           clearPmButton              = new JButton(
                                                                 "Clear PM");
    private JButton           supportFilesButton         = new JButton(
                                                                 "Support Files");
    private JButton           readStatusButton           = new JButton(
                                                                 "Read Status");
    private JButton           resetDkButton              = new JButton(
                                                                 "Reset DK");

    /** Referenz auf Test Container */
    private GetKeyIF          key;

    /** Status-Textfeld */
    private JTextField        statusField                = new JTextField("");

    /**
     * Konstruktor
     * 
     * @param key GetKeyIF
     */
    public HIDGUISupport(GetKeyIF key)
    {
        this.key = key;

        setSize(460, 150);
        setLayout(null);
        setBorder(BorderFactory.createTitledBorder(" Support "));
        // This sub-panel gets a border but no controls; the variable is then reused for the Status
        // sub-panel, whose children use coordinates relative to it.
        JPanel jPanel = new JPanel();
        jPanel.setBorder(BorderFactory.createTitledBorder(" Loging "));
        jPanel.setLayout(null);
        jPanel.setBounds(10, 15, 295, 75);
        add(jPanel);
        jPanel = new JPanel();
        jPanel.setBorder(BorderFactory.createTitledBorder(" Status "));
        jPanel.setLayout(null);
        jPanel.setBounds(310, 15, 140, 75);
        // These bounds are inside the 140-wide Status sub-panel, so x = 10 is measured from its
        // left edge, not from this panel's.
        readStatusButton.setBounds(10, 20, 120, 20);
        readStatusButton.setActionCommand(readStatusCommand);
        readStatusButton.addActionListener(this);
        jPanel.add(readStatusButton);
        statusField.setBounds(10, 45, 120, 20);
        // Read-only, and written only by the Read Status branch.
        statusField.setEditable(false);
        jPanel.add(statusField);
        add(jPanel);
        // The remaining buttons sit directly on this panel in rows y = 95 and y = 120, below both
        // sub-panels, which end at y = 15 + 75 = 90.
        formatH3Button.setBounds(10, 95, 140, 20);
        formatH3Button.setActionCommand(formatH3Command);
        formatH3Button.addActionListener(this);
        add(formatH3Button);
        clearPmButton.setBounds(155, 95, 150, 20);
        clearPmButton.setActionCommand(clearPmCommand);
        clearPmButton.addActionListener(this);
        add(clearPmButton);
        supportFilesButton.setBounds(310, 95, 140, 20);
        supportFilesButton.setActionCommand(createSupportCommand);
        supportFilesButton.addActionListener(this);
        add(supportFilesButton);
        resetDkButton.setBounds(10, 120, 140, 20);
        resetDkButton.setActionCommand(resetDkCommand);
        resetDkButton.addActionListener(this);
        add(resetDkButton);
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

        try
        {
            // CREATE SUPPORT
            if (command.equals(createSupportCommand))
            {
                // Selects the serial the key has cached; LL Format H3 and Clear PM below pass the
                // same cached serial to resetLog and resetCounter.
                getDownloadKey().selectSerial(getDownloadKey().getCachedSerial());
            }
            // LL FORMAT H3
            else if (command.equals(formatH3Command))
                getDownloadKey().resetLog(getDownloadKey().getCachedSerial());
            // CLEAR PM
            else if (command.equals(clearPmCommand))
                getDownloadKey().resetCounter(getDownloadKey().getCachedSerial());
            // READ STATUS
            else if (command.equals(readStatusCommand))
            {
                // Needs at least two bytes from getLogEntry. Integer.toHexString widens each byte
                // with its sign and adds no leading zero, so bytes 5 and -102 show as "Status: 5
                // ffffff9a".
                byte[] status = getDownloadKey().getLogEntry(key.isCrypted());
                String statusText = "Status: ";
                statusText += Integer.toHexString(status[0]);
                statusText += " ";
                statusText += Integer.toHexString(status[1]);
                statusField.setText(statusText);
            }
            // RESET DK
            else if (command.equals(resetDkCommand))
                getDownloadKey().clearCycles(key.isCrypted());
        }
        catch (SystemException systemException)
        {
            // Disables the panels through GetKeyIF; a KeyException below is only printed, leaving
            // them enabled.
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
        // Controls are named one by one rather than looped over: the status button and field sit
        // inside the Status sub-panel, which a loop over direct children would not reach. The two
        // sub-panels themselves keep their state.
        super.setEnabled(b);
        formatH3Button.setEnabled(b);
        clearPmButton.setEnabled(b);
        supportFilesButton.setEnabled(b);
        readStatusButton.setEnabled(b);
        statusField.setEnabled(b);
        resetDkButton.setEnabled(b);
    }
}
