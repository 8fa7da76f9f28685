package de.garnetec.dcf.command.password;

import de.garnetec.dcf.command.Command;

/**
 * CMD_GET_PROTECTION_STATE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x26, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdGetProtectionState extends Command

{

	public static final int GET_PROTECTION_STATE_ID = 0x26; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdGetProtectionState ()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x26 when the frame is built.
    	super("Password - Get protection state",GET_PROTECTION_STATE_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    }

}
