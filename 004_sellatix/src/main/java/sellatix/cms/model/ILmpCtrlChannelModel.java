package sellatix.cms.model;

/**
 * An LMP control channel of a node: the remote node's id and address, and whether it is a router.
 */
public interface ILmpCtrlChannelModel {

    public boolean isRemoteCrs();

    public IIpAddr getIRemoteNodeId();

    public IIpAddr getIRemoteNodeIpAddress();
}
