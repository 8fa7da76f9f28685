package sellatix.cms.topo;

/**
 * Describes the primary - secondary pair for DRI shelves
 *
 */
public class DriNodePair {

	private INetElement primary;
	private INetElement secondary;
	
	public DriNodePair(INetElement primaryNE, INetElement secondaryNE) {
		primary = primaryNE;
		secondary = secondaryNE;
	}
	/**
	 * @return Returns the primary.
	 */
	public INetElement getPrimary() {
		return primary;
	}
	/**
	 * @return Returns the secondary.
	 */
	public INetElement getSecondary() {
		return secondary;
	}
	
	/**
	 * Returns true if this node is a primary or secondary ne in this nodePair
	 */
	public boolean isNodePrimaryOrSecondary(INetElement ne) 
	{
		// Relies on equals of the given ne, so a null ne throws NullPointerException. Null members
		// simply never match.
		if (ne.equals(primary) || ne.equals(secondary)) 
			return true;
		return false;
	}
	
	
	
}
