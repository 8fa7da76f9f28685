/*
 * Panel that reads, writes and clears licence entries on the selected key through its GetKeyIF
 * provider. The constructor builds fixed-position fields with defaults spanning the widest ranges:
 * ID 0, an all-ones hex mask, start at the epoch, end at the largest 32-bit seconds value and a
 * 24-bit maximum count. On Add, actionPerformed packs these into a 16-byte big-endian record for
 * writeLicense. Request sends the ID and mask to readModule and shows the hex result. Clear calls
 * enableModule with the key's serial and the ID. A SystemException disables every panel, while a
 * KeyException is only printed.
 */
package de.garnetec.usb.hid.test;

import de.garnetec.usb.hid.DownloadKey;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

public class HIDGUILizensierung extends JPanel implements ActionListener
{
	private static final long serialVersionUID = -4032885218998132365L;

	private GetKeyIF keyProvider;

	private String addCommand = new String("LICENSE_ADD");
	private JButton addButton = new JButton("License add");

	private String requestCommand = new String("LICENSE_REQUEST");
	private JButton requestButton = new JButton("License request");

	private String clearCommand = new String("LICENSE_CLEAR");
	private JButton clearButton = new JButton("License clear");
	
	/**
	 * These plain fields are replaced in the constructor by formatted ones; submoduleMask and
	 * moduleOut keep the plain instance only if the mask pattern fails to parse.
	 */
	private JFormattedTextField licenseId = new JFormattedTextField();
	private JFormattedTextField startDate = new JFormattedTextField();
	private JFormattedTextField endDate = new JFormattedTextField();
	private JFormattedTextField submoduleMask = new JFormattedTextField();
	private JFormattedTextField moduleOut = new JFormattedTextField();
	private JFormattedTextField licenseCount = new JFormattedTextField();
	
	private JLabel licenseIdLabel = new JLabel(" Lizens ID ");
	private JLabel moduleMaskLabel = new JLabel(" Modulmask in ");
	private JLabel moduleOutLabel = new JLabel(" Moduls out ");
	private JLabel startDateLabel = new JLabel(" Start Datum ");
	private JLabel endDateLabel = new JLabel(" End Datum ");
	private JLabel licenseCountLabel = new JLabel(" Anzahl Lizenzen ");

