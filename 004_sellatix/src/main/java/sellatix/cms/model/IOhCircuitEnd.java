package sellatix.cms.model;

/**
 * An end of an overhead circuit: node, shelf, slot and port (OhCircuitEnd implements it).
 */
public interface IOhCircuitEnd {

    public int getNodeId();

    public void setNodeId(int nodeId);

    public int getShelf();

    public int getSlot();

    public int getPort();
}
