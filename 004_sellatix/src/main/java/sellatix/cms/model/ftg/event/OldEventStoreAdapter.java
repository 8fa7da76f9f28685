package sellatix.cms.model.ftg.event;

import sellatix.cms.model.event.IEventStore;
import sellatix.util.UObservable;
import sellatix.util.gui.row.RowDataSourceListener;

import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

/**
 * Class to be used when we need to adapt a new (local) model of the already existing
 * java model in client and server. This will be used to fill the gap (hole)
 * between a local (new) event store (Delegating to a IEventStore remote) and
 * an oldEvent Store.
 *
 */
public class OldEventStoreAdapter implements IEventStore {

    private IEventStore oldEventStore;
    
    public OldEventStoreAdapter(IEventStore oldEventStore) {
        this.oldEventStore = oldEventStore;
    }
    
    IEventStore getOldEventStore() {
        return this.oldEventStore;
    }
    
    /**
     * Observers register on the wrapped store, so notifications come from it rather than from this
     * adapter.
     */
    public void addObserver(Observer o) {
        getOldEventStore().addObserver(o);
    }

    public void deleteObserver(Observer o) {
        getOldEventStore().deleteObserver(o);
    }

    public UObservable getStoreObservable() {
        return getOldEventStore().getStoreObservable();
    }

    public void update(Observable obs, Object obj) {
        getOldEventStore().update(obs, obj);
    }

    public Object getObjectAtRow(int rowIndex) {
        return getOldEventStore().getObjectAtRow(rowIndex);
    }

    public int getRowCount() {
        return getOldEventStore().getRowCount();
    }

    /**
     * Writes are not forwarded: always returns -1 and leaves the wrapped store untouched.
     */
    public int setObjectAtRow(int index, Object data) {
        return -1;
    }

    public void addRowDataSourceListener(RowDataSourceListener listener) {
        getOldEventStore().addRowDataSourceListener(listener);
    }

    public void removeRowDataSourceListener(RowDataSourceListener listener) {
        getOldEventStore().removeRowDataSourceListener(listener);
    }

    public Collection getAllObjects() {
        return getOldEventStore().getAllObjects();
    }

    public Class getRowObjectClass() {
        return getOldEventStore().getRowObjectClass();
    }

    /**
     * Removal is not forwarded; always reports zero rows removed.
     */
    public int remove(int[] rows) {
        return 0;
    }

    /**
     * Always reports no match, whatever the wrapped store holds.
     */
    public int findSame(Object rowObj) {
        return -1;
    }

    /**
     * Returns the same instance instead of a copy.
     */
    public Object clone(Object obj) {
        return obj;
    }

}
