/*
 * Panel for reading and setting device parameters on the selected key: production date, serial
 * number, product type, firmware and booter version info, and hardware version. The constructor
 * places five titled sub-panels with fixed bounds, each holding the buttons and fields for one
 * group, and every button reports a distinct action command to this panel. actionPerformed
 * dispatches on that command and fetches the key from the GetKeyIF provider on each call. It
 * passes the provider's Normal/Crypted choice to the read calls that take one. A SystemException
 * disables every panel, while a KeyException is only printed.
 */
package de.garnetec.usb.hid.test;

import de.garnetec.usb.hid.DownloadKey;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.SystemException;

import java.awt.Color;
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
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

public class HIDGUIParameterisierung extends JPanel implements ActionListener
{

	private static final long serialVersionUID = -2777928275689543148L;

	private String readHardwareCommand = new String("READ_HARDWARE");
	private JButton readHardwareButton = new JButton("Read HardWare");
	private JTextField hardwareVersion = new JTextField();

	private String readFirmwareCommand = new String("READ_FIRMWARE");
	private JButton readFirmwareButton = new JButton("Read Firmware");
	private JTextField firmwareVersion = new JTextField();
	private JTextField firmwareDate = new JTextField();
	private JTextField firmwareTime = new JTextField();
	private JTextField booterVersion = new JTextField();
	private JTextField booterDate = new JTextField();
	private JTextField booterTime = new JTextField();

	private String setDateCommand = new String("SET_PRODUCT_DATE");
	private JButton setDateButton = new JButton("Set Product Date");
	/**
	 * Replaced in the constructor by a date-formatted field that defaults to the current time.
	 */
	private JFormattedTextField productionDate = new JFormattedTextField();
	private String getDateCommand = new String("GET_PRODUCT_DATE");
	private JButton getDateButton = new JButton("Get Product Date");
	private JTextField productionDateOut = new JTextField();

	private String setSerialCommand = new String("SET_SERIAL");
	private JButton setSerialButton = new JButton("Set Serial");
	/**
	 * Replaced in the constructor by a seven-digit numeric field.
	 */
	private JFormattedTextField serialNumber = new JFormattedTextField();
	private String getSerialCommand = new String("GET_SERIAL");
	private JButton getSerialButton = new JButton("Get Serial");
	private JTextField serialOut = new JTextField();

	private String setTypeCommand = new String("SET_ProductType");
	private JButton setTypeButton = new JButton("Set ProductType");
	private String getTypeCommand = new String("GET_ProductType");
	private JButton getTypeButton = new JButton("Get ProductType");
	private JTextField productTypeOut = new JTextField();

	private GetKeyIF keyProvider;

