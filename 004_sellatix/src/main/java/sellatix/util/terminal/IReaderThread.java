package sellatix.util.terminal;

/**
 * A connection to a card console (telnet or SSH) whose incoming data is read on its own thread
 * and handed to an IDataProcessor.
 */
public interface IReaderThread extends Runnable {

    public void connect(String host, int port, String param1, String param2, IDataProcessor client)
        throws ConnectionException;

    public void connect(String host, int port, String param1, String param2, IDataProcessor client,
        boolean keepAlive) throws ConnectionException;

    public void disconnect() throws ConnectionException;

    public boolean isConnected();

    public void write(String text) throws DataWriteException;

    public void write(byte[] data) throws DataWriteException;

    public void write(byte[] data, int offset, int length) throws DataWriteException;
}
