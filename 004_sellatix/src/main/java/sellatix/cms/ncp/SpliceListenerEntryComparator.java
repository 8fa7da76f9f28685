/*
 * Orders SpliceListenerEntry objects key by key and returns at the first key that differs: node id
 * of the link's element, entity index, direction value, ho number, lo number, node hash code, then
 * lo adit. If every key checked matches, the result is 0. The same shared HoLoComparator orders
 * both the ho and the lo numbers.
 */
package sellatix.cms.ncp;

import sellatix.util.ComparisonUtil;
import sellatix.util.HoLoComparator;

import java.util.Comparator;

class SpliceListenerEntryComparator implements Comparator
{
	/**
	 * One shared comparator instance serves every compare call for both the ho and the lo numbers.
	 */
	private static final HoLoComparator hoLoComp = HoLoComparator.instance();

	public int compare(Object obj0, Object obj1)
	{
		SpliceListenerEntry spliceListenerEntry0 = (SpliceListenerEntry)obj0;
		SpliceListenerEntry spliceListenerEntry1 = (SpliceListenerEntry)obj1;

		// SpliceLinkIndex
		if(	spliceListenerEntry0.spliceLinkIndex.ne.getNodeId() !=
			spliceListenerEntry1.spliceLinkIndex.ne.getNodeId())
		{
			return(ComparisonUtil.compare(
				spliceListenerEntry0.spliceLinkIndex.ne.getNodeId(),
				spliceListenerEntry1.spliceLinkIndex.ne.getNodeId()));
		}

		if(	spliceListenerEntry0.spliceLinkIndex.entityIndex !=
			spliceListenerEntry1.spliceLinkIndex.entityIndex)
		{
			return(ComparisonUtil.compare(
				spliceListenerEntry0.spliceLinkIndex.entityIndex,
				spliceListenerEntry1.spliceLinkIndex.entityIndex));
		}

		// Directions are first tested by reference, and only differing ones are ordered by their
		// value().
		if(	spliceListenerEntry0.spliceLinkIndex.direction !=
			spliceListenerEntry1.spliceLinkIndex.direction)
		{
			return(ComparisonUtil.compare(
				spliceListenerEntry0.spliceLinkIndex.direction.value(),
				spliceListenerEntry1.spliceLinkIndex.direction.value()));
		}

		// SpliceListener
		int r = hoLoComp.compare(
			spliceListenerEntry0.spliceListener.hoNum,
			spliceListenerEntry1.spliceListener.hoNum);
		if(r != 0)
			return(r);

		r = hoLoComp.compare(
			spliceListenerEntry0.spliceListener.loNum,
			spliceListenerEntry1.spliceListener.loNum);
		if(r != 0)
			return(r);

		// If either node is null, or both hash codes are equal, this key is skipped and lo adit
		// decides. So entries that differ only in node, with one node null, compare as 0.
		if(	spliceListenerEntry0.spliceListener.node != null &&
			spliceListenerEntry1.spliceListener.node != null &&
			spliceListenerEntry0.spliceListener.node.hashCode() !=
				spliceListenerEntry1.spliceListener.node.hashCode())
		{
			return(ComparisonUtil.compare(
				spliceListenerEntry0.spliceListener.node.hashCode(),
				spliceListenerEntry1.spliceListener.node.hashCode()));
		}

		if(	spliceListenerEntry0.spliceListener.loAdit !=
			spliceListenerEntry1.spliceListener.loAdit)
		{
			return(ComparisonUtil.compare(
				spliceListenerEntry0.spliceListener.loAdit,
				spliceListenerEntry1.spliceListener.loAdit));
		}

		// Every key matched or was skipped.
		return(0);
	}
}
