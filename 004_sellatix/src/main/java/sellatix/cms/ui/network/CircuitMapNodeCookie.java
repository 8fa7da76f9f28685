package sellatix.cms.ui.network;

import sellatix.cms.ncp.INetCircuit;

/**
 * This class is used to hold an INetCircuit as a cookie for 
 * a CircuitMapNode object.  
 **/
public class CircuitMapNodeCookie
{

    //////////////////////////////////////////////////////////////////////
    //                                 Fields
    /////////////////////////////////////////////////////////////////////

	INetCircuit netCircuit;

    ///////////////////////////////////////////////////////////////////////
    //                               Public Constuctors
    /////////////////////////////////////////////////////////////////////

	public CircuitMapNodeCookie(INetCircuit netCircuit) {
		// The circuit may be null and can be replaced later through setCircuit, so holders should
		// read it each time rather than cache it.
		this.netCircuit = netCircuit;	
	}

    //////////////////////////////////////////////////////////////////////
    //                                Accessor Methods
    /////////////////////////////////////////////////////////////////////

	/** get net circuit. */
	public INetCircuit getCircuit() {
		return netCircuit;	
	}

	/** set net circuit. */
	public void setCircuit(INetCircuit ckt) {
		netCircuit = ckt;	
	}

}
