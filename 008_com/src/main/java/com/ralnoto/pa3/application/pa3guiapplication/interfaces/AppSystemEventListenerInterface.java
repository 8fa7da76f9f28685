package com.ralnoto.pa3.application.pa3guiapplication.interfaces;

import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;

import java.util.EventListener;

/**
 * Listens for the system events.
 */
public interface AppSystemEventListenerInterface extends EventListener {
	
	/**
	 * Receives the system events.
	 * 
	 * @param aEvent System event.
	 */
	public void onSystemEvent(AppSystemEvent aEvent);
}
