/*
 * Builds a 36-byte mode-change command with four header bytes, then the MD5 of the mode name
 * chosen by securityMode, then the MD5 of the serial number.
 */
package de.garnetec.keytool.managedownloadkey.usb.hidcommands;

import de.garnetec.usb.hid.SystemException;

import java.util.Random;

public class ChangeSecurityMode extends AbstractHIDCommand {
	private static final byte TYPE_CHAR = 0x00;
	private static final byte TYPE_BYTE = 0x01;
	
	// serial number
	private String serialNumber = "";
	// security mode
	private int securityMode = MODE_NEW;
	
	/**
	 * The checks here run only when assertions are enabled; otherwise a mode outside 0..2 first
	 * fails when buildCommand indexes MODE_NAMES.
	 */
	public ChangeSecurityMode(int securityMode, String serialNumber) {
		assert(serialNumber != null) : "serialnumber is null";
		assert(securityMode >= 0) : "securitymode < 0";
		assert(securityMode <= 2) : "securitymode > 2";
		
		this.securityMode = securityMode;
		this.serialNumber = serialNumber;
	}
	
	@Override
	public byte[] buildCommand() throws SystemException {
		byte[] retVal = new byte[4 /* type + zero + command + random */+ 16 /* md5 of mode name */ + 16 /* md5 of serial number */]; 
		for (int i = 0; i < retVal.length; i++) retVal[i] = 0;
		Random r = new Random(System.currentTimeMillis());
		int i = r.nextInt();
		// Byte 0 is TYPE_BYTE, byte 2 is command 0x01, and byte 3 is the low seven bits of a
		// time-seeded random int.
		retVal[0] = TYPE_BYTE; 
		retVal[1] = 0;
		retVal[2] = 0x01; 
		retVal[3] = (byte) (i & 0x7F);
		// getBytes uses the platform default charset, so the hashes depend on it for non-ASCII
		// text.
		System.arraycopy(md5(MODE_NAMES[this.securityMode].getBytes()), 0, retVal, 4, 16);
		System.arraycopy(md5(this.serialNumber.getBytes()), 0, retVal, 4 + 16, 16);
		return retVal;
		
	}
	
	@Override
	public String getDescription() {
		// For example, MODE_NEW gives "Change mode2: ", with no space before the number.
		return "Change mode" + this.securityMode + ": ";
	}
}
