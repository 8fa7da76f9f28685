package de.garnetec.dcf.command.manufacturing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_GET_PRODUCT_TYPE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x37, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdGetProductType extends Command

{

	public static final int GET_PRODUCT_TYPE_ID = 0x37; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdGetProductType()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x37, the id of this request.
    	super("Manufacturing - Get production type",GET_PRODUCT_TYPE_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    }


}
