/*
 * Pairs a SpliceLinkIndex (network element, entity index, span direction) with a SpliceListener
 * (ho and lo numbers, lo adit, circuit node, switched flag) so the pair can be stored, compared
 * and printed as one value. Equality and hash both combine the two parts in the same order, so
 * equal entries always hash alike.
 */
package sellatix.cms.ncp;

import sellatix.cms.topo.INetElement;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

/**
 * Used to keep track of which circuit ends and splices each link
 * is next to.
 */

class SpliceListenerEntry
{
	/**
	 * Keeps the given references as they are, so later changes to either object also change this
	 * entry's equality and hash code.
	 */
	public SpliceListenerEntry(
		SpliceLinkIndex spliceLinkIndex, SpliceListener spliceListener)
	{
		this.spliceLinkIndex = spliceLinkIndex;
		this.spliceListener = spliceListener;
	}

	/**
	 * Builds both parts from raw values; the first three arguments form the link index and the
	 * rest form the listener.
	 */
	public SpliceListenerEntry(INetElement ne, int entityIndex, eSpanDirection direction,
		IHoNum hoNum, ILoNum loNum, int loAdit, NetCircuitNode node, boolean loSwitched)
	{
		spliceLinkIndex = new SpliceLinkIndex(ne, entityIndex, direction);
		spliceListener = new SpliceListener(hoNum, loNum, loAdit, node, loSwitched);
	}

	/**
	 * Output is the link index text, then "::", then the listener text.
	 */
	String prettyString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(spliceLinkIndex.prettyString())
			.append("::").append(spliceListener.prettyString());

		return(sb.toString());
	}

	public String toString()
	{
		return(prettyString());
	}

	/**
	 * Both fields must be non-null, since each is dereferenced when the other object is an entry.
	 */
	public boolean equals(Object obj)
	{
		if(obj instanceof SpliceListenerEntry == false)
			return(false);

		SpliceListenerEntry spliceListenerEntry = (SpliceListenerEntry)obj;
		if(spliceListenerEntry.spliceLinkIndex.equals(spliceLinkIndex) == false)
			return(false);

		if(spliceListenerEntry.spliceListener.equals(spliceListener) == false)
			return(false);

		return(true);
	}

	public int hashCode()
	{
		int result = 17;

		result = 37 * result + spliceLinkIndex.hashCode();
		result = 37 * result + spliceListener.hashCode();

		return(result);
	}

	public SpliceLinkIndex spliceLinkIndex;
	public SpliceListener spliceListener;
}
