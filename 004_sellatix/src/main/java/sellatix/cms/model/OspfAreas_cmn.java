package sellatix.cms.model;

/**
 * Holds the list of OSPF area identifiers as a bare int array.
 */
public class OspfAreas_cmn implements IOspfAreas {
	
	private int[] ospfAreaList;

	/**	constructs an empty OspfAreas object
	*/
	public OspfAreas_cmn() {}
	
	/**	creates an OspfAreas object
	 * 	@param ospfAreaList An array of integers representing the 
	 * 		OSPF Area identifiers in an OSPF System.
	 */
	public OspfAreas_cmn(int[] ospfAreaList){
		// The caller's array is stored by reference, so later changes to it show through this
		// object.
		this.ospfAreaList = ospfAreaList;
	}
	
	/**
	 * Returns the stored array itself, which is null when built with the empty constructor.
	 */
	public int[] getOspfAreaList() { return ospfAreaList; }
	
	public void setOspfAreaList(int[] ospfAreaList) { this.ospfAreaList = ospfAreaList; }
}
