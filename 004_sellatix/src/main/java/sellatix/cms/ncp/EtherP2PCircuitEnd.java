/*
 * Ethernet point-to-point circuit end that drives the ether bridge of its node's model: it creates
 * and deletes a bridge circuit, and it tests and changes the VLAN set that circuit carries. The
 * check methods, destroySanityCheck and changeVlanSetCheck, ask the bridge whether an operation
 * would be allowed. The action methods, createEtherBridge, destroyEtherBridge and changeVlanSet,
 * perform it. Errors are treated differently per method: creation logs and rethrows every bridge
 * exception, the checks turn exceptions into a refusal, and changing the VLAN set only logs.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.DuplicateCircuit;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEtherBridgeModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.NoMoreEtherCircuit;
import sellatix.cms.model.NoMoreSpanningTree;
import sellatix.cms.model.NoSuchCircuit;
import sellatix.cms.model.NoSuchVlan;
import sellatix.cms.model.VlanInUse;
import sellatix.cms.model.VlanSpanningTreeViolation;
import sellatix.cms.topo.INetElement;
import sellatix.cms.vlan.IoError;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.SDebug;

/**
 * <p>Extension of {@link sellatix.cms.ncp.NetCircuitEnd} used for
 * Ethernet circuits.
 */

public class EtherP2PCircuitEnd extends HoCircuitEnd {

  private static SDebug db = new SDebug("EtherP2PCircuitEnd");


  // CONSTRUCTOR
  // -----------------------------------------------

  /** 
   * <b>Public constructor.</b>
   */
    public EtherP2PCircuitEnd() {
        super();
    } // no-arg constructor


  /** 
   * <b>Public constructor.</b>
   */
  public EtherP2PCircuitEnd (INodeModel nodeModel, ICircuitEnd circuitEnd) {
    super(nodeModel, circuitEnd);
  } // constructor


  /**
   * <b>Public constructor. </b>
   */     
  public EtherP2PCircuitEnd(INetCircuitEnd copy) {
    super(copy);
  } // copy constructor

  /**
   * <b>Public constructor. </b>
   */     
  public EtherP2PCircuitEnd(INetElement netElement, int slot) {
    super();
    // Builds the end from the element's node id and the given slot, with the other CircuitEnd
    // fields null, false or 0, and marks it as stage 4.
    setCircuitEnd( new CircuitEnd(netElement.getNodeModel().getNodeId(), slot, null, null, false, 0) );
    setStage( 4 );
  } // constructor

  // INTERFACE
  // -----------------------------------------------

  protected void createEtherBridge(ICircuitId circuitId, IVlanModel[] vlans) 
      throws NoMoreEtherCircuit, NoMoreSpanningTree, NoSuchVlan,
             VlanSpanningTreeViolation, DuplicateCircuit, AbstractCmsIOException {
    INodeModel nodeModel = getNodeModel();
    IEtherBridgeModel etherBridgeModel = nodeModel.getEtherBridgeModel();

    if (dbgOn()) db.println("bridge.createCircuit() at node " + nodeModel.getName());

    String errDbgMsg = "Got exception from etherBridge at NE " + nodeModel.getName();

    // Each exception type is caught only to log it with the node name and its pretty message, then
    // rethrown unchanged; the I/O clause logs a shorter message.
    try {
        etherBridgeModel.createCircuit(circuitId, vlans);
    } catch (NoMoreEtherCircuit err) {
        if (dbgOn()) { db.println(errDbgMsg); db.println(err.getPrettyMessage()); }
        throw err;
    } catch (NoMoreSpanningTree err) {
        if (dbgOn()) { db.println(errDbgMsg); db.println(err.getPrettyMessage()); }
        throw err;
    } catch (NoSuchVlan err) {
        if (dbgOn()) { db.println(errDbgMsg); db.println(err.getPrettyMessage()); }
        throw err;
    } catch (VlanSpanningTreeViolation err) {
        if (dbgOn()) { db.println(errDbgMsg); db.println(err.getPrettyMessage()); }
        throw err;
    } catch (DuplicateCircuit err) {
        if (dbgOn()) { db.println(errDbgMsg); db.println(err.getPrettyMessage()); }
        throw err;
    } catch (AbstractCmsIOException err) {
        if (dbgOn()) db.println("Got I/O exception at " + nodeModel.getName());
        throw err;
    }
  }

  protected void destroySanityCheck(ICircuitId circuitId) throws SanityCheckFailed {
    INodeModel nodeModel = getNodeModel();
    IEtherBridgeModel etherBridgeModel = nodeModel.getEtherBridgeModel();
    // A missing bridge model is treated as an unreachable node, and deletion is refused outright.
    if (etherBridgeModel==null) {
      throw new SanityCheckFailed(
          "Unable to contact "
              + nodeModel.getName()
              + " to approve deletion of Ethernet circuit ");
    }

    boolean ok = false;
    try {
      if (dbgOn()) db.println("bridge.deleteCircuitTest() at node " + nodeModel.getName());
      // VlanInUse and NoSuchCircuit from the test are swallowed, leaving ok false, so either one
      // also ends in the refusal below.
      ok = etherBridgeModel.deleteCircuitTest(circuitId);
    } 
    catch (VlanInUse vlanInUse) { } 
    catch (NoSuchCircuit noSuchCircuit) { } 

    if(!ok) {
      throw new SanityCheckFailed(
          "Deleting Ethernet Circuit disallowed at "
              + nodeModel.getName()
              +".\n VLANs may be in use at this node");
    }
  }

