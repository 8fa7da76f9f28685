/*
 * Provides a small Swing panel that sets and reads a DownloadKey's security mode. A combo box
 * offers three modes. Set Mode turns the selected index into a login call with that index, a fixed
 * string and the key's cached serial. Get Mode reads the current mode and shows its name in the
 * label. The key comes from the shared GetKeyIF on every click, and a SystemException makes that
 * object disable the panels.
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
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Oberflaeche fuer Sicherheit
 * 
 * 
 */
public class HIDGUISicherheit extends JPanel implements ActionListener
{
    private static final long serialVersionUID = -3338275339518322892L;

    private GetKeyIF          key;

    private String            setModeCommand             = new String(
                                                                 "SET_SECURITY_MODE");
    private JButton           setModeButton              = new JButton(
                                                                 "Set Mode");
    private String            getModeCommand             = new String(
                                                                 "GET_SECURITY_MODE");
    private JButton           getModeButton              = new JButton(
                                                                 "Get Mode");
    private JLabel            modeLabel                  = new JLabel(
                                                                 "Security Mode");
    /**
     * Item order Master, ND, All must match both the switch cases and the modes array, since the
     * selected index is used as the mode number.
     */
    private JComboBox         modeComboBox               = new JComboBox();

    /**
     * Konstruktor
     * 
     * @param key GetKeyIF
     */
    public HIDGUISicherheit(GetKeyIF key)
    {
        super();

        this.key = key;

        setSize(305, 75);
        setLayout(null);
        setBorder(BorderFactory.createTitledBorder(" Sicherheit "));
        setModeButton.setBounds(10, 20, 140, 20);
        setModeButton.setActionCommand(setModeCommand);
        setModeButton.addActionListener(this);
        add(setModeButton);
        getModeButton.setBounds(10, 45, 140, 20);
        getModeButton.setActionCommand(getModeCommand);
        getModeButton.addActionListener(this);
        add(getModeButton);
        modeLabel.setBounds(155, 45, 140, 20);
        add(modeLabel);
        modeComboBox.setBounds(155, 20, 140, 20);
        modeComboBox.addItem("Master");
        modeComboBox.addItem("ND");
        modeComboBox.addItem("All");
        modeComboBox.setEditable(false);
        // Starts on index 2, so Set Mode pressed without a choice takes the All branch.
        modeComboBox.setSelectedIndex(2);
        add(modeComboBox);
    }

    /**
     * Maps a mode number to its name. Instance initializers run before the constructor body, so it
     * is filled even though it is declared later. A mode outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException, which neither catch clause handles.
     */
    String[]                  modes                      = { "Master", "ND",
            "All"                                       };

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
            // SET MODE
            if (command.equals(setModeCommand))
            {
                // The selected index becomes the first login argument; for example, ND gives
                // login(1, "Beispiel", cached serial). An index with no case does nothing.
                switch (modeComboBox.getSelectedIndex())
                {
                // MASTER
                    case 0:
                        getDownloadKey().login(0, "Muster",
                                getDownloadKey().getCachedSerial());
                        break;
                    // ND
                    case 1:
                        getDownloadKey().login(1, "Beispiel",
                                getDownloadKey().getCachedSerial());
                        break;
                    // ALL
                    case 2:
                        getDownloadKey().login(2, "",
                                getDownloadKey().getCachedSerial());
                        break;
                }
            }
            // GET MODE
            else if (command.equals(getModeCommand))
            {
                int mode = getDownloadKey().getSecurityMode();
                // For example, a returned mode of 1 sets the text to "Security Mode: ND",
                // replacing the initial caption.
                modeLabel.setText("Security Mode: " + modes[mode]);
            }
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
        // All four controls are direct children, so the loop reaches each of them.
        super.setEnabled(b);
        for (int i = 0; i < getComponentCount(); i++)
        {
            getComponent(i).setEnabled(b);
        }
    }
}
