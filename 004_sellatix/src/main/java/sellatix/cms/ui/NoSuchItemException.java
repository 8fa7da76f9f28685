package sellatix.cms.ui;

/**
 * No menu or tool bar item of the given name exists.
 */
public class NoSuchItemException extends Exception {
    public NoSuchItemException(String msg) {
        super(msg);
    }
}
