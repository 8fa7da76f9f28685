package sellatix.cms.model.event;

import sellatix.util.UObservable;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The store observes its filter source through update and republishes changes to its own
 * observers.
 */
public interface IEventFilterStore extends Observer {

    // Observers of changes in the filter
    public void addObserver(Observer o);
    public void deleteObserver(Observer o);
    
    /**
     * Observable used to notify the observers registered by addObserver.
     */
    public UObservable getStoreObservable();
    
    // Methods for getting filter
    public ArrayList getConditionList();
        
    // from Observer
    public void update(Observable arg0, Object arg1);
}
