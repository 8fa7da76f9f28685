package de.garnetec.dcf.command.security;

import de.garnetec.dcf.command.Command;

/**
 * CMD_EX_SESSION_KEY
 *<br>
 *<br>
 * [FRAME SINK]
 * <br>
 *   | ID Byte(s): 0x03, Data Byte(s): none<br>
 *
 *<br>
 * [SECURITY MODE]
 * <br>
 *   | Security level TWO  <br>
 */
public class CmdExchangeSessionKey extends Command
{

	public static final int EXCHANGE_SESSION_KEY_ID = 0x03; 
	
	/**
	  * Command without data.<br>
	 * <br>
	  */
	 public CmdExchangeSessionKey()
    {
    	// Empty data leaves frame bytes 2..47 zero; key material has to be set through setData
    	// first.
    	super("Security - Exchange Session Key",EXCHANGE_SESSION_KEY_ID,Command.MODE_ENCRYPTED,Command.MODE_LEVEL_TWO,new byte []{});
    }
	
}
