package sellatix.cms.model;

/**
 * Uniquely identifies a network circuit by an integer id.
 */
public class UniqueCktIdPart implements IUniqueCktIdPart{
	/**
	 * Zero when built with the default constructor.
	 */
	protected int uniqueId;
	
	/** Default constructor */
	public UniqueCktIdPart(){}
	
	/**
	* Constructor
	* @param id Unique Id for circuit.
	*/ 
	public	UniqueCktIdPart(int id){
		uniqueId =id;
	}

	public int getUniqueId(){ return uniqueId; }
	public void setUniqueId(int id){uniqueId = id; }
}
