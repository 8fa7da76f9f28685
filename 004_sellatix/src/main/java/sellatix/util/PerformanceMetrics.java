package sellatix.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the stopwatches (Metrics) that time the model and circuit code. A cumulative
 * stopwatch sums up every timed span, so the same one is handed out again for its name.
 */
public final class PerformanceMetrics {

    private static final PerformanceMetrics instance = new PerformanceMetrics();

    private final Map<String, Metrics> cumulative = new HashMap<String, Metrics>();

    private PerformanceMetrics() {
    }

    public static PerformanceMetrics getInstance() {
        return instance;
    }

    /** A new stopwatch started now, logging to db at the given level. */
    public IMetrics getMetrics(String name, KDebug db, LogLevel level) {
        return new Metrics(name, db, level);
    }

    /** The stopwatch of the name; a cumulative one is kept and handed out again, restarted. */
    public synchronized IMetrics getMetrics(String name, KDebug db, LogLevel level, boolean isCumulative) {
        if (!isCumulative)
            return getMetrics(name, db, level);
        Metrics metrics = cumulative.get(name);
        if (metrics == null) {
            metrics = new Metrics(name, db, level, true);
            cumulative.put(name, metrics);
        } else {
            metrics.resetStartTime();
        }
        return metrics;
    }
}
