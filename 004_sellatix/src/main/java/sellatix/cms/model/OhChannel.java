/*
 * Immutable overhead channel, keyed by an optical port index and a channel type.
 */
package sellatix.cms.model;

public class OhChannel implements IOhChannel
{
	protected final int portIndex;
	protected final int type;

	public OhChannel(IOhChannel from)
	{
		// Copies only the two values that define equality.
		this(from.getPortIndex(), from.getType());
	}

	public OhChannel(int portIndex, int type)
	{
		this.portIndex = portIndex;
		this.type = type;
	}

	public int getPortIndex()
	{
		return portIndex;
	}

	public int getType()
	{
		return type;
	}

	public boolean equals(Object o)
	{
		// Any IOhChannel implementation with the same port index and type counts as equal.
		if(o instanceof IOhChannel) {
			IOhChannel h = (IOhChannel)o;
			return h.getPortIndex() == getPortIndex() && h.getType() == getType();
		}

		return false;
	}

	public int hashCode()
	{
		// For example, port 3 with type 1 hashes to 37*3+1 = 112.
		return 37 * portIndex + type;
	}

	public String toString()
	{
 		return " (type=" + OhChannelType.getOhChannelTypeObj(type) + ", optical port=" + Integer.toHexString(portIndex) + ") ";
	}
}
