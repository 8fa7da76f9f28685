package sellatix.cms.ncp;

import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract base class for InService upgrades. Current support is provided
 * for upgrading unprotected -> UPSR and UPSR -> BLSR
 **/

public abstract class InServiceUpgradeMgr implements IInServiceUpgradeMgr {
	protected static SDebug dbg = new SDebug("ISTU");
	
	/**
	 * Both fields come from singletons when a manager is constructed.
	 */
	protected NetCircuitManager ncm = NetCircuitManager.instance();
	protected Network net = Network.instance();
	
	/**
	 * Returns a new instance of a InServiceUpgradeMgr
	 * (0: unprotected to UPSR, 1: UPSR to BLSR)
	 */
	public static IInServiceUpgradeMgr createInServiceUpgradeMgr(final int op)
	throws InServiceUpgradeError {
		if (op == 0) {
			debug("Creating a unprot to UPSR upgrade manager") ;
			return new Unprot2UpsrInServiceUpgradeMgr();
		} else if (op == 1) {
			debug("Creating a UPSR to BLSR upgrade manager") ;
			return new Upsr2BlsrInServiceUpgradeMgr();
		} else {
			throw new InServiceUpgradeError("The operation was invalid.");
		}
	}


	/**
	 * Returns the type of ISTU operation 
	 */
	public abstract int getInServiceUpgradeOp();

	/**
	 * Sets the ring links for the ISTU operation
	 */
	public void setUpsrRingLinks(final List linksList) throws SanityCheckFailed {
	}

	/**
	 * Returns the list of preferred links for the ISTU operation
	 */
	public List getPreferredLinks()
	{
		// Returns a new empty list on each call, so callers may change it freely.
		return new LinkedList() ;
	}

	/**
	 * Returns 0
	 */
	public int upsr2BlsrConversionCheck()
	throws SanityCheckFailed {
		return 0 ;
	}

	/**
	 * Switches traffic to the shortest path around the ring
	 */
	public void switchTraffic2ShortestPaths()
	throws InServiceUpgradeError {
	}

	/**
	 * Converts and upgrades from specified protection to specified protection
	 */
	public abstract void convert()
	throws InServiceUpgradeError ;

	/**
	 * Cancels the upgrade operation
	 */
	public void cancel() throws InServiceUpgradeError {
	}

	/**
	 * Prints only when the ISTU debug switch is on.
	 */
	protected static  void debug(final String info) {
		if(dbg.on) {
			dbg.println(info);
	    }
	}
	
	protected static void printStackTrace(Exception e) {
		SDebug.printStackTrace(e);
	}
	
	/**
	 * Protected. Instances come from subclasses, such as those built by createInServiceUpgradeMgr.
	 */
	protected InServiceUpgradeMgr(){
	}

}
