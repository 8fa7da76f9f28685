/*
 * Defines numeric command codes and filters the static Command table by security mode. getCommands
 * walks COMMANDS in order and returns, in a new raw ArrayList, each command whose security mode is
 * at least the requested one.
 */
package de.garnetec.dcf;

import de.garnetec.dcf.command.Command;

import java.util.ArrayList;

public class Commands
{
	/**
	 * Codes are grouped by their high hex digit: 2–3 are 0x02–0x03, 16–18 are 0x10–0x12, 32–38 are
	 * 0x20–0x26, 48–55 are 0x30–0x37, 64–69 are 0x40–0x45, and 80–81 are 0x50–0x51.
	 */
	public static final int CMD_GET_SECURITY_MODE = 2;
	public static final int CMD_EXCHANGE_SESSION_KEY = 3;
	public static final int CMD_ADD_CHANGE_LICENSE = 16;
	public static final int CMD_REQUEST_LICENSE = 17;
	public static final int CMD_DELETE_LICENSE = 18;
	public static final int CMD_PROTECT_KEY = 32;
	public static final int CMD_UNPROTECT_KEY = 33;
	public static final int CMD_SET_PASSWORD = 34;
	public static final int CMD_CHANGE_PASSWORD = 35;
	public static final int CMD_UNLOCK_DOWNLOADKEY = 36;
	public static final int CMD_SET_SUPERPIN = 37;
	public static final int CMD_GET_PROTECTION_STATE = 38;
	public static final int CMD_SET_PRODUCTION_DATE = 48;
	public static final int CMD_GET_PRODUCTION_DATE = 49;
	public static final int CMD_SET_SERIAL_NUMBER = 50;
	public static final int CMD_GET_SERIAL_NUMBER = 51;
	public static final int CMD_GET_FIRMWARE_VERSION = 52;
	public static final int CMD_GET_HARDWARE_VERSION = 53;
	public static final int CMD_SET_PRODUCT_TYPE = 54;
	public static final int CMD_GET_PRODUCT_TYPE = 55;
	public static final int CMD_CREATE_SUPPORT_FILES = 64;
	public static final int CMD_SET_LOG_LEVEL = 65;
	public static final int CMD_GET_LOG_LEVEL = 66;
	public static final int CMD_CLEAR_PROGRAM_MARKER = 67;
	public static final int CMD_LOW_LEVEL_FORMAT_H3 = 68; 
	public static final int CMD_GET_STATUS = 69;
	public static final int CMD_LED_TEST = 80;
	public static final int CMD_BUZZER_TEST = 81;
	
	/**
	 * The table has no entries, so getCommands returns an empty list for any securityMode.
	 */
	public static final Command[] COMMANDS = new Command[] {
	};
	
	/**
	 * The test is inclusive. A command of mode 3 is returned for a request of 2 or 3, but not for
	 * 4.
	 */
	public ArrayList getCommands(int securityMode)
	{
		ArrayList retVal = new ArrayList();
		
		for(int i = 0; i < COMMANDS.length; i++)
		{
			if(COMMANDS[i].getSecurityMode() >= securityMode)
			{
				retVal.add(COMMANDS[i]);
			}
		}
		
		return retVal;
	}
	
	public static void main(String[] args)
	{
		
	}
}
