/*
 * Holds a lease's state as plain fields with getters and setters, plus two lists of long values
 * that callers add to. The start time is taken from the millisecond clock at construction and can
 * be overwritten. Expiry is derived from that start time plus the lifetime multiplied by 1000.
 * getRemainingMillis and isPastHalfLife read the clock again on every call, so their results
 * change over time.
 */
package com.ixroren.net.lease;

import java.util.Vector;

public class Lease {
	/**
	 * The state stays UNSET until setState is called.
	 */
	public static final int UNSET = -1;
	private int state = UNSET;
	private long offset = 0;
	private long deadline = 0;
	private long maxAge = 0;
	private long lifetime = 0;
	private int count = 0;
	private long startTime = 0;
	private long syncTime = 0;
	private long delay = 0;
	/**
	 * getHistory and getEvents return these vectors themselves, so a caller changing the returned
	 * vector changes the lease.
	 */
	private Vector<Long> history = new Vector<Long>();

	
	private String label = "";
	private java.util.Vector<Long> events = new java.util.Vector<Long>();
	
	
	public Lease() {
		startTime = System.currentTimeMillis();
	}
	

	
	public java.util.Vector<Long> getEvents() {
		return events;
	}
	
	public void addEvent(final long e) {
		events.addElement(e);
	}
	
	
	public Vector<Long> getHistory() {
		return history;
	}
	public void addHistory(final long h) {
		history.addElement(h);
	}

	public void setLabel(String lb) {
		label = lb;
	}
	public String getLabel() {
		return label;
	}
	
	public void setStartTime(long tm) {
		startTime = tm;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int c) {
		count = c;
	}
	
	/**
	 * increments the count
	 */
	public void incrementCount() {
		count++;
	}
	
	public void setState(int s) {
		state = s;
	}
	
	public int getState() {
		return state;
	}
	
	public void setSyncTime(long s) {
		syncTime = s;
	}
	
	public long getSyncTime() {
		return syncTime;
	}
	
	
	public void setOffset(long p) {
		offset = p;
	}
	
	public long getOffset() {
		return offset;
	}
	
	

	public void setDeadline(long p) {
		deadline = p;
	}
	
	public long getDeadline() {
		return deadline;
	}
	
	public void setMaxAge(long p) {
		maxAge = p;
	}
	
	public long getMaxAge() {
		return maxAge;
	}
	
	
	public void setDelay(long p) {
		delay = p;
	}
	
	public long getDelay() {
		return delay;
	}
	
	
	
	/**
	 * The time for which this lease is valid
	 * 
	 * @param p
	 */
	public void setLifetime(long p) {
		lifetime = p;
	}
	
	public long getLifetime() {
		return lifetime;
	}
	
	/**
	 * the point in time when the lease expires
	 * 
	 * @return
	 */
	public long getExpiry() {
		// Example: a start time of 10,000 and a lifetime of 60 give an expiry of 10,000 + 60,000 =
		// 70,000.
		return getStartTime()+ (getLifetime()*1000);
	}
	
	/**
	 * the milliseconds left until the lease expires
	 * @return
	 */
	public long getRemainingMillis() {
		// This goes negative once the expiry has passed, since it is simply the expiry minus the
		// current time.
		return getStartTime()+ (getLifetime()*1000) - System.currentTimeMillis();
	}
	
	/**
	 * true once less than half of the lifetime remains
	 * @return
	 */
	public boolean isPastHalfLife() {
		// A lifetime of -1 is excluded here. Without this check the threshold would be -500, and
		// the test would turn true almost at once.
		if(getLifetime() == -1) return false;
		// Example: a lifetime of 60 gives a threshold of 30,000 ms. With a start of 0 and a clock
		// of 31,000, the remaining time is 29,000, which is below 30,000, so the result is true.
		return getRemainingMillis() <getLifetime()*1000/2;
	}


}
