package sellatix.util.terminal;

/**
 * Receives what a reader thread reads from its connection.
 */
public interface IDataProcessor {

    /**
     * Data arrived: the first len bytes of data (raw is the buffer as read, from offset rawOffset).
     */
    public void incomingData(byte[] data, int len, byte[] raw, int rawOffset, IReaderThread source);

    /** The connection ended. */
    public void terminated(IReaderThread source);
}
