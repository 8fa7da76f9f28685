/*
 * Queues KeyToolEvents and delivers them to registered KeyToolEventListeners on whatever thread
 * executes run. fireMyEvent only appends to a synchronized LinkedList and returns at once. run
 * polls that queue, removes one event per pass in first-in, first-out order and offers it to each
 * listener. It calls keyToolEventOccured only when willHandleEvent returns true, and waits before
 * each listener while the container model reports loading.
 */
package de.garnetec.keytool.gui.eventhandler;

import de.garnetec.keytool.gui.KeyToolContainerModel;

import java.util.LinkedList;
import java.util.Properties;

import javax.swing.event.EventListenerList;

public class KeyToolEventDispatcher implements KeyToolEventDispatcherInterface, Runnable {
	
	/** List of registered listener */
	protected  EventListenerList keyToolListenerList = new EventListenerList();
	
	/** List of Container Events */
	protected  LinkedList keyToolEventList = new LinkedList();
	
	/**
	 * Polled before each listener call, so delivery is held back while a container is loading.
	 */
	private KeyToolContainerModel containerModel;
	
	public KeyToolEventDispatcher(KeyToolContainerModel keyToolContainerModel) {
		containerModel = keyToolContainerModel;
	}
	
	public void addKeyToolEventListener(KeyToolEventListener listener) {
		keyToolListenerList.add(KeyToolEventListener.class, listener);
	}
	
	public void removeMyEventListener(KeyToolEventListener listener) {
		keyToolListenerList.remove( KeyToolEventListener.class, listener );
	}

	/**
	 * Returns at once; run delivers the event on a later pass.
	 */
	public void fireMyEvent(Object src, Properties values) {
		KeyToolEvent evt = new KeyToolEvent(src, values);
		synchronized (keyToolEventList) {
			keyToolEventList.addLast(evt);
		}
	}

	private int queuedEventCount() {
		synchronized (keyToolEventList) {
			return keyToolEventList.size();
		}
	}

	/**
	 * This function provides a threaded model to fire the key tool events
	 **/
	public void run() {
		while(true) {
			try {
				if(queuedEventCount() > 0) {
					// EventListenerList stores class and listener in alternating slots, so the
					// loop steps by two and checks the class before casting the next slot. The
					// array is taken before the event is removed, so a listener added meanwhile
					// misses this event.
					Object[] listeners = keyToolListenerList.getListenerList();
					KeyToolEvent evt;
					synchronized (keyToolEventList) {
						evt = (KeyToolEvent) keyToolEventList.removeFirst();
					}
					for (int i=0; i<listeners.length; i+=2) {
						// Wait here while the container is loading
						while(containerModel.isLoading()) {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (listeners[i]==KeyToolEventListener.class) {
							try {
								// check if the listener want to consume this event
								if(((KeyToolEventListener)listeners[i+1]).willHandleEvent(evt)) {
									((KeyToolEventListener)listeners[i+1]).keyToolEventOccured(evt);
								}
							} catch(Exception ex) {
								// Catching per listener keeps one failing listener from stopping
								// delivery to the rest.
								ex.printStackTrace();
							}
						}
					}
				}
			} catch(Exception ex) {
				ex.printStackTrace();
				}
			try {
				// The loop never exits and sleeps 100 ms after every pass; with one event per
				// pass, that allows at most about ten events per second.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
