package sellatix.cms.model;

/**
 * The node model could not (re)start polling its network element.
 */
public class NodePollerException extends Exception {

    public NodePollerException(String message) {
        super(message);
    }
}
