package sellatix.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
	ObservableManager enables an Observer to receive updates from a List of Observables.
	This Observer can be enabled/disabled to be notified selectively.
	(See the BlockingModeController for more.)
 */
public class ObservableManager implements IObservableManager, Observer {

	/** Strong references to other Observables */
	protected ArrayList observables = new ArrayList();

	/** The observer that will receive events */
	protected WeakReference<Observer> observer;

	/** Controls if instance listens to its Observables */
	protected boolean active;

	/** Used with BlockingModeController. */
	protected boolean passing = false;

	/** Used with getBlockingModeController() to count events for special cases. */
	protected int bmcState = -1;

	/** A special case utility for Observable Strategy pattern */
	protected BlockingModeController bmc = null;

	/**
	 * The observer is held only weakly, so this manager does not keep it alive; observables are
	 * held strongly.
	 */
	public ObservableManager(Observer observer, boolean activate, Observable[] observables) {
		setObserver(observer);
		// Set before adding observables so that addObservable registers with each one only when
		// active.
		active = activate;
		setObservable(observables);
	}

	public void setObserver(Observer observer) {
		this.observer = new WeakReference<Observer>(observer);
	}

	public ObservableManager(Observer observer, boolean activate) {
		this(observer, activate, null);
	}

	/**
	 * remove all current Observables, if any, and add passed ones
	 * @param observables clears all Observables and add this array of them
	 */
	public void setObservable(Observable[] observables) {
		// Deactivating first detaches this manager from every old Observable before the list is
		// cleared.
		if(active) {
			setActive(false);
			this.observables.clear();
			setActive(true);
		} else {
			this.observables.clear();
		}
		addObservable(observables);
	}

	/**
	 * Add these Observables to the observable list
	 * @param observables the new array of Observables to listen to
	 */
	public void addObservable(Observable[] observables) {
		if(observables != null) {
			for(int i = 0; i < observables.length; ++i) {
				addObservable(observables[i]);
			}
		}
	}

	/**
	 * Add this Observable to the observable list
	 * @param observable adds this to the Collection of Observables to listen to
	 */
	public void addObservable(Observable observable) {
		if(observable != null) {
			// Duplicates are ignored, so one Observable never registers this manager twice.
			if(indexOf(observable) < 0) {
				observables.add(observable);
				if(active) {
					observable.addObserver(this);
				}
			}
		}
	}

	/** @return the index of the Observable in the list, or -1 if it is not present
	 */
	protected int indexOf(Observable observable) {
		return observables.indexOf(observable);
	}

	/**
	 * Remove this Observable from the list if present
	 * @param observable remove this Observable from the list
	 */
	public void removeObservable(Observable observable) {
		int i = indexOf(observable);
		if(i >= 0) {
			if(active) {
				// Detaches only when active; when inactive this manager is not registered
				// anywhere.
				observable.deleteObserver(this);
			}
			observables.remove(i);
		}
	}

	/**
	 * Remove these Observables from the list if they are on it
	 * @param observables remove these Observables from the list if they are on it
	 */
	public void removeObservable(Observable[] observables) {
		if(observables != null) {
			for(int i = 0; i < observables.length; ++i) {
				removeObservable(observables[i]);
			}
		}
	}

	/**
	 * @param active true to add Observers to each Observable, false to remove them
	 */
	public void setActive(boolean active) {
		if(active != this.active) {
			// Assigns the new state and then tests it.
			if((this.active = active) == true) {
				for(int i = 0; i < observables.size(); ++i) {
					((Observable)observables.get(i)).addObserver(this);
				}
			} else {
				for(int i = 0; i < observables.size(); ++i) {
					((Observable)observables.get(i)).deleteObserver(this);
				}
			}
		}
	}

	/**
	 * Remove observers and clear Observables list
	 */
	public void reset() {
		setActive(false);
		observables.clear();
	}

	/**
	 * @param blockingModeController the new BlockingModeController
	 */
	public void setBlockingModeController(BlockingModeController blockingModeController) {
		bmc = blockingModeController;
		// A state of -1 marks counting as not applicable and is kept; any other state restarts at
		// zero.
		if(bmcState != -1) {
			bmcState = 0;
		}
		passing = false;
	}

	/**
	 * @return true if ObservableManager does not block events
	 */
	public boolean isPassing() {
		return passing;
	}

	/**
	 * true if you want to pass updates without notifying the BlockingModeController (bmc)
	 * set it to false if you only want bmc.processBlockedEvent notified by their Observable updates
	 * @param passing true if you want to pass updates without notifying the BlockingModeController (bmc)
	 */
	public void setPassing(boolean passing) {
		if(this.passing != passing) {
			// Leaving pass-through mode restarts the event count at zero.
			if((this.passing = passing) == false) {
				bmcState = 0;
			}
		}
	}

	/**
	 * @return the special case BlockingModeController state, -1 if it is not applicable
	 */
	public int getBlockingModeControllerState() {
		return bmcState;
	}

	public String toString() {
		return "active: " + active + ", passing: " + passing + ", bmcState: " + bmcState + ", observer: " + observer;
	}

	/**
	 * @param observable the source
	 * @param arg the state of the observable
	 */
	public void update(Observable observable, Object arg) {
		// Only one branch runs per event: forwarding, delegation to the controller, or counting.
		if(passing) {
			Observer listener;
			// The weak reference may have been cleared, and then the event is dropped.
			if(observer != null && (listener = observer.get()) != null) {
				listener.update(observable, arg);
			}
		} else if(bmc != null) {	//	bmc is a 'special case'
			bmcState = bmc.processBlockedEvent(observable, arg, bmcState);
		} else if(bmcState != -1) {	//	is in bmc mode, and only counting events
			++bmcState;
		}
	}
}
