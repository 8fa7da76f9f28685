package sellatix.util.threadpool;

import java.util.LinkedList;

/**
 * The bounded first-in first-out queue of the thread pool: add waits while the queue is full,
 * remove waits while it is empty.
 */
public class ThreadPoolQueue {

    private final LinkedList<Object> items = new LinkedList<Object>();
    private final int maxSize;

    public ThreadPoolQueue(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void add(Object o) throws InterruptedException {
        while (items.size() >= maxSize) {
            wait();
        }
        items.addLast(o);
        notifyAll();
    }

    public synchronized Object remove() throws InterruptedException {
        while (items.isEmpty()) {
            wait();
        }
        Object o = items.removeFirst();
        notifyAll();
        return o;
    }

    /** Removes every queued entry of the object. */
    public synchronized void delete(Object o) {
        while (items.remove(o)) {
            // all of them
        }
        notifyAll();
    }

    public synchronized int size() {
        return items.size();
    }
}
