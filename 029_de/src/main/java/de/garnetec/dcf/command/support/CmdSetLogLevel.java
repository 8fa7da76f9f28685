package de.garnetec.dcf.command.support;

import de.garnetec.dcf.command.Command;

/**
 * CMD_SET_LOG_LEVEL
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x41, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ONE  <br>
 */
public class CmdSetLogLevel extends Command
{
	
	public static final int SET_LOG_LEVEL_ID = 0x41; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdSetLogLevel()
    {
    	// Empty data leaves frame bytes 2..47 zero; the level has to be set through setData first.
    	super("Support - Set log level",SET_LOG_LEVEL_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_ONE,new byte []{});
    }


}
