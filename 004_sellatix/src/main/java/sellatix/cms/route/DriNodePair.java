/*
 * Pairs a primary and a secondary network element of a DRI and reports whether a given element,
 * compared with equals(), is either of them.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;

public class DriNodePair 
{
	private INetElement primary;
	private INetElement secondary;
	
	public DriNodePair(INetElement primary, INetElement secondary)
	{
		this.primary = primary;
		this.secondary = secondary;
	}
	
	public INetElement getPrimary()
	{
 	  return primary;
	}
	
	public INetElement getSecondary()
	{
		return secondary;
	}
	
	public boolean isNodePrimaryOrSecondary(INetElement elem)
        {
            if(elem.equals(primary) || elem.equals(secondary))
                return true;

            return false;
        }
}
