package de.garnetec.dcf.command.licensing;

import de.garnetec.dcf.command.Command;

/**
 * CMD_REQUEST_LICENSE
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x11, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdRequestLicense extends Command
{
	
	public static final int REQUEST_LICENSE_ID = 0x11; 
	
	 /**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdRequestLicense()
    {
    	// No data is passed, so frame bytes 2..47 stay zero and byte 0 carries 0x11.
    	super("Licensing - Request License",REQUEST_LICENSE_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    }


}
