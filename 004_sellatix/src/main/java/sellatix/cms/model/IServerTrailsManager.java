/*
 * Manages a node's server trails. It lists their ends, creates a trail between two Ho or two Lo
 * path ends toward a remote IP address, and deletes a trail by its link id.
 */
package sellatix.cms.model;

public interface IServerTrailsManager  extends IModel {
	public IServerTrailEnd[] getServerTrails();
	public IServerTrailLinkId createHoServerTrail(IHoPathDefModel endA, IHoPathDefModel endB, String remoteIpAddress,
			IServerTrailLinkId id, String name, int requestedStsSize, int protectionType, int reversionType)
	 	throws PathInUse, InvalidPath, ProvisionError;
	public IServerTrailLinkId createLoServerTrail(ILoDefModel endA, ILoDefModel endB, String remoteIpAddress,
			IServerTrailLinkId id, String name, int requestedStsSize, int protectionType, int reversionType)
	 	throws PathInUse, InvalidPath, ProvisionError;
	public void deleteServerTrail(IServerTrailLinkId id);
    public INodeModel getNodeModel();
    public boolean isInited();
    
    /**
     * changePeerIpAddress reports through a boolean and may throw ProvisionError, while
     * deleteServerTrail declares neither.
     */
    public boolean changePeerIpAddress(String localIpAddress, String newRemoteIpAddress, IServerTrailLinkId id) throws ProvisionError;
   
}
