/*
 * Orders SpliceLinkIndex values by node id, then entity index, then direction value, returning 0
 * only when all three are equal.
 */
package sellatix.cms.ncp;

import sellatix.util.ComparisonUtil;

import java.util.Comparator;

class SpliceLinkIndexComparator implements Comparator
{
	public int compare ( Object o1, Object o2 )
	{
		SpliceLinkIndex spcLnkIndex1 = (SpliceLinkIndex) o1;
		SpliceLinkIndex spcLnkIndex2 = (SpliceLinkIndex) o2;
		// ComparisonUtil supplies the sign, so the outcome depends only on the first field that
		// differs.
		if ( spcLnkIndex1.ne.getNodeId() != spcLnkIndex2.ne.getNodeId() )
			return ComparisonUtil.compare( spcLnkIndex1.ne.getNodeId(),
										   spcLnkIndex2.ne.getNodeId() );
		else if ( spcLnkIndex1.entityIndex != spcLnkIndex2.entityIndex )
			return ComparisonUtil.compare( spcLnkIndex1.entityIndex, spcLnkIndex2.entityIndex );
		else if ( spcLnkIndex1.direction != spcLnkIndex2.direction )
			return ComparisonUtil.compare( spcLnkIndex1.direction.value(), spcLnkIndex2.direction.value() );
		else
			return 0;
	}
}
