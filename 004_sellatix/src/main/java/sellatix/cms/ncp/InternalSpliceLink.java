/*
 * Records a splice inside one network element from a source entity index to a destination entity
 * index; equals and hashCode both use all three fields, so instances can serve as hash keys.
 */
package sellatix.cms.ncp;

import sellatix.cms.topo.INetElement;

// Internal splice connection between two entities of a single network element.
class InternalSpliceLink 
{
    /**
     * These public fields are read directly by InternalSpliceLinkComparator; changing them after
     * the object is placed in a hash set or map makes the entry unreachable.
     */
    public INetElement ne = null;
    public int srcEntityIndex = 0;
    public int dstEntityIndex = 0;

    public InternalSpliceLink(INetElement tempNE, int tempSrcEntityIndex, int tempDestEntityIndex) 
    {
        this.ne = tempNE;
        this.srcEntityIndex = tempSrcEntityIndex;
        this.dstEntityIndex = tempDestEntityIndex;
    }

    public String getNodeName() 
    {
        return ne.getName();
    }

    public String prettyString() 
    {
        // For indexes 10 and 31 this prints "<name>: a --> 1f".
        return getNodeName() + ": " + Integer.toHexString(srcEntityIndex) + " --> " + Integer.toHexString(dstEntityIndex);
    }

    public boolean equals(Object o) 
    {
        if (o instanceof InternalSpliceLink){
            InternalSpliceLink l =(InternalSpliceLink)o;
            return l.ne.equals(ne) && l.srcEntityIndex == srcEntityIndex && l.dstEntityIndex == dstEntityIndex;
        } else {
            return false;
        }
    }

    public int hashCode() 
    {
        // Combines the same three fields that equals compares, using multipliers 17 and 37, so
        // equal links always get equal hash codes.
        int result = 17;
        result = 37*result + ne.hashCode();
        result = 37*result + srcEntityIndex;
        result = 37*result + dstEntityIndex;
        return result;
    }
}
