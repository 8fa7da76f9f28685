package sellatix.cms.model.blsr;

/**
 * An exception signifying that a prospective BLSR span port
 * cannot be added to a BLSR because it's already in use on some
 * other span.
 *
 * 
 */

public class PortAlreadyAssignedException extends Exception {

    /**
     * Both constructors exist so a message is optional.
     */
    public PortAlreadyAssignedException() {
        super();
    }

    public PortAlreadyAssignedException(String msg) {
        super(msg);
    }
}
