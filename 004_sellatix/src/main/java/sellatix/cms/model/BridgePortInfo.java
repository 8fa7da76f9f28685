/*
 * Holds one bridge port's id, forwarding state, MAC address and spanning tree values as a mutable
 * record. The full constructor fills every field and each field has a getter and setter, none of
 * them checking ranges or nulls.
 */
package sellatix.cms.model;

/**
* Implementation of a IBridgePortInfo to get/set bridge state variables.
* 
*/

public class BridgePortInfo
   implements IBridgePortInfo
{
   /**
    * portId, spanningTreeInstance and stpDesignatedPort are shorts, so an int passed in must be
    * cast, and values above 32767 wrap to negative.
    */
   protected short portId;
   protected IEtherMacAddr macAddr;
   
   protected short spanningTreeInstance;
   protected IBridgeId stpDesignatedRoot;
   protected int stpDesignatedCost;
   protected IBridgeId stpDesignatedBridge;
   protected short stpDesignatedPort;
   protected int stpForwardTransitions;
   
   protected int portState;
    
   /**
    * The no-argument form leaves all numbers at zero and the MAC address and bridge ids null until
    * the setters fill them in.
    */
   public BridgePortInfo()
   {}
   
   /**
    * portState comes second here, ahead of macAddr, unlike the field order. The two short
    * parameters and the int cost and transition count share types, so swapping them still
    * compiles; pass them in this signature's order.
    */
   public BridgePortInfo(short portId, int portState, IEtherMacAddr macAddr,
                     short spanningTreeInstance, IBridgeId stpDesignatedRoot, 
                     int stpDesignatedCost, IBridgeId stpDesignatedBridge, 
                     short stpDesignatedPort, 
                     int stpForwardTransitions)
   {
      this.portId = portId;
      this.portState = portState;
      this.macAddr = macAddr;
      
      this.spanningTreeInstance = spanningTreeInstance; 
      // The bridge ids, like the MAC address, are stored as the caller's references, so later
      // changes to those objects show through this record.
      this.stpDesignatedRoot = stpDesignatedRoot;
      this.stpDesignatedCost = stpDesignatedCost;
      this.stpDesignatedBridge = stpDesignatedBridge;
      this.stpDesignatedPort = stpDesignatedPort;
      this.stpForwardTransitions = stpForwardTransitions;
   }
   
   public short getPortId() {
      return portId;
   }
   
   public void setPortId(short portId) {
      this.portId = portId;
   }
   
   public int getPortState() {
      return portState;
   }
   
   public void setPortState(int portState) {
      this.portState = portState;
   }
   
   public IEtherMacAddr getMacAddr() {
      return macAddr;
   }

   public void setMacAddr(IEtherMacAddr macAddr) {
      this.macAddr = macAddr;
   }

   public short getSpanningTreeInstance() {
      return spanningTreeInstance;
   }

   public void setSpanningTreeInstance(short spanningTreeInstance) {
      this.spanningTreeInstance = spanningTreeInstance;
   }


   public IBridgeId getStpDesignatedRoot() {
      return stpDesignatedRoot;
   }

   public void setStpDesignatedRoot(IBridgeId stpDesignatedRoot) {
      this.stpDesignatedRoot = stpDesignatedRoot;
   }

   public int getStpDesignatedCost() {
      return stpDesignatedCost;
   }
   public void setStpDesignatedCost(int stpDesignatedCost) {
      this.stpDesignatedCost = stpDesignatedCost;
   }

   public IBridgeId getStpDesignatedBridge() {
      return stpDesignatedBridge;
   }
   public void setStpDesignatedBridge(IBridgeId stpDesignatedBridge) {
      this.stpDesignatedBridge = stpDesignatedBridge;
   }

   public short getStpDesignatedPort() {
      return stpDesignatedPort;
   }
   public void setStpDesignatedPort(short stpDesignatedPort) {
      this.stpDesignatedPort = stpDesignatedPort;
   }

   public int getStpForwardTransitions() {
      return stpForwardTransitions;
   }
   public void setStpForwardTransitions(int stpForwardTransitions) {
      this.stpForwardTransitions = stpForwardTransitions;
   }
}
