package de.garnetec.dcf.command.support;

import de.garnetec.dcf.command.Command;

/**
 * CMD_CLEAR_PROGRAM_MARKER
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x43, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ZERO  <br>
 */
public class CmdClearProgramMarker extends Command
{
	
	public static final int CLEAR_PROGRAM_MARKER_ID = 0x43; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdClearProgramMarker()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x43 when the frame is built.
    	super("Support - Clear program marker",CLEAR_PROGRAM_MARKER_ID,Command.MODE_ENCRYPTED,Command.MODE_NONE,new byte []{});
    }


}
