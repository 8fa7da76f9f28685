/*
 * Holds a GUID as a native structure whose layout string defines the field order for xFunction.
 */
package de.garnetec.usb.hid.lowlevel;

import com.excelsior.xFunction.Structure;

public class GUID extends Structure {
	int Data1;
	short Data2;
	short Data3;
	char[]Data4=new char[8];
	public String defineLayout() {
		return "int Data1,short Data2,short Data3, char[8] Data4";
	}
}
