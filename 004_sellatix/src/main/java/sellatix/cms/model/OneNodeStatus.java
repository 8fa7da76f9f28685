package sellatix.cms.model;

import java.io.Serializable;

/**
 * One entry of a node's status list: a node id and the status of its virtual wires.
 */
public class OneNodeStatus implements Serializable {

    public int nodeId;

    public int virtualWire;
}
