/*
 * Caps how many socket connects run at once across the process, using static counters guarded by
 * the monitor of one shared HashMap. A caller acquires before connecting and releases afterwards
 * with the returned holder, as LimitXpSocket does. The totalLimit preference, read once, picks one
 * of two schemes: cap the total number of outstanding connects, or cap the number of distinct
 * addresses with outstanding connects while further connects to an already-active address go
 * ahead. Threads over the cap block in map.wait(), and releases wake one waiter with map.notify().
 * The nested Debug records waits, failures and timings and prints them with the per-address
 * counts.
 */
package com.cisco.sot;

import sellatix.util.CtcRuntime;
import sellatix.util.IDebugDiag;
import sellatix.util.KDebug;
import sellatix.util.Preferences;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Iterator;

public class LimitXpSocketsUtil {

    // mutable count of outstanding connect requests to one address.
    public static class IntHolder {

	/**
	 * Outstanding connects to one address in distinct mode; read and changed only while holding
	 * the map lock.
	 */
	public int i;

	public IntHolder(int c) {
	    i = c;
	}
    }

    /**
     * All limits below are read from preferences once at class initialization and cannot change
     * afterwards.
     */
    private static final Preferences prefs = Preferences.instance();

    // maximum number of outstanding connect requests (total or distinct addresses).
    private static final int MAX_DISTINCT_ADDR_CONNECTS 

	= prefs.getInt("ctc", "xp.socketlimit.size", 10);
    // force the limit even on OSs that don't need it.
    private static final boolean forceLimit = prefs.getBoolean("ctc", "xp.socketlimit", false);

    // limit the total number of outstanding connects rather than the
    // number of distinct addresses being connected to.
    private static final boolean totalLimit = prefs.getBoolean("ctc", "xp.socketlimit.total", true);
        
    // per-address request counts; also the lock and monitor for all counters.
    private static HashMap<InetAddress, IntHolder> map = new HashMap<InetAddress, IntHolder>();

    /**
     * Diagnostic counters; the timing sums and maxima are in milliseconds.
     */
    public static class Debug extends KDebug implements IDebugDiag {

	private long numIOExceptions;
	private long numWaits;

	// number of successful connects that were timed.
	private long numSamples;

	// for verifying these are short and not too long
	private long sumWait;
	private long maxWait;
	private long sumConnect;
	private long maxConnect;


	public Debug(String s) {
	    super(s);
	}


	void incrementNumWaits() {
	    ++numWaits;
	}


	// record wait and total connect times of successful connects.
	void reportElapsedTimes(IOException ex,
				long startTime,
				long acquiredTime,
				long endTime) {
	    // Failed connects are only counted, so averages and maxima describe successful connects
	    // only.
	    if (ex != null) {
		++numIOExceptions;
	    } else {
		++numSamples;
		// Example: start 100, acquired 130, end 180 gives a wait of 30 and a connect time of 80,
		// which includes the wait.
		long theWait = acquiredTime - startTime;
		long connectTime = endTime - startTime;
		sumWait += theWait;
		if (theWait > maxWait) {
		    maxWait = theWait;
		}
		sumConnect += connectTime;
		if (connectTime > maxConnect) {
		    maxConnect = connectTime;
		}
	    }
	}


	public final void dumpDiag() {
	    int count = 0;
	    // hold the lock while reading the counters and the map.
	    synchronized (map) {
		println("count size: " + MAX_DISTINCT_ADDR_CONNECTS);
		println("force limit: " + forceLimit);
		println("total limit (approach): " + totalLimit);
		println("total # of IOExceptions: " + numIOExceptions);

		println("total # of requests: " + numRequests);
		println("total # of requests that had a wait: " + numWaits);

		if (numTotal > 0) {
		    println("total # of outstanding requests: " + numTotal);
		}
		println("max total # of outstanding requests: " + maxNumTotal);

		// The guard avoids dividing by zero before any successful connect; the averages use
		// integer division.
		if (numSamples > 0) {
		    println("avg. wait time msecs: " + (sumWait / numSamples));
		}
		println("max wait time msecs: " + maxWait);
		if (numSamples > 0) {
		    println("avg. total connect time msecs: " + (sumConnect / numSamples));
		}
		println("max total connect time msecs: " + maxConnect);

		println("unique addr. request map dump:");
		Iterator it = map.keySet().iterator();
		while (it.hasNext()) {
		    InetAddress key = (InetAddress) it.next();
		    IntHolder value = map.get(key);
		    // Only the distinct scheme adds holders to the map, so in total mode this sum stays 0.
		    count += value.i;
		    if (value.i > 0) {
			println("  " + key + " - " + value.i);
		    }
		}
	    }
	    println("total # connect requests:" + count);
	}
    }

