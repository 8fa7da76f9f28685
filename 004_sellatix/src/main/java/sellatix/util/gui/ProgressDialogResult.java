package sellatix.util.gui;

import sellatix.util.EID;

/**
 * What a ProgressDialog shows when its task ends: an information text (type 0), or a warning
 * (1) or error (2) message id with its parameters.
 */
public class ProgressDialogResult {

    public static final int INFO = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;

    private final int type;
    private final EID emcKey;
    private final String[] messages;

    /** An information result showing the text. */
    public ProgressDialogResult(String message) {
        this(INFO, null, new String[] { message });
    }

    public ProgressDialogResult(int type, EID emcKey) {
        this(type, emcKey, null);
    }

    public ProgressDialogResult(int type, EID emcKey, String[] messages) {
        this.type = type;
        this.emcKey = emcKey;
        this.messages = messages;
    }

    public int getType() {
        return type;
    }

    public EID getEmcKey() {
        return emcKey;
    }

    /** The text (info) or the message parameters (warning, error); may be null. */
    public String[] getMessages() {
        return messages;
    }
}
