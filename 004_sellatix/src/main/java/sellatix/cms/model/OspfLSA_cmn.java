package sellatix.cms.model;

/**
 * Holds one link-state advertisement set as it was reported by an originating node.
 */
public class OspfLSA_cmn implements IOspfLSA {
	
	private int nodeId;
	private IIpAddr nodeIp;
	private boolean areaBorderRouter;
	private IOspfAdv[] advList;

	/**	Constructs an empty OspfLSA object
	*/
	public OspfLSA_cmn() {}
	
	/**	Constructs an OspfLSA object
	 *	@param nodeId   The node Id of the originator
	 *	@param nodeIp  The IP address or router Id of the originating node
	 *	@param areaBorderRouter  true if originating router is area border router
	 *	@param advList  The advertisements of this LSA
	 *	@see IOspfAdv
	*/
	public OspfLSA_cmn(int nodeId, IIpAddr nodeIp, boolean areaBorderRouter, IOspfAdv[] advList){
		this.nodeId = nodeId;
		this.nodeIp = nodeIp;
		this.areaBorderRouter = areaBorderRouter;
		// The advertisement array is kept by reference, not copied. It may be null or empty.
		this.advList = advList;
	}

	/*--------------------------------------------------------
	 * 				IOspfLSA implementation
	 *--------------------------------------------------------*/
	
	public int getNodeId() { return nodeId; }
	
	public void setNodeId(int nodeId) { this.nodeId = nodeId; }
	
	public IIpAddr getNodeIp() { return nodeIp; }
	
	public void setNodeIp(IIpAddr nodeIp) { this.nodeIp = nodeIp; }
	
	public boolean getAreaBorderRouter() { return areaBorderRouter; }
	
	public void setAreaBorderRouter(boolean areaBorderRouter) { this.areaBorderRouter = areaBorderRouter; }
	
	/**
	 * Returns the internal array, so edits to it change this LSA.
	 */
	public IOspfAdv[] getAdvList() { return advList; }
	
	public void setAdvList(IOspfAdv[] advList) { this.advList = advList; }
	
}
