/*
 * A modal Swing dialog that either edits a TL1 tunnel address or opens a tunnel to one, depending
 * on which public getter the caller uses. Each getter sets the connect flag and the input address,
 * then calls display(), which builds the form, fills it and blocks in the modal show() until
 * something calls dispose(). In edit mode the OK handler builds the result address from the
 * fields, and document and action listeners keep the port field and the OK button in step. In
 * connect mode the fields are read-only, and a background TunnelCreator opens the tunnel, streams
 * progress lines into the log area and disposes the dialog so the getter can return.
 */
package com.cisco.ctc.ui.sot;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;

import com.cisco.sot.Tl1Tunnel;
import com.cisco.sot.Tl1TunnelAddr;
import com.cisco.sot.Tl1TunnelAddrBook;
import com.cisco.sot.Tl1TunnelDialog;
import com.cisco.sot.Tl1TunnelFactory;
import com.cisco.sot.Tl1TunnelUidPid;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;

/**
 * This class encapsulates the TL1 dialog for creating a TL1 Tunnel
 * address book entry.
 */
public class SoTl1Dialog extends JDialog implements DocumentListener, ActionListener
{
	private JTextField		tfGneHostName;
	private JTextField		tfPneTid;
	private JComboBox		cbTl1Encoding;
	private JCheckBox		cbGneLogin;
	private JFormattedTextField		tfTl1Port;
	private JRadioButton	rbTl1DefaultPort;
	private JRadioButton	rbTl1OtherPort;
	private JTextField		tfGneTid;
	/**
	 * Only added to the button row in edit mode, so in connect mode the dialog offers Cancel
	 * alone.
	 */
	private JButton			bOk = new JButton("OK");
	private JButton			bCancel = new JButton("Cancel");
	private JTextArea		taLog;
	private JScrollPane		spLog;
	/**
	 * Receives the address of each successfully opened tunnel as the most recently used entry.
	 */
	private Tl1TunnelAddrBook	addrBook = Tl1TunnelAddrBook.instance();
	/**
	 * A 1x1 scroll target reused by appendText; it is moved to the last pixel row of the log so
	 * that scrolling to it shows the newest text.
	 */
	private	Rectangle		visible = new Rectangle(1, 1);
	/**
	 * True for getTl1Tunnel and false for getTl1TunnelAddr; display(), syncPort() and syncButton()
	 * read it to choose read-only or editable behaviour.
	 */
	private boolean			connect;
	private Tl1TunnelAddr	inputTunnelAddr;
	/**
	 * Result of getTl1Tunnel; stays null after a failed open or a cancelled GNE login.
	 */
	private Tl1Tunnel		tunnel;
	/**
	 * Result of getTl1TunnelAddr, set only by a successful OK press.
	 */
	private Tl1TunnelAddr	tunnelAddr;
	
	public SoTl1Dialog(JFrame parent)
	{
		// The dialog is modal, so show() at the end of display() does not return until dispose()
		// runs, and only then can the getters read their result fields.
		super(parent, true);
	}
	
