package de.garnetec.dcf.command.test;

import de.garnetec.dcf.command.Command;

/**
 * CMD_BUZZER_TEST <br>
 * <br>
 * [FRAME SINK] <br>
 * | ID Byte(s): 0x51, Data Byte(s): none<br>
 * <br>
 * [SECURITY MODE] <br>
 * | Security level TWO <br>
 */
public class CmdBuzzerTest extends Command {

	public static final int BUZZER_TEST_ID = 0x51;

	/**
	 * Command without data.<br>
	 * <br>
	 */
	public CmdBuzzerTest() {
		// Empty data leaves frame bytes 2..47 zero; byte 0 carries 0x51 when built.
		super("Testing - Test Buzzer", BUZZER_TEST_ID, Command.CRYPT_NONE, Command.MODE_LEVEL_TWO, new byte[] {});
	}

}
