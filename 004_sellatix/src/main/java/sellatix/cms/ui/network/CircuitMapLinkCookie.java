package sellatix.cms.ui.network;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.route.INetLinkSpan;

import java.util.List;

/**
 * This class is used to hold the circuit, circuit span and
 * INetLinkSpan of a circuit map link.
 */
public class CircuitMapLinkCookie
{

    ////////////////////////////////////////////////////////////////////////
    //                              Fields
    //////////////////////////////////////////////////////////////////////////
    private INetCircuit ckt;
    /**
     * Plain holder with no checks; any field, including the ends list, may be null.
     */
    private INetCircuitSpan cktSpan;
    private INetLinkSpan linkSpan;
	private List preExistingCktEndsList;

    ///////////////////////////////////////////////////////////////////////////
    //                             Public Constructors
    /////////////////////////////////////////////////////////////////////////
    public CircuitMapLinkCookie(INetCircuit ckt, INetCircuitSpan cktSpan,
		INetLinkSpan linkSpan)
    {
        // Uses null for the pre-existing circuit ends, so callers of getPreExistingCircuitEndsList
        // must handle null.
        this(ckt, cktSpan, linkSpan, null);
    }

	public CircuitMapLinkCookie(INetCircuit ckt, INetCircuitSpan cktSpan,
		INetLinkSpan linkSpan, List preExistingCktEndsList)
	{
        this.ckt = ckt;
        this.cktSpan = cktSpan;
        this.linkSpan = linkSpan;
		// Stores the caller's list reference without copying it, so later changes the caller makes
		// to the list are visible here.
		this.preExistingCktEndsList = preExistingCktEndsList;
	}

    ///////////////////////////////////////////////////////////////////////////
    //                               Accessor Methods
    //////////////////////////////////////////////////////////////////////////

    /**
     * This method returns the circuit for this link.
     */
    public INetCircuit getCircuit()
    {
        return ckt;
    }

    /**
     * This method returns the circuit span for this link.
     */
    public INetCircuitSpan getCircuitSpan()
    {
        return cktSpan;
    }

    /**
     * This method returns the INetLinkSpan object held by this cookie
     */
    public INetLinkSpan getLinkSpan()
    {
        return linkSpan;
    }

    /**
     * This method returns the List of CircuitEnds for the pre-existing
	 * circuit. 
     */
    public List getPreExistingCircuitEndsList()
    {
		// Returns null when the three-argument constructor was used.
		return preExistingCktEndsList;
    }

}
