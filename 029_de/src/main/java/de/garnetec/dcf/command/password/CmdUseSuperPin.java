package de.garnetec.dcf.command.password;

import de.garnetec.dcf.command.Command;

/**
 * CMD_USE_SUPER_PIN
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x25, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ONE  <br>
 */
public class CmdUseSuperPin extends Command
{
	public static final int USE_SUPER_PIN_ID = 0x25; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdUseSuperPin()
    {
    	// Empty data leaves frame bytes 2..47 zero; the pin has to be set through setData first.
    	super("Password - Set superpin",USE_SUPER_PIN_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_ONE,new byte []{});
    }

}
