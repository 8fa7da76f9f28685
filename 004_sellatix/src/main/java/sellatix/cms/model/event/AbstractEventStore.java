package sellatix.cms.model.event;

import sellatix.cms.model.CmsObservable;
import sellatix.util.KDebug;
import sellatix.util.Preferences;
import sellatix.util.SDebug;
import sellatix.util.UObservable;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;

/**
 * A repository of event data from where events may be retrieved according to
 * different criteria. It may have child store managers to further classify
 * data.
 */

public abstract class AbstractEventStore extends AbstractRowDataSource implements Observer, IEventStore {


	/**
	 * Preference group under which this store's settings are saved.
	 */
	protected static final String PROP_CTC = "ctc";

	/**
	 * The internal event repository the array holding events got in the store.
	 */
	protected ArrayList arrayList;

	/** holds the filtered repository of events */
	protected ArrayList filteredArrayList;

	/** observable event manager - in case observers are needed */
	protected CmsObservable storeObservable;

	/** Object that keeps the filtering rule */
	protected EventFilter eventFilter;

	/**
	 * Children holder. Concrete store data managers may provide one instance of the
	 * child here.
	 */
	protected HashMap children;

	/** instance specific name that is useful for debugging */
	protected String name;


	/** debug class. */
	protected SDebug db;

	/** to read preference from */
	protected Preferences prefs;

	/**
	 * Default Constructor.
	 */
	public AbstractEventStore() {
		super();

		arrayList = new ArrayList();
		filteredArrayList = new ArrayList();
		// Every store starts with its own filter bound to it.
		eventFilter = new EventFilter("AbstractEventStore", this, 2);
		children = null;
	}

	public void addObserver(Observer ao) {
		storeObservable.addObserver(ao);
	}

	public void deleteObserver(Observer ao) {
		storeObservable.deleteObserver(ao);
	}

	public UObservable getStoreObservable() {
		return storeObservable;
	}

	public String getName() {
		return name;
	}

	protected SDebug getDebug() {
		return db;
	}

	/**
	 * Returns a child store manager with the specified key.
	 *
	 * @param key the key for the child store
	 * @return the child store manager or null if no store with that key.
	 */
	public synchronized AbstractEventStore getChild(Object key) {
		if (children != null)
			return (AbstractEventStore) children.get(key);
		return null;
	}

	/**
	 * Provides a new child store manager for the key specified.
	 *
	 * @param key       object to be used as key
	 * @param className a class name to be used for the child instance
	 * @return the new child store manager.
	 */
	protected synchronized AbstractEventStore createChild(Object key, String className) {
		if (db.on()) {
			db.println(name + " calling createChild(): " + className);
		}
		// The map is created on first use.
		if (children == null) {
			children = new HashMap();
		}
		AbstractEventStore store = createInstance(className);
		// An existing child under the same key is replaced in the map without being destroyed.
		children.put(key, store);

		return store;
	}

	/**
	 * Removes the child store manager with the specified key. The child manager is
	 * emptied and destroyed before being removed.
	 *
	 * @param key the key for the child store.
	 */
	protected void removeChild(Object key) {
		// The removed child is destroyed while this store's lock is held.
		if (children != null) {
			synchronized (this) {
				// forward the call to the child - it may have more
				AbstractEventStore store = (AbstractEventStore) children.remove(key);
				if (store != null) {
					store.destroy();
				}
			}
		}
	}

	protected synchronized void removeChildren() {
		if (children != null) {
			if (db.on()) {
				db.println(name + " calling removeChildren()...");
			}
			Iterator it = children.values().iterator();
			while (it.hasNext()) {
				AbstractEventStore child = (AbstractEventStore) it.next();
				if (child != null)
					child.destroy();
			}
			children.clear();
			children = null;
		}
	}

	/**
	 * Charged with deciding what to do with the incoming event using the actual
	 * storage array (internal). It should handle transient events, correct error
	 * situations, as well as acknowledge/clear existing events.
	 */

