package sellatix.cms.ncp;

import sellatix.util.SDebug;

import java.util.List;

/** BridgeConnection.
 */
public class BridgeConnection extends Connection
{
  /**
   * Debug channel for this class only.
   */
  private static final SDebug db = new SDebug("BridgeConnection");

  /** Constructor.
   * @param name the name of the BridgeConnection
   */
  public BridgeConnection(String name)
  {
    super(name);
  }

  /** Set the input of a Bridge.
   * @param input the input CircuitSpan or NetHeadEnd object
   * @return true if Input is successfully added
   */
  public boolean addInput(Object input)
  {
    // a bridge can only have one input
    if(inPuts.size() != 0)
    {
      // A second input is rejected with false, not an exception, and the input list is left
      // unchanged.
      if(dbgOn())
        db.println("ERROR! one input already present");

      return false;
    }

    // An input that fails the endpoint check is not added.
    if(!checkEndPoint(input))
      return false;

    inPuts.add(input);

    return true;
  }

  /** indicate if this is a bridge object.
   * @return true
   */
  public boolean isBridge()
  { return true;}


  protected boolean isUpsrHead3Profile() 
  {
	/*	
	[Protected]    [Protected]
	    ^             ^
	     \           /
	      (st2)<-(bri1)------> (A)
	
	bri1.isUpsrHead3Profile() == true      	
	*/
	// a BLSR DRI primary bridge that is the only connection on its node and has four ends in total
	
	NetCircuitNode thisNode = getNode();
	// All four conditions must hold: the node exists, this is a BLSR DRI primary, it is the only
	// connection on the node, and it has four inputs and outputs in total.
	if (   thisNode != null 
	    && isBlsrDriPrimary()
	    && thisNode.connections.size() == 1 
	    && (inPuts.size() + outPuts.size()) == 4) {
		return(true);
	}	
	return(false);
  }

  protected boolean isUpsrBlsrIdriPrimaryInternalBridge() 
  {
		// is this a bridge with an internal out span leading to a selector
		for (NetCircuitSpan next : (List<NetCircuitSpan>) getOutSpans()) {
			// Only internal spans are examined; external outputs are skipped.
			if (next.isInternalSpan()) { 
		 		// keep looking for an interconnect (see below)
			} else {
				continue; // skip
			} 
			
			// so the node has a interconnect (which may or may not be failed) ...
			Connection nextdCon =  next.getPeerConnection(this);
			// The first internal span whose peer is a selector decides the result; spans that do
			// not lead to a selector keep the loop going.
			if (nextdCon != null && nextdCon.isSelector()) {
				
				SelectorConnection nextdCon_SelectorConnection = (SelectorConnection) nextdCon;
				
				boolean isFromBidirectionalBLSRDriOrPrimarySpan = false;
				if (nextdCon_SelectorConnection.getSelectorHead() != null) {

					NetCircuitNode selHeadNode = nextdCon_SelectorConnection.getSelectorHead().getNode();
					if (selHeadNode != null) {
						isFromBidirectionalBLSRDriOrPrimarySpan = NetCircuitNodeUtil.isBlsrDriHandoff(selHeadNode.getDriNodeType());
					}
				} else if (inPuts.size() == 1 && inPuts.get(0) instanceof NetCircuitSpan) {
					// without a selector head, use the BLSR membership of the only input span
					isFromBidirectionalBLSRDriOrPrimarySpan = ((NetCircuitSpan) inPuts.get(0)).getLink().inBLSR();
				}
				
				// Must be a current IDRI Primary going out the interconnect 
				NetCircuitNode thisIDRINode = getNode();
				// Requires the node to be a BLSR DRI primary with exactly four spans.
				boolean isPrimarySpanConfiguration = (   thisIDRINode != null 
														 && NetCircuitNodeUtil.isBlsrDriPrimary(thisIDRINode.getDriNodeType())
														 && thisIDRINode.totalSpans() == 4
														 );
				
				// True only for a primary configuration whose traffic does not come from a BLSR
				// DRI handoff or a BLSR input span.
				return (isPrimarySpanConfiguration && ! isFromBidirectionalBLSRDriOrPrimarySpan);
				
			} else {
		    	// again, keep looking (see above)	
			}	
		}
		// Also reached when there are no output spans.
		return (false);
	}

  /** 
   * Identifies the open-ended drop of a oneway BLSR DRI primary: two outPuts, at least one
   * of them a NetCircuitEnd, on a node with a single connection.
   */
  protected boolean  isOpenEndedOnewayBlsrDriPrimaryDrop() 
  {
      // Checks two outputs first, so indexes 0 and 1 are in range.
      if(    outPuts.size() == 2 
          && (  outPuts.get(0) instanceof NetCircuitEnd 
             || outPuts.get(1) instanceof NetCircuitEnd 
             )
          ) {
          NetCircuitNode thisNode = getNode(); 
          if (thisNode != null && thisNode.connections.size() == 1) {
              return isBlsrDriPrimary();
          }
      }
      return false;
  }
  
  // a bridge never has a valid UPSR DRI handoff interconnect
  protected boolean hasValidUpsrDriHandoffInterconnect(Connection adjCon) {
	return(false);
	}
}
