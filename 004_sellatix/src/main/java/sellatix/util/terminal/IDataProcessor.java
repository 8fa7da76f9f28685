package sellatix.util.terminal;

/**
 * Receives what a reader thread reads from its connection (the source is the reader thread).
 */
public interface IDataProcessor {

    /**
     * Data arrived: the first len bytes of data (raw is the buffer as read, from offset rawOffset).
     */
    public void incomingData(byte[] data, int len, byte[] raw, int rawOffset, Object source);

    /** The connection ended. */
    public void terminated(Object source);
}
