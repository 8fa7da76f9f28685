package de.garnetec.keytool.managedownloadkey.usb;

import de.ixsavio.tools.convert.ConvertByteData;
import de.garnetec.keytool.managedownloadkey.usb.hidcommands.AbstractHIDCommand;
import de.garnetec.keytool.managedownloadkey.usb.hidcommands.BuzzerTest;
import de.garnetec.usb.hid.SystemException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Builds encrypted command data for one device serial number, either as one binary file or as one
 * hex line per command in a text file.
 */
public class DcfBuilder {
	public static void main(String[] args) {
		BuzzerTest buzzerTest2 = new BuzzerTest(BuzzerTest.TEST_SHORT);
		BuzzerTest buzzerTest3 = new BuzzerTest(BuzzerTest.TEST_LONG);
		AbstractHIDCommand[] commands = {buzzerTest2, buzzerTest3};
		// args[0] = device serial number
		// args[1] = keyword FILE for creating a command file
		// otherwise the command strings are written to a text file
		if (args.length >= 2 && args[1].toUpperCase().equals("FILE")) {
			createCommandFile(commands, args[0]);
		}
		else createCommandStrings(commands, args[0]);
	}
	
	/**
	 * Binary layout: "DCF", a two-byte length, version 1, the ciphertext, then the 16-byte MD5
	 * signature in clear.
	 */
	public static void createCommandFile(AbstractHIDCommand[] commands, String serialNumber) {
		ByteArrayOutputStream bof = new ByteArrayOutputStream();
		try {
			// serial number
			String lSerialNumber = serialNumber;
			// must be eight byte
			if (lSerialNumber.length() < 8) {
				// Left-pads with zeros to eight characters, e.g. "1234" becomes "00001234"; longer
				// serials keep only their first eight characters.
				for (int i = lSerialNumber.length(); i < 8; i++) {
					lSerialNumber = "0" + lSerialNumber;
				}
			}
			else if (lSerialNumber.length() > 8) {
				lSerialNumber = lSerialNumber.substring(0, 8);				
			}
			// count of commands
			bof.write(((byte) commands.length));
			// build array with commands AND length
			for (int i = 0; i < commands.length; i++) {
				// The count and each command length take one byte each, so only their low 8 bits
				// are written.
				byte[] data = commands[i].buildCommand();
				// write length
				bof.write(data.length);
				// write command
				bof.write(data);
			}			
			// crypt
			// build a array with a minimum length of 16 byte and rest modulo 8 free byte
			int len = bof.size();
			// Always adds 1 to 8 bytes, because the cipher uses no padding and needs whole 8-byte
			// blocks; e.g. 13 becomes 16, and 16 becomes 24. The added bytes stay zero.
			len += 8 - (len % 8); 
			byte[] tempData = new byte[len + 16];
			// write md5 sum first
			System.arraycopy(md5Sum(lSerialNumber.getBytes()), 0, tempData, 0, 16);
			// The serial MD5 leads the plaintext. The MD5 of this whole buffer becomes the second
			// key part and the trailer written after the ciphertext.
			System.arraycopy(bof.toByteArray(), 0, tempData, 16, bof.size());
			// make md5 sum for crypt key
			byte[] signature = md5Sum(tempData);
			// crypt key for file
			byte[] sigSerialNumber = md5Sum(lSerialNumber.getBytes());
			// get tdes crypter
			TdesCrypter tdesCrypter = new TdesCrypter(sigSerialNumber, signature);
			// encrypt
			byte[] desData = tdesCrypter.encipherTDES(tempData);
			// get total length -> data length  + signature
			int dataLen = desData.length + 16;
			// open out file
			BufferedOutputStream fileWriter = new BufferedOutputStream(new FileOutputStream (new File("C:\\SuperPin.dcf"))); 
			// magic "DCF"
			fileWriter.write('D');
			fileWriter.write('C');
			fileWriter.write('F');
			// len in network byte order
			fileWriter.write(((byte) ((dataLen & (0xFF00 )) >> 8)));
			fileWriter.write(((byte) ((dataLen & (0x00FF )))));
			// version
			fileWriter.write(1);
			// write command sets
			fileWriter.write(desData);
			// write md5 sum
			fileWriter.write(signature);
			// close out file
			fileWriter.close();
		}
		catch (Exception e) {
			// Failures are printed, not rethrown, so the caller cannot tell whether the file was
			// written.
			e.printStackTrace();
		}
	}
	
