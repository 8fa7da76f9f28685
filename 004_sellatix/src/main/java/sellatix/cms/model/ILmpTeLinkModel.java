package sellatix.cms.model;

/**
 * An LMP traffic-engineering link of a node: its local id and the remote node's id. Read off
 * LmpNetLinkManager.
 */
public interface ILmpTeLinkModel {

    public int getLocalTeLinkId();

    public IIpAddr getIRemoteNodeId();
}
