package sellatix.cms.model.event;

import sellatix.cms.model.CmsObservable;
import sellatix.util.KDebug;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Alarm-specific store: keeps per-severity counts in alrStatus in step with the rows, correlates
 * incoming alarms with stored ones, and can auto-delete cleared alarms. Rows are shown newest
 * first.
 */
public abstract class AbstractAlarmStore extends AbstractEventStore implements IAlarmStore {

	// see if you want to remove cleared alarms from the view
	private static final String PREFS_AUTODELETE = "autoDelete";
	/**
	 * Static, so the setting is shared by every alarm store. It is read once at class load and
	 * refreshed by isAutoDeleteCleared and setAutoDeleteCleared.
	 */
	private static boolean autoDeleteCleared = Preferences.instance().getBoolean(PROP_CTC, PREFS_AUTODELETE, false);

	// see if you want to display events as well as alarms in the event table
	private static final String PREFS_SHOW_EVENTS = "showEvents";
	/**
	 * Static and shared like autoDeleteCleared; isShowEvents re-reads it from preferences.
	 */
	private static boolean showEvents = Preferences.instance().getBoolean(PROP_CTC, PREFS_SHOW_EVENTS, false);

	protected AlarmCorrelator correlator;
	protected AlarmStatus alrStatus;
	protected CmsObservable alarmStatusObservable;

	protected ArrayList shortArrayList = new ArrayList();

	public AbstractAlarmStore(String aname) {
		super();

		name = aname;

		alarmStatusObservable = new StoreObservable(name);
		storeObservable = new StoreObservable(name);
		correlator = new SimpleAlarmCorrelator();
		alrStatus = new AlarmStatus();
	}

	/**
	 * Charged with deciding what to do with the incoming event using the actual
	 * storage array (internal). It should handle transient events, correct
	 * error situations, as well as acknowledge/clear existing events.
	 */

	public EventInfo storeEvent(EventInfo ei) {
		EventInfo corl = null;
		// Events in state 'T' are never correlated; they are always added as new rows.
		if (ei.getState() != 'T') {
			// The first correlated entry in insertion order wins, so only one older alarm is
			// replaced per incoming event.
			int idx = findCorrelatedAlarm(arrayList, ei);
			if (idx >= 0) {
				// event needs to be correlated
				corl = addCorrelatedAlarm(idx, ei);
				return corl;
			}
		}
		if (db.on())
			db.fine(name + " storeEvent:" + ei + " corl=" + (corl == null ? "null" : corl.toString()));
		// event needs to be added as non correlated
		addNonCorrelatedAlarm(ei);
		return null;
	}

	/**
	 * correlates alarm (or other event)
	 */
	public EventInfo correlateAlarm(EventInfo ei, EventInfo ec) {
		EventInfo corl = null;
		if (ec != null) {
			int idx = findCorrelatedAlarm(arrayList, ec);
			if (idx >= 0) {
				// event needs to be correlated
				corl = addCorrelatedAlarm(idx, ei);
				return corl;
			}
			db.info("Expected correlated alarm not found");
			addNonCorrelatedAlarm(ei);
			return null;
		}
		addNonCorrelatedAlarm(ei);
		return null;
	}

	/**
	 * Handles the removal of cleared alarms
	 */

	public void removeClearedAlarms() {
		boolean changed = false;
		synchronized (this) {
			changed = removeClearedAlarmsAndSetNotNew(arrayList);
			// The filtered list is scanned only when the main list changed, and is processed under
			// the same lock.
			if (changed) {
				removeClearedAlarmsAndSetNotNew(filteredArrayList);
			}
		}
		// Children are processed outside this store's lock, each under its own.
		if (children != null) {
			Iterator i = children.values().iterator();
			while (i.hasNext()) {
				((AbstractAlarmStore) i.next()).removeClearedAlarms();
			}
		}
		db.info(name + " removeClearedAlarms: changed=" + changed);
		if (changed)
			fireDataSourceChanged();
	}

