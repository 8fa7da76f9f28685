package sellatix.cms.model;

/**
 * An overhead circuit as a node holds it: id, name, type, its source and destinations.
 */
public interface IOhCircuitModel extends IModel {

    public ICircuitId getId();

    public String getName();

    public void setName(String name) throws InvalidCircuitName;

    public int getCircuitType();

    public int getNodeId();

    public IOhCircuitEnd getSrcPoint();

    public IOhCircuitEnd[] getDestPoints();

    public void addDestination(IOhCircuitEnd end);

    public void delDestination(IOhCircuitEnd end);

    public void delete() throws CTCUserException;
}