    /**
     * Shared instance, also used by LimitXpSocket for logging and timing.
     */
    static Debug db = new Debug("LimitXpSocketsUtil");

    /**
     * Number of addresses whose holder count is above zero; only the distinct scheme uses it.
     */
    private static int numDistinct = 0;

    // request counters.
    private static int numRequests = 0;
    /**
     * Outstanding connects in the total scheme; maxNumTotal keeps its highest value for dumpDiag.
     */
    private static int numTotal = 0;
    private static int maxNumTotal = 0;


    public static boolean isNeededForThisOs() {
	// The limit applies when the runtime reports the Windows socket-create limit, or when the
	// preference forces it.
	return CtcRuntime.hasWindowsSocketCreateLimit || forceLimit;
    }


    // just for debugging messages.
    private static String noHost(SocketAddress endPoint) {
	// endPoint must be an InetSocketAddress, otherwise this cast throws ClassCastException.
	InetSocketAddress inetAddress = (InetSocketAddress) endPoint;
	String addrAndPort = inetAddress.toString();
	return noHost(addrAndPort);
    }


    // just for debugging messages.  strip the host name from the addr/port.
    private static String noHost(String addrAndPort) {
	int index = addrAndPort.indexOf('/');
	if (index >= 0) {
	    return addrAndPort.substring(index+1);
	}
	return addrAndPort;
    }


    public static IntHolder acquireConnectResource(SocketAddress endPoint,
						   int timeout) throws IOException {
	// totalLimit is final, so acquire and release always choose the same scheme and stay paired.
	return totalLimit
	    ? _acquireConnectResourceTotal(endPoint, timeout)
	    : _acquireConnectResource(endPoint, timeout);
    }

    
    private static IntHolder _acquireConnectResourceTotal(SocketAddress endPoint,
							  int timeout)
	throws IOException {
	// Used only in log text; integer division turns 2500 ms into 2.
	int timeoutSecs = timeout/1000;
	boolean wait = false;
	long saveTime = 0;
	int outstanding;
	if (db.isFinestEnabled()) {
	    db.finest(noHost(endPoint) + " starting to acquire w/ TO " + timeoutSecs + " secs");
	}
	synchronized (map) {
	    ++numRequests;

	    // the map is only used as the lock here
	    while (numTotal >= MAX_DISTINCT_ADDR_CONNECTS) {
		// The enclosing loop rechecks the count after every wake, because another woken thread may
		// have taken the freed slot first.
		try {
		    if (!wait) {
			// saveTime and the wait count are set only on the first wait, so numWaits counts
			// requests that waited, not wake-ups.
			wait = true;
			saveTime = System.currentTimeMillis();
			db.incrementNumWaits();
		    }
		    map.wait();
		} catch (InterruptedException ex) {
		    // Because this exception leaves LimitXpSocket.connect before its release call, it fits
		    // that numTotal was not raised.
		    IOException ee = new IOException("got interrupted exception in acquireConnectResource()");
		    ee.initCause(ex);
		    throw ee;
		}
	    }
	    // Example with a cap of 10: at numTotal 9 this thread proceeds to 10, and the next caller
	    // waits until a release drops it back to 9.
	    outstanding = ++numTotal;
	    if (numTotal > maxNumTotal) {
		maxNumTotal = numTotal;
	    }
	}
	long endWait = saveTime==0 ? 0 : System.currentTimeMillis();
	if (db.isFinestEnabled()) {
	    db.finest(noHost(endPoint) + (wait ? " WAITED " + (endWait - saveTime) + " msecs to " : "") + " acquire w/ TO " + timeoutSecs + " secs: # outstanding requests: " + outstanding);
	}
	// This scheme keeps no per-address state, and its release does not read the holder.
	return null;
    }


