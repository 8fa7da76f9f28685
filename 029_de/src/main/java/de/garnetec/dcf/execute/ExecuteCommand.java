/*
 * Validates command data against the serial number of the connected download device and then acts
 * on it. Both executeCommands variants first cut or zero-pad the serial to seven characters. The
 * file variant checks a fixed header and a length field. It optionally decrypts the command block
 * with a TdesCrypter built from the serial's MD5 and the file's last 16 bytes, and requires the
 * block to start with that MD5. It then passes each length-prefixed HID command to
 * downloadData.sendData in order. The text variant runs an LFSR seeded from the serial over hex
 * input and clears password protection only when the first five resulting bytes match a header
 * derived from the serial.
 */
package de.garnetec.dcf.execute;

import com.jidesoft.dialog.JideOptionPane;

import de.ixsavio.tools.conversion.Convert;
import de.ixsavio.tools.convert.ConvertByteData;
import de.garnetec.dcf.LookUp;
import de.garnetec.keytool.exception.KeyToolException;
import de.garnetec.keytool.gui.translation.Translation;
import de.garnetec.keytool.managedownloadkey.handleconfigfiles.model.DownloadDataIf;
import de.garnetec.keytool.managedownloadkey.usb.TdesCrypter;
import de.garnetec.usb.hid.KeyException;
import de.garnetec.usb.hid.LFSR;
import de.garnetec.usb.hid.SystemException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * this class contais the function to exectute the commands in the
 * .dcf file
 *
 */
