package sellatix.cms.model;

public interface IOchccConnectionModel extends IConnectionModel
{
	/**
	 * Returns the OChCC paths of this connection, and getAdit gives the trail that these paths
	 * belong to.
	 */
	public IOchccPathDefModel[] getPaths(); // returns array of OChcc paths for this Adit
	public void localDestroy() throws Busy;
	
	// IConnectionModel
	public int getConnectionType();
	public void setCircuitId(ICircuitId id);
	public ICircuitId getCircuitId();
    public int getObjIndex();
    /**
     * Links this connection to the trail it belongs to.
     */
    public IOchTrailAditModel getAdit();
	}
