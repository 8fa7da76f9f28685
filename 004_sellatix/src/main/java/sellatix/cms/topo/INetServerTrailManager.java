/*
 * Contract for creating and deleting server trail links, checking whether one is in use, and
 * listing a node's ports and points that a server trail could use under given ServerTrailPrefs.
 */
package sellatix.cms.topo;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IServerTrailLinkId;

import java.util.List;

public interface INetServerTrailManager
{

    public void createServerTrailLink( ServerTrailPrefs prefs ) throws ServerTrailException;

    public boolean isServerTrailInUse( IServerTrailLinkId id );

    public void deleteServerTrail( IServerTrailLinkId id ) throws ServerTrailException;

    public List getAvailServerTrailPorts( INodeModel nodeModel, ServerTrailPrefs prefs );

    public List getAvailServerTrailPoints( INodeModel nodeModel, IEntityModel ethEnt, ServerTrailPrefs prefs );

}
