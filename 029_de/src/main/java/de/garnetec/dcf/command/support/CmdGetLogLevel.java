package de.garnetec.dcf.command.support;

import de.garnetec.dcf.command.Command;

/**
 * CMD_GET_LOG_LEVEL
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x42, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdGetLogLevel extends Command
{

	public static final int GET_LOG_LEVEL_ID = 0x42; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdGetLogLevel()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x42 when the frame is built.
    	super("Support - Get log level",GET_LOG_LEVEL_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    }


}