	public static void createCommandStrings(AbstractHIDCommand[] commands, String serialNumber) {
		ByteArrayOutputStream bof = new ByteArrayOutputStream();
		try {
			// serial number
			String lSerialNumber = serialNumber;
			// must be eight byte
			if (lSerialNumber.length() < 8) {
				for (int i = lSerialNumber.length(); i < 8; i++) {
					lSerialNumber = "0" + lSerialNumber;
				}
			}
			else if (lSerialNumber.length() > 8) {
				lSerialNumber = lSerialNumber.substring(0, 8);				
			}
			// An empty command list creates no text file at all.
			if (commands.length > 0) {
				FileWriter fileWriter = new FileWriter(new File("C:\\SuperPin.txt"));
				for (int i = 0; i < commands.length; i++) {
					// clear buffer
					bof.reset();
					// Every command uses the same key: the eight serial characters as key parts
					// one and three, and their MD5 as part two.
					byte[] data = commands[i].buildCommand();
					// write length
					bof.write(data.length);
					// write command
					bof.write(data);
					
					// crypt 
					// build a array with a minimum length of 3 byte (magic) and rest modulo 8 free byte
					int len = bof.size() + 3;
					// Here the magic sits inside the encrypted block. E.g. length byte plus a
					// 5-byte buzzer command is 6, plus 3 is 9, rounded up to 16.
					len += 8 - (len % 8); 
					byte[] commandFile = new byte[len];
					// write "DCF"
					commandFile[0] = 'D';
					commandFile[1] = 'C';
					commandFile[2] = 'F';
					// length and command after the magic
					System.arraycopy(bof.toByteArray(), 0, commandFile, 3, bof.size());
					
					// crypt for one command all with the same key
					byte[] sigSerialNumber = md5Sum(lSerialNumber.getBytes());
					
					// get tdes crypter
					TdesCrypter tdesCrypter = new TdesCrypter((lSerialNumber + lSerialNumber).getBytes(), sigSerialNumber);
					// encrypt
					byte[] desData = tdesCrypter.encipherTDES(commandFile);					
					// write command sets to file
					String hexData = ConvertByteData.convertByteArrayToHexString(desData);
					fileWriter.write(commands[i].getDescription());
					// Groups of eight hex characters joined by "-", with no dash after the last
					// group.
					for (int j = 0; j < hexData.length(); j = j + 8) {
						fileWriter.write(hexData.substring(j, j +8));
						if ((j + 8) < hexData.length()) fileWriter.write("-");
					}
					fileWriter.write("\n");
				}
				fileWriter.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Prints two characters then a tab, and breaks the line after every 32 characters.
	 */
	public static void printHexData(String hexString) {
		for (int i = 0; i < hexString.length(); i++) {
			System.out.print(hexString.charAt(i));
			if ((i + 1) % 2 == 0) System.out.print("\t");
			if ((i + 1) % 32 == 0) System.out.println();
		}
	}
	
	/**
	 * A missing MD5 implementation is reported as SystemException code 17.
	 */
	public static byte[] md5Sum(byte[] text) throws SystemException {
		try {
			MessageDigest digest = MessageDigest.getInstance ("MD5");
			return digest.digest(text);
		}
		catch (NoSuchAlgorithmException e) {
			throw new SystemException(17, "no md5 algorithm available");
		}
	}
}
