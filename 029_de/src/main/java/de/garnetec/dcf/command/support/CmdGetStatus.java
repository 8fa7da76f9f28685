package de.garnetec.dcf.command.support;

import de.garnetec.dcf.command.Command;

/**
 * CMD_GET_STATUS
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x45, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdGetStatus extends Command

{
	
	public static final int GET_STATUS_ID = 0x45; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	public CmdGetStatus()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x45 when built.
    	super("Support - Get status",GET_STATUS_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    } 

}
