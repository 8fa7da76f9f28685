/*
 * Declares read-only queries on one INetCircuit, its source end and its drops. They cover
 * attributes returned as ints or strings, the shelf, slot and port of each end, and whether the
 * circuit passes over a given link, ring or set of elements. Others report whether it has one or
 * several sources and drops. NetCircuitAccessor implements it against the INetCircuit methods.
 */
package sellatix.cms.model.circuits;

import sellatix.cms.model.blsr.BlsrRingModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;

import java.util.Iterator;

/**
 * Provides the means of picking the information you want about a
 * network circuits and a few associated objects.
 */
public interface ICircuitAccessor {
    
    public int getCircuitType(INetCircuit cktSum);
    
    public int getCircuitSize(INetCircuit cktSum);
    
    public String getCircuitName(INetCircuit cktSum);
    
    public int getCircuitDirection(INetCircuit cktSum);
    
    public int getCircuitOptChannel(INetCircuit cktSum);
    
    public int getCircuitStatus(INetCircuit cktSum);
    
    public int getCircuitProtectionType(INetCircuit cktSum);
    
    public int getCircuitServiceState(INetCircuit cktSum);
    
    public String getSrcCktPort(INetCircuit cktSum);
    
    /**
     * Destination queries take a single NetCircuitDropInfo rather than the circuit, so a circuit
     * with several drops is answered one drop at a time.
     */
    public String getDstCktPort(NetCircuitDropInfo drop);
    
    public Iterator getDstCktDrops(INetCircuit cktSum);
    
    public int getSrcCktSlot(INetCircuit cktSum);
    
    public int getSrcCktShelf(INetCircuit cktSum);
    
    public int getDstCktSlot(NetCircuitDropInfo drop);
    
    public int getDstCktShelf(NetCircuitDropInfo drop);
    
    public boolean useLink(INetCircuit cktSum, INetLink link);
    
    public boolean useBlsr(INetCircuit cktSum, BlsrRingModel ring);
    
    public boolean useNetElement(INetCircuit cktSum, INetElement[] netElems);
    
    public boolean hasSingleSource(INetCircuit cktSum);
    
    public boolean hasSingleDrop(INetCircuit cktSum);
    
    public boolean hasMultipleSources(INetCircuit cktSum);
    
    public boolean hasMultipleDrops(INetCircuit cktSum);
    
}