	/**
	 * Removes rows in state 'C' through the iterator and clears the new-alarm flag on the rest.
	 * Either change counts, so a list with no cleared rows still reports a change if any row was
	 * new.
	 */
	private boolean removeClearedAlarmsAndSetNotNew(ArrayList list) {
		boolean changed = false;
		Iterator i = list.iterator();
		while (i.hasNext()) {
			EventInfo ei = (EventInfo) i.next();
			char state = ei.getState();
			if (state == 'C') {
				changed = true;
				// remove the item from the internal set for now
				i.remove();
			}
			if (ei.getNewAlm()) {
				changed = true;
				ei.setNewAlm(false);
			}
		}
		return changed;
	}

	/**
	 * returns the status structure for the view to display
	 */
	public IAlarmStatus getAlarmStatus() {
		return alrStatus;
	}

	/**
	 * Returns a fresh list built under the lock, so callers can iterate it without holding the
	 * store lock.
	 */
	public ArrayList getAlarmByCondition(int condition) {
		ArrayList matches = new ArrayList();
		synchronized (this) {
			for (int i = 0; i < arrayList.size(); i++) {
				EventInfo ei = (EventInfo) arrayList.get(i);
				if (ei.getCondition() == condition) {
					matches.add(ei);
				}
			}
		}
		return matches;
	}
	
	public ArrayList getAlarmByService(boolean service){

		ArrayList matches= new ArrayList();
		synchronized(this){
			for (int i = 0; i < arrayList.size(); i++) {
				EventInfo ei = (EventInfo) arrayList.get(i);
				boolean servs = ei.getSrvAffecting();
				if (servs == service) {
					matches.add(ei);
				}
			}
		}
		return matches;
	}

	public void addAlarmStatusObserver(Observer ao) {
		alarmStatusObservable.addObserver(ao);
	}

	public void deleteAlarmStatusObserver(Observer ao) {
		alarmStatusObservable.deleteObserver(ao);
	}

	/**
	 * update status
	 */
	protected abstract void localUpdateStatus(EventInfo ei);

	/**
	 * returns the observable for alarm status This is the means to notify status
	 * changes rather than the store observable
	 */
	public Observable getAlarmStatusObservable() {
		return alarmStatusObservable;
	}

	/**
	 * The view has requested a refresh of the object (used by table view to say the
	 * refresh in the screen is on)
	 */
	protected void localUpdateView() {
		// send alarm status for updating
		if (alrStatus.isDirty()) {
			db.info(name + " localUpdateView: sending status=" + alrStatus + " obs-count="
					+ alarmStatusObservable.countObservers());
			// notify view that there is new content
			alarmStatusObservable.setChanged();
			alarmStatusObservable.notifyObservers(alrStatus);
			alrStatus.resetDirty();
		}
	}

	/**
	 * Destroys this store and removes the alarm status observers.
	 */
	public void destroy() {
		super.destroy();
		// remove alarm status observers
		alarmStatusObservable.deleteObservers();
	}

	/**
	 * clears all alarms
	 */
	protected synchronized void localFlushStore() {
		// reinitialize status
		alrStatus.reset();
	}

	/**
	 * Re-reads the preference on every call and updates the shared static, so changes made
	 * elsewhere take effect here.
	 */
	public boolean isAutoDeleteCleared() {
		autoDeleteCleared = Preferences.instance().getBoolean(PROP_CTC, PREFS_AUTODELETE, false);
		return autoDeleteCleared;
	}

	public void setAutoDeleteCleared(boolean ado) {
		autoDeleteCleared = ado;
		Preferences.instance().setBoolean(PROP_CTC, PREFS_AUTODELETE, autoDeleteCleared);
	}

	/**
	 * If the preference was changed elsewhere, the table is rebuilt before the new value is
	 * returned.
	 */
	public boolean isShowEvents() {
		boolean curr = Preferences.instance().getBoolean(PROP_CTC, PREFS_SHOW_EVENTS, false);
		if (curr != showEvents) {
			showEvents = curr;
			fireDataSourceChanged();
		}
		return showEvents;
	}

