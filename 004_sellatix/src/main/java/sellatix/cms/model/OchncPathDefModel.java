/*
 * Value object for one OCh network-connection path definition: node, optical channel, port entity
 * index and circuit size, set once in the constructor.
 */
package sellatix.cms.model;

public class OchncPathDefModel implements IOchncPathDefModel
{
	protected short circuitSize;
	protected int optChannel;
	protected int portEntityIdx;
	protected INodeModel node;


	public OchncPathDefModel(INodeModel node, int optChannel, int portEntityIdx, short circuitSize) {
		this.node = node;
		this.circuitSize = circuitSize;
		this.optChannel = optChannel;
		this.portEntityIdx = portEntityIdx;
	}


	public short getCircuitSize() {
		return circuitSize;
	}
	public int getOptChannel() {
		return optChannel;
	}
	public INodeModel getNodeModel() {
		return node;
	}
	public int getPortEntityIdx() {
		return portEntityIdx;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof IOchncPathDefModel) {
			IOchncPathDefModel otherPM = (IOchncPathDefModel)o;
			// Two definitions match when circuit size, optical channel and node id agree; the port
			// entity index is not compared, so paths on different ports can still be equal.
			return (getCircuitSize() == otherPM.getCircuitSize())
				   && (getOptChannel() == otherPM.getOptChannel())
				   && (node.getNodeId() == otherPM.getNodeModel().getNodeId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the two compared fields other than the node; for example, size 2 and channel 5 give
		// 37*2+5 = 79.
		return (37 * circuitSize) + optChannel;
	}

	@Override
	public String toString() {
		// The port entity index is printed in hex after a "0x" prefix.
		return " Node : " + getNodeModel() + ", Optical Channel " + getOptChannel()
			   + " EntityIdx 0x"+Integer.toHexString(getPortEntityIdx())
			   + " Circuit Size " + getCircuitSize(); 
	}

}