	public HIDGUILizensierung(GetKeyIF key)
	{
		keyProvider=key;
		this.setSize(770, 100);
		this.setLayout(null);
		this.setBorder(BorderFactory.createTitledBorder(" Lizensierung "));
		
		// One formatter shared by the start and end fields, parsing and showing local time to the
		// second.
		DateFormat d= new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		
		requestButton.setBounds(10, 20, 140, 20);
		requestButton.setActionCommand(requestCommand);
		requestButton.addActionListener(this);
		this.add(requestButton);
		
		addButton.setBounds(10, 45, 140, 20);
		addButton.setActionCommand(addCommand);
		addButton.addActionListener(this);
		this.add(addButton);
		
		clearButton.setBounds(10, 70, 140, 20);
		clearButton.setActionCommand(clearCommand);
		clearButton.addActionListener(this);
		this.add(clearButton);
		
		// Pattern 0 accepts whole numbers only, so getValue yields the Long that actionPerformed
		// casts.
		licenseId = new JFormattedTextField(new NumberFormatter(new DecimalFormat("0")));
		licenseId.setValue(new Long(0));
		licenseId.setBounds(310, 20, 150, 20);
		this.add(licenseId);
		
		try {
			// Each H accepts one hex digit, so the mask is exactly eight digits and its value is a
			// String.
			submoduleMask = new JFormattedTextField(new MaskFormatter("HHHHHHHH"));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		submoduleMask.setValue(new String("FFFFFFFF"));
		submoduleMask.setBounds(310,45,150,20);
		this.add(submoduleMask);
		
		try {
			moduleOut = new JFormattedTextField(new MaskFormatter("HHHHHHHH"));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		moduleOut.setValue(new String("00000000"));
		// Output only: filled by the Request command with the mask read back from the key.
		moduleOut.setEditable(false);
		moduleOut.setBounds(310,70,150,20);
		this.add(moduleOut);
		
		startDate = new JFormattedTextField(d);
		startDate.setValue(new Date(0));
		startDate.setBounds(620, 20, 140, 20);
		this.add(startDate);
		
		endDate = new JFormattedTextField(d);
		// 0xffffffff seconds, the largest unsigned 32-bit value, times 1000 for milliseconds; the
		// long suffixes keep the product from overflowing int.
		endDate.setValue(new Date(0xffffffffL*1000L));
		endDate.setBounds(620, 45, 140, 20);
		this.add(endDate);
		
		licenseCount = new JFormattedTextField(new NumberFormatter(new DecimalFormat("0")));
		// 0xffffff = 16777215, the largest value that fits the three count bytes of the record.
		licenseCount.setValue(new Long(0xffffff));
		licenseCount.setBounds(620, 70, 140, 20);
		this.add(licenseCount);
		
		licenseIdLabel.setBounds(155, 20, 150, 20);
		this.add(licenseIdLabel);
		
		moduleMaskLabel.setBounds(155, 45, 150, 20);
		this.add(moduleMaskLabel);
		
		moduleOutLabel.setBounds(155, 70, 150, 20);
		this.add(moduleOutLabel);
		
		startDateLabel.setBounds(465, 20, 150, 20);
		this.add(startDateLabel);
		
		endDateLabel.setBounds(465, 45, 150, 20);
		this.add(endDateLabel);
		
		licenseCountLabel.setBounds(465, 70, 150, 20);
		this.add(licenseCountLabel);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();
		try
		{
			if (command.equals(addCommand))
			{
				Long i = (Long) licenseId.getValue();
				byte[] license = new byte[16];
				// Parsed through Long because an eight-digit hex mask above 7FFFFFFF would
				// overflow int parsing; intValue then keeps the bit pattern, e.g. FFFFFFFF gives
				// -1 and all four mask bytes become 0xFF.
				int submodulMask = Long.valueOf((String) submoduleMask.getValue(), 16).intValue();
				int count = ((Long) licenseCount.getValue()).intValue();
				Date date = (Date) startDate.getValue();
				long start = date.getTime();
				// Milliseconds are cut to whole seconds, since the record holds seconds in four
				// bytes.
				start = start / 1000;
				date = (Date) endDate.getValue();
				long end = date.getTime();
				end = end / 1000;
				
				// Record layout: byte 0 is the ID's low byte (300 becomes 44), bytes 1-4 the mask,
				// 5-8 start, 9-12 end, 13-15 count, each most significant byte first; count bits
				// above 24 are dropped.
				license[0] = i.byteValue();
				license[1] = (byte) ((submodulMask >> 24) & 0xff);
				license[2] = (byte) ((submodulMask >> 16) & 0xff);
				license[3] = (byte) ((submodulMask >> 8) & 0xff);
				license[4] = (byte) (submodulMask & 0xff);
				license[5] = (byte) ((start >> 24) & 0xff);
				license[6] = (byte) ((start >> 16) & 0xff);
				license[7] = (byte) ((start >> 8) & 0xff);
				license[8] = (byte) (start & 0xff);
				license[9] = (byte) ((end >> 24) & 0xff);
				license[10] = (byte) ((end >> 16) & 0xff);
				license[11] = (byte) ((end >> 8) & 0xff);
				license[12] = (byte) (end & 0xff);
				license[13] = (byte) ((count >> 16) & 0xff);
				license[14] = (byte) ((count >> 8) & 0xff);
				license[15] = (byte) (count & 0xff);

				// The full int ID is passed alongside the record.
				getKey().writeLicense(i.intValue(), license);

			}
			else if (command.equals(requestCommand))
			{
				Long i = (Long) licenseId.getValue();
				int submodulMask = Long.valueOf((String) submoduleMask.getValue(), 16).intValue();

				// The returned mask is shown as hex without leading zeros, e.g. 0x0000FFFF becomes
				// ffff.
				submodulMask = getKey().readModule(i.intValue(), submodulMask, keyProvider.isCrypted());
				String str = Integer.toHexString(submodulMask);
				moduleOut.setValue(str);

			}
			else if (command.equals(clearCommand))
			{
				Long i = (Long) licenseId.getValue();
				// The serial is read from the key with the current Normal/Crypted choice before
				// enableModule is called.
				getKey().enableModule(getKey().getSerialNumber(keyProvider.isCrypted()), i.intValue());

			}
		}
		catch (SystemException e)
		{
			// Disables all panels through the provider; the user must press update to enable them
			// again.
			keyProvider.disablePanels();
			e.printStackTrace();
		}
		catch (KeyException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the provider on each call so commands use whatever key the latest update opened.
	 */
	DownloadKey getKey(){
		return keyProvider.getKey();
	}
	
	/**
	 * Swing does not pass enabled state on to children, so each direct child is toggled too.
	 */
	@Override
	public void setEnabled(boolean arg0){
		super.setEnabled(arg0);
		for(int i = 0;i < this.getComponentCount(); i++){
			this.getComponent(i).setEnabled(arg0);
		}
	}
}
