package sellatix.util;

import java.text.MessageFormat;

/**
 * An error message id: a number and its message text (which may hold {0}-style parameters).
 * The catalogues KEMC, CEMC and NEMC hold one constant per message.
 */
public class EID {

    private final int id;
    private final String message;

    public EID(int id, String message) {
        this.id = id;
        this.message = message;
    }

    public int getId() {
        return id;
    }

    /** The kind of message the id belongs to, shown before its number. */
    protected String getPrefix() {
        return "EID";
    }

    public String getIdString() {
        return getPrefix() + "-" + id;
    }

    public String getMessage() {
        return message;
    }

    /** The id followed by the message, as shown to the user. */
    public String getComposedMessage() {
        return getIdString() + ": " + message;
    }

    /** The composed message with its parameters filled in. */
    public String getComposedMessage(Object... params) {
        if (params == null || params.length == 0) {
            return getComposedMessage();
        }
        return MessageFormat.format(getComposedMessage(), params);
    }

    public String toString() {
        return getComposedMessage();
    }
}
