package de.garnetec.dcf.command.manufacturing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_GET_FIRMWARE_VERSION
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x34, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdGetFirmwareVersion extends Command
{

	public static final int GET_FIRMWARE_VERSION_ID = 0x34; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdGetFirmwareVersion()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x34, the id of this request.
    	super("Manufacturing - Get firmware version",GET_FIRMWARE_VERSION_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    }


}
