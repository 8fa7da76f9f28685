package sellatix.cms.model;

/**
 * @see IServerTrailLinkId
 */

public class ServerTrailLinkId implements IServerTrailLinkId
{
    public ServerTrailLinkId (int nodeId, int uniqueId)
	{
		this.nodeId = nodeId;
		this.uniqueId = uniqueId;
	}

    public int getNodeId () { return nodeId; }
    public int getUniqueId () { return uniqueId; }
    /**
     * Throws ClassCastException if o is not an IServerTrailLinkId. For example (3, 9) sorts before
     * (4, 1), and (4, 1) before (4, 2).
     */
    public int compareTo (Object o)
    {
		IServerTrailLinkId sid = (IServerTrailLinkId)o;
		// order by node id first, then by unique id
		if (nodeId < sid.getNodeId()) return -1;
		else if (nodeId == sid.getNodeId()) {
			return new Integer(uniqueId).compareTo(new Integer(sid.getUniqueId()));
		}
		else return 1;
	}
    /**
     * Matches any IServerTrailLinkId that has the same node and unique ids, so it is consistent
     * with compareTo. hashCode is derived from the same two ids, so hashed collections group equal ids.
     */
    public boolean equals (Object o)
    {
		boolean result = false;
		if (o != null && o instanceof IServerTrailLinkId)
		{
			IServerTrailLinkId id = (IServerTrailLinkId)o;
			if (nodeId == id.getNodeId () && uniqueId == id.getUniqueId ())
				result = true;
		}
		return result;
	}
    public int hashCode ()
    {
		return 31 * nodeId + uniqueId;
	}
    private int nodeId;
    private int uniqueId;
}