    private static IntHolder _acquireConnectResource(SocketAddress endPoint,
						     int timeout)
	throws IOException {
	int timeoutSecs = timeout/1000;
	InetAddress inetAddress = ((InetSocketAddress) endPoint).getAddress();
	if (db.isFinestEnabled()) {
	    db.finest(noHost(endPoint) + "acquire w/ TO " + timeoutSecs + " secs: # distinct addr. oustanding requests: " + numDistinct);
	}
	IntHolder iCount = null;
	int count = 0;
	synchronized (map) {
	    ++numRequests;

	    // A holder is created on an address's first request and stays in the map, so waiting
	    // threads and later connects to that address share it.
	    iCount = map.get(inetAddress);
	    if (iCount == null) {
		iCount = new IntHolder(0);
		map.put(inetAddress, iCount);
	    } else {
		count = iCount.i;
	    }
	    boolean wait = false;

	    // a new address has to wait until fewer than the maximum number
	    // of distinct addresses are being connected to.
	    if (count == 0 && numDistinct >= MAX_DISTINCT_ADDR_CONNECTS) {
		if (db.on) {
		    db.println("(wait) # distinct: " + numDistinct);
		}
		wait = true;
		db.incrementNumWaits();
		do {
		    try {
			map.wait();
		    } catch (InterruptedException ex) {
			IOException ee = new IOException("got interrupted exception in acquireConnectResource()");
			ee.initCause(ex);
			throw ee;
		    }
		    if (db.isFinerEnabled()) {
			db.println("(awake)");
		    }
		} while (iCount.i == 0 && numDistinct >= MAX_DISTINCT_ADDR_CONNECTS);
		// If another thread for the same address got in while this one waited, count is above zero
		// and this thread joins without raising numDistinct.
		count = iCount.i;

		if (db.on) {
		    db.println(noHost(endPoint) + (wait ? " WAITED " : "") + " connecting w/ TO " + timeoutSecs + " secs: # distinct addr. oustanding requests: " + numDistinct);
		}
	    }
	    if (count == 0) {
		++numDistinct;
	    }
	    // increase whether it's 0 or otherwise (1 if 0, 2 if 1, etc.)
	    ++count;
	    // Example: first connect to an address sets i to 1 and raises numDistinct; a second
	    // concurrent connect sets i to 2 and leaves numDistinct alone.
	    iCount.i = count;
	}
	// The caller must pass this same holder back to releaseConnectResource.
	return iCount;
    }


    public static void releaseConnectResource(IntHolder iCount,
					      SocketAddress endPoint,
					      int timeout) {
	if (totalLimit) {
	    _releaseConnectResourceTotal(iCount, endPoint, timeout);
	} else {
	    _releaseConnectResource(iCount, endPoint, timeout);
	}
    }


    public static void _releaseConnectResourceTotal(IntHolder iCount,
						    SocketAddress endPoint,
						    int timeout) {
	int timeoutSecs = timeout/1000;
	int outstanding;
	synchronized (map) {
	    // Every release wakes one waiter, which then rechecks numTotal against the cap.
	    outstanding = --numTotal;
	    map.notify();
	}
	if (db.isFinestEnabled()) {
	    db.finest(noHost(endPoint) + " release w/ TO " + timeoutSecs + " secs: # outstanding requests " + outstanding);
	}
    }


    public static void _releaseConnectResource(IntHolder iCount,
					       SocketAddress endPoint,
					       int timeout) {
	int timeoutSecs = timeout/1000;
	if (db.isFinestEnabled()) {
	    db.finest(noHost(endPoint) + "release w/ TO " + timeoutSecs + " secs: # distinct addr. outstanding requests (total - addr. in question): " + numDistinct + " - " + iCount.i);
	}
	synchronized (map) {
	    // Example: i going from 2 to 1 changes nothing else; going from 1 to 0 lowers numDistinct,
	    // and with a cap of 10 a drop from 10 to 9 wakes one waiter.
	    if (--iCount.i <= 0) {
		--numDistinct;
		if (numDistinct < MAX_DISTINCT_ADDR_CONNECTS) {
		    if (db.on) {
			db.println("(notify) # distinct now: " + numDistinct);
		    }
		    map.notify();
		}
	    }
	}
    }
}
