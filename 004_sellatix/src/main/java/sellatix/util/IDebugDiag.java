package sellatix.util;

/**
 * Interface for debugging or diagnostic messages.
 */
public interface IDebugDiag {

    /***
     * Respond to something and dump
     * a snapshot of some state at that time.
     * May print or file away for later retrieval.
     */
    public void dumpDiag();

}
