package sellatix.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * The Metrics class provides a basic mechanism for recording the timestamp
 * at various milestones. The code setting and reading metric "logs" must
 * do so on the same Metrics object. This is particularly important when
 * metrics are cumulative.
 */
public class Metrics
implements IMetrics {
	
	// data members
	private String name;
	private long startTimestamp;
	private long cumulativeTime = 0;
	private boolean cumulative = false;
	private KDebug db = null;
	private LogLevel logLevel = null;
	
	public static int instanceCount = 0;	// debugging
	
	public Metrics(String name, KDebug db) {
		this.name = name;
		this.db = db;
		
		// Static counter incremented through an instance reference and never decremented; not
		// synchronized.
		this.instanceCount++;
		
		//for need to measure laptimes.
		snapshots = new LinkedList();
		
		this.cumulativeTime = 0;
		this.startTimestamp = System.currentTimeMillis();
	}
	
	public Metrics(String name, KDebug db, LogLevel logLevel) {
		this(name, db);
		this.logLevel = logLevel;
	}
	
	public Metrics(String name, KDebug db, LogLevel logLevel, boolean cumulative) {
		this(name, db, logLevel);
		this.cumulative = cumulative;
	}
	
	// keeps track of laptimes
	//----------------------------------------------------------------------
	public void lap(String s){
		if ( isLoggingEnabled() ){
			Snapshot _snapshot = new Snapshot(s);
			
			snapshots.addLast(_snapshot);
			db.finest("lap: " + _snapshot);
		}
	}
	
    public class Snapshot{

    	String name;   // name of checkpoint
    	long timestamp; // time in milliseconds of timing analysis

    	public Snapshot(String s){
    		this.name = s;
    		this.timestamp = System.currentTimeMillis();
    	}

        public String toString(){
        	return name + "::" + timestamp;
        }
    }
	
    private LinkedList snapshots = null;
    
	//----------------------------------------------------------------------

	
	public void stop() {
		// With logging off, cumulative time is not accumulated and the start time is not reset.
		if (isLoggingEnabled() == false) return;
		
		long currentTime = System.currentTimeMillis();
		long differentialTime = currentTime - startTimestamp;
		// In cumulative mode the total grows by each start-to-stop span; in non-cumulative mode
		// the start is never reset, so repeated stops measure from construction.
		cumulativeTime += differentialTime;

		if (!cumulative) { // otherwise, we sum up the cumulative values
			db.println("Metrics: method => " + name + ", " + "time => " + differentialTime);
		}
		
		long lastTimestamp = startTimestamp;

		/* code for outputting individual laptimes for clients */
		Iterator lapIterator = this.snapshots.iterator();
		while ( lapIterator.hasNext() ){
			Snapshot snap = (Snapshot)lapIterator.next();
			
			// Lap times are differences from the previous lap, the first from the start time; e.g.
			// start 1000, laps at 1200 and 1500 print 200 and 300. The lap list is never cleared,
			// so later stops reprint earlier laps.
			long tempDiffTime = snap.timestamp - lastTimestamp;
			lastTimestamp = snap.timestamp;

			db.println("Metrics: method => " + name + ", " + "laptime => " + tempDiffTime + "ms, " + snap.name);
		}
		
		if (cumulative) { // advance the start time appropriately
			resetStartTime();
		}
	}
	
	protected void resetStartTime() {
		startTimestamp = System.currentTimeMillis();
	}
	
	protected long getCumulativeTime() {
		return cumulativeTime;
	}
	
	private boolean isLoggingEnabled() {
		// With no logLevel set (two-argument constructor), enabled whenever either debug is on;
		// otherwise enabled when either this or the shared debug logs at or below the given level.
		return 
			(db.on() || allDb.on()) &&
			(logLevel == null ||
			 db.getLogLevel().intValue() <= logLevel.intValue() ||
			 allDb.getLogLevel().intValue() <= logLevel.intValue());
	}
	
}
