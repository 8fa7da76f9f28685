package de.garnetec.dcf.command.manufacturing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_GET_SERIAL_NUMBER
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x33, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdGetSerialNumber extends Command

{

	public static final int GET_SERIAL_NUMBER_ID = 0x33; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdGetSerialNumber()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x33, the id of this request.
    	super("Manufacturing - Get serial number",GET_SERIAL_NUMBER_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    }
}
