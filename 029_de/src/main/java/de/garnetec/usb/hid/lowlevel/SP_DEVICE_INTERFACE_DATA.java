package de.garnetec.usb.hid.lowlevel;

import com.excelsior.xFunction.Structure;

/**
 * This class represents a SP_DEVICE_INTERFACE_DATA structure of the Windows setup api.
 */
public class SP_DEVICE_INTERFACE_DATA extends Structure 
{
	/**
	 * 28 is the byte size this structure declares for its native counterpart: cbSize, a 16-byte
	 * GUID, Flags and Reserved.
	 */
	int 				cbSize = 28;
	GUID 				ClassGuid = null;
	int 				Flags = 0;
	int 				Reserved = 0;
		
	public String defineLayout() 
	{
        return "int cbSize, " + GUID.class.getCanonicalName() + " ClassGuid, int Flags, int Reserved"; 
	}
}
