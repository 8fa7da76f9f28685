package de.garnetec.dcf.command.support;

import de.garnetec.dcf.command.Command;

/**
 * CMD_LOW_LEVEL_FORMAT_H3
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x44, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ZERO  <br>
 */
public class CmdLowLevelFormatH3 extends Command
{

	public static final int LOW_LEVEL_FORMAT_H3_ID = 0x44; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdLowLevelFormatH3()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x44 when the frame is built.
    	super("Support - Low level format H3",LOW_LEVEL_FORMAT_H3_ID,Command.MODE_ENCRYPTED,Command.MODE_NONE,new byte []{});
    }


}
