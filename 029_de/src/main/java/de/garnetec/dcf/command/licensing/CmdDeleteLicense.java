package de.garnetec.dcf.command.licensing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_DELETE_LICENSE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x12, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ONE  <br>
 */
public class CmdDeleteLicense extends Command
{
	public static final int DELETE_LICENSE_ID = 0x12; 
	
    /**
	 * Command without data.<br>
	 * <br>
	 */
    public CmdDeleteLicense()
    {
    	// No data is passed, so frame bytes 2..47 stay zero and byte 0 carries 0x12.
    	super("Licensing - Delete License",DELETE_LICENSE_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_ONE,new byte []{});
    }

}
