/*
 * Describes a splice listener by HO and LO numbers, an LO ADIT flag, an optical channel and its
 * circuit node. For OCh NC and OCh trail tunnel nodes the constructor replaces the channel passed
 * in with the one in the node's first path definition, and for OCh CC nodes with the one in that
 * path's OCh trail ADIT. Equality and hashing ignore the channel, and a null node on either side
 * matches any node.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;

/**
 * Class SpliceListener
 *
 */
class SpliceListener
{
	/**
	 * Public fields are read directly by SpliceListenerComparator and by equals.
	 */
	public IHoNum hoNum;
	public ILoNum loNum;
	public NetCircuitNode node;
	public boolean loAdit;
	public int optChannel = 0;
	private static final HoLoComparator holoComp = HoLoComparator.instance();

	public SpliceListener ( IHoNum hoNum, ILoNum loNum, int optChannel, NetCircuitNode node, boolean loAdit )
	{
		this.hoNum = hoNum;
		this.loNum = loNum;
		this.optChannel = optChannel;
		this.node = node;
		this.loAdit = loAdit;

		Object[] pathDefs;

		// For example, an OCh NC node whose first path definition reports channel 5 yields
		// optChannel 5 whatever value was passed in; with no path definitions the passed value
		// stays.
		if ( node instanceof OchncCircuitNode || node instanceof OchTrailTunnelNode )
		{
			pathDefs = node.getConnectionPathDefs();
			if ( pathDefs.length > 0 )
			{
				try
				{
					IOchncPathDefModel mdl = (IOchncPathDefModel) pathDefs[0];
					this.optChannel = mdl.getOptChannel();
				}
				catch( AbstractCmsIOException ex ) {}
			}
		}

		else if ( node instanceof OchccCircuitNode )
		{
			pathDefs = node.getConnectionPathDefs();
			if ( pathDefs.length > 0 )
			{
				try
				{
					IOchccPathDefModel mdl = (IOchccPathDefModel) pathDefs[0];
					// A trail ADIT that is absent leaves the passed channel in place.
					if ( mdl.getOchTrailAdit() != null )
						this.optChannel = mdl.getOchTrailAdit().getOptChannel();
					// When the first OCh CC path has no channel and exactly two exist, the second
					// path's trail ADIT is used, if it has one.
					if ( this.optChannel == 0 && pathDefs.length == 2 )
					{
						mdl = (IOchccPathDefModel) pathDefs[1];
						if ( mdl.getOchTrailAdit() != null )
							this.optChannel = mdl.getOchTrailAdit().getOptChannel();
					}
				}
				catch( AbstractCmsIOException ex ) {}
			}
		}
	}

	String prettyString()
	{
		// Channel 0 is treated as no channel and left out, e.g. "HO h::LO l::loAdit::OCH 5".
		return "HO " + hoNum + "::LO " + loNum +
			   ( loAdit ? "::loAdit" : "" ) + ( ( optChannel != 0 ) ? "::OCH " + optChannel : "" );
	}

	public String toString()
	{
		return prettyString();
	}

	public boolean equals(Object obj)
	{
		if ( obj instanceof SpliceListener )
		{
			SpliceListener splcListener2 = (SpliceListener) obj;
			// Nodes are compared only when both are present, which lets a listener without a node
			// equal one with a node.
			if ( splcListener2.node != null &&
				 node != null && !splcListener2.node.equals ( node ) )
				return false;
			else if ( !holoComp.isEqual ( splcListener2.hoNum, hoNum ))
				return false;
			else if ( !holoComp.isEqual ( splcListener2.loNum, loNum ))
				return false;
			else if ( splcListener2.loAdit != loAdit )
				return false;
			else
				return true;
		}
		else
			return false;
	}

	public int hashCode()
	{
		int result = 17;
		// node is not hashed, since equals lets a null node match any node.
		result = 37*result;
		// Null HO or LO numbers hash as 0, keeping hashCode usable for listeners built without
		// them.
		result = 37*result + ( hoNum == null ? 0 : hoNum.hashCode() );
		result = 37*result + ( loNum == null ? 0 : loNum.hashCode() );
		result = 37*result + ( loAdit ? 1 : 0 );
		return result;
	}

}
