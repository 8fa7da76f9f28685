package com.ralnoto.pa3.application.pa3guiapplication.exceptions;

/**
 * An class that implements a custom exception thrown in the case
 * of a missing PA3 path in the registry.
 */
public class AppRegistryPathNotFoundException extends RuntimeException {
	
	//---------------------------
	// CONSTANTS
	//---------------------------
	private static final long serialVersionUID = 3270973474160494050L;
	
	/**
	 * Class constructor - hidden by default.
	 */
	AppRegistryPathNotFoundException() {
	}
	
	/**
	 * Class constructor.
	 * 
	 * @param aThrowable Throwable object.
	 */	
	public AppRegistryPathNotFoundException(Throwable aThrowable) {
		// Unchecked, so callers are not forced to catch it.
		super(aThrowable);
	}
	
	/**
	 * Class constructor.
	 * 
	 * @param aMessage Pass in a message string.
	 */
	public AppRegistryPathNotFoundException(String aMessage) {
		// Unchecked; the message is the only detail it carries when built from a string.
		super(aMessage);
	}
}
