package sellatix.cms.model;

/** 
 *
 *<br> Class Description:<br>
 *<p>
 * This model represents an path definition for a entity.<br>  
 * The methods of the models are implementation of those defined in the
 * ISvlanPathDefModel Interface 
 * </p>
 */
public class SvlanPathDefModel  implements ISvlanPathDefModel{
	
	/**
	 * Immutable path definition; identity is port, SVLAN and node id, not circuit size.
	 */
	protected short svlan;
	protected short circuitSize;
	protected int portEntityIdx;
	protected INodeModel node;
	
	/**
	 * Constructor
	 * @param node : node on which that section is created.
	 * @param svlan : SVLAN of the VLAN section.
	 * @param portEntityIdx : entity index of the port
	 * @param circuitSize : Size of the SVLAN section.
	 */
	public SvlanPathDefModel ( INodeModel node,short svlan, int portEntityIdx, 
				short circuitSize ) {
			
		super();
		this.node = node;
		this.circuitSize = circuitSize; 
		this.svlan = svlan;
		this.portEntityIdx = portEntityIdx;
	}
	
	public short getCircuitSize(){ return circuitSize; }

	public short getSvlan() { return svlan; }

	public INodeModel getNodeModel() { return node; }

	public int getPortEntityIdx () { return portEntityIdx; }

	/**
	 * Two SVLAN paths are same, if they are on same port (port's 
	 * entity index is same), has same svlan (SVLAN VLAN id is same) 
	 * and are on nodes with the same node id.
	 */
	public boolean equals ( Object obj ) {
		if ( obj instanceof ISvlanPathDefModel ) {
			ISvlanPathDefModel other = (ISvlanPathDefModel)obj;
			// Circuit size is ignored, so paths differing only in size are equal; node models must
			// be non-null on both sides.
			return ( ( getPortEntityIdx() == other.getPortEntityIdx() ) && 
				( getSvlan() == other.getSvlan())  && 
				( node.getNodeId() == other.getNodeModel().getNodeId())  );
		}
		return false;
	}

	public int hashCode() {
		// Consistent with equals because node id is left out; equal paths on different nodes
		// simply share a hash. Example: svlan 2, port 5 gives 79.
		return 37*svlan + portEntityIdx;
	} 
 	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// The port entity index is printed in hex.
		buffer.append(" Node : ").append(getNodeModel())
					.append(", Port: ").append(Integer.toHexString(portEntityIdx))
					.append(", SVLAN ").append(getSvlan())
					.append(" Circuit Size ").append(getCircuitSize());
		return buffer.toString();
	}

}
