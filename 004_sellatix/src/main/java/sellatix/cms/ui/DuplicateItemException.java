package sellatix.cms.ui;

/**
 * A menu or tool bar item of the given name exists already.
 */
public class DuplicateItemException extends Exception {
    public DuplicateItemException(String msg) {
        super(msg);
    }
}
