package sellatix.cms.model;

/**
 * Base for STS connections, carrying the circuit id and the width and type codes.
 */
public interface IStsCircuitPartModel extends IConnectionModel {

    /**
     * @return - the Cms-specific circuit id
     */
    ICircuitId getCircuitId();
    /**
     * Sets the Cms-specific circuit id
     * @param circuitId
     */
    public void setCircuitId(ICircuitId circuitId);

    /** use the enumerated types in ICmsDefs */
    int getConnectionType();

    /**
     * use the enumerated types in ICmsDefs
     *
     */
    short getPathWidth();
    /**
     * Get the object index.
     *
     * @return the object index of the interface
     */
    int getObjIndex();

}