	public void setShowEvents(boolean sa) {
		if (showEvents != sa) {
			showEvents = sa;
			Preferences.instance().setBoolean(PROP_CTC, PREFS_SHOW_EVENTS, showEvents);
			fireDataSourceChanged();
		}
	}

	/**
	 * No card alarm stores at this level; always returns null.
	 */

	public ICardAlarmStore getCardAlarmStore(int shelf) {
		return null;
	}

	/**
	 * No card alarm stores at this level; always returns null.
	 */
	public ICardAlarmStore getCardAlarmStore(int shelf, int slot) {
		return null;
	}

	public String toString() {
		return "AlarmStore " + name + " " + arrayList.size() + " items " + alrStatus.toString();
	}

	/**
	 * Debug helper that dumps the alarm store contents.
	 */
	public class AsDebug extends SDebug {
		public AsDebug(KDebug db, String name) {
			super(db, name);
		}

		public final void dump() {
			println("-- DUMPING ALARM STORE: " + AbstractAlarmStore.this.name);

			for (int i = 0; i < getRowCount(); i++) {
				println(arrayList.get(i).toString());
			}

			println("-- DUMPING ALARM STORE: " + AbstractAlarmStore.this.name + ":= end =:");
		}
	}

	/*
	 * correlates, adds alarm to the table and removes/clears older alarm (this is
	 * needed by the table model tha re-sorts the array when a new item is added)
	 * All this in the synched block. Returns the alarm that was replaced and
	 * removed
	 */

	private EventInfo addCorrelatedAlarm(int idx, EventInfo ei) {
		int row = -1;
		EventInfo removed = null;
		boolean addNew = false;
		// Removal, status update and insertion happen under one lock so the table never sees both
		// the old and the new alarm.
		synchronized (this) {
			// first must delete older alarm. If nonexistent, the
			// correlation mechanism is flawed
			int sev = -1;
			if (!arrayList.isEmpty()) {
				try {
					// Must be computed before the remove, because the row depends on the list
					// size. Rows are reversed, e.g. size 5 and idx 1 give row 3.
					row = translateRowIndex(idx);
					removed = (EventInfo) arrayList.remove(idx);
					sev = removed.getSeverity();
				} catch (IndexOutOfBoundsException ie) {
					// happens when clearing non existent alarm
					if (db.on())
						db.fine("Alarm not found at correlated index " + idx);
				}
			}
			char rstate = (removed == null) ? 0 : removed.getState();
			char nstate = ei.getState();
			int nsev = ei.getSeverity();
			// Counts move only on a state change: 'C' subtracts the old alarm's severity and 'R'
			// adds the new one. Other states only trigger localUpdateStatus.
			if (rstate != nstate) {
				// if not same state do the status swap
				switch (nstate) {
				case 'C':
					if (removed != null)
						alrStatus.decrementSeverity(sev);
					break;
				case 'R':
					alrStatus.incrementSeverity(nsev);
					break;
				}
				localUpdateStatus(ei);
			}

			// Do not add cleared alarm if auto delete cleared is true
			if (!autoDeleteCleared || nstate != 'C') {
				arrayList.add(ei);
				addNew = true;
			}
		}
		// handles add/delete in filtered table
		addCorrelatedFilteredAlarm(ei, removed);
		// row is set only when a removal was attempted; otherwise the whole table is refreshed.
		if (row >= 0) {
			fireBulkRowDeleted(row, removed); // go update the table
		} else
			fireBulkDataSourceChanged();
		// New items are appended at the end of the list, which is shown as row 0.
		if (addNew)
			fireBulkRowAdded(0, ei);
		return removed;
	}

