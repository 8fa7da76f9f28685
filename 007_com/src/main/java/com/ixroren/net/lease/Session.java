/*
 * Holds a session's fields, an optional Lease and a list of long values. Address, port, length,
 * checksum and each added value are masked to their low 32 bits on the way in, so each reads back
 * between 0 and 0xFFFFFFFF. The limit is stored unmasked and starts at that maximum. The timestamp
 * is set from the millisecond clock at construction, and getDate wraps it in a new Date on each
 * call.
 */
package com.ixroren.net.lease;

import java.util.Date;
import java.util.Vector;

public class Session {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_MULTI = 2;
	private long address = 0;
	private long limit = 0x00000000FFFFFFFFL;
	private long port = 0;
	private long timestamp = 0;
	private Lease lease = null;
	private int kind = TYPE_NONE;

	private long length = 0;
	private long checksum = 0;
	
	private Vector<Long> values = new Vector<Long>();
	private String name = "";
	
	public Session() {
		setTimestamp(System.currentTimeMillis());
	}

	public void setKind(int t) {
		kind = t;
	}
	
	public int getKind() {
		return kind;
	}
	
	public void setLease(Lease l) {
		lease = l;
	}

	public Lease getLease() {
		return lease;
	}
	
	public boolean hasLease() {
		// setLease(null) makes this false again.
		return (lease != null);
	}
	
	public long getAddress() {
		return address;
	}	
	
	public void setAddress(long l) {
		// Example: -1 masks to 4294967295, and 0x100000005 becomes 5.
		address = (l & 0x00000000FFFFFFFFL);
	}

	
	public long getLimit() {
		return limit;
	}	
	
	public void setLimit(long l) {
		// Unlike the other setters there is no mask here, so any long, including a negative one,
		// is kept as given.
		limit = l;
	}
	
	
	public void setPort(long p) {
		port = (p & 0x00000000FFFFFFFFL);
	}
	
	public long getPort() {
		return port;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	
	public void setTimestamp(long v) {
		timestamp = v;
	}
	
	public Date getDate() {
		return (new Date(getTimestamp()));
	}
	
	public void setLength(long l) {
		length = (l & 0x00000000FFFFFFFFL);
	}
	
	public long getLength() {
		return length;
	}
	
	public void setChecksum(long l) {
		checksum = (l & 0x00000000FFFFFFFFL);
	}
	
	public long getChecksum() {
		return checksum;
	}
	
	public void addValue(long aValue) {
		values.addElement(aValue & 0x00000000FFFFFFFFL);
	}
	
	public Vector<Long> getValues() {
		// This is the live vector, so elements added to it directly skip the mask applied in
		// addValue.
		return  values;
	}
	
	
	public void setName(String n) {
		name = n;
	}
	
	public String getName() {
		return name;
	}




}
