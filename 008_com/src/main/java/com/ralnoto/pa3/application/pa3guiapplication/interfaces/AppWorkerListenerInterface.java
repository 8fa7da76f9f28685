package com.ralnoto.pa3.application.pa3guiapplication.interfaces;

import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;

import java.util.EventListener;

/**
 * Listens for the worker start and stop events.
 */
public interface AppWorkerListenerInterface extends EventListener {
	
	/**
	 * Receives the worker start and stop events.
	 * 
	 * @param aEvent The instance of worker event.
	 */
	public void onWorkerStatusChanged(AppSystemEvent aEvent);
}
