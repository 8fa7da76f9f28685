package sellatix.cms.ncp;

import sellatix.util.ComparisonUtil;

import java.util.Comparator;

// Allows for a Set of InternalSpliceLink objects to be ordered in a repeatable manner.
public class InternalSpliceLinkComparator implements Comparator 
{
    public int compare(Object a, Object b) 
    {
        // A null on either side returns -1 whichever argument it is, so the order is not symmetric
        // for nulls.
        if(a == null || b == null) {
            return -1;
        } else {
            InternalSpliceLink ispaceLinkA = (InternalSpliceLink) a;
            InternalSpliceLink ispaceLinkB = (InternalSpliceLink) b;

            //If > 0 then a after b, if < 0 then a before b, if == 0 then equal
            int nodeAIndex = ispaceLinkA.ne.getNodeId();
            int nodeBIndex = ispaceLinkB.ne.getNodeId();
            // Hash codes of the nodes (not used for ordering).
            int nodeAId = ispaceLinkA.ne.hashCode();
            int nodeBId = ispaceLinkB.ne.hashCode();

            // Links on different nodes are ordered by their node ids, so the order repeats
            // between runs and links on different nodes never compare as 0.
            if(nodeAIndex != nodeBIndex) {
                return ComparisonUtil.compare(nodeAIndex, nodeBIndex);
            }
                
            // On the same node, links are ordered by source index and then by destination index.
            int srcA = ispaceLinkA.srcEntityIndex;
            int srcB = ispaceLinkB.srcEntityIndex;
            if(srcA != srcB) {
                return ComparisonUtil.compare(srcA,srcB);
            }
            int destA = ispaceLinkA.dstEntityIndex;
            int destB = ispaceLinkB.dstEntityIndex;
            if(destA != destB) {
                return ComparisonUtil.compare(destA, destB);
            }
            return 0; //the equal case.
        }
    }
}
