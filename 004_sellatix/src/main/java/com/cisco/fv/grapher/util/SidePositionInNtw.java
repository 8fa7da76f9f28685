/*
 * Holds a map from side to sector position together with a count of sides, both exactly as given
 * to the constructor; getSidePos hands back that same map instance rather than a copy.
 */
package com.cisco.fv.grapher.util;

import sellatix.cms.fv.net.IFvNetSidePosition;

import java.util.HashMap;

/**
 * Container class for the Pic positions around the Node in the network 
 *
 */
public class SidePositionInNtw implements IFvNetSidePosition{
    
    HashMap<Integer,Integer> sectorPosForSide;
    int sidesCounter; 
    
    public SidePositionInNtw( HashMap<Integer,Integer> sectorPosForSide, int sidesCounter ) { 
        this.sectorPosForSide = sectorPosForSide;
        this.sidesCounter = sidesCounter;
    } 
    
    public HashMap<Integer,Integer> getSidePos () {
        return sectorPosForSide;
    }
    
    public int getSidesCounter () { 
        return sidesCounter;
    }
   
}
