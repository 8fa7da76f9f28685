package sellatix.cms.model.event;

import sellatix.cms.fv.IFvEleAlarmStore;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Manages the collection of active/cleared alarms that are registered
 * in an object of the Model, and possibly the children objects too.
 * 
 */
public interface IAlarmStore extends IEventStore,
									 IFvEleAlarmStore {
	
    /**
     * Negative values so these button identifiers cannot collide with non-negative severity or
     * index values.
     */
    Integer SYNC_ALARM_BUTTON           = new Integer(-9);
    Integer DELETE_CLEARED_ALARM_BUTTON = new Integer(-8);
    
    public void removeClearedAlarms();
    
	public void flushAlarmStore();
	
	public IAlarmStatus getAlarmStatus();
   
	/**
	 * severity is taken to be one of the IAlarmStatus severity levels.
	 */
	public ArrayList getAlarmByCondition(int severity);
	
	/**
	 * Observers are notified through the observable from getAlarmStatusObservable, which is
	 * separate from the event store's own observable.
	 */
	public void addAlarmStatusObserver(Observer o);
	public void deleteAlarmStatusObserver(Observer o);
	public Observable getAlarmStatusObservable();

	public ICardAlarmStore getCardAlarmStore(int slot);
	/**
	 * Narrows the card store lookup to one port on the card in the given slot.
	 */
	public ICardAlarmStore getCardAlarmStore(int slot, int port);
	
	/**
	 * When true, alarms are deleted once they clear rather than kept in the store.
	 */
	boolean isAutoDeleteCleared();
	void setAutoDeleteCleared(boolean autoDeleteCleared);
	
    public String toString();
}
