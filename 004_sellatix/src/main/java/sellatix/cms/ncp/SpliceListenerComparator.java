/*
 * Orders SpliceListener values by HO number, then LO number, both through the shared
 * HoLoComparator, then by node hash code when both nodes are present, and last by the LO ADIT
 * flag.
 */
package sellatix.cms.ncp;

import sellatix.util.ComparisonUtil;
import sellatix.util.HoLoComparator;

import java.util.Comparator;

class SpliceListenerComparator implements Comparator
{
	private static final HoLoComparator hoLoComp = HoLoComparator.instance();

	public int compare ( Object o1, Object o2 )
	{
		SpliceListener splcLstnr1 = (SpliceListener) o1;
		SpliceListener splcLstnr2 = (SpliceListener) o2;

		int hoCompRslt = hoLoComp.compare ( splcLstnr1.hoNum, splcLstnr2.hoNum );
		if ( hoCompRslt != 0 )
			return hoCompRslt;

		// When either node is null the node step is skipped, mirroring equals; two distinct nodes
		// with equal hash codes fall through to the LO ADIT comparison.
		int loCompRslt = hoLoComp.compare ( splcLstnr1.loNum, splcLstnr2.loNum );
		if ( loCompRslt != 0 )
			return loCompRslt;

		else if ( splcLstnr1.node != null && splcLstnr2.node != null &&
				  splcLstnr1.node.hashCode() != splcLstnr2.node.hashCode() )
			return ComparisonUtil.compare( splcLstnr1.node.hashCode(), splcLstnr2.node.hashCode() );
		else if ( splcLstnr1.loAdit != splcLstnr2.loAdit )
			return ComparisonUtil.compare ( splcLstnr1.loAdit, splcLstnr2.loAdit );
		else
			return 0;
	}
}
