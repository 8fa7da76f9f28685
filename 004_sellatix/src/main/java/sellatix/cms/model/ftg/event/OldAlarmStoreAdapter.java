package sellatix.cms.model.ftg.event;

import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.model.event.ICardAlarmStore;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Class to be used when we need to adapt a new (local) model of the already existing
 * java model in client and server. This will be used to fill the gap (hole)
 * between a local (new) alarmStore (Delegating to a IAlarmStore remote) and
 * an oldAlarmStore.
 */
public class OldAlarmStoreAdapter extends OldEventStoreAdapter implements IAlarmStore {
    
    /**
     * Every alarm operation below forwards directly to this wrapped store.
     */
    public OldAlarmStoreAdapter(IAlarmStore oldAlarmStore) {
        super(oldAlarmStore);
    }
    
    /**
     * Casts the wrapped store; this is valid because the only constructor takes an IAlarmStore.
     */
    IAlarmStore getOldAlarmStore() {
        return (IAlarmStore)getOldEventStore();
    }
    
    public void removeClearedAlarms() {
        getOldAlarmStore().removeClearedAlarms();
    }

    public void flushAlarmStore() {
        getOldAlarmStore().flushAlarmStore();
    }

    public IAlarmStatus getAlarmStatus() {
        return getOldAlarmStore().getAlarmStatus();
    }

    public ArrayList getAlarmByCondition(int condition) {
        return getOldAlarmStore().getAlarmByCondition(condition);
    }

    public void addAlarmStatusObserver(Observer obs) {
        getOldAlarmStore().addAlarmStatusObserver(obs);
    }

    public void deleteAlarmStatusObserver(Observer obs) {
        getOldAlarmStore().deleteAlarmStatusObserver(obs);
    }

    public Observable getAlarmStatusObservable() {
        return getOldAlarmStore().getAlarmStatusObservable();
    }

    /**
     * The card store returned by the wrapped store goes through the factory, so a card store that
     * is not a DelegatingModel comes back wrapped and a DelegatingModel comes back as is.
     */
    public ICardAlarmStore getCardAlarmStore(int slot) {
        return EventStoreAdapterFactory.createAdapter(getOldAlarmStore().getCardAlarmStore(slot));
    }

    /**
     * Same wrapping as the slot-only lookup, with the equipment type also passed to the wrapped
     * store.
     */
    public ICardAlarmStore getCardAlarmStore(int eqType, int slot) {
        return EventStoreAdapterFactory.createAdapter(getOldAlarmStore().getCardAlarmStore(eqType, slot));
    }

    public boolean isAutoDeleteCleared() {
        return getOldAlarmStore().isAutoDeleteCleared();
    }

    public void setAutoDeleteCleared(boolean b) {
        getOldAlarmStore().setAutoDeleteCleared(b);
    }
    
    /**
     * Shows the wrapped store's text, so logs cannot tell the adapter from the store it wraps.
     */
    public String toString() {
        return getOldAlarmStore().toString();
    }

}
