/*
 * Builds a 21-byte set-pin command with four header bytes, the MD5 of the serial number at offsets
 * 4 to 19, and a last byte left zero.
 */
package de.garnetec.keytool.managedownloadkey.usb.hidcommands;

import de.garnetec.usb.hid.SystemException;

import java.util.Random;

public class SetSuperPin extends AbstractHIDCommand {
	private static final byte TYPE_VOID = 0x00;
	private static final byte COMMAND_SET_PIN = 0x25;
	private String serialNumber = "";
	
	public SetSuperPin(String serialNumber) {
		assert(serialNumber != null) : "serialnumber is null";
		
		this.serialNumber = serialNumber;
	}
	
	@Override
	public byte[] buildCommand() throws SystemException {
		byte[] retVal = new byte[4 /* type + zero + command + random */ + 16 /* md5 of serialNumber */ + 1 /* trailing zero byte */]; 
		for (int i = 0; i < retVal.length; i++) retVal[i] = 0;
		Random r = new Random(System.currentTimeMillis());
		int i = r.nextInt();
		retVal[0] = TYPE_VOID; 
		retVal[1] = 0;
		retVal[2] = COMMAND_SET_PIN; 
		// The 0x7F mask keeps the random byte in 0..127.
		retVal[3] = (byte) (i & 0x7F);
		// The serial number is hashed as given, while DcfBuilder pads or cuts its own copy to
		// eight characters.
		System.arraycopy(md5(this.serialNumber.getBytes()), 0, retVal, 4, 16);
		return retVal;
		
	}
	@Override
	public String getDescription() {
		return "Set super pin: ";
	}
}
