package sellatix.util.terminal;

/**
 * Thrown by a reader thread when connecting or disconnecting fails.
 */
public class ConnectionException extends java.io.IOException {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
