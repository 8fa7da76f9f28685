package sellatix.cms.model;

/**
 * Holds the link-state topology as an array of LSAs.
 */
public class OspfLSTopo implements IOspfLSTopology {

	private IOspfLSA[] lsaList;

	/**	creates an empty OSPF AS Table
	*/
	public OspfLSTopo() {}

	/**	creates an OSPF AS Table
	 * 	@param  lsaList	An array of IOspfLSA objects
	 * 	@see IOspfLSA
	 */
	public OspfLSTopo(IOspfLSA[] lsaList) { this.lsaList = lsaList; }

	/*--------------------------------------------------------
	 * 				IOspfLSTopology implementation
	 *--------------------------------------------------------*/
            
	public IOspfLSA[] getLsaList() { return lsaList; }
                        
	/**
	 * The array is stored by reference. It stays null until it is set.
	 */
	public void setLsaList(IOspfLSA[] lsaList) {	this.lsaList = lsaList; }
}
