package de.garnetec.dcf.command.password;

import de.garnetec.dcf.command.Command;

/**
 * CMD_DEACTIVATE_PROTECTION
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x21, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdDeActivateProtection extends Command
{

	public static final int DEACTIVATE_PROTECTION_ID = 0x21; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdDeActivateProtection ()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x21 when the frame is built.
    	super("Password - Unprotect Key",DEACTIVATE_PROTECTION_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_TWO,new byte []{});
    }


}
