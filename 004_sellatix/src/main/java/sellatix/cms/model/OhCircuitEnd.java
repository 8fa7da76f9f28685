/*
 * Mutable circuit endpoint made of node id, shelf, slot and port; shelf defaults to 1 and slot to
 * 0. Ordering and equality both go through compareTo, which ignores the slot.
 */
package sellatix.cms.model;

public class OhCircuitEnd implements IOhCircuitEnd, Comparable
{
	protected int nodeId;
	protected int shelf = 1;
	protected int slot = 0;
	protected int port;

	public OhCircuitEnd()
	{
		this(0, 1, 0, 0);
	}

	public OhCircuitEnd(IOhCircuitEnd oc)
	{
		// Only node id and port are copied; shelf and slot reset to 1 and 0.
		this(oc.getNodeId(), 1, 0, oc.getPort());
	}

	public OhCircuitEnd(int nodeId, int port)
	{
		this(nodeId, 1, 0, port);
	}

	public OhCircuitEnd(int nodeId, int shelf, int slot, int port)
	{
		this.nodeId = nodeId;
		this.shelf = shelf;
		this.slot = slot;
		this.port = port;
	}


	public int getNodeId()
	{
		return nodeId;
	}

	public void setNodeId(int nodeId)
	{
		this.nodeId = nodeId;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	public int getSlot()
	{
		return slot;
	}

	public void setSlot(int slot)
	{
		this.slot = slot;
	}

	public int getShelf()
	{
		return shelf;
	}

	public void setShelf(int shelf)
	{
		this.shelf = shelf;
	}


	public boolean equals(Object obj)
	{
		// Only OhCircuitEnd instances can be equal, not other IOhCircuitEnd implementations.
		if(obj instanceof OhCircuitEnd) {
			return compareTo(obj) == 0;
		} else {
			return false;
		}
	}

	public int hashCode()
	{
		// A constant hash stays consistent with equals even after the setters change fields.
		return 0;
	}

	public int compareTo(Object obj)
	{
		int ret;

		// A null argument sorts before this object; a non-OhCircuitEnd argument throws
		// ClassCastException at the cast.
		if(obj == null) {
			ret = 1;
		} else {
			OhCircuitEnd oc = (OhCircuitEnd)obj;
			if(getNodeId() != oc.getNodeId()) { // NODE ID
				// Node id decides first, then shelf, then port; for example, the same node on
				// shelves 1 and 2 gives 1-2 = -1.
				ret = getNodeId() - oc.getNodeId();
			} else if(getShelf() != oc.getShelf()) { //SHELF
				ret = getShelf() - oc.getShelf();
			} else {
				ret = getPort() - oc.getPort(); //PORT
			}
		}

		return ret;
	}

	public String toString()
	{
		return OhCircuitEnd.class.getName() + "[NID=" + Integer.toHexString(nodeId) + ", SH=" + shelf + ", S=" + slot + ", P=" + Integer.toHexString(port) + "]";
	}

}
