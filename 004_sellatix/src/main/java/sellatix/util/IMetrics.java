package sellatix.util;

/**
 * A stopwatch that logs lap and total times to its debug channel.
 */
public interface IMetrics {

    /** Switches the logging of every Metrics on at once. */
    public static final KDebug allDb = new KDebug("Metrics");

    /** Timing of the circuit discovery and its counters. */
    public static final KDebug circuitDb = new KDebug(allDb, "circuit");

    /** Timing of the models' serialisation (ModelReplacement). */
    public static final KDebug modelReplacementDb = new KDebug(allDb, "modelReplacement");

    /** Records a lap named s. */
    public void lap(String s);

    /** Stops the watch and logs the times. */
    public void stop();
}
