package de.garnetec.usb.hid;

import com.excelsior.xFunction.Argument;
import com.excelsior.xFunction.Pointer;
import com.excelsior.xFunction.xFunctionException;

import de.garnetec.usb.hid.lowlevel.HIDP_CAPS;
import de.garnetec.usb.hid.lowlevel.HidInterface;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** API to the DownloadKey (USB dongle)
 * <P>
 * Contains the methods for the interaction with the DownloadKey.
 * <P>
 * The class can use an encrypted protocol for its communication with the DownloadKey.
 * The session for the encrypted protocol is set up on the first encrypted call.
 */
public class DownloadKey {
	/* definitions, commands*/
	public static final int CMD_LOGIN = 0x01;
	public static final int CMD_GET_SECURITY_MODE = 0x02;
	public static final int CMD_KEY_EXCHANGE = 0x03;
	public static final int CMD_WRITE_LICENSE = 0x10;
	public static final int CMD_READ_MODULE = 0x11;
	public  static final int CMD_ENABLE_MODULE = 0x12;
	public static final int CMD_SET_PASSWORD = 0x20;
	public static final int CMD_CLEAR_PASSWORD = 0x21;
	public static final int CMD_SET_ADMIN_PASSWORD = 0x22;
	public static final int CMD_CHANGE_PASSWORD = 0x23;
	public static final int CMD_WRITE_PASSWORD = 0x24;
	public static final int CMD_DEACTIVATE = 0x25;
	public static final int CMD_GET_COUNTER = 0x30;
	public static final int CMD_GET_REMAINING = 0x31;
	public static final int CMD_CHANGE_SERIAL = 0x32;
	public static final int CMD_GET_SERIAL = 0x33;
	public static final int CMD_GET_INFO = 0x34;
	public static final int CMD_GET_FLAGS = 0x35;
	public static final int CMD_CHECK_PRODUCT = 0x36;
	public static final int CMD_GET_VERSION = 0x37;
	public static final int CMD_SELECT_SERIAL = 0x40;
	public static final int CMD_SET_LOG_LEVEL = 0x41;
	public static final int CMD_GET_LOG_LEVEL = 0x42;
	public static final int CMD_RESET_COUNTER = 0x43;
	public static final int CMD_RESET_LOG = 0x44;
	public static final int CMD_GET_LOG_ENTRY = 0x45;
	public static final int CMD_CLEAR_CYCLES = 0x46;
	public static final int CMD_SET_CYCLE_COUNT = 0x50;
	public static final int CMD_SET_CYCLE_LIMIT = 0x51;
	public static final int CMD_GET_STATUS_BYTE = 0x60;
	public static final int CMD_RESET = 0x61;
	public static final int CMD_COMMIT = 0x62;

	/* definitions for byte numbers*/
	public static final int CMD_CODE_0 = 0;
	public static final int CMD_CODE_1 = 1;
	public static final int CMD_CODE_2 = 2;

	/* definitions for paramter and return values*/
	// for return value; only applicable for command login()
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;
	public static final int MODE_ADMIN = 2;
	public static final int MODE_USER = 3;

	// for parameter; only applicable for command login()
	public static final int MODE_LOGIN = 1;
	/**
	 * These three values are written into byte 1 as command codes; they equal CMD_LOGIN,
	 * CMD_GET_SECURITY_MODE and CMD_KEY_EXCHANGE.
	 */
	public static final int MODE_STATUS = 2;
	public static final int MODE_KEY_EXCHANGE = 3;

	/* definitions for error codes*/
	public static final int ERROR_CODE_16 = 0x10;
	public static final int ERROR_CODE_17 = 0x11;

	/* definitions for the status byte of a response */
	public static final int STATUS_OK = 0;
	/**
	 * transceive keeps polling while a reply carries this status.
	 */
	public static final int STATUS_PENDING = 1;
	public static final int STATUS_ERROR = 2;

	/* definitions for log levels */
	public static final int LOG_LEVEL_IGNORE = 0;
	public static final int LOG_LEVEL_FORCE_ENCRYPTION = 1;

	/* member variables */
	private int handle = -1; // handle to the download key, or -1 if the download key wasn't opened
	private HIDP_CAPS hidpCaps; // HIDP_CAPS info for device
	private short[] deviceName; // device name
	private boolean sessionOpen = false; // for encrypted protocol, specifies whether a session key exists
	private LFSR cipher = null; // for encrypted protocol: encryption/decryption object
	private int serialNumber = -1; // stores the serial number for internal use, so not the entire getSerialNumber() protocol has to be
	                               // executed
	private byte messageCounter = 0; // message counter, required for synchronizing input reports

