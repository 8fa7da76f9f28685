package sellatix.util.threadpool;

import sellatix.util.KDebug;
import sellatix.util.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 ThreadPool takes IActionClients from the sellatix.util.threadpool.ThreadPoolQueue and associates an IActionClient with one IThreadWorker.
 When there is no IActionClient for a IThreadWorker to do, the IThreadWorker just waits on the ThreadPoolQueue for another IActionClient.
 
 An IActionClient's job is to:
 <ul>
 <li>make a queue object out of each piece of data that needs to be processed.
 <li>enqueue the process-unit with the sellatix.util.threadpool.ThreadPoolQueue
 <li>implement doAction() with all the steps required to process the data.
 </ul>

 ThreadPool holds a ThreadPoolQueue and offers enqueueClient() and dequeueClient() methods.
 In Debug mode you can call threadpool.dump() to get more information on current
 threads.
 
 @see IActionClient
 @see IThreadWorker */

public class ThreadPool
implements IThreadPool {
	/**
	 * threadWorkers and scheduledClients are not synchronized. They are meant to be changed from
	 * one thread only.
	 */
	ArrayList threadWorkers = new ArrayList(); //array of IThreadWorkers
	ArrayList scheduledClients = new ArrayList(); // periodically scheduled clients
	ThreadPoolQueue queue;
	private static ThreadPool _instance = null;
	int maxClients = 10;
	int maxThreads = 10; //same as threadWorkers.size()
	int maxQSize = 5000; //default queue size
	int nextIndex = 0;
	Map clientWorkerMap = null; //maps each client being worked to its IThreadWorker

	//ScheduledClient is a ActionListener, ActionListeners update with the actionPerformed() method (below)
	private class ScheduledClient
	implements ActionListener {
		javax.swing.Timer timer = null;
		IActionClient myClient = null;

		private ScheduledClient(
				IActionClient client, int seconds) {
			myClient = client;
			// The Swing timer fires on the AWT event thread. The first enqueue happens only after
			// the first full interval.
			timer    = new javax.swing.Timer(seconds * 1000, this);
			timer.start();
		}

		//ActionListeners update with the actionPerformed() method.
		public void actionPerformed(ActionEvent e) {
			// Runs again on every tick, even if the previous run has not finished. registerAC
			// collapses such overlaps into extra runs on the worker already busy with the client.
			enqueueClient(myClient); //every time an ActionEvent is generated it puts the client through the Queue again
		}

		public IActionClient getClient() {
			return myClient;
		}

		public void stop() {
			timer.stop();
		}
	}

	//ScheduledNonAwtClient is a TimerTask that enqueues its client each time it runs
	private class ScheduledNonAwtClient
	extends TimerTask {
		Timer timer = null;
		IActionClient myClient = null;

		private ScheduledNonAwtClient(
				IActionClient client, int seconds) {
			myClient = client;
			timer = new Timer();
			// schedule first run immediately, each successive SECONDS seconds
			timer.schedule(this, 0, seconds * 1000);
		}

		public void run() {
			enqueueClient(myClient);
		}

		public IActionClient getClient() {
			return myClient;
		}

		public void stop() {
			timer.cancel();
		}
	}

	/** ThreadPool
	 Constructor for the ThreadPool */
		//Creates a ThreadPoolQueue(), creates threadWorkers
	protected ThreadPool() {
		// db is static, so each new instance replaces the logger used by all ThreadWorkers created
		// later.
		db = new KDebug("Thread Pool " + this.getClass().getClassLoader().toString());
		db.addCommand(this,"dump", "Dump the status of all thread workers");
		db.addCommand(this,"resetStats", "Reset stat counters");

		//read thread count and queue size from the preferences
		maxThreads = Preferences.instance().getInt(PREFS_PATH, PREFS_KEY_POOL, maxThreads);
		maxQSize = Preferences.instance().getInt(PREFS_PATH, PREFS_KEY_QUEUE, maxQSize);

		//create new ThreadPoolQueue with a maxQSize size
		queue = new ThreadPoolQueue(maxQSize);

		//add the desired number of threads
		for (int x=0;x<maxThreads;x++) {
			ThreadWorker tw = new ThreadWorker(this, threadWorkers.size(), db); //tw = thread worker
			threadWorkers.add(tw); //and add it to the array
		}
		clientWorkerMap = new HashMap();

		db.info("Thread count inited to: " + maxThreads);

		db.info("ThreadPoolQueue size inited to: " + maxQSize);
	}

	/**
	 @returns instance of ThreadPool*/
		//static instance protects against multiple spin-ups
	public static synchronized ThreadPool instance() {
		if (null == _instance)
			_instance = new ThreadPool();
		return _instance;
	}

	/**
	 @returns false if this worker has no business working this client.
	 be sure to unregister it when you're done*/
	public boolean registerAC(ThreadWorker tw, IActionClient client) {
		//if the client is in the clientWorkerMap return false - false means do not work this client!
		//if it isn't in the map, put it there
		synchronized (clientWorkerMap) {
			ThreadWorker thatWorker =
				(ThreadWorker) clientWorkerMap.get(client);
			if (thatWorker != null) {
				reuseCount++;
				// Keeps the counter to 24 bits so it cannot overflow; it only feeds dump().
				reuseCount &= 0xffffff; // only use 24 bits
				int count = thatWorker.getRunCount();
				++count;
				thatWorker.setRunCount(count);
				if (count > maxRunCount)
					maxRunCount = count;
				return false;
			}
			clientWorkerMap.put(client, tw);
			tw.setRunCount(1);
			return true;
		}
	}

	/**
	 unregister an IActionClient after it's done doing its thing*/
	public boolean unregisterAC(ThreadWorker tw, IActionClient client) {
		//remove the client from the clientWorkerMap
		synchronized (clientWorkerMap) {
			int count = tw.getRunCount();
			--count;
			tw.setRunCount(count);
			if (count == 0) {
				clientWorkerMap.remove(client);
				return true;
			} else
				return false;
		}
	}

	/**Deletes the IActionClient from the ThreadPoolQueue *note* and only the queue */
	public void deleteClientFromQueue(IActionClient client) {
		queue.delete(client);
	}

	/**@returns IActionClient from the ThreadPoolQueue*/
	public IActionClient dequeueClient() {
		try {
			return (IActionClient) queue.remove();
		} catch (InterruptedException ie) {
			db.println("dequeueClient: caught " + ie);
			return null;
		}
	}

	/**Adds an IActionClient to the ThreadPoolQueue*/
	public void enqueueClient(IActionClient client) {
		try {
			queue.add(client);
		} catch (InterruptedException ie) {
			db.println("enqueueClient: caught " + ie);
		}
	}

	/**
	 @param client
	 Kills this guy and then removes him from the queue*/
	public void killPeriodicClient(IActionClient client) {
		// After remove(x) the next entry moves to x and is skipped. This matters only if one
		// client was scheduled twice.
		for (int x = 0; x < scheduledClients.size(); ++x) {
			Object o = scheduledClients.get(x);
			if (o instanceof ScheduledClient) {
				ScheduledClient scheduledClient = (ScheduledClient) o;
				if (scheduledClient.getClient() == client) {
					scheduledClient.stop();
					scheduledClients.remove(x);
					queue.delete(client);
				}
			}
			o = null;
		}
	}

	/**
	 @param client
	 Kills this guy and then removes him from the queue */
	public void killPeriodicNonAwtClient(IActionClient client) {
		for (int x = 0; x < scheduledClients.size(); ++x) {
			Object o = scheduledClients.get(x);
			if (o instanceof ScheduledNonAwtClient) {
				ScheduledNonAwtClient scheduledClient =
					(ScheduledNonAwtClient) o;
				if (scheduledClient.getClient() == client) {
					scheduledClient.stop();
					scheduledClients.remove(x);
					queue.delete(client);
				}
			}
			o = null;
		}
	}

	//Enqueues this ActionClient every given number of seconds using a Swing timer
	public void enqueuePeriodicClient(
			IActionClient client, int seconds) {
		scheduledClients.add(new ScheduledClient(client, seconds));
	}

	//Enqueues this ActionClient now and every given number of seconds using a java.util.Timer
	public void enqueuePeriodicNonAwtClient(
			IActionClient client, int seconds) {
		scheduledClients.add(new ScheduledNonAwtClient(client, seconds));
	}

	public Collection getThreadWorkers() {
		return new ArrayList(threadWorkers);
	}

	/**@return the number of thread workers*/
	public int getThreadCount() {
		return threadWorkers.size();
	}

	/**
	 @param count
	 Sets the number of thread workers, adding or killing workers as needed,
	 and stores the new count in the preferences */
	public void setThreadCount(int count) {
		// Compares against maxThreads, which is assumed to equal threadWorkers.size(). New workers
		// take the next index.
		if (count > maxThreads)
			for ( int x=0; x<(count-maxThreads); x++) {
				ThreadWorker tw = new ThreadWorker(this, threadWorkers.size(), db); //tw = thread worker
				threadWorkers.add(tw); //and add it to the array
			}
		else
			for ( int x=(maxThreads-1); x>(count-1); x--) {
				((IThreadWorker)threadWorkers.get(x)).killThread();
				threadWorkers.remove(x);
			}
		maxThreads = count;
		Preferences.instance().setInt(PREFS_PATH, PREFS_KEY_POOL, maxThreads);
	}

	/** Kills and interrupts all thread workers */
	public void dispose() {
		for (int x = 0; x < scheduledClients.size(); x++) {
			Object o = scheduledClients.get(x);
			if (o instanceof ScheduledClient)
				((ScheduledClient) o).stop();
			else if (o instanceof ScheduledNonAwtClient)
				((ScheduledNonAwtClient) o).stop();
		}
		scheduledClients.clear();
		int max = threadWorkers.size();
		for (int x=0;x<max;x++) {
			// Always removes from the front, so the count taken beforehand stays valid while the
			// list shrinks.
			IThreadWorker tw = (IThreadWorker) threadWorkers.remove(0);
			tw.killThread();
			if (tw instanceof ThreadWorker)
				((ThreadWorker) tw).interrupt();
		}
	}
	private static KDebug db;

	/**
	 Dumps the current debug information on the threads */
	public final void dump() {
		db.println("Max run count = " + maxRunCount);
		db.println("Thread worker reuse count (same action client)= " + reuseCount);
		// Loops to maxThreads, assumed to equal the list size. After dispose() this index goes out
		// of range.
		for (int x=0;x<maxThreads;x++) {
			db.println(threadWorkers.get(x).toString());
		}
	}

	/** Resets the stat counters and dumps the status */
	public final void resetStats() {
		maxRunCount = 0;
		reuseCount  = 0;
		this.dump();
	}

	private int maxRunCount = 0;
	private long reuseCount = 0;
	private static final String PREFS_PATH = "ctc.threadpool";
	private static final String PREFS_KEY_POOL = "threadCount";
	private static final String PREFS_KEY_QUEUE= "qSize";
}
