package de.garnetec.keytool.gui.eventhandler;

import java.util.EventListener;

/**
 * KeyToolEventDispatcher calls both methods from its run loop, after waiting while the container
 * model is loading.
 */
public interface KeyToolEventListener extends EventListener{
	
	/**
	 * This function is fired only if the listener answers with true in the function
	 * willHandleEvent().
	 */
	public void keyToolEventOccured(KeyToolEvent evt);

	/**
	 * This function is called before the function keyToolEventOccured() is
	 * fired. If the listener is interested in this event, the function
	 * answers with true, otherwise with false.
	 */
	public boolean willHandleEvent(KeyToolEvent evt);
	
}
