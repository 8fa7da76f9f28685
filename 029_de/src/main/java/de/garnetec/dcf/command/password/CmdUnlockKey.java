package de.garnetec.dcf.command.password;

import de.garnetec.dcf.command.Command;

/**
 * CMD_UNLOCK_KEY
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x24, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdUnlockKey extends Command
{

	public static final int UNLOCK_KEY_ID = 0x24; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdUnlockKey()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x24 when the frame is built.
    	super("Password - Unlock Downloadkey",UNLOCK_KEY_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_TWO,new byte []{});
    }


}
