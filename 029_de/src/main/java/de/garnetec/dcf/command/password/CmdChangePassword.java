package de.garnetec.dcf.command.password;

import de.garnetec.dcf.command.Command;

/**
 * CMD_CHANGE_PASSWORD
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x23, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdChangePassword extends Command
{
	public static final int CHANGE_PASSWORD_ID = 0x23; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdChangePassword ()
    {
    	// Empty data leaves frame bytes 2..47 zero; passwords have to be set through setData
    	// first.
    	super("Password - Change password",CHANGE_PASSWORD_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_TWO,new byte []{});
    }

}
