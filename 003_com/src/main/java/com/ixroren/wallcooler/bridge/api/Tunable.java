package com.ixroren.wallcooler.bridge.api;

/**
 * Mode setting for a bridge service, with an on/off toggle that returns an int.
 */
public interface Tunable {
	/**
	 * Set the operating mode
	 * @param mode
	 */
	public void setMode(int mode);
	
	/**
	 * Toggle the operating mode
	 * @param on
	 */
	public int toggleMode(boolean on);
}
