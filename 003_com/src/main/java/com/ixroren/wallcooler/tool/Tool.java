package com.ixroren.wallcooler.tool;

import com.ixroren.net.data.GenericInfo;

/**
 * Tool class
 * Represents customized tool instance which provides additional features
 * inside wallcooler system (e.g. Remote desktop)
 * 
 */

public abstract class Tool {
	/**
	 * One stats map per tool, returned by reference so callers can add to it.
	 */
	private GenericInfo stats=new GenericInfo();
	
	public abstract String getName();
	
	public abstract boolean isAvailable();
	
	public abstract boolean isReady();
	
	public abstract boolean isAutoStart();
	
	/**
	 * Returns the same map on every call, not a copy.
	 */
	public GenericInfo getStats() {
		return this.stats;
	}
	
	public abstract boolean initialize();
	
	public abstract boolean uninitialize();
}
