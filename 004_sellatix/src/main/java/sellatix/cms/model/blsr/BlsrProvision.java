/*
 * Carries one node's BLSR ring provisioning settings as a read-only value behind IBlsrProvision:
 * the constructor stores each argument as given, without validation, and every getter returns its
 * field unchanged.
 */
package sellatix.cms.model.blsr;

import sellatix.cms.model.IBlsrProvision;
import sellatix.cms.model.IRevertiveBehavior;

public class BlsrProvision implements IBlsrProvision {
    /**
     * East and west entity indexes; the two protect indexes below mirror this east/west pair.
     */
    private int eastEntityIndex;
    private int westEntityIndex;
    private int eastProtectEntityIndex;
    private int westProtectEntityIndex;
    /**
     * The ring is identified three ways, by a short global id, a name and an int id; nothing here
     * ties them together or checks them against each other.
     */
    private short globalRingId;
    private String ringName;
    private int ringId;
    private boolean ringMapAutoGen;
    private boolean extendedRing;
    private short nodeId;
    /**
     * Separate reversion settings for ring and span, kept as the references passed in; null is
     * accepted.
     */
    private IRevertiveBehavior ringReversion;
    private IRevertiveBehavior spanReversion;

    /**
     * Argument order matters: four indexes, then the global ring id, name, ring id, the two flags,
     * node id and the two reversion behaviours. Adjacent int or boolean arguments can be swapped
     * without a compile error.
     */
    public BlsrProvision (  int eastEntityIndex,    
                            int westEntityIndex,
                            int eastProtectEntityIndex,  
                            int westProtectEntityIndex, 
                            short globalRingId,   
                            String ringName,
                            int ringId,
                            boolean ringMapAutoGen, 
                            boolean extendedRing,  	     
                            short nodeId, 	    
                            IRevertiveBehavior ringReversion,    
                            IRevertiveBehavior spanReversion){

        this.eastEntityIndex = eastEntityIndex;
        this.westEntityIndex = westEntityIndex;
        this.eastProtectEntityIndex = eastProtectEntityIndex;
        this.westProtectEntityIndex = westProtectEntityIndex;
        this.globalRingId = globalRingId;
        this.ringName = ringName;
        this.ringId = ringId;
        this.ringMapAutoGen = ringMapAutoGen;
        this.extendedRing = extendedRing;
        this.nodeId = nodeId;
        this.ringReversion = ringReversion;
        this.spanReversion = spanReversion;
    }

    /**
     * Plain accessors with no setters, so the values fixed at construction stay for the object's
     * whole life.
     */
    public int getEastEntityIndex(){ return eastEntityIndex; }
    public int getWestEntityIndex(){ return westEntityIndex; }
    public int getEastProtectEntityIndex(){ return eastProtectEntityIndex; } 
    public int getWestProtectEntityIndex(){ return westProtectEntityIndex; } 
    public short getGlobalRingId(){ return globalRingId; }
    public String getRingName(){ return ringName; }
    public int getRingId(){ return ringId; }
    public boolean getRingMapAutoGen(){ return ringMapAutoGen; }
    public boolean getExtendedRing(){ return extendedRing; }
    public short  getNodeId(){ return nodeId; }
    public IRevertiveBehavior getRingReversion(){ return ringReversion; }
    public IRevertiveBehavior getSpanReversion(){ return spanReversion; }
}