	public EventInfo storeEvent(EventInfo ei) {
		// The filtered list receives the event only while filtering is enabled; the main list
		// always does.
		synchronized (this) {
			if (eventFilter.isEnabled()) {
				if (eventFilter.doesMatch(ei))
					filteredArrayList.add(ei);
			}
			arrayList.add(ei);
		}
		// Appended items appear as row 0 because rows are shown in reverse order.
		fireBulkRowAdded(0, ei);

		return ei;
	}

	/**
	 * Inserts into the store and fires one event over the bulk
	 */
	public void bulkStoreEvent(ArrayList events) {
		// Both lists are filled under one lock and one bulk change is fired for the whole batch.
		synchronized (this) {
			if (eventFilter.isEnabled()) {
				bulkStoreFilteredEvent(events);
			}
			arrayList.addAll(events);
		}
		fireBulkDataSourceChanged();
	}

	/**
	 * The caller must hold the store lock, since this adds to filteredArrayList unguarded.
	 */
	private void bulkStoreFilteredEvent(ArrayList events) {
		EventInfo ei = null;
		// scoot through the list of events
		int arrayListSize = events.size();
		for (int i = 0; i < arrayListSize; i++) {
			ei = (EventInfo) events.get(i);
			if (eventFilter.doesMatch(ei))
				filteredArrayList.add(ei);
		}
	}

	/**
	 * clears internal stores and calls observers
	 */
	public void flushFilteredData() {
		// Rebuilds the filtered list from scratch against the current filter, e.g. after the
		// filter rule changed.
		synchronized (this) {
			filteredArrayList.clear();
			// now refill it
			bulkStoreFilteredEvent(arrayList);
		}
		fireBulkDataSourceChanged();
		updateView();
	}

	/**
	 * be notified that the instance is being activated or de activated
	 */
	public void setFilterActive(boolean active) {
		fireBulkDataSourceChanged();
		updateView();
	}

	/**
	 * clears the filtered array and requests the view to update
	 */
	public void flushData() {
		synchronized (this) {
			filteredArrayList.clear();
		}
		fireBulkDataSourceChanged();
		// clear the view
		updateView();
	}

	protected boolean filterEvent(EventInfo ei) {
		boolean done = false;
		// store in filtered array as well if need be - not the best way to do this
		if (eventFilter.isEnabled()) {
			if (eventFilter.doesMatch(ei)) {
				filteredArrayList.add(ei);
				done = true;
			}
		}
		return done;
	}

	/**
	 * You may have something localy to update - use localUpdateView implemented in
	 * the extended class.
	 */
	public void updateView() {
		// update all descendent stores first
		synchronized (this) {
			if (children != null) {
				Iterator i = children.values().iterator();
				while (i.hasNext()) {
					AbstractEventStore cstore = (AbstractEventStore) i.next();
					cstore.updateView();
				}
			}
		}
		localUpdateView();
		fireBulkUpdateView();
	}

	/** virtual view update */
	protected void localUpdateView() {
	}

	/**
	 * This will clear the store (unlike for instance 'flushData') -- the data is
	 * deleted and the table must be reset. In a hierarchy, it wipes out all the
	 * data (descendents included). Obvious problems arise with those Observers that
	 * save (store away) data.
	 */
	public void flushStore() {
		// clear the internal structure
		synchronized (this) {
			arrayList.clear();
		}
		// clear other structures holding that data
		localFlushStore();
		// flush the children
		synchronized (this) {
			if (children != null) {
				Iterator i = children.values().iterator();
				while (i.hasNext()) {
					AbstractEventStore cstore = (AbstractEventStore) i.next();
					cstore.flushStore();
				}
			}
		}
		flushFilteredData(); // re-fills the table
		fireDataSourceChanged(); // with nothing, rebuild the table
	}

	/** virtual flush store */
	protected void localFlushStore() {
	}

	/**
	 * Creates a child store instance for the specified class name. Subclasses
	 * override this; the base implementation returns null.
	 *
	 * @param className the class name of the new instance.
	 * @return the new store manager instance.
	 */
	protected AbstractEventStore createInstance(String className) {
		return null;
	}

