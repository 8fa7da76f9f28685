package de.garnetec.dcf.command.security;

import de.garnetec.dcf.command.Command;

/**
 * SET_SECURITY_MODE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x01, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdSetSecurityMode extends Command

{

	public static final int SET_SECURITY_MODE_ID = 0x01; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdSetSecurityMode()
    {
    	// Empty data leaves frame bytes 2..47 zero; the wanted mode has to be set through setData.
    	super("Security - Set security mode",SET_SECURITY_MODE_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_TWO,new byte []{});
    }
}
