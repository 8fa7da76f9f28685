package de.garnetec.dcf.command.security;

import de.garnetec.dcf.command.Command;

/**
 * CMD_GET_SECURITY_MODE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x02, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdGetSecurityMode extends Command
{

	public static final int GET_SECURITY_MODE_ID = 0x02; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdGetSecurityMode()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x02 when the frame is built.
    	super("Security - Get Security Mode",GET_SECURITY_MODE_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_TWO,new byte []{});
    }
	

}