	/**
	 * The new event is added to the filtered list only when it matches the filter. The old alarm
	 * is removed from it even if it was never in it.
	 */
	private void addCorrelatedFilteredAlarm(EventInfo ei, EventInfo removed) {
		synchronized (this) {
			filteredArrayList.remove(removed);
			if (super.eventFilter.doesMatch(ei)) {
				char nstate = ei.getState();
				// Do not add cleared alarm if auto delete cleared is true
				if (!autoDeleteCleared || nstate != 'C') {
					filteredArrayList.add(ei);
				}
			}
		}

	}

	/**
	 * Only state 'R' is added to the severity counts; any other state goes to the transientAdded
	 * hook.
	 */
	protected void addNonCorrelatedAlarm(EventInfo ei) {
		char nstate = ei.getState();
		int sev = ei.getSeverity();
		synchronized (this) {
			arrayList.add(ei);
			super.filterEvent(ei);
			if (nstate == 'R') {
				alrStatus.incrementSeverity(sev);
				localUpdateStatus(ei);
			} else {
				transientAdded();
			}
		}
		fireBulkRowAdded(0, ei);
	}

	/**
	 * Hook for subclasses; it does nothing here.
	 */
	protected void transientAdded() {
	};

	/*
	 * decides if the incoming alarm is currently in the table already (correlates)
	 * returns the index where the previous occurrence is if -1 no such occurrence
	 * note: the search is done on the non ordered internal array of the store
	 */
	private synchronized int findCorrelatedAlarm(ArrayList list, EventInfo ei) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			EventInfo stored = (EventInfo) list.get(i);
			if (correlator.areCorrelated(ei, stored))
				return i;
		}
		return -1;
	}

	protected void removeAlarms(Set deletedList) {
		// The list reference is replaced rather than edited in place, so callers holding the old
		// list see it emptied.
		List newAlarmList;
		synchronized (this) {
			newAlarmList = removeAlarms((AbstractCollection) deletedList, arrayList);
			if (newAlarmList != null) {
				arrayList.clear();
				arrayList = (ArrayList) newAlarmList;
			}
		}
		if (newAlarmList != null)
			fireBulkDataSourceChanged();
		synchronized (this) {
			newAlarmList = removeAlarms((AbstractCollection) deletedList, filteredArrayList);
			if (newAlarmList != null) {
				filteredArrayList.clear();
				filteredArrayList = (ArrayList) newAlarmList;
			}
		}
		if (newAlarmList != null)
			fireBulkDataSourceChanged();
	}

	/**
	 * Same as the Set overload, but it also pushes the status to the view after each list change.
	 */
	protected void removeAlarms(AbstractCollection deletedList) {
		List newAlarmList;
		synchronized (this) {
			newAlarmList = removeAlarms(deletedList, arrayList);
			if (newAlarmList != null) {
				arrayList.clear();
				arrayList = (ArrayList) newAlarmList;
			}
		}
		if (newAlarmList != null) {
			fireBulkDataSourceChanged();
			localUpdateView();
		}
		synchronized (this) {
			newAlarmList = removeAlarms(deletedList, filteredArrayList);
			if (newAlarmList != null) {
				filteredArrayList.clear();
				filteredArrayList = (ArrayList) newAlarmList;
			}
		}
		if (newAlarmList != null) {
			fireBulkDataSourceChanged();
			localUpdateView();
		}
	}

	/** @return shallow copy of srcList without items in deletedList, or null if nothing was dropped */
	protected synchronized List removeAlarms(AbstractCollection deletedList, List srcList) {
		List dstList;

		if (deletedList.size() == 0)
			return null;

		dstList = new ArrayList(srcList.size());
		int count = 0;

		for (int i = 0; i < srcList.size(); i++) {
			Object event = srcList.get(i);
			if (deletedList.contains(event)) {
				if (db.on())
					db.fine("Dropping event " + i + ": " + event);
				count++;
			} else {
				if (db.on())
					db.fine("Keeping event " + i + ": " + event);
				dstList.add(event);
			}
		}

		if (count > 0)
			return dstList;

		return null;
	}
}
