package sellatix.util.terminal;

/**
 * Thrown by a reader thread when data cannot be written to the connection.
 */
public class DataWriteException extends java.io.IOException {

    public DataWriteException(String message) {
        super(message);
    }

    public DataWriteException(Throwable cause) {
        super(cause);
    }
}
