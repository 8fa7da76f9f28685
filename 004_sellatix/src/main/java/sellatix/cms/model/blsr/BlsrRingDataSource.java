package sellatix.cms.model.blsr;

import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import sellatix.util.UObservable;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Row data source of the BLSR rings known to the BlsrRingManager.
 */
public class BlsrRingDataSource extends AbstractRowDataSource
{
    private List rings; 
    private BlsrRingManager ringManager;
    private static final String className = "BlsrRingDataSource";
    private static final SDebug db = new SDebug(BlsrRingDataSource.className);
    private BlsrRingCreationObserver creationObserver =
	new BlsrRingCreationObserver();

    private BlsrRingChangeObserver changeObserver = 
	new BlsrRingChangeObserver();

    /**
     * Constructor
     *
     * Observes ring creation and the state and reversion
     * changes of each existing ring.
     */
    public BlsrRingDataSource() {
	BlsrRingModel blsr = null;

        // Synchronized because observer callbacks and view calls can reach the list from different
        // threads.
        rings=Collections.synchronizedList(new ArrayList());
        ringManager = BlsrRingManager.instance();

        // observe ring creation
	UObservable.addObserver(
                ringManager.getBlsrCreationNotifier(),
		creationObserver,BlsrRingDataSource.className);

        // observe ring change and ring destruction
        Set blsrRingModels = ringManager.getBlsrRingModels();
        // The manager's set is locked while iterating so that concurrent ring creation cannot
        // break the iteration.
        synchronized (blsrRingModels) {
            Iterator rItr = blsrRingModels.iterator();
            while(rItr.hasNext()) {
                blsr=(BlsrRingModel)rItr.next();

                /*
                 * Observe this ring's state and reversion changes.
                 */
		UObservable.addObserver(blsr.getStateChangeNotifier(),
                        changeObserver,
                        BlsrRingDataSource.className);

		UObservable.addObserver(blsr.getReversionChangeNotifier(),
                        changeObserver,
                        BlsrRingDataSource.className);

                rings.add(blsr);
            }
        }

        if (db.on()) {
            db.println(BlsrRingDataSource.className + " initialized with "+rings.size()+" rings.");
            Iterator rItr = rings.iterator();
            while(rItr.hasNext()) {
                db.println("\t"+(BlsrRingModel)rItr.next());
	    }
        }
    }

    /**
     * Returns a synchronized list of objects that 
     * the view includes. 
     */
    public Collection getAllObjects()
    {
        // Returns the live list; callers must lock it while iterating.
        return rings;
    }
    /**
     * After the view gets a callback from a row change 
     * it asks for the row object with that index.
     * This method asks the row of the desired index 
     */    
    public Object getObjectAtRow(int rowIndex)
    {
        BlsrRingModel r = null;
        // An index out of range gives null instead of throwing.
        if ((rowIndex < rings.size()) && (rowIndex >= 0)) { 
            r = (BlsrRingModel)rings.get(rowIndex);
        }
        
        return r;
    }

    /**
     * Returns the number of rows in the dataSource.
     */
    public int getRowCount()
    {
        return rings.size();
    }
    /**
     * Removes itself as an observer of ring creation and
     * of each ring's state and reversion changes.
     */
    public synchronized void destroy()
    {
        UObservable.deleteObserver(
                ringManager.getBlsrCreationNotifier(),creationObserver,
                BlsrRingDataSource.className); 

        synchronized (rings) {

            Iterator rItr = rings.iterator();
            while(rItr.hasNext()) {
                BlsrRingModel ring = (BlsrRingModel)rItr.next();

                UObservable.deleteObserver(
                        ring.getStateChangeNotifier(),
                        changeObserver,BlsrRingDataSource.className);

                UObservable.deleteObserver(
                        ring.getReversionChangeNotifier(),
                        changeObserver,BlsrRingDataSource.className);
	    }
	}
    }

     /**
     * Protected fire wrapper.
     * Fires an abstactRowSource row added event for a given row and object.
     *
     * @param row the row within the model what was added.
     * @param obj the object that was added.
     */
    protected void fireBulkRowAdded(int row, Object obj)
    {
        super.fireBulkRowAdded(row, obj);
        fireBulkUpdateView();
    }

    /**
     * Protected fire wrapper.
     * Fires an abstactRowSource row deleted event for a given row and object.
     *
     * @param row the row within the model what was removed.
     * @param obj the object that was removed.
     */
    protected void fireBulkRowDeleted(int row, Object obj)
    {
        super.fireBulkRowDeleted(row, obj);
        fireBulkUpdateView();
    }

    /**
     * Creates an event with an old and new object, then calls the
     * abstract data source's bulk update view method.
     */
    protected void fireBulkRowUpdated (int row, Object oldObj, Object newObj)
    {
        super.fireBulkRowUpdated(row, oldObj, newObj);
        fireBulkUpdateView();
    }

