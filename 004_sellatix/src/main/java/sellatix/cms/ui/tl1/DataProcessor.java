package sellatix.cms.ui.tl1;

/**
 * Receives what an {@link ISReaderThread} reads from its input stream.
 */
public interface DataProcessor {

    /**
     * New input: the first {@code length} bytes of {@code data}. {@code buffer} from
     * {@code offset} on is the same read buffer; it is reused for the next read, so the data must
     * be consumed before returning.
     */
    void incomingData(byte[] data, int length, byte[] buffer, int offset, ISReaderThread reader);

    /** The stream ended or failed; the reader has closed it. */
    void terminated(ISReaderThread reader);
}