	public HIDGUIParameterisierung(GetKeyIF key)
	{
		keyProvider = key;
		this.setSize(615, 300);
		this.setLayout(null);
		this.setBorder(BorderFactory.createTitledBorder(" Parameterisierung "));
		
		// Same pattern the getDate branch uses to show the date read back.
		DateFormat d = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		
		//Produckt Datum
		JPanel innerPanel = new JPanel();
		// Each group sits in its own null-layout sub-panel placed by setBounds inside this panel,
		// with rows starting at y 15, 65, 115, 165 and 240.
		innerPanel.setBorder(BorderFactory.createTitledBorder(" Produktionsdatum "));
		innerPanel.setLayout(null);
		innerPanel.setBounds(10, 15, 595, 50);
		
		setDateButton.setBounds(10, 20, 130, 20);
		setDateButton.setActionCommand(setDateCommand);
		setDateButton.addActionListener(this);
		innerPanel.add(setDateButton);
		
		productionDate = new JFormattedTextField(d);
		productionDate.setValue(new Date());
		productionDate.setBounds(145, 20, 150, 20);
		innerPanel.add(productionDate);
		
		getDateButton.setBounds(300, 20, 150, 20);
		getDateButton.setActionCommand(getDateCommand);
		getDateButton.addActionListener(this);
		innerPanel.add(getDateButton);
		
		productionDateOut.setBounds(455, 20, 130, 20);
		productionDateOut.setEditable(false);
		innerPanel.add(productionDateOut);

		this.add(innerPanel);
		
		//Seriennummer
		innerPanel = new JPanel();
		innerPanel.setBorder(BorderFactory.createTitledBorder(" Seriennummer "));
		innerPanel.setLayout(null);
		innerPanel.setBounds(10, 65, 595, 50);
		
		setSerialButton.setBounds(10, 20, 130, 20);
		setSerialButton.setActionCommand(setSerialCommand);
		setSerialButton.addActionListener(this);
		innerPanel.add(setSerialButton);
		
		// Pattern 0000000 pads to seven digits, e.g. 42 shows as 0000042; the initial value is an
		// Integer, while committed edits come back as Long.
		serialNumber = new JFormattedTextField(new NumberFormatter(new DecimalFormat("0000000")));
		serialNumber.setValue(new Integer(0));
		serialNumber.setBounds(145, 20, 150, 20);
		innerPanel.add(serialNumber);
		
		getSerialButton.setBounds(300, 20, 150, 20);
		getSerialButton.setActionCommand(getSerialCommand);
		getSerialButton.addActionListener(this);
		innerPanel.add(getSerialButton);
		
		serialOut.setBounds(455, 20, 130, 20);
		serialOut.setEditable(false);
		innerPanel.add(serialOut);

		this.add(innerPanel);
		
		//ProductTyp
		innerPanel = new JPanel();
		innerPanel.setBorder(BorderFactory.createTitledBorder(" ProduktTyp "));
		innerPanel.setLayout(null);
		innerPanel.setBounds(10, 115, 595, 50);
		
		setTypeButton.setBounds(10, 20, 130, 20);
		setTypeButton.setActionCommand(setTypeCommand);
		setTypeButton.addActionListener(this);
		innerPanel.add(setTypeButton);
		
		getTypeButton.setBounds(300, 20, 150, 20);
		getTypeButton.setActionCommand(getTypeCommand);
		getTypeButton.addActionListener(this);
		innerPanel.add(getTypeButton);
		
		productTypeOut.setBounds(455, 20, 130, 20);
		productTypeOut.setEditable(false);
		innerPanel.add(productTypeOut);

		this.add(innerPanel);
		
		//Software
		innerPanel = new JPanel();
		innerPanel.setBorder(BorderFactory.createTitledBorder(" Software "));
		innerPanel.setLayout(null);
		innerPanel.setBounds(10, 165, 595, 75);
		
		// The taller button spans both rows, with firmware info on top and booter info below.
		readFirmwareButton.setBounds(10, 20, 130, 45);
		readFirmwareButton.setActionCommand(readFirmwareCommand);
		readFirmwareButton.addActionListener(this);
		innerPanel.add(readFirmwareButton);
		
		firmwareVersion.setBounds(145, 20, 150, 20);
		firmwareVersion.setEditable(false);
		innerPanel.add(firmwareVersion);
		
		firmwareDate.setBounds(300, 20, 150, 20);
		firmwareDate.setEditable(false);
		innerPanel.add(firmwareDate);
		
		firmwareTime.setBounds(455, 20, 130, 20);
		firmwareTime.setEditable(false);
		innerPanel.add(firmwareTime);
		
		booterVersion.setBounds(145, 45, 150, 20);
		booterVersion.setEditable(false);
		innerPanel.add(booterVersion);
		
		booterDate.setBounds(300, 45, 150, 20);
		booterDate.setEditable(false);
		innerPanel.add(booterDate);
		
		booterTime.setBounds(455, 45, 130, 20);
		booterTime.setEditable(false);
		innerPanel.add(booterTime);

		this.add(innerPanel);

		//Hardware
		innerPanel = new JPanel();
		innerPanel.setBorder(BorderFactory.createTitledBorder(" Hardware "));
		innerPanel.setLayout(null);
		innerPanel.setBounds(10, 240, 305, 50);
		
		readHardwareButton.setBounds(10, 20, 130, 20);
		readHardwareButton.setActionCommand(readHardwareCommand);
		readHardwareButton.addActionListener(this);
		innerPanel.add(readHardwareButton);
		
		hardwareVersion.setBounds(145, 20, 150, 20);
		hardwareVersion.setEditable(false);
		innerPanel.add(hardwareVersion);

		this.add(innerPanel);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{

		String command = event.getActionCommand();
		try
		{
			if (command.equals(setSerialCommand))
			{
				// -1 marks no usable value, so an entered -1 is rejected as well.
				int i = -1;
				// Text longer than seven characters is cut to its first seven and committed
				// without writing to the key, so a second press sends it; e.g. 12345678 becomes
				// 1234567. A parse failure turns the field red.
				if (serialNumber.getText().length() > 7)
				{
					String str = serialNumber.getText().substring(0, 7);
					serialNumber.setText(str);
					try
					{
						serialNumber.commitEdit();
					}
					catch (ParseException e)
					{
						serialNumber.setBackground(Color.RED);
						e.printStackTrace();
					}
				}
				else
				{
					Object obj = serialNumber.getValue();
					// The initial value is an Integer and committed edits are Longs; any other
					// type leaves i at -1 and turns the field red.
					if (obj.getClass().equals(Integer.class))
						i = (Integer) obj;
					else if (obj.getClass().equals(Long.class))
						i = ((Long) obj).intValue();
					if (i != -1)
					{
						// The cached serial identifies the key whose serial is replaced; the field
						// turns green only after the call returns without an exception.
						getKey().changeSerialNumber(getKey().getCachedSerial(), i);
						serialNumber.setBackground(Color.GREEN);
					}
					else
					{
						serialNumber.setBackground(Color.RED);
					}

				}

			}
			else if (command.equals(getTypeCommand))
			{
				
				// The product type is taken from getFirmwareVersion: 0 and 1 have names, and other
				// values are shown raw.
				int type = getKey().getFirmwareVersion();
				if(type == 0)
					productTypeOut.setText("DownloadKey II");
				else if(type == 1)
					productTypeOut.setText("TIS-Compact II");
				else
					productTypeOut.setText("TYPE = "+type);
			}
			else if (command.equals(getSerialCommand))
			{

				// Concatenating with the empty string turns the returned number into text.
				serialOut.setText("" + getKey().getSerialNumber(keyProvider.isCrypted()));

			}
			else if (command.equals(setDateCommand))
			{
				Date obj = (Date) productionDate.getValue();
				// The chosen date is sent as whole seconds since the epoch, together with the
				// cached serial.
				getKey().getCounter(getKey().getCachedSerial(), obj.getTime() / 1000);
			}
			else if (command.equals(getDateCommand))
			{
				// The value is in seconds and is scaled to milliseconds for Date, then shown in
				// the same pattern as the input field.
				long date = getKey().getRemaining(keyProvider.isCrypted());
				DateFormat d = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				productionDateOut.setText(d.format(new Date(date * 1000L)));
			}
			else if (command.equals(readFirmwareCommand))
			{
				// Each byte holds two decimal digits, high nibble first, so 0x23 prints as 23.
				// data must have at least 23 bytes, and bytes 11 and 12 are not shown.
				byte[] data = getKey().getInfoBlock(keyProvider.isCrypted());

				StringBuffer sb = new StringBuffer();
				// Byte 0 gives the prefix: 0x99 gives D-, 0x00 gives none, and any other value
				// gives its two digits and a dash.
				if (data[0] == (byte) 0x99)
					sb.append("D-");
				else if (data[0] == 0x00)
				{
				}
				else
				{
					sb.append((data[0] >> 4) & 0xF);
					sb.append(data[0] & 0xF);
					sb.append('-');
				}
				// The first version digit is left out for small values, e.g. 0x01, 0x23, 0x45 in
				// bytes 1-3 give 1.23.45.
				if ((data[1] >> 4) > 0)
					sb.append((data[1] >> 4) & 0xF);
				sb.append(data[1] & 0xF);
				sb.append(".");
				sb.append((data[2] >> 4) & 0xF);
				sb.append(data[2] & 0xF);
				sb.append(".");
				sb.append((data[3] >> 4) & 0xF);
				sb.append(data[3] & 0xF);
				firmwareVersion.setText("FW Version: " + sb.toString());

				sb = new StringBuffer();
				// Bytes 4-5 give a four-digit group, then bytes 6 and 7 two digits each, joined
				// with dots.
				sb.append((data[4] >> 4) & 0xF);
				sb.append(data[4] & 0xF);
				sb.append((data[5] >> 4) & 0xF);
				sb.append(data[5] & 0xF);
				sb.append(".");
				sb.append((data[6] >> 4) & 0xF);
				sb.append(data[6] & 0xF);
				sb.append(".");
				sb.append((data[7] >> 4) & 0xF);
				sb.append(data[7] & 0xF);
				firmwareDate.setText("FW Date: " + sb.toString());

				sb = new StringBuffer();
				// Bytes 8-10 give three two-digit groups separated by colons.
				sb.append((data[8] >> 4) & 0xF);
				sb.append(data[8] & 0xF);
				sb.append(":");
				sb.append((data[9] >> 4) & 0xF);
				sb.append(data[9] & 0xF);
				sb.append(":");
				sb.append((data[10] >> 4) & 0xF);
				sb.append(data[10] & 0xF);
				firmwareTime.setText("FW Time: " + sb.toString());

				sb = new StringBuffer();
				// Booter fields use the same layout: version in bytes 13-15, date in 16-19 and
				// time in 20-22.
				if ((data[13] >> 4) > 0)
					sb.append((data[13] >> 4) & 0xF);
				sb.append(data[13] & 0xF);
				sb.append(".");
				sb.append((data[14] >> 4) & 0xF);
				sb.append(data[14] & 0xF);
				sb.append(".");
				sb.append((data[15] >> 4) & 0xF);
				sb.append(data[15] & 0xF);
				booterVersion.setText("Booter Version: " + sb.toString());

				sb = new StringBuffer();
				sb.append((data[16] >> 4) & 0xF);
				sb.append(data[16] & 0xF);
				sb.append((data[17] >> 4) & 0xF);
				sb.append(data[17] & 0xF);
				sb.append(".");
				sb.append((data[18] >> 4) & 0xF);
				sb.append(data[18] & 0xF);
				sb.append(".");
				sb.append((data[19] >> 4) & 0xF);
				sb.append(data[19] & 0xF);
				booterDate.setText("Booter Date: " + sb.toString());

				sb = new StringBuffer();
				sb.append((data[20] >> 4) & 0xF);
				sb.append(data[20] & 0xF);
				sb.append(":");
				sb.append((data[21] >> 4) & 0xF);
				sb.append(data[21] & 0xF);
				sb.append(":");
				sb.append((data[22] >> 4) & 0xF);
				sb.append(data[22] & 0xF);
				booterTime.setText("Booter Time: " + sb.toString());
			}
			else if (command.equals(readHardwareCommand))
			{
				byte data = getKey().getFlags(keyProvider.isCrypted());

				// The flag byte prints as signed decimal, so 0x81 shows as -127.
				hardwareVersion.setText("HW Version: " + data);
			}
		}
		catch (SystemException e)
		{
			// Disables every panel; pressing update in the main window enables them again once a
			// key is found.
			keyProvider.disablePanels();
			e.printStackTrace();
		}
		catch (KeyException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Asks the provider on every call so a key opened by a later update is used.
	 */
	DownloadKey getKey()
	{
		return keyProvider.getKey();
	}

	@Override
	public void setEnabled(boolean arg0)
	{
		// Each control is toggled by name because it sits in an inner panel, not directly in this
		// one; the inner panels themselves are not toggled.
		super.setEnabled(arg0);
		readHardwareButton.setEnabled(arg0);
		hardwareVersion.setEnabled(arg0);

		readFirmwareButton.setEnabled(arg0);
		firmwareVersion.setEnabled(arg0);
		firmwareDate.setEnabled(arg0);
		firmwareTime.setEnabled(arg0);
		booterVersion.setEnabled(arg0);
		booterDate.setEnabled(arg0);
		booterTime.setEnabled(arg0);

		setDateButton.setEnabled(arg0);
		productionDate.setEnabled(arg0);
		getDateButton.setEnabled(arg0);
		productionDateOut.setEnabled(arg0);

		setSerialButton.setEnabled(arg0);
		serialNumber.setEnabled(arg0);
		getSerialButton.setEnabled(arg0);
		serialOut.setEnabled(arg0);

		// setting the product type is not handled, so its button stays disabled
		setTypeButton.setEnabled(false);
		getTypeButton.setEnabled(arg0);
		productTypeOut.setEnabled(arg0);
	}
}
