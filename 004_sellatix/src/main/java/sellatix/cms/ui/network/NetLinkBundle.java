/*
 * Draws a group of collapsed links between two map nodes as one line. On each refresh the line
 * colour comes from the aggregated state of the member links. The tooltip and vital-stats text
 * count the members, and the stats add each NetMapLink member's own stats. OTS and PPC bundles get
 * a DWDM side graph, which is built once and then reinitialised.
 */
package sellatix.cms.ui.network;

import sellatix.util.SDebug;

import com.cisco.ctc.util.map.MapDwdmGraph;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.Node;

import java.awt.Image;

public class NetLinkBundle extends MapLinkBundle implements IVitalStatsPaneObject
{
	private static final SDebug db = new SDebug("NetLinkBundle");
	private MapDwdmGraph sideLabel;

	public NetLinkBundle(MapToolkit mtk, Node src, Node dst, String linkClass, int bundlePos)
	{
		super(mtk, src, dst, linkClass, bundlePos);
	}

	// Behaviors
	protected void refreshUI()
	{
		// Clearing the graph means the next placeDwdmSide builds a new MapDwdmGraph instead of
		// reinitialising the old one.
		sideLabel = null;
		super.refreshUI();
		setLineColor(NetMapLink.stateToColor(NetMapLink.getLinkAggregatedState(getLinks())));
	}

	public String getToolTipText()
	{
		MapLink[] links = getLinks();
            // E.g. three OTS members give "Collapsed link: 3 links (OTS)"; a single member drops
            // the "s".
            return  "Collapsed link: "+links.length+" link"+(links.length > 1 ? "s" : "") + " ("+getLinkClass()+")";
		}

	public String getVitalStatsString()
	{
		StringBuffer vsBuf = new StringBuffer();
		MapLink[] links = getLinks();
		vsBuf.append("Collapsed link: "+links.length+" link"+(links.length > 1 ? "s\n" : "\n"));

		for(int i = 0;i < links.length;i++)
		{
			// Only NetMapLink members add their own stats; other MapLink types count toward the
			// total only.
			if(links[i] instanceof NetMapLink)
			{
				vsBuf.append(((NetMapLink)links[i]).getVitalStatsString());
			}
		}
		return (vsBuf.toString());
	}

	protected Image getLinkIcon(String linkType)
	{
		return LinkClassIconUtil.getLinkIcon(linkType);
	}

    protected void placeDwdmSide(int theSide)
    {
        // create the graph, or re-init it, on OTS and PPC links
        if (getLinkClass().equals("OTS") || getLinkClass().equals("PPC")) {
            if (sideLabel == null) {
                sideLabel = new MapDwdmGraph(this, theSide);
            } else {
                sideLabel.initBundleLink(this, theSide);
            }
        }
    }
}
