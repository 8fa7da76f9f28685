package de.garnetec.dcf.command.test;

import de.garnetec.dcf.command.Command;

/**
 * CMD_LED_TEST
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x50, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdLedTest extends Command


{
	
  public static final int LED_TEST_ID = 0x50; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	public CmdLedTest()
    {
    	// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x50 when built.
    	super("Testing - Test LED",LED_TEST_ID,Command.CRYPT_NONE,Command.MODE_LEVEL_TWO,new byte []{});
    }
}
