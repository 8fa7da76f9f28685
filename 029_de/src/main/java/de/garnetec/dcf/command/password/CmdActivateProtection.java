package de.garnetec.dcf.command.password;

import de.garnetec.dcf.command.Command;

/**
 * CMD_ACTIVATE_PROTECTION
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x20, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdActivateProtection extends Command
{
	public static final int ACTIVATE_PROTECTION_ID = 0x20; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdActivateProtection ()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x20 when the frame is built.
    	super("Password - Protect Key",ACTIVATE_PROTECTION_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_TWO,new byte []{});
    }

}
