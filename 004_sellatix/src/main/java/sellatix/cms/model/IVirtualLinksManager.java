package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IVirtualLinksManager {

    public IVirtualLinkModel[] getVirtualLinks();

    /** Creates the termination localId on port towards the termination remoteId of remoteNode. */
    public IVirtualLinkModel createVirtualLink(short localId, IEntityModel port, IIpAddr remoteNode, short remoteId)
            throws ProvisionError, DuplicateLocalVlinkId, DuplicateRemoteVlinkId, EndPointInUse, FeatureUnsupported;

    public void deleteVirtualLink(int localId) throws NoSuchVirtualLink;

    /** Points the termination that goes to oldRemoteNode/oldRemoteId at newRemoteNode/newRemoteId. */
    public void changeRemoteVlinkEnd(IIpAddr oldRemoteNode, int oldRemoteId, IIpAddr newRemoteNode, int newRemoteId)
            throws FeatureUnsupported, NoSuchVirtualLink, DuplicateRemoteVlinkId;
}
