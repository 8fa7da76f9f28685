package sellatix.cms.model.event;

import sellatix.cms.model.ENMSUpdate;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;

/** Network wide event store. Other event stores can be registered as its children
 and are updated when the store gets clipped.
 */
public class NetworkEventStore extends AbstractEventStore implements PropertyChangeListener
{
    
    /**
     * Not synchronized, unlike NetworkAlarmStore.instance, so concurrent first calls could build
     * two stores.
     */
    public static NetworkEventStore instance()
    {
        if (netEventStore == null)
            netEventStore = new NetworkEventStore("NetworkEventStore");
        return netEventStore;
    }
    
    private NetworkEventStore(String name)
    {
        this.name = name;
        db = new SDebug(this.name);
        storeObservable = new StoreObservable(this.name);
        preferencesInit();
    }

    private static NetworkEventStore netEventStore = null;

	/**
	 Maximum number of events kept in the store; when exceeded the store is clipped
	 down to the low water mark. Can be changed through the history.max preference.
	 */
    protected final static int DEFAULT_HI_WATER = 5000;
    protected int globalStoreHighWater = DEFAULT_HI_WATER; 

    private static String PROP_HISTORY_MAX = "history.max";

    protected HashSet netChildren = null;
    

	/**
	 * Any argument other than an event list or ENMSUpdate detaches this store from that
	 * observable.
	 */
	public void update(Observable o, Object arg)
	{
		if (arg instanceof ArrayList)
	    {
	        processEvents( (ArrayList) arg);
	        storeObservable.setChanged();
	        storeObservable.notifyObservers( (ArrayList) arg);
	    }
	    else if (arg instanceof ENMSUpdate)
	    {
	        if (db.on())
	            db.println("ENMSUpdate received");
	    }

	    else
	    {
	        o.deleteObserver(this);
	    }
	}

    public synchronized void addChild(IEventStore iEventStore)
    {
        if (netChildren == null)
            this.netChildren = new HashSet();
        netChildren.add(iEventStore);
    }

    public synchronized void deleteChild(IEventStore iEventStore)
    {
        if (netChildren != null)
            netChildren.remove(iEventStore);
    }


	/*******************************************************************************************************
	 * When the history.max preference changes, the new positive value becomes
	 * the store's high water mark.
 	*******************************************************************************************************/
    public void propertyChange(PropertyChangeEvent event)
    {
        if (event.getPropertyName().equals(PROP_HISTORY_MAX))
        {
            try
            {
                // A non-number lands in the catch and is only logged; zero or negative values are
                // ignored and the old mark kept.
                int historyMax = Integer.parseInt(
					prefs.getProperty("ctc", PROP_HISTORY_MAX, ""));
                if (historyMax > 0)
                {
                    globalStoreHighWater =  historyMax;
                    db.println("globalStoreHighWater changed to " + globalStoreHighWater);
                }
            }
            catch (Exception e)
            {
                db.printStackTrace(e);
            }

        }
    }

	/*******************************************************************************************************
	 * initialize the globalStoreHighWater size from the preferences; if the value is
	 * missing or invalid, write the current default back.
 	*******************************************************************************************************/
	protected void preferencesInit()
	{
		prefs = Preferences.instance();
		prefs.addPropertyChangeListener(this);

		try
		{
			// A missing value (null) or a non-number fails parsing, and the catch writes the
			// current mark back as the preference.
			int historyMax = Integer.parseInt(
				prefs.getProperty("ctc", PROP_HISTORY_MAX, null));
			if (historyMax > 0)
			{
				globalStoreHighWater =  historyMax;
			}
		}
		catch (Exception e)
		{
			// set some values if wrong or property key:value not exist
			prefs.setProperty("ctc",
				PROP_HISTORY_MAX, String.valueOf(globalStoreHighWater));
		}
	}

    protected int getHighWater()
    {
        return globalStoreHighWater;
    }
    /**
     * Clipping keeps half the high water mark; with 5000 that is 2500.
     */
    protected int getLowWater()
    {
        return globalStoreHighWater/2;
    }

	/**
	 * Keeps the store at or under the high water mark: on overflow it is cut back to about the low
	 * water mark, keeping the newest events.
	 */
	private synchronized void processEvents(ArrayList eventList) {
		int incomingCount = eventList.size();
		boolean maxExceeded = false;
		int startIndex = 0;  // copy from this index in eventList to arrayList
		int currentCount = 0;

		if (incomingCount <= 0)
			return;

		synchronized (this) {
			currentCount = this.arrayList.size(); 
			if (db.on()) {
				db.println("processEvents(): currentCount: " + currentCount + ", incomingCount: " + incomingCount
						+ ", threshold: " + globalStoreHighWater +
						", lowWater: " + getLowWater());
			}

			// Example with high 5000, low 2500: 4000 stored plus 2000 incoming overflows; 2000 is
			// under 2500, so the newest 500 stored are kept and 2000 added, leaving 2500.
			if ((currentCount + incomingCount) > globalStoreHighWater) { // clip
				if (incomingCount >= globalStoreHighWater) {
					flushStore();
					// copy last getLowWater() from incoming
					startIndex = incomingCount - getLowWater();
				}
				else if (incomingCount >= getLowWater()) {
					flushStore(); // copy incoming as it is
				}
				else {  /* incomingCount < getLowWater() */
					// keep the newest (getLowWater() - incomingCount) stored events
					int evtsToCopyFrom = (currentCount - (getLowWater()-incomingCount));
					ArrayList tmpArrayList = new ArrayList();
					for (int i=evtsToCopyFrom; i<currentCount; i++) {
						tmpArrayList.add(arrayList.get(i));  // copy & remember previous bunch
					}
					flushStore(); // clear all

					for (int i=0; i<tmpArrayList.size(); i++) { // restore kept events into the cleared store
						storeEvent((EventInfo)(tmpArrayList.get(i)));
					}
				}
				maxExceeded = true;
				if (db.on())
					db.println("clipping is going on !! startIndex " + startIndex);
			}

			// insert from startIndex new bunch
			for (int i=startIndex; i < incomingCount; i++) {
				storeEvent((EventInfo)(eventList.get(i)));
			}

			updateView();
		} // sync block

		// Children get the clipped list so they can trim to it; done outside the lock.
		if (maxExceeded && netChildren != null) {
			for (Iterator it = netChildren.iterator(); it.hasNext();) {
				((IEventStore) it.next()).update(null, arrayList);
			}
		}
	}
}
