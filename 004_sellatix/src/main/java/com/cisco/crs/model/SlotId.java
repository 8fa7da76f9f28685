/*
 * Wraps a packed int slot identifier; ordering, equality and hashing use the raw int, and toString
 * decodes its top two bytes minus one each, so 0x01020000 prints "0/1".
 */
package com.cisco.crs.model;

public class SlotId implements Comparable<SlotId> {

	private int slotId;
	
	public SlotId(int slotId) {
		this.slotId = slotId;
	}

	public int getSlotId() {
		return slotId;
	}

	@Override
	public String toString() {
		return (Integer.toString(((slotId & 0xFF000000) >>> 24) - 1) + "/" + Integer.toString(((slotId & 0x00FF0000) >>> 16) - 1));
	}

	public int compareTo(SlotId a) {
		//Compare
		if (this.slotId < a.slotId) {
			return -1;
		} else if (this.slotId > a.slotId) {
			return 1;
		}
		return 0;
	}
	
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SlotId))
			return false;
		return ((SlotId)(o)).slotId == this.slotId;

	}
	
	public int hashCode() {
		return 17 + 37 * slotId;
	}	
}
