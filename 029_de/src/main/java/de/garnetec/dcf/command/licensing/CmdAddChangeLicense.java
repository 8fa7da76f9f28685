package de.garnetec.dcf.command.licensing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_ADD_CHANGE_LICENSE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x10, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ONE  <br>
 */
public class CmdAddChangeLicense extends Command
{
	public static final int ADD_CHANGE_LICENSE_ID = 0x10; 
	
    /**
	 * Command without data.<br>
	 * <br>
	 */
	public CmdAddChangeLicense()
    {
    	// No data is passed, so frame bytes 2..47 stay zero and byte 0 carries 0x10.
    	super("Licensing - Change / Add License",ADD_CHANGE_LICENSE_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_ONE,new byte []{});
    }

}