    /* INNER */
    class BlsrRingCreationObserver implements Observer, IObserver {
        public void update(Observable o, Object arg) {
            _update(o, arg);
        }
        public void update(IObservable o, Object arg) {
            _update(o, arg);
        }
    
        private synchronized void _update(Object o, Object arg) {
            int newIndex = -1;
            BlsrRingModel ring = (BlsrRingModel)arg;
            if (BlsrRingDataSource.db.on()) {
                BlsrRingDataSource.db.println("[BlsrRingCreationObserver] " +
                        "BlsrRingDataSource rings size incremented to " +
                        rings.size() + " \t" + ring);
            }
            
            /*
             * Observe the new ring's state and reversion changes.
             */
            UObservable.addObserver(ring.getStateChangeNotifier(),
                    changeObserver,
                    BlsrRingDataSource.className);

            UObservable.addObserver(ring.getReversionChangeNotifier(),
                    changeObserver,
                    BlsrRingDataSource.className);

            
            // The new ring always goes to the end, so its row index is size minus one.
            rings.add(ring);
            newIndex = rings.size()-1; 

            if (newIndex > -1) {
                BlsrRingDataSource.this.fireBulkRowAdded(newIndex, ring);
            }

            if (BlsrRingDataSource.db.on()) {
                BlsrRingDataSource.db.println(
                        BlsrRingDataSource.className + ring.getRingName() + 
                        " CREATED.");
                BlsrRingDataSource.db.println("fireBulkRowAdded(" + newIndex + 
                        ", " + ring + ") called.");
            }
        }
    }
    
    /* INNER */
    class BlsrRingChangeObserver implements Observer, IObserver {
        public void update(Observable o, Object arg) {
            _update(o, arg);
        }
        public void update(IObservable o, Object arg) {
            _update(o, arg);
        }
    
        /**
         * A ring that is not in the list is ignored. State 666 removes its row and stops
         * observation; any other state replaces the row in place and fires an update.
         */
        private synchronized void _update(Object o, Object arg) {
                
            if (BlsrRingDataSource.db.on()) {
                BlsrRingDataSource.db.println("[BlsrRingChangeObserver:_update]" + 
                        " called from");
                db.printStackTrace(new Exception());
            }
            
            BlsrRingModel bSource = (BlsrRingModel)arg;
    
            db.fine("[BlsrRingChangeObserver] Ring: " + 
                    bSource.getRingName() + " CHANGED");
                
                int blsrState = bSource.getState();
                BlsrRingModel oldRing = null;
                BlsrRingModel newRing = null;
                int indx = rings.indexOf(bSource);
                
				// the ring is not in the list, so there is nothing to update
                if ((indx < 0) || (indx >= rings.size())) {
                    return;
                }
    
                switch (blsrState) {
    
                    case 666: 
                    {
                        // indx was taken before removal and is the deleted row's index.
                        rings.remove(bSource);
                        if (BlsrRingDataSource.db.on()) {
                            BlsrRingDataSource.db.println(
                                    "BlsrRingDataSource rings size " +
                                    "decremented to" + rings.size() +
                                    " \t" + bSource);
                        }
                        
                        //for destroying
                        BlsrRingDataSource.this.fireBulkRowDeleted(indx, 
                                bSource);
                        
                        // stop observing the removed ring
                        UObservable.deleteObserver(bSource.getReversionChangeNotifier(),
                                changeObserver,BlsrRingDataSource.className);
                        // Both calls remove the reversion observer, so the state-change
                        // registration made for this ring stays in place.
                        UObservable.deleteObserver(bSource.getReversionChangeNotifier(),
                                changeObserver,BlsrRingDataSource.className);
                    
                        if (BlsrRingDataSource.db.on()) {
                            BlsrRingDataSource.db.println("[BlsrRingChangeObserver]" + 
                                    " fireBulkRowDeleted(" + indx + ", " + bSource + 
                                    ") called.");
                        }
                        
			break;    
                    }  
                    default:
                    {
                        // oldRing and newRing are the same object because indexOf matched bSource
                        // by equality.
                        oldRing = (BlsrRingModel)rings.get(indx);
                                
                        newRing = bSource;
                        rings.set(indx, newRing);
    
                        BlsrRingDataSource.this.fireBulkRowUpdated(indx, 
                                oldRing, newRing);
    
                        if (BlsrRingDataSource.db.on()) {
                            BlsrRingDataSource.db.println(
                                "[BlsrRingChangeObserver] " +
                                "fireBulkRowUpdated(" + indx + 
                                ", old=" + oldRing + ", new=" + newRing + 
                                ") called.");
                        }
			break;
                    }
                }
            }
    }
}
