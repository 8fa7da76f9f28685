package de.garnetec.dcf.command.manufacturing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_SET_PRODUCTION_DATE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x30, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ZERO  <br>
 */
public class CmdSetProductionDate extends Command
{
	public static final int SET_PRODUCTION_DATE_ID = 0x30; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdSetProductionDate()
    {
    	// Empty data leaves frame bytes 2..47 zero; the date has to be set through setData before
    	// buildFrame.
    	super("Manufacturing - Set production date",SET_PRODUCTION_DATE_ID,Command.MODE_ENCRYPTED,Command.MODE_NONE,new byte []{});
    }

}