	/** constructor
	 * 
	 * @param handle handle to the download key, obtained from the low-level API
	 * @param hidp_caps download key hidpCaps, from the low-level API
	 * @param deviceName download key device name, from the low-level API
	 */
	protected DownloadKey(int handle, HIDP_CAPS hidp_caps, short[] deviceName) throws SystemException {
		// The handle must already be valid: the constructor reads an input report from it right
		// away.
		this.handle = handle;
		this.hidpCaps = hidp_caps;
		this.deviceName = deviceName;
		initMessageCounter();
	}

	/**
	 * Read an unsolicited report, and set the internal message counter to the incoming
	 * message counter.
	 */
	private void initMessageCounter() throws SystemException {
		// Byte 3 of every input report is the device's message counter. This first unsolicited
		// report seeds messageCounter, so that transceive can tell a new reply from a repeated
		// one. Any SystemException from the read is replaced by code 48.
		try {
			// read random input report
			char[] bufferReceiveChar = new char[hidpCaps.InputReportByteLength];
			HidInterface.ReadFile(handle, bufferReceiveChar, bufferReceiveChar.length);
			// set internal counter
			messageCounter = (byte) bufferReceiveChar[3];
		} catch (SystemException ex) {
			throw new SystemException(48,
					"could not initialize message counter");
		}
	}

	/**
	 * Creates the md5 digest of the string's bytes (used for passwords). 
	 * @param text
	 * @return md5 digest of the string
	 */
	protected byte[] toBytes(String text) throws SystemException {
		// Each char is cut to its low 8 bits. Characters above U+00FF therefore collide with
		// Latin-1 ones, and the device must hash the same byte sequence. The result is always the
		// 16-byte MD5, even for an empty string.
		byte[] toCode = new byte[text.length()];
		for (int i = 0; i < text.length(); i++) {
			toCode[i] = (byte) text.charAt(i);
		}
		return md5Digest(toCode);
	}

	/**
	 * Creates a md5 digest from the byte array (used for passwords) 
	 * @param text
	 * @return md5 digest of the given byte array
	 */
	protected byte[] md5Digest(byte[] text) throws SystemException {
		try {
			// MD5 always yields 16 bytes. Every arraycopy of a hashed password or serial copies
			// exactly 16, which relies on this.
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return digest.digest(text);
		} catch (NoSuchAlgorithmException e) {
			throw new SystemException(17,
					"no md5 algorithm available");
		}
	}
	
	/** Creates a byte array out of a serial number (seven digits with leading zeros, md5-hashed).
	 * 
	 * @param serialNumber
	 * @return byte array representing the serial number
	 */
	protected byte[] serialToBytes(int serialNumber) throws SystemException {
		// Negative numbers and numbers above 7 digits are rejected here. Otherwise the substring
		// below would get a negative end index.
		if (serialNumber <= 9999999 && serialNumber >= 0) {
			String serialTmp = Integer.toString(serialNumber);
			String template = "0000000";
			// The serial is zero-padded to 7 digits before hashing: 4711 becomes "0004711", so
			// 4711 and "4711" never hash alike.
			String result = template.substring(0, 7 - serialTmp.length()).concat(serialTmp);
			return toBytes(result);
		} else {
			throw new SystemException(32,
					"illegal serial number");
		}
	}

	// the session will be recreated on next call to transceiveEncrypted().
	public void invalidateSession() {
		// Only the flag is cleared; the next transceiveEncrypted() runs a new key exchange and
		// replaces the cipher.
		sessionOpen = false;
	}
	/**
	 * Creates a session key, and initializes an LFSR with it.
	 * 
	 * @throws SystemException
	 */
	private void createSession() throws SystemException, KeyException {
		// random key of the PC side
		SecureRandom rand = new SecureRandom();
		// Both the PC half and the key's half of the session are 16 bytes; establishSession copies
		// exactly 16 from this array.
		byte[] myKey = new byte[16];
		rand.nextBytes(myKey);

		// The key exchange goes through plain transceive, not transceiveEncrypted. Routing it
		// through transceiveEncrypted would call createSession again while sessionOpen is still
		// false.
		byte[] keyKey = establishSession(myKey);

		// initialize LFSR:
		cipher = new LFSR(myKey, keyKey);

		// This is set only after the exchange and the LFSR setup have both succeeded. If
		// establishSession throws, the flag stays false and the next encrypted call retries the
		// exchange.
		sessionOpen = true;
	}

