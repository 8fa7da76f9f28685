package sellatix.util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * TimeLRUMap behaves like an LRUMap, except that it
 * 'recently used'-ness is based on a recorded timestamp instead of
 * insertion or access.  Specific access methods are provided to allow for
 * 'touching' key-value pairs.
 */
public class TimeLRUMap
    extends LRUMap
{
    /**
     * Resizer for LRUMap: a fresh entry (stamp not too old) grows the limit by expandDelta, so
     * unexpired entries are never evicted for lack of room.
     */
    class Resizer
        implements LRUMap.Resizer
    {
        public int getNewMaxSize (final int currentSize, final Object key, final Object value)
        {
            int newSize = currentSize;
            
            // A null value shrinks the limit, but never below zero.
            if (value != null) {
                long age = ((LongHolder)value).longValue();
                final long now = timestamp();
                if (!isTooOld(age, now)) {
                    newSize += expandDelta;
                }
            }
            else {
                final int maximumSize = getMaximumSize();
                // If currentSize plus expandDelta is below the maximum, the limit becomes maximum
                // minus expandDelta; otherwise it stays put. With maximum 100 and delta 10, a
                // currentSize of 50 gives 90.
                newSize = ((currentSize + expandDelta) < maximumSize)
                    ? (maximumSize - expandDelta)
                    : currentSize;
                if (newSize < 0) {
                    newSize = 0;
                }
            }
            
            // debug
            if ((db != null && db.isFinestEnabled()) && (newSize != currentSize))
                db.finest("newSize " + 
                    ((newSize > currentSize) 
                        ? ("increased to " + newSize) : ("decreased to " + newSize)) + 
                    " currentSize was " + currentSize);
            
            return newSize;
        }
    }
    
    /////////////////////////////////////
    // Instance Data
    /////////////////////////////////////
    protected final static java.lang.Long UNINITIALIZED_SEQ_NUM_OBJ = ISequenceNumberConstants.UNINITIALIZED_SEQ_NUM_OBJ;
    
    public final static int MINUTE_RESOLUTION = 60;
    
    /** The age limit for this map */
    final int ageCapacity;
    
    /** Number of data items by which
     *  the map grows when it is full
     */
    final int expandDelta;
    
    List/*<E>*/ toBeProcessed=new java.util.LinkedList/*<E>*/();
    
    private  boolean enableTouching;

    protected SDebug db;
    
    
    /////////////////////////////////////
    // Constructors
    /////////////////////////////////////

    public TimeLRUMap (final int ageLimit,
                       final int initialSize,
                       final int expandDelta,
                       final SDebug db)
    {
        // The resizer is installed after the super call, so the superclass constructor runs
        // without this resizer.
        super(initialSize, null);

        this.resizer = new Resizer();
        
        this.ageCapacity = ageLimit;
        // A zero or negative delta falls back to 100, so the map can always grow.
        this.expandDelta = ( (expandDelta <= 0)
                                 ? 100
                                 : expandDelta
                           );
        // toBeProcessed is shared with callers through getToBeProcessed, so it is wrapped in a
        // synchronized list.
        this.toBeProcessed=Collections.synchronizedList(new LinkedList());
        this.db = db;
        this.enableTouching = true;
    }
    
    
    public TimeLRUMap (final SDebug db)
    {
        this(10, db);
    }

    public TimeLRUMap (final int ageCapacity, final SDebug db)
    {
        this(ageCapacity, 10, 10, db);
    }

    public boolean isTouchingEnabled() { return enableTouching;  }
    public void enableTouching(boolean val ) { enableTouching = val;  }



    /**
     * Set the debugger on this map
     */
    public void setDebug (final SDebug db)
    {
        this.db = db;
    }
    
    public int getAgeCapacity()
    {
        return this.ageCapacity;
    }
    
    /**
     * Override this method to specify the resolution, in seconds, at which
     * touching & removals occur.
     */
    public int getResolution()
    {
        return MINUTE_RESOLUTION;
    }

    /////////////////////////////////////
    // Access methods
    /////////////////////////////////////

    /**
     * Override this method if you want to do something with entries
     * which have aged out and otherwise been removed.  Otherwise,
     * just use the methods provided for accessing the LRU'd aged-out
     * entries.
     */
    protected void processRemovedLRU (Object key, Object value)
    {
        // Null keys are dropped and never reach the to-be-processed list.
        if(key == null) {
            if (db != null && db.isFinestEnabled())
                db.finest("ignoring null key");
           return;
        }

        if (this.db != null && this.db.on()) {
            long age = 0;
            if (value != null) {
                age = ((LongHolder) value).longValue();
            }
            this.db.println("key: " + key + " added to the to-be-processed list (" + age + ")");
        }
        toBeProcessed.add(key);
    }
    
    /**
     * True when age plus ageCapacity resolution units, in milliseconds, is before now. With
     * ageCapacity 10 and resolution 60, that is 600000 ms.
     */
    protected boolean isTooOld (final long age, final long now)
    {
        return (age 
              + (this.ageCapacity * 1000L * getResolution())) < now;
    }


    public void touch(Object key, long now) {
        const__touch(key, now);
    }

    /**
     * requeued fires only when the key was already in the map or in toBeProcessed.
     */
    public void touchSeq(Object key, Long seqNum)
    {
        boolean wasQueued = const__touch(key, timestamp());
	    if (wasQueued) requeued(key, seqNum);
    }

    public void touch(Object key) { touchSeq(key, UNINITIALIZED_SEQ_NUM_OBJ );  }
    /**
     * Stamps the key with the given time.
     * Returns true if the key was already queued; false otherwise.
     */
    private synchronized boolean const__touch(Object key, long now) {
        return __touch(key, now);
    }

    /**
     * Returns true if the key was in the map or waiting in toBeProcessed; a wholly new key fires
     * enqueued instead. Callers hold the lock.
     */
    private boolean __touch(Object key, long now) {
        if (!enableTouching)  return false;
        timestamp();


        LongHolder newValue = new LongHolder(now);
        Object oldValue = put(key, newValue);
        boolean formerlyQueued = false;
        if (oldValue != null) {
            formerlyQueued = true;
            if (db != null && db.isFinestEnabled())
                db.finest(key + " stamped " + seconds(now));
            // The key is removed and put back with the reused holder so it moves to the newest end
            // of the LRU order.
            LongHolder h = (LongHolder)remove(key);
            h.setValue(now);
            super.put(key, h);
        } else {
            // A key waiting in toBeProcessed is taken off that list, since it is live again in the
            // map.
            formerlyQueued = toBeProcessed.remove(key);
            if(!formerlyQueued) {
                enqueued(key);
            }
        }

        return formerlyQueued;
    }

    /**
     * Unlike touchSeq, an unknown key is left out of the map.
     */
    public boolean touchIfQueuedSeq(Object key, Long seqNum) {
        boolean ret =  const_touchIfQueued(key, timestamp());
        if (ret) requeued(key, seqNum);   // only if we actually touched a queued one!
        return ret;
    }

    /**
     * @return true if the key was queued prior to the call; false otherwise
     */
    private synchronized boolean const_touchIfQueued(Object key, long now) {
        boolean ret =  _isQueued(key);
        if (ret) {
            __touch(key, now);
        }
        return ret;
    }

    private boolean _isQueued(Object key) {
        return (containsKey(key) || (toBeProcessed.contains(key)));
    }

    public synchronized boolean isQueued(Object key) {
        return _isQueued(key);
    }

    protected void requeued(Object key, Long seqNum) {
        // callback for derived classes to do something
    }

    protected void enqueued(Object key) {
        // callback for derived classes to do something
    }

    /**
     * Callback to signal derived classes that the object has left the queue
     * for processing.
     */
    public Long dequeued(Object key) {
        return UNINITIALIZED_SEQ_NUM_OBJ;
    }

    /**
     * Returns 0 for a missing key.
     */
    public long getTimeStamp(Object o) {
        LongHolder h = (LongHolder)get(o);
        long l = 0;
        if(h != null) {
            l = h.longValue();
        } else {
            System.out.println("null timestamp for: " + o);
        }
        return l;
    }

    public synchronized Object removeObj(Object key) {
        return remove(key);
    }





    /**
     * Thread protected version of LRUMap.adjustSize().
     */
    public synchronized int adjustSize()
    {
        return super.adjustSize();
    }

    /////////////////////////////////////
    // Cleanup methods
    /////////////////////////////////////

    protected synchronized List removeAllOld(boolean justOld)
    {
        for (int n = size(); n > 0; --n)
        {
            final Object key = getFirstKey();
            final LongHolder value = (LongHolder) getFirstValue();  // verify this is O(1)
            final long age = value.longValue();
            final long now = timestamp();
            if (justOld && (!isTooOld(age, now)))  break;
            super.remove(key);
            processRemovedLRU(key, value);
        }
        
        return toBeProcessed;
    }




    public List removeAllOld()
    {
      return removeAllOld(true);
    }

    public synchronized List removeAll()   {return removeAllOld(false); }
    
    public List getToBeProcessed() {
        return toBeProcessed;
    }

    
    protected static LongHolder stamp()
    {
        return new LongHolder(System.currentTimeMillis());
    }
    
    public static long timestamp()
    {
        return System.currentTimeMillis();
    }
    
    public static long seconds(final long millis)
    {
        // Rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2.
        return ((millis + 500) / 1000);
    }
   

   /**
    * Throws IllegalStateException if any stamp is older than the one before it in sequence order.
    */
   public void checkOrder() {
       List l = sequence();
       l.toArray(); // just to be safe
       int i = 0;
       LongHolder last = null;
       for(Object key : l) {
           LongHolder h = (LongHolder)getValue(i);
           if((last != null) && (last.longValue() > h.longValue())) {
               throw new IllegalStateException("An age order problem occurred in item #" + i + " : " + key);
           }
           last = h;
           i++;
       }
   }
}
