/*
 * Builds the main test window: a key-selection box plus six function panels at fixed positions,
 * each given this frame as its GetKeyIF. The panels call back into getKey, isCrypted and
 * disablePanels, so the frame owns the one shared selected key and the Normal/Crypted choice. Key
 * enumeration runs once at construction and again on each press of the update button. Finding keys
 * enables every panel and opens the first one; finding none disables them.
 */
package de.garnetec.usb.hid.test;

import de.garnetec.usb.hid.DownloadKey;
import de.garnetec.usb.hid.DownloadKeyFactory;
import de.garnetec.usb.hid.SystemException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class HIDGUI extends JFrame implements ActionListener, GetKeyIF{

	private static final long serialVersionUID = 3744165560721968529L;
	
	/**
	 * Raw Vector from the latest enumeration; only its first element is opened and used.
	 */
	private Vector keys = null;
	/**
	 * Key shared with all panels through getKey; replaced only when an enumeration finds at least
	 * one key.
	 */
	private DownloadKey selectedKey = null;
	
	private HIDGUITestfunktionen testFunctions;
	private HIDGUIParameterisierung parameterPanel;
	private HIDGUISupport supportPanel;
	private HIDGUILizensierung licensePanel;
	private HIDGUIPasswortschutz passwordPanel;
	private JComboBox keyCombo = new JComboBox();
	private HIDGUISicherheit securityPanel;
	

	public HIDGUI(){
		JPanel innerPanel1 = new JPanel();
		innerPanel1.setBorder(BorderFactory.createTitledBorder(" Key Selection "));
		// Null layouts here and on the content pane make every setBounds and setLocation call
		// decide placement.
		innerPanel1.setLayout(null);
		innerPanel1.setBounds(315, 5, 150, 75);
		JButton button;
		button = new JButton("update Keys");
		button.setBounds(10,20,130,20);
		button.setActionCommand("update");
		button.addActionListener(this);
		innerPanel1.add(button);
		keyCombo.setBounds(10,45,130,20);
		keyCombo.addItem("Normal");
		keyCombo.addItem("Crypted");
		keyCombo.setEditable(false);
		keyCombo.setSelectedIndex(0);
		innerPanel1.add(keyCombo);
		this.add(innerPanel1);
		this.setSize(790, 740);
		this.getContentPane().setLayout(null);
		
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		securityPanel = new HIDGUISicherheit(this);
		securityPanel.setLocation(5, 5);
		this.getContentPane().add(securityPanel);
		
		licensePanel = new HIDGUILizensierung(this);
		licensePanel.setLocation(5, 80);
		this.getContentPane().add(licensePanel);
		
		passwordPanel = new HIDGUIPasswortschutz(this);
		passwordPanel.setLocation(5, 180);
		this.getContentPane().add(passwordPanel);

		parameterPanel = new HIDGUIParameterisierung(this);
		parameterPanel.setLocation(5,255);
		this.getContentPane().add(parameterPanel);
		
		supportPanel = new HIDGUISupport(this);
		supportPanel.setLocation(5,555);
		this.getContentPane().add(supportPanel);
		
		testFunctions = new HIDGUITestfunktionen(this);
		testFunctions.setLocation(470,555);
		this.getContentPane().add(testFunctions);
		
		// Runs after all six panels exist because loadKeys enables or disables each of them. A
		// SystemException here ends the process with status 0.
		try {
			loadKeys();
		} catch (SystemException e) {
			e.printStackTrace();
			System.exit(0);
		}
	}
	
	/**
	 * Toggles the six function panels only; the key-selection box stays usable so the user can
	 * retry update.
	 */
	private void setPanelsEnabled(boolean arg){
		securityPanel.setEnabled(arg);
		licensePanel.setEnabled(arg);
		passwordPanel.setEnabled(arg);
		parameterPanel.setEnabled(arg);
		supportPanel.setEnabled(arg);
		testFunctions.setEnabled(arg);
	}
	
	/**
	 * Enumeration errors are printed, not thrown, so the declared SystemException can only come
	 * from opening the first key.
	 */
	private void loadKeys() throws SystemException{
		try {
			keys = DownloadKeyFactory.enumerateKeys();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(!keys.isEmpty()){
			setPanelsEnabled(true);
			selectedKey = (DownloadKey) keys.get(0);
			selectedKey.open2();
		}else{
			setPanelsEnabled(false);
		}
	}


	@Override
	public DownloadKey getKey()
	{
		return selectedKey;
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();


		// Any other command is ignored; a SystemException while reopening a key exits the same way
		// as at startup.
		if (command.equals("update")){
			try {
				loadKeys();
			} catch (SystemException e) {
				e.printStackTrace();
				System.exit(0);
			}
		}
	}

	@Override
	public void disablePanels()
	{
		setPanelsEnabled(false);
	}

	@Override
	public boolean isCrypted()
	{
		// Index 1 is the Crypted entry added in the constructor; index 0, Normal, gives false.
		boolean ret = false;
		if(keyCombo.getSelectedIndex() == 1)
			ret=true;
		return ret;
	}
}
