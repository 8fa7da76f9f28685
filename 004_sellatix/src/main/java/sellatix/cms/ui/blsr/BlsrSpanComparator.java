package sellatix.cms.ui.blsr;

import sellatix.cms.model.blsr.BlsrSpan;

import java.util.Comparator;

/**
 * A class that can be used to compare two BlsrSpans.
 */
public class BlsrSpanComparator implements Comparator 
{
	/**
	 * Orders spans by east-side node id and then by east port index, using the protect port for
	 * protect spans. For example, node 7 port 4 sorts before node 19 port 2.
	 */
	public int compare(Object o1, Object o2) 
	{
		//The spans should be sorted such that the node with the LOWER node id should
		//come first (i.e. Node 7 < Node 19).  Then, the spans from that node should be 
		//sorted such that the span that starts on the LOWEST port index should come first
		//(i.e. Port 2 < Port 4).
		
		//If the spans are from two separate nodes, the comparison is easy.  If the spans
		//are from the same node (but they're obviously different spans since the Span
		//objects equals method indicated that they are different) then we have to check the port
		//of the spans.
		
		BlsrSpan span1 = (BlsrSpan) o1;
		BlsrSpan span2 = (BlsrSpan) o2;
		
		int node1Index = 0;
		int node2Index = 0;
		
		if (span1.equals(span2))
		{
			return 0;
		}
		else
		{
			node1Index = span1.getEastSide().getNodeId();
			node2Index = span2.getEastSide().getNodeId();
			
			// A plain subtraction, which is only correct while ids stay small enough not to
			// overflow an int.
			int diff = node1Index - node2Index;
			
			if (diff != 0)
			{
				return diff;
			}
			else
			{
				int port1Index = 0;
				int port2Index = 0;
				
				if (span1.isProtectSpan())
				{
					port1Index = span1.getEastProtectPort().getEntityIndex();
				}
				else
				{
					port1Index = span1.getEastSide().getEastPort().getEntityIndex();
				}
				
				if (span2.isProtectSpan())
				{
					port2Index = span2.getEastProtectPort().getEntityIndex();
				}
				else
				{
					port2Index = span2.getEastSide().getEastPort().getEntityIndex();
				}
				
				// Spans that are not equal but share a node and port compare as 0, so a sorted set
				// would treat them as duplicates.
				return port1Index - port2Index;
			}
		}
	}
}
