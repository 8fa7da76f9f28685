package sellatix.util;

/**
 * An exception that annotates a lower-level one with what the client was doing when it happened.
 * getString gives the whole story: each annotation, then the original message.
 */
public class AnnotatedException extends Exception {

    public AnnotatedException(String message) {
        super(message);
    }

    public AnnotatedException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The exception this one annotates, or null when it annotates none (or an error). */
    public Exception getChild() {
        Throwable cause = getCause();
        return cause instanceof Exception ? (Exception) cause : null;
    }

    /**
     * The text of an exception for the user: for an annotated exception its annotation followed,
     * on the next line, by the text of what it annotates; otherwise the message (or the exception
     * itself when it has none).
     */
    public static String getString(Throwable t) {
        if (t == null) {
            return "";
        }
        if (t instanceof AnnotatedException) {
            Throwable cause = t.getCause();
            String msg = t.getMessage() == null ? "" : t.getMessage();
            if (cause == null || cause == t) {
                return msg;
            }
            String inner = getString(cause);
            return msg.length() == 0 ? inner : (inner.length() == 0 ? msg : msg + "\n" + inner);
        }
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }
}
