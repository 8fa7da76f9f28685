package de.garnetec.dcf.command.manufacturing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_GET_HARDWARE_VERSION
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x35, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdGetHardwareVersion extends Command

{

	public static final int GET_HARDWARE_VERSION_ID = 0x35; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdGetHardwareVersion()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x35, the id of this request.
    	super("Manufacturing - Get hardware version",GET_HARDWARE_VERSION_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    } 

}
