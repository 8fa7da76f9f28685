package sellatix.cms.ui.network;

import sellatix.cms.ncp.INetCircuit;

/**
 * This class is used to hold an INetCircuit as a cookie for 
 * a CircuitMapPort object.  It also holds a String representing
 * the port label. 
 **/
public class CircuitMapPortCookie
{

    //////////////////////////////////////////////////////////////////////
    //                                 Fields
    /////////////////////////////////////////////////////////////////////

	INetCircuit netCircuit;
	/**
	 * Kept alongside the circuit in the same cookie. The field may be null, and setInfoString can
	 * change it at any time.
	 */
	String infoString;

    ///////////////////////////////////////////////////////////////////////
    //                               Public Constuctors
    /////////////////////////////////////////////////////////////////////

	public CircuitMapPortCookie(INetCircuit netCircuit, String infoString) {
		this.netCircuit = netCircuit;	
		// Both values are stored exactly as given, without validation, so either one can be null.
		this.infoString = infoString;	
	}

    //////////////////////////////////////////////////////////////////////
    //                                Accessor Methods
    /////////////////////////////////////////////////////////////////////

	/** get net circuit. */
	public INetCircuit getCircuit() {
		return netCircuit;	
	}

	/** get the infoString. */
	public String getInfoString() {
		return infoString;	
	}

	/** set net circuit. */
	public void setCircuit(INetCircuit ckt) {
		netCircuit = ckt;	
	}

	/** set infoString. */
	public void setInfoString(String infoString) {
		this.infoString = infoString;	
	}

}
