/*
 * Builds a five-byte buzzer command: two zero bytes, command 0x51, a random value in 0..127, then
 * the test mode given to the constructor.
 */
package de.garnetec.keytool.managedownloadkey.usb.hidcommands;

import de.garnetec.usb.hid.SystemException;

import java.util.Random;

public class BuzzerTest extends AbstractHIDCommand {
	public static final byte TEST_OFF = 0;
	public static final byte TEST_ON = 1;
	public static final byte TEST_SHORT = 2;
	public static final byte TEST_LONG = 3;
	
	private static final byte PREFIX_BYTE = (byte) 0x00;
	private static final byte COMMAND_BUZZER = (byte) 0x51;
	
	private byte testMode = TEST_SHORT; 
	
	public BuzzerTest(byte testMode) {
		this.testMode = testMode;
	}
	
	@Override
	public byte[] buildCommand() throws SystemException {
		byte[] retVal = new byte[5]; // 2 zero bytes + 1 command byte + 1 random byte + 1 mode byte
		for (int i = 0; i < retVal.length; i++) retVal[i] = 0;
		// Seeded with the current time, so commands built within the same millisecond get the same
		// random byte.
		Random r = new Random(System.currentTimeMillis());
		int i = r.nextInt();
		retVal[0] = PREFIX_BYTE;
		retVal[1] = 0x00;
		retVal[2] = COMMAND_BUZZER;  
		// highest bit has to be 0
		retVal[3] = (byte) (i & 0x7F);
		
		// The mode is stored unchecked, so any byte passes through, not just the TEST_ constants.
		retVal[4] = this.testMode;
		return retVal;
	}
	
	@Override
	public String getDescription() {
		// For example, TEST_LONG gives "Buzzer test 3: ".
		return "Buzzer test " + Byte.toString(testMode) + ": ";
	}
}
