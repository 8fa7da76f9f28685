/*
 * Provides a Swing panel with two test controls for a DownloadKey, each a button paired with a
 * mode combo box in its own titled sub-panel. A click sends the selected combo index together with
 * the crypted flag from the shared GetKeyIF. The LED button calls setCycleCount and the buzzer
 * button calls setCycleLimit. The key is fetched on every click, and a SystemException makes
 * GetKeyIF disable the panels.
 */
package de.garnetec.usb.hid.test;

import de.garnetec.usb.hid.DownloadKey;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Oberflaeche fuer Downloadkey TestFunktionen
 * 
 * 
 */
public class HIDGUITestfunktionen extends JPanel implements ActionListener
{
    private static final long serialVersionUID = -9095070271479470488L;

    private GetKeyIF          key;

    private String            ledTestCommand             = new String(
                                                                 "LED_TEST");
    private JButton           ledTestButton              = new JButton(
                                                                 "LED Test");
    private String            buzzerTestCommand          = new String(
                                                                 "BUZZER_TEST");
    private JButton           buzzerTestButton           = new JButton(
                                                                 "BUZZER Test");
    /**
     * Item order sets the number sent: TEST OFF = 0, ALL ON = 1, ALL OFF = 2.
     */
    private JComboBox         ledModeComboBox            = new JComboBox();
    /**
     * Numbers sent for the buzzer: TEST OFF = 0, OK = 1, ERROR = 2, MUTE = 3.
     */
    private JComboBox         buzzerModeComboBox         = new JComboBox();

    /**
     * Konstruktor
     * 
     * @param key GetKeyIF
     */
    public HIDGUITestfunktionen(GetKeyIF key)
    {
        super();

        this.key = key;

        setSize(305, 100);
        setLayout(null);
        setBorder(BorderFactory.createTitledBorder(" Testfunktionen "));
        // Each sub-panel also uses a null layout, so its button and combo box are placed relative
        // to it, 10 pixels from its left edge.
        JPanel jPanel = new JPanel();
        jPanel.setBorder(BorderFactory.createTitledBorder(" LED "));
        jPanel.setLayout(null);
        jPanel.setBounds(10, 15, 140, 75);
        ledTestButton.setBounds(10, 20, 120, 20);
        ledTestButton.setActionCommand(ledTestCommand);
        ledTestButton.addActionListener(this);
        jPanel.add(ledTestButton);
        ledModeComboBox.setBounds(10, 45, 120, 20);
        ledModeComboBox.addItem("TEST OFF");
        ledModeComboBox.addItem("ALL ON");
        ledModeComboBox.addItem("ALL OFF");
        ledModeComboBox.setEditable(false);
        // Index 0 is the default, so an untouched combo box sends 0.
        ledModeComboBox.setSelectedIndex(0);
        jPanel.add(ledModeComboBox);
        add(jPanel);
        jPanel = new JPanel();
        jPanel.setBorder(BorderFactory.createTitledBorder(" Buzzer "));
        jPanel.setLayout(null);
        jPanel.setBounds(155, 15, 140, 75);
        buzzerTestButton.setBounds(10, 20, 120, 20);
        buzzerTestButton.setActionCommand(buzzerTestCommand);
        buzzerTestButton.addActionListener(this);
        jPanel.add(buzzerTestButton);
        buzzerModeComboBox.setBounds(10, 45, 120, 20);
        buzzerModeComboBox.addItem("TEST OFF");
        buzzerModeComboBox.addItem("OK");
        buzzerModeComboBox.addItem("ERROR");
        buzzerModeComboBox.addItem("MUTE");
        buzzerModeComboBox.setEditable(false);
        buzzerModeComboBox.setSelectedIndex(0);
        jPanel.add(buzzerModeComboBox);
        add(jPanel);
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

        // For example, choosing ALL ON and pressing LED Test calls setCycleCount(1,
        // key.isCrypted()). The combo box is only read at click time, so changing it alone sends
        // nothing.
        try
        {
            // LED TEST
            if (command.equals(ledTestCommand))
                getDownloadKey().setCycleCount(
                        ledModeComboBox.getSelectedIndex(), key.isCrypted());
            // BUZZER TEST
            else if (command.equals(buzzerTestCommand))
                getDownloadKey().setCycleLimit(
                        buzzerModeComboBox.getSelectedIndex(), key.isCrypted());
        }
        catch (SystemException systemException)
        {
            // Disables the panels through GetKeyIF; a KeyException below is only printed.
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
        // Sets the four controls directly because they sit inside sub-panels, which a loop over
        // this panel's direct children would not reach.
        super.setEnabled(b);
        ledTestButton.setEnabled(b);
        ledModeComboBox.setEnabled(b);
        buzzerTestButton.setEnabled(b);
        buzzerModeComboBox.setEnabled(b);
    }
}
