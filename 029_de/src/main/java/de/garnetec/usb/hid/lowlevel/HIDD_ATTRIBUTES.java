/*
 * Holds native HID device attributes; enumerateKeys reads VendorID and ProductID from it.
 */
package de.garnetec.usb.hid.lowlevel;

import com.excelsior.xFunction.Structure;

public class HIDD_ATTRIBUTES extends Structure {
	int Size;
	public short VendorID;
	public short ProductID;
	public short VersionNumber;
	
	public String defineLayout() {
		return "int Size, short VendorID, short ProductID, short VersionNumber";
	}
}
