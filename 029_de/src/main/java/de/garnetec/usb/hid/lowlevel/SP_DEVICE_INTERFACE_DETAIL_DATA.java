package de.garnetec.usb.hid.lowlevel;

import com.excelsior.xFunction.Structure;

/**
 * This class represents a SP_DEVICE_INTERFACE_DETAIL_DATA structure of the Windows setup api.
 */
public class SP_DEVICE_INTERFACE_DETAIL_DATA extends Structure 
{
	/**
	 * 6 is the size value the setup API checks in cbSize; it is not the full size of the structure
	 * including the path buffer.
	 */
	int 				cbSize = 6;
	public short[]      DevicePath;

	/**
	 * This method defines the layout of the structure.
	 */
	public String defineLayout()
	{
		// The path buffer is fixed at 1024 UTF-16 units, so the device path must fit within it.
		return "int cbSize, short[1024] DevicePath";
	}

}
