package de.garnetec.dcf.command.manufacturing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_GET_PRODUCTION_DATE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x31, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdGetProductionDate extends Command

{

	public static final int GET_PRODUCTION_DATE_ID = 0x31; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdGetProductionDate()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x31, the id of this request.
    	super("Manufacturing - Get production date",GET_PRODUCTION_DATE_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    }


}
