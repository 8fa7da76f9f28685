package sellatix.cms.model;

/**
 * An LMP data link of a node: its local port and TE link, the remote data link and router port,
 * and its operational state.
 */
public interface ILmpDataLinkModel {

    public INodeModel getNodeModel();

    public int getLocalPortId();

    public int getLocalTeLinkId();

    public int getRemoteDataLinkId();

    public int getRemoteCrsPortId();

    public int getIOperationalState();
}
