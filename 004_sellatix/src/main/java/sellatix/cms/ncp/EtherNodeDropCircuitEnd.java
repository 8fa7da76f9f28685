package sellatix.cms.ncp;

import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.INodeModel;
import sellatix.util.SDebug;

/**
 * <p>Extension of {@link sellatix.cms.ncp.EtherP2PCircuitEnd} used for
 * Ethernet node drops.
 */


public class EtherNodeDropCircuitEnd extends EtherP2PCircuitEnd {
  /**
   * Own debug channel; dbgOn also honours the parent's switch, so either enables output.
   */
  private static SDebug db = new SDebug("EtherNodeDropCircuitEnd");

  // CONSTRUCTOR
  // -----------------------------------------------

  /** 
   * <b>Public constructor.</b>
   */
  public EtherNodeDropCircuitEnd (INodeModel nodeModel, ICircuitEnd circuitEnd) {
    super(nodeModel, circuitEnd);
  } // constructor


  /**
   * <b>Public constructor. </b>
   */     
  public EtherNodeDropCircuitEnd(INetCircuitEnd copy) {
    super(copy);
  } // copy constructor


  // CLASS SPECIFIC
  // -----------------------------------------------

  /**
   * Return true to indicate it is a NodeDrop CircuitEnd
   */
  public boolean isNodeDrop() {
    // Overrides the parent answer so callers can tell node drops apart from ordinary Ethernet
    // ends.
    return true;
  }


  // DEBUG
  // -----------------------------------------------

  protected boolean dbgOn() {
    return db.on() || super.dbgOn();
  }


  protected void debug(String msg) {
    db.println(msg);
  }

} // class EtherNodeDropCircuitEnd