	public EventFilter getEventFilter() {
		return eventFilter;
	}

	/**
	 * Clears this store, destroys its children and removes its observers and
	 * listeners.
	 */
	public void destroy() {
		if (db.on())
			db.println(name + " calling destroy: sz=" + getRowCount() + ", child="
					+ (children == null ? "No" : "Yes") + ", obs cnt=" + storeObservable.countObservers());
		// Data is cleared before listeners and observers are dropped, so they never see stale rows
		// after destroy. Store observers are removed last.
		synchronized (this) {
			// clear the arrays
			filteredArrayList.clear();
			arrayList.clear();
		}
		// remove data holders if any
		localFlushStore();
		// remove listeners
		resetRowDataSourceListenerList();
		// remove the children
		synchronized (this) {
			if (children != null) {
				Iterator i = children.values().iterator();
				while (i.hasNext()) {
					((AbstractEventStore) i.next()).destroy();
				}
			}
		}
		// remove this store observers last
		storeObservable.deleteObservers();
		eventFilter.dispose();
		db.dispose();
	}

	/**
	 * Returns the data object at the specified row index.
	 *
	 * @return the object at the specified row index or null if the row index
	 *         received is out of bounds.
	 */
	public Object getObjectAtRow(int row) {
		int position;

		// Any failure, such as an out-of-range row, yields null instead of an exception.
		try {
			position = translateRowIndex(row);

			// return an alarm or an event
			if (eventFilter.isEnabled() && eventFilter.isActive()) {
				return filteredArrayList.get(position);
			} else
				return arrayList.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the number of rows in the data source. The number of rows equals the
	 * number of data objects the callback {@link #getObjectAtRow} can handle.
	 *
	 * @return the number of rows in the data source.
	 */
	public int getRowCount() {
		// The filtered list is used only when the filter is both enabled and active; the same rule
		// applies in getObjectAtRow and translateRowIndex.
		if (eventFilter.isEnabled() && eventFilter.isActive())
			return filteredArrayList.size();
		else
			return arrayList.size();
	}

	/**
	 * Returns a collection of all data in the this row data source.
	 *
	 * @return a collection of all data in this row data source.
	 */
	public Collection getAllObjects() {
		// the collection operation must be synched
		if (eventFilter.isEnabled() && eventFilter.isActive()) {
			return cloneList(filteredArrayList);
		} else {
			return cloneList(arrayList);
		}
	}

	/**
	 * parallel collection must be synched
	 */
	private Collection cloneList(ArrayList list) {
		Collection ret;

		// Locks on the store, the same lock the writers hold.
		synchronized (this) {
			ret = (Collection) list.clone();
		}
		return ret;
	}

	/**
	 * Returns the data object class for the current row data source, i.e.
	 * sellatix.cms.model.event.EventInfo.
	 *
	 * @return the class of the data object for this row data source.
	 */
	public Class getRowObjectClass() {
		return EventInfo.class;
	}

	/**
	 * Translates external row index to internal row index.
	 *
	 * @param externalIndex the row index external to this row data source.
	 * @return the row index internal to this row data source.
	 */
	protected int translateRowIndex(int externalIndex) {
		// Row 0 is the last element: size 10 and external 0 give 9, and external 9 gives 0.
		if (eventFilter.isEnabled() && eventFilter.isActive())
			return filteredArrayList.size() - externalIndex - 1;
		else
			return arrayList.size() - externalIndex - 1;
	}

	/**
	 * Debug helper that dumps the event store contents.
	 */
	public class EsDebug extends SDebug {
		public EsDebug(KDebug db, String name) {
			super(db, name);
		}

		public final void dump() {
			println("-- DUMPING EVENT STORE: " + AbstractEventStore.this.name);

			for (int i = 0; i < getRowCount(); i++) {
				if (eventFilter.isEnabled() && eventFilter.isActive())
					println(filteredArrayList.get(i).toString());
				else
					println(arrayList.get(i).toString());
			}

			println("-- DUMPING EVENT STORE: " + AbstractEventStore.this.name + ":= end =:");
		}
	}
}
