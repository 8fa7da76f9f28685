package sellatix.util;

import java.io.Serializable;

/**
 * The system time settings of a node, as a node model hands them out (an empty set when the node
 * gives none).
 */
public class SystemTime implements Serializable {

    public SystemTime() {
    }
}
