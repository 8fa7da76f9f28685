/*
 * Holds a label, a timestamp and a length as plain mutable fields with matching getters and
 * setters. reset() has an empty body; TrafficStats overrides it and calls it first before clearing
 * its own counters.
 */
package com.obmevel.stats;

import java.util.Hashtable;

public class LabeledTimestamp {

	///////////////////////////////////////////////////////////////////////////
	// Value holder
	private long timestamp = 0;
	private long length = 0;
	private String label = null;
	private Hashtable attributes = new Hashtable();

	public void setLabel(String s) {
		label = s;
	}
	
	public String getLabel() {
		return label;
	}
	
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long l) {
		timestamp = l;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long l) {
		length = l;
	}

	///////////////////////////////////////////////////////////////////////////
	// Controller
	public void reset() {
	}
	
}