	/** sends a command report to the DownloadKey, and receives a response report. The input buffer
	 * is always decrypted (once the session is established).
	 * 
	 * @param bufferSend
	 * @param bufferReceive
	 * @throws SystemException
	 * @throws KeyException 
	 */
	private void transceiveEncrypted(byte[] bufferSend, byte[] bufferReceive)
			throws SystemException, KeyException {
		if (!sessionOpen) {
			createSession();
		}
		// encrypt output buffer:
		// byte 0 is the report id, byte 1 the command, byte 2 the flags;
		// everything from byte 3 on is encrypted
		bufferSend[2] = (byte) 0x80; // encryption on
		byte[] tmp = new byte[bufferSend.length - 3];
		System.arraycopy(bufferSend, 3, tmp, 0, bufferSend.length - 3);
		// The request tail is encrypted before the reply tail is decrypted, both with the same
		// cipher object. Keep this order and the offsets 3 and 4 aligned with the device.
		System.arraycopy(cipher.crypt(tmp), 0, bufferSend, 3, bufferSend.length - 3);

		// Bytes 0 to 2 go out in plaintext, so the device can read the command and the 0x80
		// encryption flag. The reply's bytes 0 to 3 are also left plaintext, because transceive
		// must read the status (byte 1) and counter (byte 3) inside its polling loop before
		// anything is decrypted. checkResponse reads bytes 1 and 2 as they arrived.
		transceive(bufferSend, bufferReceive);

		// decrypt input buffer from byte 4 on
		tmp = new byte[bufferReceive.length - 4];
		System.arraycopy(bufferReceive, 4, tmp, 0, bufferReceive.length - 4);
		System.arraycopy(cipher.crypt(tmp), 0, bufferReceive, 4, bufferReceive.length - 4);
	}

	/**
	 * Sends a command report to the DownloadKey, and receives a response report.
	 * @param bufferSend
	 * @param bufferReceive
	 * @throws SystemException
	 */
	private void transceive(byte[] bufferSend, byte[] bufferReceive) throws SystemException {
		// The handle is -1 before open2() and after close(). On return, messageCounter holds byte
		// 3 of the report that ended the polling, and the next call waits for it to change again.
		if (handle == -1)
			throw new SystemException(16,
					"download key wasn't opened; call open() first");

		// create a dedicated array for the native call:
		char[] bufferSendChar = new char[bufferSend.length];
		for (int i = 0; i < bufferSend.length; i++) {
			// Masking keeps each char in 0..255; without it a negative byte would sign-extend to
			// 0xFFxx in the native buffer.
			bufferSendChar[i] = (char) (bufferSend[i] & 0xff);
		}

		HidInterface.WriteFile(handle, bufferSendChar, bufferSendChar.length);

		// Input reports that queued up before the request are discarded, so the reads below see
		// reports produced after the WriteFile.
		HidInterface.HidD_FlushQueue(handle);

		// create a dedicated array from native call
		char[] bufferReceiveChar = new char[bufferReceive.length];
		// The loop waits for a fresh reply. A report counts as stale while its status byte (byte
		// 1) is STATUS_PENDING or its counter (byte 3) still equals messageCounter. With loopCount
		// starting at 1000 and checked before the decrement, at most 1001 reads happen, with a 10
		// ms sleep after each one, including the last. When the loop runs out, the last report is
		// used as it is and no timeout is signalled; checkResponse then sees whatever status it
		// carries.
		int loopCount = 1000; // at most 1000 reads, 10 ms apart
		boolean cont = true;
		do {
			HidInterface.ReadFile(handle, bufferReceiveChar, bufferReceiveChar.length);
			// keep reading while the status byte is 1 or the message counter hasn't changed
			if ((bufferReceiveChar[1] == 1) || ((byte) bufferReceiveChar[3] == messageCounter))
				cont = loopCount > 0;
			else
				cont = false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException ex) {
			}
			loopCount--;
		} while (cont);

		// parse into byte array:
		for (int i = 0; i < bufferReceive.length; i++) {
			// The cast keeps only the low 8 bits of each char read from the device.
			bufferReceive[i] = (byte) bufferReceiveChar[i];
		}

