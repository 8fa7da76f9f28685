/*
 * Keeps one shared, process-wide bus that maps each event name to a synchronized set of Observer
 * callbacks. addObserver creates a name's set on first use, and deleteObserver drops the set once
 * it is empty. notifyEvent copies the set under its lock, then calls each observer outside that
 * lock with a BusEvent holding the name and value. An exception from one observer is logged and
 * does not stop delivery to the rest. EventBusDebug can dump every name with its observers.
 */
package sellatix.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class EventBus extends Observable
{
	private static EventBus eventBus = null;
	private KDebug 		dbg = new EventBusDebug();
	/**
	 * Keys are event names and values are synchronized Sets of Observer; both map and sets are
	 * synchronized so callers on different threads can register and notify concurrently.
	 */
	private Map 		events = Collections.synchronizedMap(new HashMap());// <Object, Set>
	
	
	
	private EventBus()
	{
	}
	
	
	/**
	 * Synchronized so two first callers cannot each create a separate bus.
	 */
	public static synchronized EventBus instance()
	{
		if (eventBus == null)
			eventBus = new EventBus();
		return eventBus;
	}

	public void addObserver (Observer observer, Object name)
	{
		if (dbg.isFinestEnabled())
			dbg.println("addObserver observer="+observer+", source="+name);
		Set observers = (Set) events.get (name);
		if (observers==null) {
			observers = Collections.synchronizedSet(new HashSet ());
			events.put (name,observers);
		}
		observers.add (observer);
	}

	public void deleteObserver (Observer o, Object name)
	{
		if (dbg.isFinestEnabled())
			dbg.println("deleteObserver observer="+o+", source="+name);
		Set observers = (Set) events.get (name);
		if (observers!=null) {
			observers.remove (o);
			if (observers.isEmpty()) {
				events.remove (name);
			}
		}
	}

	public void deleteObserver (Observer o)
	{
		if (dbg.isFinestEnabled())
			dbg.println("deleteObserver observer="+o+" source=all");
		synchronized (events) {		// Don't bang on it while modifying
			// Keys are snapshotted into an array because deleteObserver(o, name) may remove the
			// entry for a name that becomes empty while this loop runs.
			Object[] names = events.keySet().toArray();
			for (int i=0; i<names.length; i++)
				deleteObserver (o, names[i]);
		}
	}
	
	public void notifyEvent (Object name, Object value)
	{
		if (dbg.isFinestEnabled())
			dbg.println("notifyObservers source="+name+", event="+value);
		Set pobservers = null;
		Set observers =  (Set) events.get (name);
		if (observers!=null) {
			synchronized (observers) {	// Must have lock to protect clone.
				// Delivering from a copy lets an observer add or remove observers during update
				// without disturbing this loop.
				pobservers = new HashSet (observers);
			}
			BusEvent busEvent = new BusEvent (name, value);
			for (Iterator it=pobservers.iterator(); it.hasNext(); ) {
				Observer obj = (Observer) it.next();
				if (dbg.isFinestEnabled())
					dbg.println("notifying observer="+obj);
				try {
					obj.update (this, busEvent);
				} catch (Exception e) {
					dbg.printStackTrace (e);
				}
			}
		}
	}
	
	public class EventBusDebug extends KDebug
	{
		EventBusDebug() { super("EventBus"); }
		
		public final void dumpDiag()
		{
			display ("EventBus dump");
			synchronized (events) {
				for (Iterator it=events.keySet().iterator(); it.hasNext(); ) {
					Object name = it.next();
					Object value = events.get (name);
					display ("    source="+name);
					// Each observer set is copied before printing for the same reason notifyEvent
					// copies it.
					Set cloned = new HashSet ((Set)value);
					for (Iterator it2=cloned.iterator(); it2.hasNext(); ) {
						display ("        observer="+it2.next());
					}
				}
			}
		}
	}
}
