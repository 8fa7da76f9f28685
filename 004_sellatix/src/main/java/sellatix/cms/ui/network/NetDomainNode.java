/*
 * Draws an administrative domain as a cloud icon on the map. Its state is the highest state among
 * its non-virtual NetMapNode members, or 4 when the domain is empty. That state selects the icon
 * and the severity text in the vital-stats string. The popup menu offers rename and remove on the
 * network map, and only "Open Domain" on a domain map.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.ui.AbstractPane;
import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.Image;
import java.awt.event.KeyEvent;

public class NetDomainNode extends MapDomain implements IVitalStatsPaneObject
{
	private static final SDebug db = new SDebug("NetDomainNode");

	public NetDomainNode(MapToolkit mtk)
	{
		super(mtk);
	}

	public void init(Object k, double x, double y, Object d)
	{
		if (db.on()) db.println("init() called");
		super.init(k, x, y, d);
	}

	// Behaviors
	protected Image getIcon()
	{
		// The state indexes DOMAIN_IMAGE directly; entries 8–15 repeat the colours of entries 0–7.
		return DOMAIN_IMAGE[getState()];
	}

	protected void refreshUI()
	{
		setIcon(getIcon());
	}

	public int getState()
	{
		// Keeps the largest member state, e.g. members in states 1 and 3 give 3; virtual nodes and
		// nodes of other types are ignored.
		int state = 0;
		MapNode nodes[] = getNodes();
		for(int nx = 0;nx < nodes.length;nx++)
		{
			MapNode node = nodes[nx];
			if(!node.isVirtual()&&
			   (node instanceof NetMapNode))
			{
				NetMapNode nnode = (NetMapNode)node;
				if(nnode.getState() > state) state = nnode.getState();
			}
		}

		// an empty domain is shown as unreachable
		if(getChildrenCount() == 0) state = 4;

		return state;
	}

	public String getVitalStatsString()
	{
		StringBuffer vsBuf = new StringBuffer();
		// ************** Domain Vital Stats ****************
		vsBuf.append("Domain:"+getName()+"\n");
		int childrenCount = getChildrenCount();
		vsBuf.append("# of Nodes:"+childrenCount+"\n");
		if(childrenCount > 0)
		{
			int state = getState();
			// The severity line appears only for a non-empty domain whose state is not 0.
			if(state != 0)
			{
				vsBuf.append("Highest Severity:\n"+"  "+getStateDescription());
			}
		}
		return (vsBuf.toString());
	}

	public String getStateDescription()
	{
		return NetMapNode.getStateDescription(getState());
	}

    private static final Image[] DOMAIN_IMAGE =
		{
			createImage("/images/icons/net/32x32-NetworkCloud_green.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_yellow.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_orange.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_red.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_grey.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_blue.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_dkblue.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_magenta.gif"),

			createImage("/images/icons/net/32x32-NetworkCloud_green.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_yellow.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_orange.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_red.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_grey.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_blue.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_dkblue.gif"),
			createImage("/images/icons/net/32x32-NetworkCloud_magenta.gif"),
		};

        // Popup menus
    protected void initPopupMenu(UPopupMenu popup)
    {
		if(isNetworkMap())
		{
			// net map
			super.initPopupMenu(popup);

			// Rename and remove are enabled for superusers, or for any user when domains are
			// stored in preferences.
			actOrg.setEnabled("Rename Domain...", isSuperuser()|| MapPersist.storeDomainInPrefs());
			actOrg.setEnabled("Remove Domain", isSuperuser()|| MapPersist.storeDomainInPrefs());
		}
		else
		{
			// domain map
			actOrg.addMenuItem(popup, null, "Open Domain", KeyEvent.VK_O);
		}
    }

	protected boolean isSuperuser()
	{
		return AbstractPane.isUserAuthorized(NetworkModel.instance().getCmsHostModel(), SecurityLevel.SUPERUSER);
	}
	private boolean isNetworkMap()
	{
		// mtk is the toolkit the node was built with; a NetworkMap toolkit means this node sits on
		// the network map, not inside a domain map.
		return mtk instanceof NetworkMap;
	}
}
