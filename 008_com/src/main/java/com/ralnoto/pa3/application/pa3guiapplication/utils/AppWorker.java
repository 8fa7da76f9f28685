package com.ralnoto.pa3.application.pa3guiapplication.utils;

import com.ralnoto.pa3.application.pa3guiapplication.events.AppSystemEvent;
import com.ralnoto.pa3.application.pa3guiapplication.interfaces.AppWorkerListenerInterface;

import javax.swing.SwingWorker;
import javax.swing.event.EventListenerList;

/**
 * Main Worker Abstract class.
 * 
 * @param <T>
 *                the result type returned by this {@code SwingWorker's}
 *                {@code doInBackground} and {@code get} methods
 * 
 * @param <V>
 *                the type used for carrying out intermediate results by this
 *                {@code SwingWorker's} {@code publish} and
 *                {@code process} methods
 */
public abstract class AppWorker<T, V> extends SwingWorker<T, V> {

	/** Workers Listeners list */
	private EventListenerList m_Listeners = new EventListenerList();
	
	/** Workers Name */
	private String m_Name = "";

	/**
	 * Constructor
	 * 
	 * @param aListener
	 *                Worker listener
	 */
	public AppWorker(AppWorkerListenerInterface aListener) {
		// An empty name is used when none is given, so getName never returns null from this path.
		this(aListener, "");
	}

	/**
	 * Constructor
	 * 
	 * @param aListener
	 *                Worker listener
	 * @param aName
	 * 								Worker name
	 */
	public AppWorker(AppWorkerListenerInterface aListener, String aName) {
		// The listener is registered before the name is set; a null listener is passed straight to
		// EventListenerList.
		addWorkerListener(aListener);
		m_Name = aName;
	}

	/**
	 * Adds new worker Listener
	 * 
	 * @param aListener
	 *                new Listener to the Listeners Collection
	 */
	public void addWorkerListener(AppWorkerListenerInterface aListener) {
		m_Listeners.add(AppWorkerListenerInterface.class, aListener);
	}

	/**
	 * Remove Worker Listener from the Listeners List
	 * 
	 * @param aListener
	 *                Listener to remove
	 */
	public void removeWorkerListener(AppWorkerListenerInterface aListener) {
		m_Listeners.remove(AppWorkerListenerInterface.class, aListener);
	}

	/**
	 * Notify Worker listeners about worker status changed
	 * 
	 * @param aEvent
	 *                Worker Event type
	 */
	protected void notifyWorkerListeners(final AppSystemEvent aEvent) {
		Object[] workerListeners = m_Listeners.getListenerList();
		// EventListenerList stores pairs of class and listener, so the loop steps by two and reads
		// the listener at index + 1.
		for (int index = 0; index < workerListeners.length; index += 2) {
			// A listener that is itself the event source is skipped, so it is not notified of its
			// own event.
			if (aEvent.getSource() != workerListeners[index + 1]) {
				((AppWorkerListenerInterface) workerListeners[index + 1]).onWorkerStatusChanged(aEvent);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected T doInBackground() throws Exception {
		// Subclasses that override this must call it or send WORKER_STARTED themselves, otherwise
		// listeners never hear of the start.
		notifyWorkerListeners(new AppSystemEvent(this, AppSystemEvent.SYSTEM_EVENT.WORKER_STARTED));
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void done() {
		// get() rethrows any failure from doInBackground; it is wrapped and thrown here, so
		// WORKER_COMPLETED is sent only after a successful run.
		try {
			get();
		} catch (Exception aException) {
			throw new RuntimeException(aException);
		}
		notifyWorkerListeners(new AppSystemEvent(this, AppSystemEvent.SYSTEM_EVENT.WORKER_COMPLETED));
	}
	
	/**
	 * Get the Worker object name.
	 * 
	 * @return Worker name
	 */
	public String getName() {
		return m_Name;
	}
}
