package sellatix.util;

/**
 * A warning message id; it reads like an EID but is shown as a warning.
 */
public class WID extends EID {

    public WID(int id, String message) {
        super(id, message);
    }

    protected String getPrefix() {
        return "WID";
    }
}
