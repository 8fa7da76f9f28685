package de.garnetec.dcf.command.password;

import de.garnetec.dcf.command.Command;

/**
 * CMD_SET_PASSWORD
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x22, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdSetPassword extends Command
{

	public static final int SET_PASSWORD_ID = 0x22; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdSetPassword ()
    {
    	// Empty data leaves frame bytes 2..47 zero; the password has to be set through setData
    	// first.
    	super("Password - Set password",SET_PASSWORD_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_TWO,new byte []{});
    }

}
