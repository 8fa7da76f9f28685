package de.garnetec.dcf.command.support;

import de.garnetec.dcf.command.Command;

/**
 * CMD_CREATE_SUPPORT_FILES
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x40, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ONE  <br>
 */
public class CmdCreateSupportFiles extends Command
{
	public static final int CREATE_SUPPORT_FILES_ID = 0x40; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdCreateSupportFiles()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x40 when the frame is built.
    	super("Support - Create support files",CREATE_SUPPORT_FILES_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_ONE,new byte []{});
    }

}
