/*
 * Value object for one OCh cross-connect path definition: the node, the trail add/drop model, the
 * port entity index and a service number, all fixed in the constructor and read back through
 * getters.
 */
package sellatix.cms.model;

public class OchccPathDefModel implements IOchccPathDefModel
{
	protected int service;
	protected int portEntityIdx;
	protected INodeModel node;
	private IOchTrailAditModel ochtrailAdit;


	public OchccPathDefModel(INodeModel node, IOchTrailAditModel ochtrailAdit, int portEntityIdx, int service) {
		this.node = node;
		this.service = service;
		this.ochtrailAdit = ochtrailAdit;
		this.portEntityIdx = portEntityIdx;
	}

	public int getService() {
		return service;
	}
	public IOchTrailAditModel getOchTrailAdit() {
		return ochtrailAdit;
	}
	public INodeModel getNodeModel() {
		return node;
	}
	public int getPortEntityIdx() {
		return portEntityIdx;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof IOchccPathDefModel) {
			IOchccPathDefModel otherPM = (IOchccPathDefModel)o;
			// Equality uses the service, the identity (==) of the trail add/drop object and the
			// node id; the port entity index does not count.
			return (getService() == otherPM.getService())
				&& (getOchTrailAdit() == otherPM.getOchTrailAdit())
				&& (node.getNodeId() == otherPM.getNodeModel().getNodeId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Built from the service alone, so objects that are equal under equals always share a
		// hash.
		return (37 * service);
	}

	@Override
	public String toString() {
		return " Node : " + getNodeModel() + ", OchTrailAdit " + getOchTrailAdit() + " Circuit Service "
				+ getService();
	}

}
