package de.garnetec.dcf.command.manufacturing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_SET_PRODUCT_TYPE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x36, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level ZERO  <br>
 */
public class CmdSetProductType extends Command

{

	public static final int SET_PRODUCT_TYPE_ID = 0x36; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdSetProductType()
    {
    	// Empty data leaves frame bytes 2..47 zero; values have to be set through setData before
    	// buildFrame.
    	super("Manufacturing - Set production type",SET_PRODUCT_TYPE_ID,Command.MODE_ENCRYPTED,Command.MODE_NONE,new byte []{});
    }
	

}
