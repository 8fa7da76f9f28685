package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.HoLoHelper;
import sellatix.util.ILoNum;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

public class CcdRoutePaneHelper {

	private CircuitDesignMap m_circuitMap;

	CcdRoutePaneHelper(CircuitDesignMap circuitMap) {
		m_circuitMap = circuitMap;
	}

	/**
	 * Returns a description for a span for a routed path.
	 */
	public String getSpanDesc(MapLink mapLink, NetLinkSpan nlSpan) {
		return getSpanDesc(mapLink, nlSpan.getLink(), nlSpan.getLoNum(), nlSpan);
	}

	/**
	 * Returns a description for a span of a link.
	 */
	public String getSpanDesc(MapLink mapLink, INetLink nl) {
		return getSpanDesc(mapLink, nl, null, null);
	}

	// Returns the span description
	private String getSpanDesc(MapLink mapLink, INetLink nl, ILoNum loNum, NetLinkSpan nlSpan) {

		// The map link must be a NetMapLink, because the entity strings and type labels come from
		// it.
		NetMapLink circuitLink = (NetMapLink) mapLink;

		String fromStr = circuitLink.getSrcEntityString();
		boolean unidirectional = false;

		// A reverse link whose physical size differs from this link makes the span unidirectional,
		// and its type is then shown as "(Unknown)".
		if (nl != null) {
			INetLink revLink = nl.getReverseLink();
			// If physical size is different then the link don't match, so it's unidirectional
			if (revLink != null && (revLink.getPhysicalSize() != nl.getPhysicalSize())) {
				unidirectional = true;
			}
		}

		
		
		// nl is dereferenced here with no null check, so every caller must pass a link.
		if (nl.getSrcHo() != null) {
			fromStr = fromStr + "/" + HoLoHelper.getDisplay(nl.getSrcHo(), true);
		}
		
		if (nlSpan != null) {
			
			if (nlSpan.getSrcHoNum() != null) {
				fromStr = fromStr + "/" + HoLoHelper.getDisplay(nlSpan.getSrcHoNum(), true);
			}
			
		}

		String toStr = circuitLink.getDstEntityString();
		
		if (nl.getDstHo() != null) {
			toStr = toStr + "/" + HoLoHelper.getDisplay(nl.getDstHo(), true);
		}
		
		if (nlSpan != null) {
			
			if (nlSpan.getDstHoNum() != null) {
				toStr = toStr + "/" + HoLoHelper.getDisplay(nlSpan.getDstHoNum(), true);
			}
			
		}
		
		// The same low order number is added to both ends, so both show the same channel.
		if ((loNum != null) ) {
			toStr = toStr + "/" + HoLoHelper.getDisplay(loNum,"",true);
			fromStr = fromStr + "/" + HoLoHelper.getDisplay(loNum,"",true);
		}

		// An arrow at the source only means the flow runs against the link, so the two ends are
		// swapped in the text.
		if (mapLink.isSrcArrowEnabled() && !mapLink.isTargetArrowEnabled()) {
			if (unidirectional) {
				return toStr + " - " + fromStr + " (Unknown)";
			}
			return toStr + " - " + fromStr + " (" + circuitLink.getProtectionTypeString() + " " + circuitLink.getLinkTypeString() + ")";
		}
		if (unidirectional) {
			return fromStr + " - " + toStr + " (Unknown)";
		}
		return fromStr + " - " + toStr + " (" + circuitLink.getProtectionTypeString() + " " + circuitLink.getLinkTypeString()
				+ ")";

	}

	/*
	 * Gets the NetLink inside a NetLinkSpan
	 */
	public INetLink getNetLink(NetLinkSpan nls) {
		if (nls == null) {
			return null;
		}
		return nls.getLink();
	}

	/*
	 * Gets CircuitMapLink that corresponds to a specific INetLink
	 */
	protected MapLink getMapLink(INetLink nl) {
		if (nl == null) {
			return null;
		}
		// Finds only the link in its own direction; netToMapLink also tries the reverse.
		return m_circuitMap.getDirectionalMapLink(nl);
	}

	/*
	 * Gets CircuitMapLink that corresponds to an INetLink inside a NetLinkSpan
	 */
	public MapLink getMapLink(NetLinkSpan nls) {
		if (nls == null) {
			return null;
		}
		INetLink nl = getNetLink(nls);
		if (nl == null) {
			return null;
		}
		return m_circuitMap.getDirectionalMapLink(nl);
	}

	/*
	 * Gets MapLink that's corresponding to an INetLink that's inside a
	 * NetLinkSpan
	 */
	public MapLink netToMapLink(NetLinkSpan nls) {
		if (nls == null) {
			return null;
		}
		return netToMapLink(nls.getLink());
	}

	/*
	 * Gets MapLink corresponding to an INetLink
	 */
	public MapLink netToMapLink(INetLink nl) {
		if (nl == null) {
			return null;
		}
		// First try looking for the same direction (src->dest)
		MapLink ml = m_circuitMap.getDirectionalMapLink(nl);
		// A map may hold a link in only one direction, so the reverse link is tried before giving
		// up, and the result may still be null.
		if (ml == null) {
			// Try the reverse direction (dest->src)
			INetLink reversLink = m_circuitMap.findReverseLink(nl);
			ml = m_circuitMap.getDirectionalMapLink(reversLink);
		}
		return ml;
	}

	/*
	 * Gets the INetElement represented by a CircuitMapNode
	 */
	protected INetElement getNetElement(MapNode mapNode) {
		if (mapNode == null) {
			return null;
		}
		INodeModel nm = getNodeModel(mapNode);
		// If the map node holds no node model, nm is null and this throws.
		return Network.instance().getNetElem(nm.getNodeId());
	}

	/*
	 * Gets the INodeModel corresponding to a CircuitMapNode
	 */
	public INodeModel getNodeModel(MapNode mapNode) {
		if (mapNode == null) {
			return null;
		}
		// Assumes the map node's user object is an INodeModel; any other object makes the cast
		// fail.
		return (INodeModel) mapNode.getUserObject();
	}

	/*
	 * Gets MapNode corresponding to an INetElement
	 */
	public MapNode getMapNode(INetElement ne) {
		if (ne == null) {
			return null;
		}
		INodeModel nm = ne.getNodeModel();
		return getMapNode(nm);
	}

	/*
	 * Gets CircuitMapNode corresponding to an INodeModel
	 */
	public MapNode getMapNode(INodeModel nm) {
		if (nm == null) {
			return null;
		}
		return m_circuitMap.getMapNode(nm);
	}

}