public class ExecuteCommand
{
	/** execute the hid commands
	 * 
	 */
	public static final boolean executeCommands(JComponent parent, Translation translation, DownloadDataIf downloadData, File file) throws KeyToolException
	{
		// Never set to false here: a normal return is always true, and every failure leaves as a
		// KeyToolException.
		boolean retVal = true;
		try
		{
			byte[] data;
			int len;
			boolean crypted;
			
			String serialNumber = downloadData.getSerialNumber();
			// Serial normalisation, e.g. "1234" becomes "0001234" and "123456789" becomes
			// "1234567"; the text variant does the same.
			if (serialNumber.length() < 7)
			{
				for (int i = serialNumber.length(); i < 7; i ++)
				{
					serialNumber = "0" + serialNumber;
				}
			}
			else if (serialNumber.length() > 7)
			{
				serialNumber = serialNumber.substring(0, 7);
			}
			// 16-byte MD5 of the normalised serial in the platform default charset; it both builds
			// the TdesCrypter and checks the serial stored in the command block.
			byte[] sigSerial = md5Sum(serialNumber.getBytes());
			
			BufferedInputStream bufInput = new BufferedInputStream(new FileInputStream(file));
			data = new byte[bufInput.available()];
			try
			{
				bufInput.read(data);
			}
			finally
			{
				bufInput.close();
			}
			
			// Anything of 16 bytes or fewer cannot hold the 6-byte header plus the 16-byte
			// trailer.
			if (data.length <= 16)
			{
				throw new KeyToolException(KeyToolException.ID_FILE_WRONG_FILELEN);
			}
			// The first three bytes must equal a fixed marker.
			if (data[0] != 0x44 || data[1] != 0x43 || data[2] != 0x46)
			{
				throw new KeyToolException(KeyToolException.ID_FILE_WRONG_FILEFORMAT);
			}

			// Bytes 3 and 4 give, unsigned, the length of everything after the 6-byte header; e.g.
			// len 40 demands a 46-byte file and leaves a 24-byte command block before the 16-byte
			// trailer.
			len = Convert.convertUnsignedByteArrayToInt(data, 3, 2);
			if ((len + 6) != data.length || len < 16)
			{
				throw new KeyToolException(KeyToolException.ID_FILE_WRONG_FILELEN);
			}
			// Byte 5 is the block flag; only the value 1 means encrypted.
			crypted = (data[5] == 1);
			
			byte[] signature = new byte[16];
			byte[] command = new byte[len - 16];
			// the signature part is at the end of the file
			System.arraycopy(data, data.length - 16, signature, 0, signature.length);
			// the command part is at position 6
			System.arraycopy(data, 6, command, 0, command.length);

			if (crypted)
			{
				//decrypt commands
				TdesCrypter tdesCrypter = new TdesCrypter(sigSerial, signature);
				command = tdesCrypter.decipherTDES(command);
			}

			// Whether decrypted or not, the block must hold the 16-byte serial digest plus the
			// command count byte.
			if (command == null || command.length < 16 + 1)
			{
				throw new KeyToolException(KeyToolException.ID_FILE_WRONG_FILEFORMAT);
			}

			// The first 16 bytes must equal this device's serial digest, so a file only runs for
			// the serial it was built for.
			byte[] storedSigSerial = new byte[16];
			System.arraycopy(command, 0, storedSigSerial, 0, storedSigSerial.length);
			if (storedSigSerial.length != sigSerial.length)
			{
				throw new KeyToolException(KeyToolException.ID_DCF_NOT_ALLOWED_SERIAL);
			}
			for (int i = 0; i < storedSigSerial.length; i ++)
			{
				if (storedSigSerial[i] != sigSerial[i])
				{
					throw new KeyToolException(KeyToolException.ID_DCF_NOT_ALLOWED_SERIAL);
				}
			}
			
			byte[] hidCommands = new byte[command.length - 16 - 1];
			// Byte 16 is the command count, read unsigned (0 to 255); the bytes after it form the
			// command list.
			int noOfCommands = ConvertByteData.convertUnsignedByteToInt(command[16]);
			System.arraycopy(command, 16 + 1, hidCommands, 0, hidCommands.length);
			
			// Each record is a length byte counting flag plus payload, a flag byte (1 means
			// encrypted), then the payload; e.g. bytes 05 01 a b c d send four payload bytes
			// encrypted and advance actPos by 6.
			int actPos = 0;
			for (int i = 0; i < noOfCommands; i ++)
			{
				if (actPos + 2 > hidCommands.length)
				{
					throw new KeyToolException(KeyToolException.ID_FILE_WRONG_FILEFORMAT);
				}
				int hidCommandLen = hidCommands[actPos] - 1;
				// Rejects lengths below zero or running past the list, so arraycopy never reads
				// out of range.
				if (hidCommandLen < 0 || hidCommandLen > hidCommands.length - actPos - 2)
				{
					throw new KeyToolException(KeyToolException.ID_FILE_WRONG_FILEFORMAT);
				}
				byte[] hidCommand = new byte[hidCommandLen];
				crypted = (hidCommands[actPos+1] == 1);
				System.arraycopy(hidCommands, actPos+2, hidCommand, 0, hidCommand.length);
				// Commands go out in file order; if one fails, those before it have already been
				// sent.
				downloadData.sendData(hidCommand, crypted);
				actPos = actPos + 2 + hidCommand.length;
			}
		}
		catch (FileNotFoundException e)
		{
			// Caught before its superclass IOException, so a missing file gets its own code.
			throw new KeyToolException(KeyToolException.ID_FILE_NOT_FOND_EXCEPTION, e);
		}		
		catch (IOException ex)
		{
			throw new KeyToolException(KeyToolException.ID_FILE_COMMON_ERROR, ex);
		}
		catch (SystemException ex)
		{
			throw new KeyToolException(KeyToolException.ID_COMMON_SYSTEM_EXCEPTION, ex.getMessage(), ex);
		}
		catch (KeyException ex)
		{
			throw new KeyToolException(KeyToolException.ID_COMMON_KEY_EXCEPTION, ex.getMessage(), ex);
		}
		
		return retVal;
	}
	
