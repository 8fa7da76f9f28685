package sellatix.cms.model;

/**
 * Read off its implementations (CircuitDropInfo, OldCircuitDropInfoAdapter) and its callers.
 */
public interface ICircuitDropInfo {

    public ICircuitEnd getDropPoint();

    public int getPathProt();

    public void setPathProt(int pathProt);

    public void setDropPoint(ICircuitEnd dropPoint);
}
