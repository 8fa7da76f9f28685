package sellatix.util.stats;

/**
 * Summary of the operations on one object: how many ran and their total, minimum and maximum
 * duration.
 */
public class StatsBin {

    public final String name;
    public final boolean cv;
    public final int index;
    public long count;
    public long sum;
    public long min;
    public long max;

    public StatsBin(String name, boolean cv, int index, long elapsed) {
        this.name = name;
        this.cv = cv;
        this.index = index;
        reset();
        addPm(elapsed);
    }

    /** Adds one operation's duration. */
    public synchronized void addPm(long elapsed) {
        if (count == 0 || elapsed < min) {
            min = elapsed;
        }
        if (count == 0 || elapsed > max) {
            max = elapsed;
        }
        sum += elapsed;
        count++;
    }

    public synchronized void reset() {
        count = 0;
        sum = 0;
        min = 0;
        max = 0;
    }

    /** The mean duration (0 before any operation). */
    public synchronized long getAve() {
        return count == 0 ? 0 : sum / count;
    }
}
