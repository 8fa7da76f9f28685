package sellatix.cms.model;

/**
 * The network element refused the login's user name or password.
 */
public class InvalidUserOrPasswordException extends Exception {

    public InvalidUserOrPasswordException(String message) {
        super(message);
    }
}
