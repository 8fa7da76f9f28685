/*
 * Route preferences for OH circuits. The constructor excludes every network element whose node
 * model lacks AICI, and the overrides fix routing as path-only, with no VT circuit or tunnel, no
 * path protection required, and path-protection value 2.
 */
package sellatix.cms.ocm;

import sellatix.cms.model.Feature;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;

import java.util.Collection;

public class OhRoutePrefs extends RoutePrefs
{
	
	public OhRoutePrefs()
	{
		super();
		excludeAiciUnsupportedNodes();
	}
	
	private void excludeAiciUnsupportedNodes() {
		for (INetElement node : (Collection<INetElement>) Network.instance().getElements()) 
			if (!node.getNodeModel().provides(Feature.AICI)) 
				this.addExcludeNode(node);
	}
	public boolean isVTCircuit()
	{
		return false;
		
	}
	public boolean isVTTunnel()
	{
		return false;
		
	}
	
	public boolean isPathOnly()
	{
		return true;	
	}

	@Override
	public int getPathProt()
	{
		return 2;	
	}
	
	public boolean needPathProtected()
	{
		return false;	
	}
	
	
	
}
