package sellatix.cms.model;

public interface IOchTrailAditModel extends IConnectionModel
{
	/**
	 * Returns the OChNC paths that make up this trail.
	 */
	public IOchncPathDefModel[] getPaths(); // returns array of OChNC paths for this Adit
	public boolean inUse();
	/**
	 * Can throw Busy, so a caller has to handle the case where the destroy is refused.
	 */
	public void localDestroy() throws Busy;
	
	// IConnectionModel
	public int getConnectionType();
	public void setCircuitId(ICircuitId id);
	public ICircuitId getCircuitId();

	public int getOptChannel();
	public int getObjIndex();
	public IPortModel getPortModel();
}
