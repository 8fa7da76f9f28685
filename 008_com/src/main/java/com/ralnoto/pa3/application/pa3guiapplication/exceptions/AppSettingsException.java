package com.ralnoto.pa3.application.pa3guiapplication.exceptions;

/**
 * An class that implements a custom exception related to the application settings.
 */
public class AppSettingsException extends RuntimeException {
	
	//---------------------------
	// CONSTANTS
	//---------------------------
	private static final long serialVersionUID = 5269970874060463150L;
	
	/**
	 * Class constructor.
	 */
	public AppSettingsException() {
	}
	
	/**
	 * Class constructor.
	 * 
	 * @param aThrowable Throwable object.
	 */	
	public AppSettingsException(Throwable aThrowable) {
		// Unchecked, so callers are not forced to declare or catch it.
		super(aThrowable);
	}
	
	/**
	 * Class constructor.
	 * 
	 * @param aMessage Pass in a message string.
	 */
	public AppSettingsException(String aMessage) {
		// Unchecked; the message is the only detail it carries when built from a string.
		super(aMessage);
	}
}