		// set global counter to incoming counter
		messageCounter = bufferReceive[3];
	}

	/**
	 * Checks whether the received buffer indicates an error, and throws an KeyException with
	 * the respective error codes.
	 * 
	 * @param response response buffer received from the download key (via transceive() or transcieveEncrypted())
	 * @throws KeyException
	 */
	private void checkResponse(byte[] response) throws KeyException {
		// Only STATUS_ERROR (2) carries an error code, in byte 2. Any other nonzero status, such
		// as a pending reply left over when polling ran out, is reported with code 0.
		if (response[1] != 0) {
			if (response[1] == 2) {
				throw new KeyException(response[1] & 0xff, response[2] & 0xff);
			} else
				throw new KeyException(response[1] & 0xff, 0);
		}
	}

	// utility method: read 4 bytes, and store them into an int (treat as big-endian)
	private int readInt(byte[] data, int offset) {
		// Big-endian: bytes 00 00 01 02 at offset give 258. All four bytes are masked, so a set
		// top bit yields a negative int rather than an error.
		int result = 0;
		result |= ((data[offset + 3]) & 0x000000ff) << 0;
		result |= ((data[offset + 2]) & 0x000000ff) << 8;
		result |= ((data[offset + 1]) & 0x000000ff) << 16;
		result |= ((data[offset + 0]) & 0x000000ff) << 24;
		return result;
	}

	// utility method: complementary to readInt:
	private void writeInt(byte[] data, int offset, int value) {
		// Inverse of readInt: 258 is written as 00 00 01 02. The arithmetic shift of the top byte
		// sign-extends, but the byte cast keeps only the low 8 bits.
		data[offset + 3] = (byte) ((value & 0x000000ff) >> 0);
		data[offset + 2] = (byte) ((value & 0x0000ff00) >> 8);
		data[offset + 1] = (byte) ((value & 0x00ff0000) >> 16);
		data[offset + 0] = (byte) ((value & 0xff000000) >> 24);
	}

	// utility method: similar to writeInt(), writes the lower 4 bytes of the long:
	private void writeLong(byte[] data, int offset, long value) {
		// Only the low 32 bits are sent: 0x1_0000_0005 goes out as 00 00 00 05.
		data[offset + 3] = (byte) ((value & 0x00000000000000ffL) >> 0);
		data[offset + 2] = (byte) ((value & 0x000000000000ff00L) >> 8);
		data[offset + 1] = (byte) ((value & 0x0000000000ff0000L) >> 16);
		data[offset + 0] = (byte) ((value & 0x00000000ff000000L) >> 24);
	}

	/**
	 * 
	 * @return the cached serial number on the DownloadKey, or -1 if it hasn't been read out before; the serialNumber
	 * is set after calling the getSerialNumber() method.
	 */
	public int getCachedSerial() {
		// This is -1 until getSerialNumber() or changeSerialNumber() succeeds; open2() and close()
		// do not reset it.
		return serialNumber;
	}
	
	/**
	 * Open the download key. This method internally calls the native function CreateFile(),
	 * which, compared to the others native functions, requires some steps to set up the arguments.
	 * 
	 * @throws SystemException if opening the download key fails
	 * 
	 */
	public void open2() throws SystemException {
		// A new handle needs a new key exchange, so the old LFSR is dropped and rebuilt on the
		// next encrypted call.
		invalidateSession();
		
		// set arguments for native call to CreateFile:
		try {
			Pointer pFileName = (Pointer) Argument.create("short*", deviceName);

			handle = HidInterface.CreateFile(pFileName);
		} catch (xFunctionException ex) {
			throw new SystemException(1,
					"xFunctionException: " + ex.getMessage());
		}
	}

	/**
	 * Closes the download key, by internally calling the native function CloseHandle(),
	 * and sets the handle to -1. This should be called after completing the communication with
	 * the download key.
	 * 
	 * @throws SystemException
	 */
	public void close() throws SystemException {
		// After this, transceive refuses to run until open2() is called again, and the next
		// encrypted call performs a fresh key exchange.
		HidInterface.CloseHandle(handle);
		handle = -1;
		sessionOpen = false;
	}

	/**
	 * Transmit the key between PC and download key, for setting up the encrypted
	 * communication with the download key.<P>
	 * 
	 * Usually this method is called internally.
	 * 
	 * @param pcKey key used for encryption; byte[] with a length of 16. Should be
	 *  a random key.
	 * @return	sessionKey returned by the download key.
	 * @throws SystemException
	 */
	public byte[] establishSession(byte[] pcKey) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.MODE_KEY_EXCHANGE;
		
		// set pcKey
		System.arraycopy(pcKey, 0, bufferSend, 3, 16);

		// send report:
		transceive(bufferSend, bufferReceive);

		// check response
		checkResponse(bufferReceive);
		
		// return session key
		byte[] sessionKey = new byte[16];
		// The key's half of the session is in reply bytes 4 to 19, after the 4 plaintext header
		// bytes. pcKey must have at least 16 bytes; only the first 16 are sent, starting at byte
		// 3.
		System.arraycopy(bufferReceive, 4, sessionKey, 0, 16);
		return sessionKey;
	}

	/**
	 * Log in the download key for encrypted protocol, and check login status.
	 * 
	 * @param securityMode security mode sent to the download key
	 * @param password plaintext password
	 * @param serialNumber serial number of download key
	 * @return	login status according to security mode
	 * @throws	SystemException
	 */
	public int login(int securityMode, String password, int serialNumber) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// Request layout: byte 3 is the mode, bytes 4 to 19 the password hash, bytes 20 to 35 the
		// serial hash, so OutputReportByteLength must be at least 36. The command byte is
		// MODE_LOGIN (1), which equals CMD_LOGIN.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.MODE_LOGIN;
		
		// set security mode
		bufferSend[3] = (byte)securityMode;
		
		// set password
		System.arraycopy(toBytes(password), 0, bufferSend, 4, 16);
		
		// set selected serial number
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 20, 16);

		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);

		// check response
		checkResponse(bufferReceive);
		
		// retrieve selected (or current security mode)
		return (bufferReceive[4] & 0xff);
	}

	/**
	 * Get current security Mode.
	 * @return	security mode (MODE_OFF, MODE_ON, MODE_ADMIN, MODE_USER)
	 * @throws	SystemException
	 */
	public int getSecurityMode() throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// MODE_STATUS (2) is used as the command byte and equals CMD_GET_SECURITY_MODE. The
		// reply's byte 4 is one of the MODE_OFF to MODE_USER values.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.MODE_STATUS;
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);

		// check response
		checkResponse(bufferReceive);
		
		// return current security mode
		return bufferReceive[4] & 0xff;
	}

	/**
	 * writes a license to the download key.
	 * 
	 * @param serialNumber serial number for which the license is valid.
	 * 
	 * @param license license to be written
	 * @throws SystemException
	 */
	public void writeLicense(int serialNumber, byte[] license) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// Bytes 3 to 18 carry the serial hash and bytes 19 to 34 the license. license must have at
		// least 16 bytes, and only the first 16 are sent.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];
		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_WRITE_LICENSE;
		
		// add serialNumber
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
		
		// add new license
		System.arraycopy(license, 0, bufferSend, 19, 16);
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
		
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * Get module key corresponding to a module id and submodule mask.
	 * 
	 * @param modulID the module ID
	 * @param submodulMask submodule bit pattern
	 * @param crypted indicates whether or not transceiveEncrypted() (resp. transceive()) should be called.
	 * @return module key (big-endian int from the response)
	 * @throws	KeyException 
	 */
	public int readModule(int modulID, int submodulMask, boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// Byte 3 holds the module ID, cut to 8 bits, and bytes 4 to 7 hold the submodule mask in
		// big-endian order.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];
		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_READ_MODULE;
		
		// add module id
		bufferSend[3] = (byte)modulID;
		
		// add submodule
		writeInt(bufferSend, 4, submodulMask);
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
		
		// extract module
		int tmp = 0;
		// This is the same big-endian decoding as readInt(bufferReceive, 4).
		tmp |= (bufferReceive[4] << 24) & 0xff000000;
		tmp |= (bufferReceive[5] << 16) & 0x00ff0000;
		tmp |= (bufferReceive[6] << 8) & 0x0000ff00;
		tmp |= (bufferReceive[7]) & 0x000000ff;
		
		return tmp;
	}
	
	/**
	 * Enable a module for a serial number.
	 * 
	 * @param serialNumber serial number of download key
	 * @param modulID the module ID
	 * @throws SystemException
	 */
	public void enableModule(int serialNumber, int modulID) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// Bytes 3 to 18 carry the serial hash, and byte 19 the module ID cut to 8 bits.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];
		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_ENABLE_MODULE;
		
		// add serial number
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
		
		// add module
		bufferSend[19] = (byte)modulID;
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
		
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * Set a password. The password is sent as a MD5 hash.
	 *
	 * @param password the password to be set.
	 * @throws	KeyException
	 */
	public void setPassword(String password) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_SET_PASSWORD;
		
		// add password
		System.arraycopy(toBytes(password), 0, bufferSend, 3, 16);
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
		
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * Clear the password.
	 * @throws	KeyException
	 */
	public void clearPassword() throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_CLEAR_PASSWORD;
	
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
		
		// check response
		checkResponse(bufferReceive);
	}


	/**
	 * Set administrative password.
	 *
	 * @param password
	 */
	public void setAdminPassword(String password) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_SET_ADMIN_PASSWORD;
	
		// add password
		System.arraycopy(toBytes(password), 0, bufferSend, 3, 16);
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
		
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * Change password. The new and the old password are both sent.
	 *
	 * @param oldPassword
	 * @param newPassword
	 * @throws	KeyException
	 */
	public void changePassword(String oldPassword, String newPassword) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// The new password's hash comes first (bytes 3 to 18), then the old one's (bytes 19 to
		// 34); swapping them changes what the device checks.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_CHANGE_PASSWORD;
		
		// add new password
		System.arraycopy(toBytes(newPassword), 0, bufferSend, 3, 16);

		// add old password
		System.arraycopy(toBytes(oldPassword), 0, bufferSend, 19, 16);
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
		
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * Writes a password to the DownloadKey.
	 * 
	 * @param password user password to be stored
	 * @throws	KeyException
	 */
	public void writePassword(String password) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_WRITE_PASSWORD;
		
		// add new password
		System.arraycopy(toBytes(password), 0, bufferSend, 3, 16);

		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
		
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * deactivates the download key.
	 * @throws	KeyException
	 */
	public void deactivate(int serialNumber) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_DEACTIVATE;
		
		// add serial number
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
		
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * Reads a counter value for a given serial number for a given key index.
	 *
	 * @param serialNumber download key serial number
	 * @param keyIndex download key key-index
	 * @throws	KeyException
	 */
	public int getCounter(int serialNumber, long keyIndex) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// Bytes 3 to 18 carry the serial hash and bytes 19 to 22 the low 32 bits of keyIndex. The
		// counter comes back big-endian in bytes 4 to 7.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_GET_COUNTER;
		
		// add download key serialNumber
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
		
		// encode the lower 32 bits of keyIndex
		writeLong(bufferSend, 19, keyIndex);
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
		
		// check response
		checkResponse(bufferReceive);
		
		// read int (big endian):
		return readInt(bufferReceive, 4);
	}

	/**
	 * Get remaining number of un-read-outed counter values.
	 * 
	 * @param crypted sets whether or not the report should be encrypted
	 * @return remaining number of keys
	 * @throws	KeyException
	 */
	public int getRemaining(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_GET_REMAINING;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
		
		// read integer from response
		return readInt(bufferReceive, 4);
	}
	
	/**
	 * Change the serial number of the download key. The cached serial number is sent as the
	 * current one, and is replaced by the serial number returned from the download key.
	 * 
	 * @param oldSerialNumber current serial number of the download key
	 * @param newSerialNumber new, to be programmed serial number
	 * @throws	KeyException
	 */
	public int changeSerialNumber(int oldSerialNumber, int newSerialNumber) throws SystemException, KeyException {
		// The range is checked before any report is sent, so a bad new serial never reaches the
		// device.
		if (newSerialNumber >= 0 && newSerialNumber <= 9999999) {
			// allocate send and receive buffers
			byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
			byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

			// report ID
			bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
			
			// set command
			bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_CHANGE_SERIAL;
			
			// add cached download key serialNumber
			System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
			
			// encode new serial number with leading zeros
			String serialTmp = Integer.toString(newSerialNumber);
			String template = "0000000";
			String serial = template.substring(0, 7 - serialTmp.length()).concat(serialTmp);

			// Unlike the other serial fields, the new serial goes out as 7 plain ASCII digits in
			// bytes 19 to 25, not as an MD5 hash; 4711 is sent as the characters "0004711".
			for (int i = 0; i < 7; i++) {
				bufferSend[i + 19] = (byte) serial.charAt(i);
			}

			// send report:
			transceiveEncrypted(bufferSend, bufferReceive);

			// check response
			checkResponse(bufferReceive);

			// convert new serialNumber to integer
			char[] serialChar = { (char) (bufferReceive[4]), (char) (bufferReceive[5]),
					(char) (bufferReceive[6]), (char) (bufferReceive[7]), (char) (bufferReceive[8]),
					(char) (bufferReceive[9]), (char) (bufferReceive[10]) };
			String serialString = new String(serialChar);
			try {
				// The cache takes the serial the device reports back, not newSerialNumber. On a
				// parse failure the cache keeps its previous value.
				serialNumber = Integer.parseInt(serialString);
			} catch (NumberFormatException ex) {
				throw new SystemException(32,
						"illegal serial number");
			}
			return serialNumber;
			
		} else {
			throw new SystemException(32,
					"illegal serial number");
		}
	}

	/**
	 * Get the serial number of the download key. Internally, the returned serial number
	 * is stored into the serialNumber member variable. 
	 * 
	 * @throws SystemException
	 * @throws KeyException
	 * @param 	crypted indicates whether or not transceiveEncrypted() (resp. transceive()) should be called.
	 * @return	serialNumber of the download key
	 */
	public int getSerialNumber(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_GET_SERIAL;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}

		// Bytes 4 to 10 hold the serial as 7 ASCII digits, e.g. "0004711" becomes 4711. A negative
		// byte turns into a char far above '9', so parseInt fails and the cache stays unchanged.
		char[] serialChar = { (char) (bufferReceive[4]), (char) (bufferReceive[5]),
				(char) (bufferReceive[6]), (char) (bufferReceive[7]), (char) (bufferReceive[8]),
				(char) (bufferReceive[9]), (char) (bufferReceive[10]) };
		String serialString = new String(serialChar);
		try {
			serialNumber = Integer.parseInt(serialString);
		} catch (NumberFormatException ex) {
			throw new SystemException(32,
					"illegal serial number: " + serialString);
		}
		return serialNumber;
	}

	/**
	 * Get the 24 byte information block of the download key.
	 * 
	 * @param 	crypted indicates whether or not transceiveEncrypted() (resp. transceive()) should be called.
	 * @return 	infoBlock of the download
	 * @throws	KeyException
	 */
	public byte[] getInfoBlock(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_GET_INFO;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
		
		// parse and return infoBlock;
		byte[] result = new byte[24];
		// This needs InputReportByteLength of at least 28, the 4 header bytes plus the 24-byte
		// block.
		System.arraycopy(bufferReceive, 4, result, 0, 24);
		return result;
	}
	
	/**
	 * Get the capability flags of the download key.
	 * 
	 * @param crypted indicates whether or not transceiveEncrypted() (resp. transceive()) should be called. 
	 * @return	extended flags, 8 bit value
	 */
	public byte getFlags(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_GET_FLAGS;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
		
		// The flags come back as a signed byte, so values from 0x80 up are negative; mask with
		// 0xff to compare them as 0 to 255.
		return bufferReceive[4];
	}
	
	/**
	 * Get the product flags of the download key. The product flag is returned as int; hence its really an eight bit
	 * value.
	 *
	 * @param serialNumber serial number of download key
	 * @param productType product type
	 * @return	product flag
	 * @throws	KeyException
	 */
	public int checkProduct(int serialNumber, byte productType) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_CHECK_PRODUCT;
		
		// add serial number
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
		
		// add product type
		bufferSend[19] = productType;
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
			
		// check response
		checkResponse(bufferReceive);
		
		// parse return value
		return bufferReceive[4] & 0xff;
	}

	/**
	 * Reads the firmware version of the firmware that's running on the downloadkey.
	 * 
	 * @return 	firmware version
	 * @throws	KeyException
	 */
	public int getFirmwareVersion() throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_GET_VERSION;
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
			
		// check response
		checkResponse(bufferReceive);
		
		// parse return value
		return bufferReceive[4] & 0xff;
	}

	/**
	 * Sets the serial number for serial-specific functions. Uses the encrypted communication.
	 * 
	 * @param serialNumber serial number to be set
	 * @throws SystemException
	 */
	public void selectSerial(int serialNumber) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// The serial is sent only as its MD5 hash, in bytes 3 to 18.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_SELECT_SERIAL;
		
		// add serial number
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
			
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * sets the log level (0: ignore mistakes; 1: force encryption).
	 * 
	 * @param serialNumber serial number for which the loglevel is to be set
	 * @param logLevel log level to be set
	 * @return	configured log level
	 */
	public int setLogLevel(int serialNumber, int logLevel) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// The log level is sent as one byte in byte 19, after the serial hash in bytes 3 to 18.
		// The device's configured level comes back in byte 4.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_SET_LOG_LEVEL;
		
		// add serial number
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
		
		// add log level
		bufferSend[19] = (byte)logLevel;
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
			
		// check response
		checkResponse(bufferReceive);
		
		// parse return value
		return bufferReceive[4] & 0xff;
	}

	/**
	 * 
	 * @param 	crypted indicates whether or not transceiveEncrypted() (resp. transceive()) should be called.
	 * @return	current log level
	 * @throws	KeyException
	 */
	public int getLogLevel(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_GET_LOG_LEVEL;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
		
		// parse return value
		return bufferReceive[4] & 0xff;
	}

	/**
	 * Resets the counter for the given serial number.
	 *
	 * @param 	serialNumber download key serial number
	 * @throws	KeyException
	 */
	public void resetCounter(int serialNumber) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_RESET_COUNTER;
		
		// add serial number
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
			
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * Clear the log entries.
	 * 
	 * @param serialNumber download key serial number
	 * @throws	KeyException
	 */
	public void resetLog(int serialNumber) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_RESET_LOG;
		
		// add serial number
		System.arraycopy(serialToBytes(serialNumber), 0, bufferSend, 3, 16);
		
		// send report:
		transceiveEncrypted(bufferSend, bufferReceive);
			
		// check response
		checkResponse(bufferReceive);
	}

	/**
	 * Reads a log entry.
	 * 
	 * @param 	crypted indicates whether or not transcieveEncrypted() (resp. transceive()) should be called.
	 * @return	(major, minor) firmware version
	 * @throws	KeyException
	 */
	public byte[] getLogEntry(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_GET_LOG_ENTRY;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
		
		// parse return value
		byte[] result = new byte[2];
		// The result is reply bytes 4 and 5, unchanged.
		result[0] = bufferReceive[4];
		result[1] = bufferReceive[5];
		
		return result;
	}

	/**
	 * Configures the number of downloads, which can be performed with the download key.
	 *
	 * @param 	cycles number of cycles
	 * @param	crypted sets whether or not to use encrypted transmission
	 * @throws	KeyException
	 */
	public void setCycleCount(int cycles, boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// cycles is sent as one byte in byte 3, so only 0 to 255 are kept; 300 is sent as 44.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_SET_CYCLE_COUNT;
		
		// add cycle count
		bufferSend[3] = (byte)cycles;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
		
	}

	/**
	 * Set the maximum number of downloads.
	 * 
	 * @param 	cycles	maximum number of keys to be downloaded
	 * @param	crypted sets whether or not to use encrypted transmission
	 * @throws KeyException
	 */
	public void setCycleLimit(int cycles, boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// Like setCycleCount, only the low 8 bits of cycles reach the device.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_SET_CYCLE_LIMIT;
		
		// add cycle limit
		bufferSend[3] = (byte)cycles;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
	}


	/**
	 * Clears the cycles stored on the downloadkey.
	 * @param	crypted sets whether or not to use encrypted transmission
	 * @throws KeyException
	 */
	public void clearCycles(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_CLEAR_CYCLES;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
	}


	/*
	 * Reads the current status byte from the device
	 * @param crypted indicates whether or not transcieveEncrypted() (resp. transceive()) should be called.
	 * @return current status byte
	 */
	public byte getStatusByte(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_GET_STATUS_BYTE;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
		
		// The status is returned as a signed byte, so values from 0x80 up are negative.
		return bufferReceive[4];
	}


	/**
	 * Resets the device.
	 * @param crypted sets whether or not the crypted communication should be used.
	 * @throws KeyException
	 */
	public void reset(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_RESET;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
	}


	/**
	 * Commits the current configuration.
	 * @param crypted sets whether or not the crypted communication should be used.
	 * @throws KeyException
	 */
	public void commit(boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// report ID
		bufferSend[DownloadKey.CMD_CODE_0] = 0x0;
		
		// set command
		bufferSend[DownloadKey.CMD_CODE_1] = DownloadKey.CMD_COMMIT;
		
		// send report:
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
			// check response
			checkResponse(bufferReceive);
		}
	}
	
	/**
	 * Sends a raw command to the device and returns a status byte.
	 * Only use if you know what you're doing.
	 * @param commandData buffer to be sent
	 * @param crypted if true, an encrypted channel is used for send/receive
	 * @return status byte returned from the device
	 * @throws SystemException
	 * @throws KeyException
	 */
	public int sendRawCommand(byte[] commandData, boolean crypted) throws SystemException, KeyException {
		// allocate send and receive buffers
		byte[] bufferSend = new byte[hidpCaps.OutputReportByteLength];
		// commandData is copied from byte 0, so it includes the report ID and command byte. Data
		// longer than OutputReportByteLength throws ArrayIndexOutOfBoundsException.
		byte[] bufferReceive = new byte[hidpCaps.InputReportByteLength];

		// copy provided buffer
		for(int i=0;i<commandData.length;i++) {
			bufferSend[i] = commandData[i];
		}
		
		// always clear the flags byte
		bufferSend[2] = 0x0;
		
		// The flags byte was cleared above. In the encrypted path, transceiveEncrypted sets it to
		// 0x80 and encrypts from byte 3 on, so the caller's bytes 3 and up are sent as plaintext
		// only when crypted is false.
		if (crypted) {
			transceiveEncrypted(bufferSend, bufferReceive);
		} else {
			transceive(bufferSend, bufferReceive);
		}
		
		// check response
		checkResponse(bufferReceive);
		
		// the status byte is returned in byte position 4
		return bufferReceive[4] & 0xff;
	}
}