	/**
	 * Bring up the TL1 Tunnel dialog initialized to the specified
	 * tunnelAddr. Return the final TL1 Tunnel object. The method will
	 * return null if the user clicked the Cancel button.
	 */
	public Tl1Tunnel getTl1Tunnel(Tl1TunnelAddr tunnelAddr)
	{
		connect = true;
		// With no address, no dialog is shown and the current tunnel field is returned as it
		// stands.
		if ( tunnelAddr != null )
		{
			this.inputTunnelAddr = tunnelAddr;
			// The opener thread starts once the modal show() in display() has opened the dialog, so
			// its dispose() always follows show() and its log lines find taLog.
			addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent e)
				{
					new Thread(new TunnelCreator(inputTunnelAddr), "TL1 Tunnel Opener").start();
				}
			});

			display("Open TL1 Tunnel");
		}
		
		return tunnel;
	}
	
	/**
	 * Bring up the TL1 Tunnel dialog initialized to the specified
	 * tunnelAddr. Return the final TL1 Tunnel Address object. The method
	 * will return null if the user clicked the Cancel button.
	 */
	public Tl1TunnelAddr getTl1TunnelAddr(Tl1TunnelAddr tunnelAddr)
	{
		connect = false;
		this.inputTunnelAddr = tunnelAddr;
		// The title follows the input: a null address means a new entry and any other means
		// editing one.
		display(tunnelAddr == null ? "Create TL1 Tunnel" : "Edit TL1 Tunnel");

		return this.tunnelAddr;
	}
	
	/**
	 * Installs a watch on the document for the given JTextComponent.
	 */
	private void watchDocument(Component comp)
	{
		// Non-text components are ignored, so only text edits call back into syncButton().
		if ( comp instanceof JTextComponent )
			((JTextComponent)comp).getDocument().addDocumentListener(this);
	}

	/**
	 * Add another row to the panel.
	 */
	private void addRow(JPanel p, String label, JComponent c1, JComponent c2, GridBagConstraints gbc)
	{
		Tl1TunnelDialog.addRow(p, label, c1, c2, gbc);
	}

	/**
	 * Pops up the dialog.
	 */
	private void display(String title)
	{
		setTitle(title);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		getRootPane().setDefaultButton(bOk);
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		cp.setBackground(Color.white);

		JPanel p1 = new JPanel(new BorderLayout());

		JPanel panelFarEnd = new JPanel(new GridLayout(0, 2, 5, 5));
		panelFarEnd.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		tfPneTid = new JTextField();
		panelFarEnd.add(new JLabel("Far End TID:"));
		panelFarEnd.add(tfPneTid);
		p1.add(panelFarEnd, BorderLayout.NORTH);
		
		JPanel panelGneDetails = new JPanel(new GridBagLayout());
		panelGneDetails.setBorder(BorderFactory.createTitledBorder("Gateway NE"));

		GridBagConstraints gbc = new GridBagConstraints();		
		Insets insets1 = new Insets(6, 5, 6, 5);
		Insets insets2 = new Insets(0, 5, 6, 5);
		Insets insets3 = new Insets(6, 5, 0, 5);
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = 0;
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.insets = insets1;

		tfGneHostName = new JTextField();
		addRow(panelGneDetails, "Host Name/IP Address:", null, tfGneHostName, gbc);
		rbTl1DefaultPort = new JRadioButton("Use Default TL1 Port");
		gbc.insets = insets3;
		addRow(panelGneDetails, null, rbTl1DefaultPort, null, gbc);
		rbTl1OtherPort = new JRadioButton("Use Other TL1 Port:");
		MaskFormatter portMask = new MaskFormatter();
		// The mask has five digit slots; each '#' accepts one digit.
		try { portMask.setMask("#####"); } catch (ParseException e) { /* Ignore */ }
		tfTl1Port = new JFormattedTextField(portMask);
		// PERSIST keeps partly filled text such as "80" when focus leaves, instead of reverting it
		// because the five-slot mask is incomplete.
		tfTl1Port.setFocusLostBehavior(JFormattedTextField.PERSIST);
		gbc.insets = insets2;
		addRow(panelGneDetails, null, rbTl1OtherPort, tfTl1Port, gbc);
		
		ButtonGroup bg = new ButtonGroup();
		bg.add(rbTl1DefaultPort);
		bg.add(rbTl1OtherPort);
		rbTl1DefaultPort.addActionListener(this);
		rbTl1OtherPort.addActionListener(this);

		cbTl1Encoding = new JComboBox(Tl1TunnelDialog.TL1_ENCODINGS);
		gbc.insets = insets1;
		addRow(panelGneDetails, "TL1 Encoding Mode:", null, cbTl1Encoding, gbc);
		cbTl1Encoding.addActionListener(this);

		cbGneLogin = new JCheckBox("GNE Login Required", false);
		gbc.gridx = 0;
		gbc.gridwidth = 3;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = insets3;
		panelGneDetails.add(cbGneLogin, gbc);

		gbc.gridy++;
		gbc.gridwidth = 1;
		tfGneTid = new JTextField();
		gbc.insets = insets2;
		JLabel lblTid = new JLabel("TID:");
		lblTid.setHorizontalAlignment(SwingConstants.RIGHT);
		addRow(panelGneDetails, "    ", lblTid, tfGneTid, gbc);
		p1.add(panelGneDetails);

		// Host and far-end TID can be typed only when creating a new entry; when editing or
		// connecting they identify an existing address and stay read-only.
		if ( connect == false && inputTunnelAddr == null )
		{
			tfGneHostName.setEditable(true);
			tfGneHostName.addActionListener(this);
			tfPneTid.setEditable(true);
			tfPneTid.addActionListener(this);
		}
		else
		{
			tfGneHostName.setEditable(false);
			tfPneTid.setEditable(false);
		}
		
		Box bb = Box.createHorizontalBox();
		getRootPane().setDefaultButton(bOk);
		bb.add(Box.createHorizontalGlue());
		if ( connect == false )
		{
			bb.add(bOk);
			bOk.addActionListener(this);
			bb.add(Box.createHorizontalStrut(20));
		}
		bb.add(bCancel);
		bCancel.addActionListener(this);
		bb.add(Box.createHorizontalGlue());
		bb.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));
		
		gbc.gridy++;
		p1.add(bb, BorderLayout.SOUTH);

		// Listeners are installed only in edit mode, where the OK button must track the fields;
		// connect mode disables every input instead.
		if ( connect == false )
		{
			watchDocument(tfGneHostName);
			watchDocument(tfPneTid);
			watchDocument(tfGneTid);
			cbGneLogin.addActionListener(this);
			// Watching the port field also catches syncPort() writing the default port, so the OK
			// state follows that change too.
			watchDocument(tfTl1Port);
		}
		else
		{
			cbGneLogin.setEnabled(false);
			tfTl1Port.setEditable(false);
			cbTl1Encoding.setEnabled(false);
			tfGneTid.setEditable(false);
		}
		
		if ( connect == true )
		{
			cp.add(p1, BorderLayout.NORTH);

			taLog = new JTextArea(6, 50);
			spLog = new JScrollPane(taLog);
			spLog.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			spLog.setBorder(BorderFactory.createTitledBorder("TL1 Log"));
			taLog.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
			taLog.setMinimumSize(new Dimension(400, 160));
			taLog.setOpaque(true);
			taLog.setEditable(false);
			taLog.setBackground(new Color(230, 230, 230));

			cp.add(spLog);
		}
		else
			cp.add(p1);
		cp.setBackground(panelGneDetails.getBackground());
		
		pack();
		Toolkit tk = Toolkit.getDefaultToolkit();
		Dimension scrnSize = tk.getScreenSize();
		Dimension dlgSize = getSize();
		// Centres the dialog on screen; for example, a 1280x1024 screen and a 400x300 dialog give
		// x = 440 and y = 362.
		int x = (scrnSize.width - dlgSize.width) / 2;
		int y = (scrnSize.height - dlgSize.height) / 2;
		setLocation(x, y);
		
		if ( inputTunnelAddr != null )
		{
			tfGneHostName.setText(inputTunnelAddr.host);
			tfPneTid.setText(inputTunnelAddr.pneTid);
			cbTl1Encoding.setSelectedIndex(Tl1TunnelDialog.getCbTl1Encoding(inputTunnelAddr.encoding));
			// The login checkbox is ticked exactly when the address carries a GNE TID.
			cbGneLogin.setSelected(inputTunnelAddr.gneTid != null);
			if ( inputTunnelAddr.gneTid != null )
				tfGneTid.setText(inputTunnelAddr.gneTid);
			if ( inputTunnelAddr.isDefaultPort() == true )
			{
				rbTl1DefaultPort.setSelected(true);
				rbTl1OtherPort.setSelected(false);				
			}
			else
			{
				rbTl1DefaultPort.setSelected(false);
				rbTl1OtherPort.setSelected(true);
				tfTl1Port.setText(Integer.toString(inputTunnelAddr.gneTl1Port));
			}
		}
		else
		{
			cbTl1Encoding.setSelectedIndex(0);
			rbTl1DefaultPort.setSelected(true);
			rbTl1OtherPort.setSelected(false);
		}

		// Runs after the fields are filled so that the default port for the chosen encoding is
		// shown and the GNE TID field's enabled state matches the checkbox.
		syncPort();
		
		if ( connect == false )
			tfPneTid.requestFocus();
		
		// Sets the first OK state before the dialog appears, because setText calls made earlier
		// may have run before every field was filled.
		syncButton();
		show();
	}
	
	/**
	 * Inner class to open the TL1 tunnel.
	 */
	private class TunnelCreator implements Runnable, Observer
	{
		private Tl1TunnelAddr	addr;
		
		TunnelCreator(Tl1TunnelAddr addr)
		{
			this.addr = addr;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Runnable#run()
		 */
		public void run()
		{
			// Runs on its own thread and uses the address the dialog was opened with; GNE
			// credentials entered below are written into that same object.
			appendText("Opening Tunnel " + addr.host + "/" + addr.pneTid + "...\n");

			// Cleared first so that any failure path leaves the getter returning null.
			tunnel = null;
			Exception errset = null;
			
			try
			{
				if ( addr.gneTid != null )
				{
					Tl1TunnelUidPid uidPidDlg = new Tl1TunnelUidPid(SoTl1Dialog.this, "Login to Gateway NE " + addr.gneTid, "Enter the GNE TL1 user name and password");
					uidPidDlg.show();
					addr.gneUsername = uidPidDlg.getUid();
					addr.gnePassword = uidPidDlg.getPid();
					// A null user name means the login prompt was cancelled; the finally block
					// still disposes the dialog, without an error message.
					if ( addr.gneUsername == null )
						return;
				}

				// Passes this object as the Observer, so progress strings from the factory reach
				// update() and the log.
				tunnel = Tl1TunnelFactory.instance().createTl1Tunnel(addr, 20000, this);
				appendText("Connection succeeded\n");
				addrBook.setMruTunnel(addr);
			}
			catch ( Exception e )
			{
				appendText("Connection failed:" + e.getMessage() + "\n\n");
				errset = e;
			}
			finally
			{
				if ( errset != null )
					ErrorMsg.displayError(SoTl1Dialog.this, NEMC.EID_OPEN_TL1TUNNEL_FAILED_PARAM_1, errset.getMessage());
				// Always reached, so the modal show() in display() returns and getTl1Tunnel can
				// hand back the result.
				dispose();
			}
		}

		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable o, Object arg)
		{
			// Arguments that are not strings are ignored; each string becomes one log line.
			if ( arg instanceof String )
			{
				appendText((String)arg + "\n");
			}
		}
	}
		
	private void appendText(final String text)
	{
		// The log area exists only in connect mode, so in edit mode this method does nothing.
		if ( taLog != null )
		{
			// Callers include the opener thread, so the append and scroll are posted to the Swing
			// event thread.
			SwingUtilities.invokeLater(new Runnable() {
				public void run()
				{
					taLog.append(text);
					visible.setLocation(0, taLog.getHeight() - 1);
					taLog.scrollRectToVisible(visible);
				}
			});
		}
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Skips events raised while display() is still setting up the form, such as
		// setSelectedIndex on the encoding combo; display() calls syncPort() itself once the form
		// is filled.
		if ( isVisible() == false )
			return;
		
		Object source = e.getSource();
		if ( source == bOk )
		{
			int tl1Port;
			try
			{
				// trim() removes the mask's placeholder spaces, so a typed "80" parses as 80; text
				// that still does not parse gives a port of 0.
				tl1Port = Integer.parseInt(tfTl1Port.getText().trim());
			}
			catch (NumberFormatException e1)
			{
				tl1Port = 0;
			}
			String host = tfGneHostName.getText();
			
			String gneTid = null;
			// An unticked login checkbox leaves gneTid null, which is what marks an address as
			// needing no GNE login.
			if ( cbGneLogin.isSelected() == true )
				gneTid = tfGneTid.getText().trim();
			
			try
			{
				int encoding = Tl1TunnelDialog.getTl1Encoding(cbTl1Encoding.getSelectedIndex());
				// User name and password are left null; in connect mode they are asked for at open
				// time instead.
				tunnelAddr = new Tl1TunnelAddr(host, tfPneTid.getText(), encoding, gneTid, tl1Port, null, null);
				dispose();
			}
			catch (UnknownHostException e1)
			{
				appendText("The GNE hostname " + host + " is invalid.\n");
				ErrorMsg.displayError(this, NEMC.EID_INV_GNE_HOST_PARAM_1, host);
			}
		}
		else if ( source == bCancel )
			dispose();
		else if ( source == cbTl1Encoding || source == rbTl1OtherPort || source == rbTl1DefaultPort || source == cbGneLogin )
			syncPort();
	}

	private void syncPort()
	{
		// With the default port chosen, the port field shows the port for the selected encoding
		// and is locked; choosing another port unlocks it and keeps whatever text it holds.
		if ( rbTl1DefaultPort.isSelected() == true )
		{
			int port = Tl1TunnelDialog.getTl1Port(cbTl1Encoding.getSelectedIndex());
			tfTl1Port.setText(Integer.toString(port));
			tfTl1Port.setEditable(false);
			tfTl1Port.setEnabled(false);
		}
		else
		{
			tfTl1Port.setEditable(true);
			tfTl1Port.setEnabled(true);
		}
		
		// The GNE TID field can be edited only in edit mode with the login box ticked.
		tfGneTid.setEnabled(cbGneLogin.isSelected() == true && connect == false);
		tfGneTid.setEditable(tfGneTid.isEnabled());
	}
	
	/**
	 * Whenever any text component changes, this method is called to 
	 * determine whether the OK button is enabled. The OK button is 
	 * enabled when the GNE hostname, the Far End TID and the TL1 port
	 * are non-empty strings, and, if a GNE login is required, the GNE
	 * TID as well.
	 */
	private void syncButton()
	{
		// In connect mode the OK button is never added to the dialog, so its state is not tracked.
		if ( connect == false )
		{
			boolean b = tfGneHostName.getText().trim().length() > 0;
			if ( b == true ) b = tfPneTid.getText().trim().length() > 0;
			if ( b == true ) b = tfTl1Port.getText().trim().length() > 0;
			if ( b == true && cbGneLogin.isSelected() == true )
				b = tfGneTid.getText().trim().length() > 0;
			bOk.setEnabled(b);
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	public void insertUpdate(DocumentEvent e)
	{
		syncButton();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	public void removeUpdate(DocumentEvent e)
	{
		syncButton();
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	public void changedUpdate(DocumentEvent e)
	{
		syncButton();
	}
}