	/** execute the hid commands
	 * 
	 */
	public static final boolean executeCommands(JComponent parent, Translation translation, DownloadDataIf downloadData, String commandData) throws KeyToolException
	{
		// Becomes false only when the decrypted header does not match.
		boolean retVal = true;
		try
		{
			String serialNumber = downloadData.getSerialNumber();
			if (serialNumber.length() < 7)
			{
				for (int i = serialNumber.length(); i < 7; i ++)
				{
					serialNumber = "0" + serialNumber;
				}
			}
			else if (serialNumber.length() > 7)
			{
				serialNumber = serialNumber.substring(0, 7);
			}
			
			// Keeps hex digits only, after upper-casing, so separators are dropped; e.g. "dc
			// f2-05" yields "DCF205".
			StringBuffer strBuffer = new StringBuffer();
			
			String lcommandData = commandData.toUpperCase();
			char ch = ' ';
			for (int i = 0; i < lcommandData.length(); i ++)
			{
				ch = lcommandData.charAt(i);
				if ((ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'F'))
				{
					strBuffer.append(ch);
				}
			}
			
			byte[] cryptData  = ConvertByteData.convertHexStringToByteArray(strBuffer.toString());
			// The serial is parsed as a decimal number and turned into four bytes.
			byte[] serialNumberBytes  = LookUp.getBytes(Long.parseLong(serialNumber), 4);
			// Folds three serial bytes and then their two nibbles into an index from 0 to 15; e.g.
			// an XOR of 0x3A gives 0x3 ^ 0xA = 9.
			int idx = (serialNumberBytes[2] ^ serialNumberBytes[1] ^ serialNumberBytes[0]);
			idx = ((idx & 0xf0) >> 4) ^ (idx & 0x0f); // combine upper and lower nibble
			byte[] startValue = LookUp.getBytes(LookUp.LOOKUP[idx], 4);

			LFSR lfsr = new LFSR(startValue);

			byte[] hidCommand = lfsr.crypt(cryptData);
			
			// The expected first five bytes: two fixed bytes followed by bytes taken from the
			// serial.
			byte[] cmdData = new byte[5];
			// command byte 1
			cmdData[0] = (byte)0xDC;
			// command byte 2
			cmdData[1] = (byte)0xF2;	// 0xF2
			// command byte 3
			cmdData[2] = (byte)(0x05 | (((serialNumberBytes[2] & 0xf0000) >> 16) & 0x000000FF));
			// command byte 4
			cmdData[3] = (byte)(serialNumberBytes[1] & 0x000000FF);
			// command byte 5
			cmdData[4] = (byte)(serialNumberBytes[0] & 0x000000FF);

			// i reaches 5 only when all five bytes match; the loop stops at the first difference.
			int i = 0;
			for (; i < cmdData.length; i ++)
			{
				if (hidCommand[i] != cmdData[i])
				{
					break;
				}
			}
			
			if (i >= cmdData.length)
			{
				// Only a full match clears password protection, for the normalised serial.
				downloadData.clearPasswordProtection(serialNumber);
			}
			else
			{
				// A mismatch is reported by a dialog and a false return, not by an exception.
				JideOptionPane.showMessageDialog(parent,
					    translation.getString("SUPPORT_ERR_WRONG_HID_DATA_MSG"), 
					    translation.getString("SUPPORT_ERR_WRONG_HID_DATA_TITLE"), 
					    JOptionPane.ERROR_MESSAGE);
				retVal = false;
			}
		}
		catch (SystemException ex)
		{
			throw new KeyToolException(KeyToolException.ID_COMMON_SYSTEM_EXCEPTION, ex.getMessage(), ex);
		}
		catch (KeyException ex)
		{
			throw new KeyToolException(KeyToolException.ID_COMMON_KEY_EXCEPTION, ex.getMessage(), ex);
		}
		
		return retVal;
	}
	

	/**
	 * returns the md5 sum for the text
	 * @param text - the text for which the md5 sum has to be calculated
	 * @return the md5 sum
	 */
	public static byte[] md5Sum(byte[] text)
		throws SystemException
	{
	    try
	    {
	        // MD5 yields 16 bytes, the size of the serial fields compared in the file variant.
	        MessageDigest digest = MessageDigest.getInstance("MD5");
	        return digest.digest(text);
	    }
	    catch (NoSuchAlgorithmException e)
	    {
	    	// Turns the checked exception into the SystemException that callers already handle.
	    	throw new SystemException(17, "no md5 algorithm available");
	    }
	}

}
