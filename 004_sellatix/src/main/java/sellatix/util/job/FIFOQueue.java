package sellatix.util.job;

/**
 * A bounded first-in first-out queue on a ring: add waits while full, remove waits while empty.
 * getStart()..getEnd() (exclusive) index the queued entries for get(), under the queue's lock.
 */
public class FIFOQueue {

    private final Object[] ring;
    private int start;
    private int end;

    public FIFOQueue(int capacity) {
        ring = new Object[Math.max(1, capacity)];
    }

    public synchronized void add(Object o) throws InterruptedException {
        while (end - start >= ring.length) {
            wait();
        }
        ring[end % ring.length] = o;
        end++;
        notifyAll();
    }

    public synchronized Object remove() throws InterruptedException {
        while (end == start) {
            wait();
        }
        int i = start % ring.length;
        Object o = ring[i];
        ring[i] = null;
        start++;
        notifyAll();
        return o;
    }

    /** Takes every queued entry at once (waits for none). */
    public synchronized Object[] removeAll() throws InterruptedException {
        Object[] all = new Object[end - start];
        for (int k = 0; start < end; k++) {
            int i = start % ring.length;
            all[k] = ring[i];
            ring[i] = null;
            start++;
        }
        notifyAll();
        return all;
    }

    public synchronized int getStart() {
        return start;
    }

    public synchronized int getEnd() {
        return end;
    }

    /** The entry at the index (between getStart and getEnd), or null. */
    public synchronized Object get(int index) {
        if (index < start || index >= end) {
            return null;
        }
        return ring[index % ring.length];
    }

    public synchronized int size() {
        return end - start;
    }
}