  protected void destroyEtherBridge(ICircuitId circuitId) throws SanityCheckFailed {
    if (dbgOn()) db.println("destroyEtherBridge() called");
    INodeModel nodeModel = getNodeModel();
    IEtherBridgeModel etherBridgeModel = nodeModel.getEtherBridgeModel();
    if (etherBridgeModel==null) {
      if (dbgOn()) db.println("destroyEtherBridge: FAILURE- unable to get EtherBridgeModel"); 
      // Unlike destroySanityCheck, a missing bridge model here is only logged, and the method
      // returns without error.
      return;
    }
    
    try {
      if (dbgOn()) db.println("bridge.deleteCircuit() at node " + nodeModel.getName());
      etherBridgeModel.deleteCircuit(circuitId);  
    }
    catch(VlanInUse err) {
      if (dbgOn()) db.println("bridge.deleteCircuit() failed (VlanInUse) at node " + nodeModel.getName());
      // VlanInUse becomes a SanityCheckFailed for the caller, while NoSuchCircuit is only logged,
      // so deleting a circuit the bridge lacks ends without error.
      throw new SanityCheckFailed("VLAN is in use at node " + nodeModel.getName());
    }
    catch(NoSuchCircuit err) {
      if (dbgOn()) db.println("bridge.deleteCircuit() failed (NoSuchCircuit) at node "  + nodeModel.getName());
    }
  }

  protected void changeVlanSet
      (ICircuitId circuitId, IVlanModel[] vlans) {
    INodeModel nodeModel = getNodeModel();
    if (nodeModel == null) {
      if (dbgOn()) db.println("bridge.changeVlanSet for cktEnd "
                         + this.prettyString()
                         + " could not find node model");
      // A missing node model or bridge model ends the call quietly, with at most a debug message.
      return;
    }

    IEtherBridgeModel etherBridgeModel = nodeModel.getEtherBridgeModel();
    if (etherBridgeModel == null) {
      if (dbgOn()) db.println("changeVlanSet: unable to get EtherBridgeModel at " + nodeModel.getName());
      return;
    }
    if (dbgOn()) db.println("bridge.changeCircuit() at node " + nodeModel.getName());

    try {
        // As in changeVlanSetCheck, the bridge model was checked for null above.
        etherBridgeModel.changeCircuit(circuitId, vlans);
    } catch (CTCUserException doh) {
        // Any CTCUserException from the bridge is logged and dropped, so the caller gets no sign
        // that the VLAN set was left unchanged; changeVlanSetCheck reports problems beforehand
        // instead.
        if (dbgOn()) db.println("Warning! unable to change VLAN set at "
                                    + nodeModel.getName());
    }

  }


  /** returns true if changing the VLAN set for the circuit will not cause a problem for this
   * circuitEnd */
  protected boolean changeVlanSetCheck(ICircuitId circuitId, IVlanModel[] vlans) {
    INodeModel nodeModel = getNodeModel();
    if(nodeModel == null) {
      if (dbgOn()) db.println("bridge.changeVlanSetCheck for cktEnd "
                         + this.prettyString()
                         + " could not find node model");
      // With no node model the change is allowed, whereas a missing bridge model below refuses it.
      return true;
    }
    
    VlanSetManager manager;
    manager = VlanSetManager.instance();
    if (manager != null) {
      try {
          if (dbgOn()) db.println("vsm.ensureVlansExist() at "
                                      + nodeModel.getName());
          // The VLANs are ensured at the node before the bridge test, but only when a
          // VlanSetManager instance exists; an IoError refuses the change.
          manager.ensureVlansExist(nodeModel, vlans); 
      } catch (IoError doh) {
          if (dbgOn()) db.println("IO error ensuring VLAN set at "
                                      + nodeModel.getName());
          return false;
      }
    }

    IEtherBridgeModel etherBridgeModel = nodeModel.getEtherBridgeModel();
    if (etherBridgeModel == null) {
        if (dbgOn()) db.println("Null bridge!!");
        return false;
    }

    boolean ok = false;
    try {      
        if (dbgOn()) db.println("bridge.changeCircuitTest() at node "
                           + nodeModel.getName());
        // The result is the bridge's own test answer; any of the four caught exceptions leaves ok
        // false and so refuses the change.
        ok = etherBridgeModel.changeCircuitTest(circuitId, vlans);
    } catch (NoSuchVlan noSuchVlan) { } 
      catch (NoSuchCircuit noSuchCkt) { } 
      catch (NoMoreSpanningTree noSTree) { } 
      catch (VlanSpanningTreeViolation vstViolation) { } 
    
    return ok;
    
  }

  /**
   * Return true to indicate it is a EtherP2P CircuitEnd
   */
  public boolean isEtherP2PCircuitEnd() {
    return true;
  }


  // DEBUG
  // -----------------------------------------------

  protected boolean dbgOn() {
    // Output is enabled by either this class's flag or the superclass's, the same chaining that
    // EtherNodeDropCircuitEnd applies on top of this one.
    return db.on() || super.dbgOn();
  }


  protected void debug(String msg) {
    // Prints whether or not dbgOn is true.
    db.println(msg);
  }

} // class EtherP2PCircuitEnd
