package com.cisco.crs.model;

public class PlimPortId implements Comparable<PlimPortId> {

	public enum PlimType {
		TenGigE,
		POS,
		Unknown
		};	//IOS-XR vendor type
	
	private int iValue = 0;
	private String sValue;
	private PlimType type = PlimType.Unknown; 
	
	/**
	 * Each byte of the address holds a field plus one, most significant byte first. For example,
	 * 0x01020304 gives "0/1/2/3".
	 */
	public PlimPortId(int addr) {
		iValue = addr;

		//Convert integer representation to internal IOS-XR string representation
		int m = 0xFF000000; //Byte mask for internal IOS-XR string representation
		sValue = Integer.toString(((iValue & m) >>> 24) - 1);

		for (int i = 2; i >=0; i--) {
			m >>>= 8;		//Byte mask for internal IOS-XR string representation
			// After the shifts, the mask picks out byte i, counted from the least significant
			// byte.
			sValue += "/" + Integer.toString(((iValue & m) >>> (8*i)) - 1);
		}
	}

	public PlimPortId(int value, PlimType t) {
		this(value);
		type = t;
	}
	
	public PlimPortId(String addr) {
		boolean bGotDevType = false;
		sValue = addr;
		
		//Read PLIM type to extract PLIM device and slot number
		for (PlimType type : PlimType.values()) {
			if (type != PlimType.Unknown) {
				if (sValue.startsWith(type.toString())) {
					this.type = type;
					bGotDevType = true;
					sValue = sValue.substring(type.toString().length()).trim();
					break;
				}
			}
		}

		if (!bGotDevType)
			type = PlimType.Unknown;
		
		String[] items = sValue.split("/");
		iValue = 0;
		
		//Convert address string into internal IOS-XR integer representation
		for (int i = 0; i < 4; i++) {
			// Like the int constructor, this stores each field plus one.
			// So "0/1/2/3" gives 0x01020304, and parsing the string from new
			// PlimPortId(0x01020304) returns the same int. Fewer than four fields throws
			// ArrayIndexOutOfBoundsException.
			iValue += (Integer.parseInt(items[3 - i]) + 1) << 8*i;
		}
	}

	public int getPortId() {
		return iValue;
	}

	public PlimType getType() {
		return type;
	}
	
	public String getShortString() {
		return sValue;
	}
	
	public String toString() {
		return (type == PlimType.Unknown ? sValue : type.toString() + " " + sValue);
	}

	/**
	 * Compares the signed int, so IDs with a first byte of 0x80 or above sort before smaller ones.
	 */
	public int compareTo(PlimPortId a) {
		//Compare
		if (iValue < a.iValue) {
			return -1;
		} else if (iValue > a.iValue) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * Equality ignores the type and string form and looks only at the integer.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof PlimPortId))
			return false;
		return ((PlimPortId)(o)).iValue == iValue;
	}
	
	public int hashCode() {
		return 17 + 37 * iValue;
	}	
}
