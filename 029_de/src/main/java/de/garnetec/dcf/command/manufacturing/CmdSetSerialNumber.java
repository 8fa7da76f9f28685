package de.garnetec.dcf.command.manufacturing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_SET_SERIAL_NUMBER
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x32, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ZERO  <br>
 */
public class CmdSetSerialNumber extends Command
{
	public static final int SET_SERIAL_NUMBER_ID = 0x32; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdSetSerialNumber()
    {
    	// Empty data leaves frame bytes 2..47 zero; the number has to be set through setData
    	// before buildFrame.
    	super("Manufacturing - Set serial number",SET_SERIAL_NUMBER_ID,Command.MODE_ENCRYPTED,Command.MODE_NONE,new byte []{});
    }


}
