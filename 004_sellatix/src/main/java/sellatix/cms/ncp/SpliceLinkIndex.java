/*
 * Identifies a splice link end by network element, entity index and span direction; equals and
 * hashCode both cover these three fields, so values can act as set or map keys, and
 * SpliceLinkIndexComparator orders them by the same fields.
 */
package sellatix.cms.ncp;

import sellatix.cms.topo.INetElement;

/**
 * Class SpliceLinkIndex
 *
 */
class SpliceLinkIndex
{
	public INetElement ne;
	public int entityIndex;
	public eSpanDirection direction;


	public SpliceLinkIndex ( INetElement ne, int entityIndex, eSpanDirection direction )
	{
		this.ne = ne;
		this.entityIndex = entityIndex;
		this.direction = direction;
	}

	String prettyString()
	{
		// The entity index is shown in hex, so index 255 prints as "ff".
		return ne.getName() + "::" + Integer.toHexString(entityIndex) + " " + directionToStr();
	}

	public String toString()
	{
		return prettyString();
	}

	String directionToStr()
	{
		if ( direction == eSpanDirection.ORIGINATING )
			return "orig";
		else if ( direction == eSpanDirection.TERMINATING )
			return "term";
		else if ( direction == eSpanDirection.BIDIRECTIONAL )
			return "bi";
		// Any direction other than the three listed, including null, prints as "??".
		return "??";
	}

	public boolean equals(Object obj)
	{
		if ( obj instanceof SpliceLinkIndex )
		{
			SpliceLinkIndex spcLnkIndex2 = (SpliceLinkIndex) obj;
			if ( !spcLnkIndex2.ne.equals( ne ) )
				return false;
			else if ( spcLnkIndex2.entityIndex != entityIndex )
				return false;
			else if ( spcLnkIndex2.direction != direction )
				return false;
			else
				return true;
		}
		else
			return false;
	}

	/**
	 * Mixes the same three fields as equals using the 17/37 scheme, so equal indexes always hash
	 * alike.
	 */
	public int hashCode()
	{
		int result = 17;
		result = 37*result + ne.hashCode();
		result = 37*result + entityIndex;
		result = 37*result + direction.value();
		return result;
	}
}
