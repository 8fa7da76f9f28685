/*
 * Represents one network node on the functional network map as a grapher that is either collapsed
 * to a node graphic or expanded to embed the node's functional view (nodeFv), linking that view's
 * line-card ports to neighbours. doOpenNodeFv clears caches, gives each side one of eight sectors
 * around the node and builds the view. OpenThread then expands the grapher, creates inter-graph
 * links and attaches power balloons. doGoToNormalNetworkView collapses it and restores the plain
 * network links. In detailed map mode linkAdded instead gives each link a MapPort spread along the
 * node's sides. removeNodeFv and restoreNodeFv keep the sector layout across a disconnection.
 */
package com.cisco.fv.grapher.util;

import sellatix.cms.fv.IFvDwdmPortModel;
import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.IFvNodeModel;
import sellatix.cms.fv.IFvSideModel;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.fv.net.IFvNetNodeGraph;
import sellatix.cms.fv.net.IFvVirtualLink;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.InvalidNodeId;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.cms.topo.AbstractNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.OchncFilterManager;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.DwdmSide;
import sellatix.cms.ui.functional.FunctOpenHelper;
import sellatix.cms.ui.ppc.PPCHelper;
import sellatix.util.IFvDebug;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.KDebug;
import sellatix.util.SDebug;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.AbstractViewLink;
import sellatix.util.view.fv.IViewGraph;
import sellatix.util.view.fv.ViewBandDomainGrapher;
import sellatix.util.view.fv.ViewCardGrapher;
import sellatix.util.view.fv.ViewDomainGrapher;
import sellatix.util.view.fv.ViewGrapher;
import sellatix.util.view.fv.ViewManagerToolKit;
import sellatix.util.view.fv.ViewPortGraphic;
import sellatix.util.view.fv.helper.FunctDebug;
import sellatix.util.view.fv.helper.ViewCardHelper;

import com.cisco.ctc.util.map.AbstractGraph;
import com.cisco.ctc.util.map.AbstractNode;
import com.cisco.ctc.util.map.DetailedMapLink;
import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.InterGraphLink;
import com.cisco.ctc.util.map.LinkedSideInfo;
import com.cisco.ctc.util.map.MapGraph;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapLinkConnector;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapObjectAdapter;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.Node;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.INfvGraphicalValue;
import com.cisco.fv.grapher.AbstractFvMap;
import com.cisco.fv.grapher.FunctNetMapLink;
import com.cisco.fv.grapher.FunctNetMapNode;
import com.cisco.fv.grapher.FvNetworkMap;
import com.cisco.fv.grapher.circuit.FvNetworkCircuitPath;
import com.cisco.fv.gui.FunctionalNetworkDialog;
import com.cisco.fv.power.PowerBallon;

import ilog.views.IlvApplyObject;
import ilog.views.IlvDefaultManagerFrame;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.linkconnector.IlvPinLinkConnector;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FvMapGraph extends MapGraph implements ActionListener, IFvNetNodeGraph {
	// Action Command
	public static final String CMD_GOTO_NODE_FV = "Open Node FV";
	/**
	 * Command strings double as menu labels, and actionPerformed compares them with ==, so an
	 * event must carry these exact String instances to match.
	 */
	private static final String CMD_CLOSE_NODE_FV = "Close Node FV";
	private static final String CMD_DOUBLE_UP = "Node DoubleZoomIN";
	private static final String CMD_DOUBLE_DOWN = "Node DoubleZoomOUT";
	private static final String CMD_SELECT_ALL = "Node Select all        ctrl-A";
	private static final int PORT_TX = 0;
	private static final int PORT_RX = 1;
	/**
	 * Graphics already handed to the parent bag by addComponent; it is checked first so the same
	 * graphic is never added twice.
	 */
	private ArrayList children = new ArrayList();
	/**
	 * Maps each MapPort to a single MapLink, or to a LinkedList of links once a second link shares
	 * the port; getLinks flattens both shapes into an array.
	 */
	HashMap portToLinkMap = new HashMap();
	/**
	 * Non-null only while onInitPopupMenu is building a menu; initPopupMenu relies on it being
	 * set.
	 */
	private ActionOrganizer actOrg;
	/**
	 * The collapsed node graphic of this grapher. applyNodeToGraph and doOpenNodeFv set it, and
	 * ConnectionObserver.update overwrites it with the node found for the notifying model.
	 */
	private FunctNetMapNode node = null;
	/**
	 * The open node functional view, or null when none is built; several helpers return early when
	 * it is null.
	 */
	private ViewManagerToolKit nodeFv = null;
	private Color bgColor = Color.BLUE;
	/**
	 * Sector number (1 to 8) mapped to side label, filled by calculateSidesPositions and handed to
	 * the view through SidePositionInNtw.
	 */
	private HashMap<Integer, Integer> sectorPosForSide;
	/**
	 * Side labels already given a sector, so each side is placed only once per opening.
	 */
	private ArrayList<Integer> sidesPosCalculated;
	/**
	 * Copy of sectorPosForSide saved by removeNodeFv, so a reopen after disconnection reuses the
	 * same layout instead of recomputing it.
	 */
	private HashMap<Integer, Integer> sectorPosForSideOnRes;
	/**
	 * Inter-graph links created for this node, each paired with its network link model; dispose
	 * sets it to null.
	 */
	ArrayList<FvMapInterLinks> interLinks = new ArrayList<FvMapInterLinks>();
	private IFvDebug fd;
	/**
	 * Static, so every instance shares one start time for debug timing output; it is set only when
	 * debug output is on.
	 */
	private static long circuitDbgtime;
	/**
	 * Created lazily by createLinkConnector when the first port needs a connector.
	 */
	private IlvPinLinkConnector connectorBag = null;
	/**
	 * Records of which local line ports serve each linked neighbour side; neighbours read them
	 * through getLinkedSideInfo to reconnect to this node's ports.
	 */
	private LinkedList<LinkedSideInfo> otherConnectedNodeSideInfo;
	/**
	 * Top-left of the collapsed node, recorded on first expansion; -1 means nothing is stored yet,
	 * and setViewCollapsed then leaves the grapher where it is.
	 */
	private double collapsedNodeX = -1, collapsedNodeY = -1;

	/**
	 * Watches the connection notifier of each node this grapher opens, and closes the view when
	 * that node's connection changes or is deleted while its FV is active.
	 */
	private class ConnectionObserver implements IObserver {
		HashMap<IFvNetNode, FunctNetMapNode> nodes = new HashMap<IFvNetNode, FunctNetMapNode>();

		public void update(IObservable o, Object arg) {
			if (o instanceof NodeModel.ConnectionNotifier) {
				NodeModel model = ((NodeModel.ConnectionNotifier) o).getNodeModel();
				// Writes the outer node field, so the close that follows acts on the node that
				// sent the notification.
				node = nodes.get(model);
				// CHANGED and DELETED both close the view, but only while the model still reports
				// FV active.
				if ((arg == ModelUpdateType.CHANGED || arg == ModelUpdateType.DELETED) && model.isFVActive()) {
					doGoToNormalNetworkView();
					nodeFv.closeNFV();
				}
			}
		}

		/**
		 * Stops observing the node's model; the null check lets a node without a notifier be
		 * removed without error.
		 */
		public void removeNode(FunctNetMapNode fmn) {
			nodes.remove((IFvNetNode) fmn.getUserObject());
			if (((NodeModel) fmn.getUserObject()).getConnectionNotifier() != null)
				((NodeModel) fmn.getUserObject()).getConnectionNotifier().deleteObserver(this);
		}

		/**
		 * The map entry is stored before subscribing, so a notification that arrives right after
		 * subscription finds its node.
		 */
		public void addNode(FunctNetMapNode fmn, IFvNetNode model) {
			nodes.put(model, fmn);
			((NodeModel) model).getConnectionNotifier().addObserver(this);
		}

		/**
		 * Unsubscribes from every tracked model but keeps the map entries; dispose calls it.
		 */
		public void removeAll() {
			Iterator it = nodes.keySet().iterator();
			while (it.hasNext())
				((NodeModel) it.next()).getConnectionNotifier().deleteObserver(this);
		}
	}

	/**
	 * A single observer per grapher, shared by every node this grapher opens.
	 */
	private ConnectionObserver connectionObserver = new ConnectionObserver();
	/**
	 * Set by removeNodeFv and cleared by restoreNodeFv. While it is set, closing skips updateLinks
	 * and reopening reuses the saved sectors.
	 */
	private boolean removedOnDisconnection = false;
	/**
	 * Number of sides placed; it is passed to SidePositionInNtw together with the sector map.
	 */
	private int sidesRePositioned = 0;
	/**
	 * True between keyStroke(true) and keyStroke(false), so the undo reverses only a highlight
	 * that was actually applied.
	 */
	private boolean keyStroked;
	/**
	 * Layer to return to when the keyboard highlight ends; each highlight replaces it with the
	 * value changeLayer returns.
	 */
	private int previousLayer = 3;

	/**
	 * The default constructor.
	 * 
	 * @param mtk
	 *            The toolkit that manages this map.
	 * @param owner
	 *            The object (node) that is the addressed by this map or null
	 *            for a backplane or site map.
	 */
	public FvMapGraph(MapToolkit mtk, Object owner) {
		super(mtk, owner, false);
		this.sectorPosForSide = new HashMap<Integer, Integer>();
		this.sectorPosForSideOnRes = new HashMap<Integer, Integer>();
		this.sidesPosCalculated = new ArrayList<Integer>();
		setKeepingAspectRatio(true);
		// Registers a named debug channel; fd.on() gates every timing and diagnostic message
		// printed by this class.
		this.fd = FunctDebug.instance().addChild("FvMapGraph", "FVMap Graph debug");
		this.keyStroked = false;
		this.otherConnectedNodeSideInfo = new LinkedList<LinkedSideInfo>();
	}

	private static boolean dbgDelete = false;

	// -------------------------------------------------------------------------
	// =========================================================================
	// overriding MapGraph method to create Port with create order
	// =========================================================================
	// -------------------------------------------------------------------------

	/**
	 * If the map mode has been set to detailed, then create a port based on the
	 * link. Detailed map mode requires a MapPort for every MapLink!
	 */
	@Override
	public void linkAdded(MapLink link) {
		// In detailed mode each link gets its own port on this node; otherwise the base class
		// handles the link.
		if (mtk.isDetailed()) {
			if (link == null)
				return;
			DetailedMapLink dLink = (DetailedMapLink) link;

			// Find out if this node is part of this link and if so, which role
			// we play (source/destination/neither).
			int role = getNodeRoleInLink(dLink);
			// Links that touch neither end of this node's collapsed graphic are ignored.
			if (role == 0) {
				return;
			}
			DetailedMapNode node = role == 1 ? (DetailedMapNode) dLink.getTarget() : (DetailedMapNode) dLink
					.getSource();

			// Create the port graphic, add it to the map.
			MapLinkConnector pc = createLinkConnector(0, 0);

			// The port is created with create order 0
			MapPort port = addPort(link, pc);
			port.setCreateOrder(0);
			// The connector is attached to the link, and then the link end that this node plays
			// (source for role 1, target otherwise) gets both the connector and the port.
			pc.attach(link);
			// Connect the port to the link.
			if (role == 1) {
				dLink.setSourceConnector(pc);
				dLink.setSourcePort(port);
			} else {
				dLink.setTargetConnector(pc);
				dLink.setTargetPort(port);
			}

			// Remember this port.
			synchronized (this) {
				// Updates to portToLinkMap happen under this grapher's lock. A second link on a
				// port turns the stored single link into a LinkedList holding both, and later
				// links are appended to that list.
				Object oMapped = portToLinkMap.get(port);
				if (oMapped != null) {
					LinkedList ll = oMapped instanceof LinkedList ? (LinkedList) oMapped : null;
					if (ll == null) {
						ll = new LinkedList();
						ll.add(oMapped);
					}
					ll.add(link);
					portToLinkMap.put(port, ll);
				} else {
					portToLinkMap.put(port, link);
				}
			}
			// as soon as a new link is added, the port positions on this node
			// have to be updated
			updatePortSides(new HashSet());
		} else {
			// Outside detailed mode the base class adds the link; if this node's FV is open, a new
			// functional link also needs its balloons, line-card connections and circuits redone.
			super.linkAdded(link);

			// a link added while the node FV is open requires the node FV
			// functions to be restored
			if (link instanceof FunctNetMapLink)
				if (nodeFv != null)
					restoreFunctions();
		}
	}

	/**
	 * Re-applies the global power balloon settings to the open view, rebuilds line-card inter
	 * links for connectedLinks and refreshes circuit paths; nodeFv must be non-null.
	 */
	private void restoreFunctions() {
		nodeFv.setBalloonsPowerAndVisibility(FunctViewManagerDelegate.getInstance().isPowerVisible(), PowerBallon.getInstance()
				.isForCircuit());
		nodeFv.showFunctViewPowerBallons();
		this.createLineCardConnection();
		FvNetworkCircuitPath.getInstance().updateCircuits(true);
	}

	/**
	 * Update all MapPorts on the detailed map.
	 * 
	 * @param nodes
	 *            A collection of nodes to consider for updating. This node is
	 *            added to it.
	 */
	private HashSet updatePortSides(HashSet nodes) {
		// Collects the parents of every port's far-end ports, then respaces the four sides and
		// repositions every external port; the caller's set gets this node added and is returned.
		ArrayList add = new ArrayList();
		// Collect the nodes of the target ports.
		MapPort ports[] = getPorts();

		if (ports != null) {
			for (int p = 0; p < ports.length; ++p) {
				MapPort portsT[] = getTargetPorts(ports[p]);
				for (int pp = 0; pp < portsT.length; ++pp) {
					add.add(portsT[pp].getParentNode());
				}
			}
		}

		// Sides 1 and -1 form the vertical pair and 2 and -2 the horizontal pair, the same values
		// computeSide returns.
		computeSideSpacing(1);
		computeSideSpacing(-1);
		computeSideSpacing(2);
		computeSideSpacing(-2);

		// all ports need to be updated because one device may have more than
		// one port per side
		MapPort allPort[] = getPorts();
		// Every port is repositioned, not just the new one, because respacing a side moves all
		// ports already on it.
		if (allPort != null) {
			for (int p = 0; p < allPort.length; p++) {
				allPort[p].updatePositionInNode();
			}
		}
		nodes.add(this);
		for (int n = 0; n < add.size(); ++n) {
			DetailedMapNode tmp = (DetailedMapNode) add.get(n);
			if (nodes.contains(tmp))
				continue;
			// other connected nodes are not updated
		}

		return nodes;
	}

	/**
	 * Returns 1 or -1 when the target lies mainly vertically from the source,
	 * -2 or 2 when it lies mainly horizontally.
	 */
	private static int computeSide(Node from, Node to) {
		// Example: from (0,0) to (10,30) the slope is 3, above 1, so the result is 1; to (30,10)
		// the slope is 0.33 and xdist is positive, so -2. Equal x uses only the sign of ydist, and
		// identical centres give -1.
		int loc;
		double xdist = to.getCenterX() - from.getCenterX();
		double ydist = to.getCenterY() - from.getCenterY();
		if (xdist == 0) {
			loc = ydist > 0 ? 1 : -1;
		} else {
			double slope = ydist / xdist; // We can exclude the zero case now.
			if (Math.abs(slope) > 1.0)
				loc = ydist > 0 ? 1 : -1;
			else
				loc = xdist > 0 ? -2 : 2;
		}
		return loc;
	}

	/**
	 * Update port's side spacing: the ports of the given side are spread evenly
	 * along it.
	 */
	private void computeSideSpacing(int side) {
		// Assume node is a square.
		ArrayList list = returnPortsOnSide(side);

		// Offsets are fractions of a unit side: n ports get 1, 3, 5 and so on times 1/(2n+1),
		// which leaves equal gaps at both ends. For 3 ports sp is 1/7 and the offsets are 1/7, 3/7
		// and 5/7.
		int nports = list.size();
		if (nports == 1) {
			MapPort port = (MapPort) list.get(0);

			if (side != 1 && side != -1) {
				port.setSideOffset(7 / (double) 16);
			} else {
				port.setSideOffset(7 / (double) 16);
			}
			return;
		}
		// nodeSize 1 keeps the offsets as fractions; a side with no ports skips the loop and
		// changes nothing.
		int nodeSize = 1;
		double sp = (double) nodeSize / (double) ((nports * 2) + 1);
		int offset = 1;
		for (int i = 0; i < nports; i++) {
			((MapPort) list.get(i)).setSideOffset(offset * sp);
			offset = offset + 2;
		}
	}

	/**
	 * Returns all the ports on a side of this node, sorted.
	 */
	protected ArrayList returnPortsOnSide(int side) {
		ArrayList ret = new ArrayList();
		MapPort ports[] = getPorts();
		if (ports != null) {
			for (int i = 0; i < ports.length; i++) {
				MapPort port = ports[i];
				if (port.getSide() == side)
					ret.add(port);
			}
		}
		// Sorting uses the ports' natural ordering, so MapPort must be Comparable; spacing then
		// follows that order.
		Collections.sort(ret);
		return ret;
	}

	public MapPort[] getPorts() {
		return getPorts(false);
	}

	/**
	 * Scans this grapher's components. Without includeInternal, ports that are internal or have an
	 * internal graphic are left out, so spacing and target lookups see only external ports.
	 */
	public MapPort[] getPorts(boolean includeInternal) {
		// Determine the child node graphics of type node.
		LinkedList buf = new LinkedList();
		Object[] ch = getComponents();
		for (int i = 0; i < ch.length; ++i) {
			if (ch[i] instanceof MapPort) {
				if (!includeInternal) {
					MapPort port = (MapPort) ch[i];
					if ((port.isInternalPort()) || (port.getInternalPG() != null))
						continue;
				}
				buf.add(ch[i]);
			}
		}

		return (MapPort[]) buf.toArray(new MapPort[0]);
	}

	/**
	 * Returns a list of ports that are connected to this given port (through
	 * links).
	 */
	public MapPort[] getTargetPorts(MapPort sp) {
		// For each link on the port, the end that this node does not play supplies the far port.
		// errMsg keeps only the latest problem and is reset whenever a far node has no port for
		// the link, so it prints only if no such case follows the last role failure.
		String errMsg = null;
		DetailedMapLink links[] = getLinks(sp);
		LinkedList buf = new LinkedList();
		for (int l = 0; l < links.length; ++l) {
			DetailedMapLink link = links[l];
			DetailedMapNode node = null;
			int role = getNodeRoleInLink(link);
			if (role == 1)
				node = (DetailedMapNode) link.getTarget();
			else if (role == 2)
				node = (DetailedMapNode) link.getSource();
			else
				errMsg = "getTargetPort() could not find the role of " + this + " on link " + link;
			// Role 0 leaves node null, and the link is skipped.
			if (node == null)
				continue;
			MapPort port = node.getPort(link);
			if (port != null)
				buf.add(port);
			else
				// Some node maps do not convert their target ports.
				// => Don't bother to print this message
				errMsg = null;
		}
		if (errMsg != null) {
			if (fd.on())
				fd.println(errMsg);
		}
		return (MapPort[]) buf.toArray(new MapPort[0]);
	}

	/** Returns the Port associated with a given link. */
	public MapPort getPort(DetailedMapLink link) {
		// Linear search over every mapped port and its links, comparing links by identity; returns
		// null when the link has no port here.
		Iterator iter = portToLinkMap.keySet().iterator();
		while (iter.hasNext()) {
			MapPort port = (MapPort) iter.next();
			DetailedMapLink links[] = getLinks(port);
			for (int i = 0; i < links.length; ++i)
				if (links[i] == link)
					return port;
		}
		return null;
	}

	/** Returns all the MapLinks associated with this MapPort. */
	public DetailedMapLink[] getLinks(MapPort port) {
		// Normalises the two value shapes of portToLinkMap; an unknown port yields an empty array,
		// never null.
		Object oMapped = portToLinkMap.get(port);
		LinkedList buf = null;
		if (oMapped instanceof DetailedMapLink) {
			buf = new LinkedList();
			buf.add(oMapped);
		} else if (oMapped != null) {
			buf = (LinkedList) oMapped;
		} else
			buf = new LinkedList();
		return (DetailedMapLink[]) buf.toArray(new DetailedMapLink[0]);
	}

	// -------------------------------------------------------------------------
	// =========================================================================
	//
	// =========================================================================
	// -------------------------------------------------------------------------

	/** Returns 1 if this node is the link's source, 2 if its target, else 0. */
	protected int getNodeRoleInLink(MapLink link) {
		// Compares by identity against this grapher's collapsed graphic; a link whose source and
		// target are both that graphic reports 1.
		DetailedMapNode src = (DetailedMapNode) link.getSource();
		if (getCollapsedGraphic() == src)
			return 1;
		DetailedMapNode dst = (DetailedMapNode) link.getTarget();
		if (getCollapsedGraphic() == dst)
			return 2;
		return 0;
	}

	/**
	 * Builds the pin connector bag on first use, before the connector is created.
	 */
	MapLinkConnector createLinkConnector(float x_, float y_) {
		if (this.connectorBag == null)
			initConnectorBag();
		return new MapLinkConnector(this, x_, y_);
	}

	/**
	 * The port goes into the parent bag at layer 7 through addComponent rather than into this
	 * grapher, and it is made unselectable.
	 */
	public MapPort addPort(MapLink link, MapLinkConnector con) {
		MapPort ret = createMapPort(this, link, con);
		addComponent(ret, 7);
		// the port is not selectable
		ret.setSelectable(false);

		if (ret.isInternalPort()) {
		}
		return ret;
	}

	/**
	 * Adds a component to this map without settings its user object.
	 */
	boolean addComponent(IlvGraphic node, int z) {
		// If the node is already a child node, return immediately.
		// This is needed to avoid recursive calls to addNode().
		if (super.getGraphicBag() != null && (children.contains(node) == false)) {
			((AbstractGraph) super.getGraphicBag()).addObject(node, z, false);
			children.add(node);
			return true;
		}
		return false;
	}

	/**
	 * Creates a MapPort graphic. This is a factory method, that you can
	 * override to add your customized MapPort.
	 */
	protected MapPort createMapPort(MapGraph node, MapLink link, MapLinkConnector con) {
		return new MapPort(node, con);
	}

	public void onInitPopupMenu(UPopupMenu popup) {
		// actOrg exists only while the menu is built: this grapher adds its items first, then the
		// toolkit adds its own, and the organizer is dropped afterwards.
		actOrg = new ActionOrganizer(this);

		initPopupMenu(popup);

		// Pass control to MapToolkit
		mtk.initPopupMenu(this, actOrg, popup);

		actOrg = null;
	}

	public void secondaryOnInitPopupMenu(IlvGraphic g, UPopupMenu popup) {
		// Only domain, card, band-domain and link graphics of the node view get a menu, and nodeFv
		// builds it, so nodeFv must be open.
		if (g instanceof ViewDomainGrapher || g instanceof ViewCardGrapher || g instanceof ViewBandDomainGrapher
				|| g instanceof AbstractViewLink) {
			nodeFv.onInitPopupMenu(g, popup);
		}
	}

	public void doubleClicked() {
		// Opens the view only when the node model is initialised, the owner is a MapGrapherNode
		// and the grapher is still collapsed, so double-clicking an open node does nothing.
		if (((IFvNetNode) ((FunctNetMapNode) getCollapsedGraphic()).getUserObject()).isInited()
				&& (getOwner() instanceof MapGrapherNode) && isCollapsed()) {
			this.doOpenNodeFv();
		}
	}

	public void secondaryDoubleClicked(IlvGraphic g) {
		// The view itself handles card and band-domain graphics; anything else behaves like a
		// double-click on the node.
		if (g instanceof ViewCardGrapher || g instanceof ViewBandDomainGrapher) {
			nodeFv.doubleClicked(g);
		} else
			doubleClicked();
	}

	/**
	 * Called when a popup menu should be build. Adds the node FV items when the
	 * node is inited.
	 * 
	 * @param popup
	 *            the Menu to fill
	 */
	protected void initPopupMenu(UPopupMenu popup) {
		// A node whose model is not initialised gets no items. A collapsed node offers Open, and
		// an expanded one offers Close, both zooms and Select all.
		if (((IFvNetNode) ((FunctNetMapNode) getCollapsedGraphic()).getUserObject()).isInited()) {
			if (isCollapsed())
				actOrg.addMenuItem(popup, null, CMD_GOTO_NODE_FV, 'O');
			else {
				actOrg.addMenuItem(popup, null, CMD_CLOSE_NODE_FV, 'N');
				actOrg.addMenuItem(popup, null, CMD_DOUBLE_UP, 'U');
				actOrg.addMenuItem(popup, null, CMD_DOUBLE_DOWN, 'D');
				actOrg.addMenuItem(popup, null, CMD_SELECT_ALL, 'S');
			}
		}
	}

	/**
	 * Called at context menu selection.
	 * 
	 * @param ae
	 *            ActionEvent
	 */
	public void actionPerformed(ActionEvent ae) {
		String cmd = ae.getActionCommand();
		// Commands are compared with ==, so a command that is an equal but different String
		// matches none of the branches.
		if ((cmd == CMD_GOTO_NODE_FV)) {
			doOpenNodeFv();
		} else if ((cmd == CMD_CLOSE_NODE_FV)) {
			doGoToNormalNetworkView();
		} else if ((cmd == CMD_DOUBLE_UP)) {
			nodeZoom(2d);
		} else if ((cmd == CMD_DOUBLE_DOWN)) {
			// Zooming out halves the scale, the inverse of the zoom-in factor 2.
			nodeZoom(1. / 2d);
		} else if ((cmd == CMD_SELECT_ALL)) {
			selectAllSides();
		}
	}

	/** Funct Utility: Select all Side Domains */
	public void selectAllSides() {
		// Needs an open view, because nodeFv is used directly.
		nodeFv.selectAllSides();
	}

	/** Funct Utility: Set Zoom to 100% */
	public void resetZoom() {
		// Zooms by the inverse of the current zoom, so an actual zoom of 2 calls nodeZoom(0.5) and
		// ends at 1.
		if (nodeFv != null)
			nodeZoom(1. / nodeFv.getActualZoom());
	}

	/**
	 * Funct Utility: Zoom Node FV
	 * 
	 * @param d
	 *            double zoom factor
	 */
	public double nodeZoom(double d) {
		// Returns 1 and changes nothing when no view is open.
		if (nodeFv == null)
			return 1;

		// Scale the objects under the Node FV frame around their centers.
		nodeFv.getGraph().getGraphicBag().applyToObject(nodeFv.getGraph(), new IlvApplyObject() {
			public void apply(IlvGraphic obj, Object arg) {
				IlvPoint c = obj.getCenter(null);
				Double scaleRevert = (Double) arg;
				IlvTransformer tf = new IlvTransformer();
				tf.scale(c.x, c.y, scaleRevert.doubleValue(), scaleRevert.doubleValue());
				obj.applyTransform(tf);
			}
		}, d, true);

		// Apply to Funct FV Frame Only
		double zoomFV = nodeFv.setNodeZoom(d);

		// Only side domains track the node zoom; cards and other child graphs are not told.
		Collection views = nodeFv.getGraphChildren().values();
		IViewGraph vg;
		for (Iterator it = views.iterator(); it.hasNext();) {
			vg = (IViewGraph) it.next();

			// Apply to Funct FV Domains Only
			if (vg instanceof ViewDomainGrapher)
				((ViewDomainGrapher) vg).setNodeZoom(d);
		}

		return zoomFV;
	}

	/**
	 * Funct Utility: Restore default Node FV view, and restore normal network
	 * view.
	 */
	public void doGoToNormalNetworkView() {
		// The observer is detached first, then the view collapses, listeners are notified, links
		// are restored unless the node was removed on disconnection, and only then is the view
		// closed and unlinked from both the node and its model.
		if (node != null) {
			connectionObserver.removeNode(node);
			setViewCollapsed(true);
			FunctViewManagerDelegate.getInstance().nodeChange(node, 1);
			// After removeNodeFv the link visibility is left untouched; restoreNodeFv reopens the
			// view and relinks.
			if (!removedOnDisconnection)
				updateLinks();
			if (nodeFv != null)
				nodeFv.closeNFV();
			node.setNodeFv(null);
			((IFvNetNode) node.getUserObject()).setOpen(false);

		}
		// Runs even when no node is set, and drops the inter links whose far end's view is closed.
		removeInterLink(false);
		((FvMapToolkit) this.mtk).debugLink("[CLOSE NODE]");
	}

	/** Update Links status: hide or show links **/
	private void updateLinks() {
		// Walks the toolkit's inter-graph links that carry a network MapLink touching this node.
		// If neither end is FV-active, the inter link is hidden and dropped, and the plain link
		// (plus its bundle in state 1) is shown. A card-graphic end does the opposite. A link
		// between two open views that still ends on a grapher triggers a full line-card rebuild
		// after the loop.
		LinkedList all = ((FvMapToolkit) this.mtk).getInterGraphLinks();
		IFvNetNode model;
		boolean currentLayer = true;
		model = (IFvNetNode) ((MapNode) getCollapsedGraphic()).getUserObject();
		for (Iterator iter = all.iterator(); iter.hasNext();) {
			InterGraphLink element = (InterGraphLink) iter.next();
			if (!(element.getActualNetLink() instanceof MapLink))
				continue;
			IFvNetNode src;
			IFvNetNode dst;
			MapLink dwdmLink = (MapLink) element.getActualNetLink();
			IFvNetLink link = (IFvNetLink) dwdmLink.getUserObject();
			// Each end's network node is compared with this node's model using equals.
			src = link.getSource().getNetworkNode();
			dst = link.getDestination().getNetworkNode();

			if (!(src.equals(model) || dst.equals(model)))
				continue;

			if (!src.isFVActive() && !dst.isFVActive()) {
				element.setLinkVisible(false);
				// Removes the entry through the iterator of the list that the toolkit returned.
				iter.remove();
				dwdmLink.setLinkVisible(true);
				MapLinkBundle mlb = ((FvMapToolkit) this.mtk).getCollapsedLinkBundle(dwdmLink);
				if (mlb.getBundleState() == 1) {
					mlb.setLinkVisible(true);
				}
				continue;
			}

			if ((element.getFrom() instanceof ViewCardGrapher) || (element.getTo() instanceof ViewCardGrapher)) {
				dwdmLink.setLinkVisible(false);

				MapLinkBundle mlb = ((FvMapToolkit) this.mtk).getCollapsedLinkBundle(dwdmLink);
				if (mlb.getBundleState() == 1) {
					mlb.setLinkVisible(false);
				}
				element.setLinkVisible(true);

			} else if (src.isFVActive() && dst.isFVActive()
					&& ((element.getFrom() instanceof FvMapGraph) || (element.getTo() instanceof FvMapGraph))) {
				// both ends are open: the line card connections are rebuilt
				currentLayer = false;
			}
		}
		if (!currentLayer) {
			createLineCardConnection();
		}
	}

	/**
	 * Sets the wait cursor first, and OpenThread resets it when the open completes. Unsupported or
	 * incompatible nodes end with an information dialog instead.
	 */
	private void doOpenNodeFv() {
		if (fd.on())
			circuitDbgtime = System.currentTimeMillis();
		FunctViewManagerDelegate.getInstance().setMousePointer(Cursor.WAIT_CURSOR);
		boolean openOff = true;
		node = (FunctNetMapNode) getCollapsedGraphic();
		Object ufo = node.getUserObject();
		IFvNodeModel model = null;
		IFvNetNode netNodeModel = null;
		if (ufo instanceof IFvNetNode) {
			netNodeModel = (IFvNetNode) ufo;
			try {
				model = netNodeModel.getFvDelegate();
			} catch (InvalidNodeId e) {
				SellatixDialog.infoDialog(this.mtk,
						"The Node Does not support the Network Functionl View.\n Open its Functional View from the Node View.",
						"Cannot Open Node FV"); // don't translate
				return;
			}

			// Nodes whose view delegate is not supported are ignored without a message.
			if (FunctOpenHelper.isFVSupported(model)) {
				// Clears the previous FV graph and the cached side and sector data, so the layout
				// is rebuilt from scratch; only the layout saved by removeNodeFv is kept.
				deleteCache();
				connectionObserver.addNode(node, netNodeModel);
				SidePositionInNtw ntw = null;
				// deleteCache has just set nodeFv to null, so this branch builds a new view on
				// each open.
				if (nodeFv == null) {
					if (fd.on()) {
						fd.println("start Open Node (" + netNodeModel.getName() + ") "
								+ (System.currentTimeMillis() - circuitDbgtime) + "mSec.");
					}
					// A fresh open computes sectors from the current map geometry. A reopen after
					// disconnection adopts the saved sectorPosForSideOnRes map and the side count
					// stored by removeNodeFv.
					if (!removedOnDisconnection) {
						calculateSidesPositions();
						sidesRePositioned = sidesPosCalculated.size();
					} else
						sectorPosForSide = sectorPosForSideOnRes;
					ntw = new SidePositionInNtw(sectorPosForSide, sidesRePositioned);
					NodeModel nm = (NodeModel) netNodeModel;
					// Nodes without the COLOR_DIR_LESS feature are refused after the sectors are
					// computed but before the view is built.
					if (!(nm.provides(Feature.COLOR_DIR_LESS))) {
						SellatixDialog
								.infoDialog(this.mtk, "The Node is incopatible with this release.\nNode FV couldn't be opened.",
										"Cannot Open Node FV");
						return;
					}
					openFV(netNodeModel, ntw);
					if (nodeFv != null) {
						// The aspect ratio is released while OpenThread resizes the view, and
						// OpenThread.run restores it at the end.
						nodeFv.setKeepingAspectRatio(false);
						openOff = false;
						if (fd.on()) {
							fd.println("end Open Node (" + netNodeModel.getName() + ") "
									+ (System.currentTimeMillis() - circuitDbgtime) + "mSec.");
						}
					}
				}
				// OpenThread's constructor starts a new thread for the remaining steps; openOff is
				// false whenever openFV produced a view here.
				if (nodeFv != null) {// the node can have no ftos connected
										// (internals patchcord)
					new OpenThread(netNodeModel, openOff);
				} else
					SellatixDialog.infoDialog(this.mtk,
							"The Node probably has no internal patchcords.\nSo Node FV couldn't be opened.",
							"Cannot Open Node FV"); // don't translate
			}
		}
	}

	private void openFV(IFvNetNode netNodeModel, SidePositionInNtw ntw) {
		long time = 0;
		if (fd.on())
			time = System.currentTimeMillis();
		// The network node model builds the view from the sector layout; a null result leaves
		// nodeFv null.
		this.nodeFv = (ViewManagerToolKit) netNodeModel.getNodeFv(ntw);
		if (fd.on()) {
			time = System.currentTimeMillis() - time;
			fd.println("Elapsed Time in open Node " + netNodeModel.getName() + " = " + time + " mSec.");
		}
	}

	private void deleteCache() {
		// The previous view graph is taken out of this grapher before the caches are reset.
		if (nodeFv != null)
			try {
				this.removeNode(nodeFv.getGraph(), false);
			} catch (IllegalArgumentException e1) {
				// nodeFv.getGraph() no longer has this FvMapGraph as its
				// parent, nothing to remove
			}
		sidesPosCalculated.clear();
		cleanConnectedNodeSideInfo();
		sectorPosForSide.clear();
		sectorPosForSide = new HashMap<Integer, Integer>();
		// The saved layout survives while removedOnDisconnection is set, so restoreNodeFv can
		// still use it.
		if (!removedOnDisconnection) {
			sectorPosForSideOnRes.clear();
			sectorPosForSideOnRes = new HashMap<Integer, Integer>();
		}
		nodeFv = null;
	}

	/**
	 * With force every entry closes. Otherwise an entry closes when its far end is another
	 * FvMapGraph whose view is closed, or when both ends are card graphics whose view managers
	 * have no view toolkit. A closed entry leaves interLinks, its graphic is removed through the
	 * lowest grapher common to both ends, and the pair is disposed.
	 */
	private void removeInterLink(boolean force) {
		for (Iterator iter = interLinks.iterator(); iter.hasNext();) {
			FvMapInterLinks id = (FvMapInterLinks) iter.next();
			InterGraphLink link = id.getInterLink();
			boolean endClose = false;
			if (force)
				endClose = true;
			else if (link != null) {

				// An end equal to this grapher is skipped, so the check looks at the other node.
				if (link.getFrom() != this && (link.getFrom() instanceof FvMapGraph))
					endClose = ((FvMapGraph) link.getFrom()).isFvClose();
				else if (link.getTo() != this && (link.getTo() instanceof FvMapGraph))
					endClose = ((FvMapGraph) link.getTo()).isFvClose();
			}
			if ((link != null) && (link.getTo() instanceof ViewCardGrapher) && (link.getFrom() instanceof ViewCardGrapher)
					&& ((ViewCardGrapher) link.getTo()).getViewManager() != null
					&& ((ViewCardGrapher) link.getFrom()).getViewManager() != null
					&& ((ViewCardGrapher) link.getTo()).getViewManager().getViewTk() == null
					&& ((ViewCardGrapher) link.getFrom()).getViewManager().getViewTk() == null) {
				endClose = true;
			}
			if (endClose) {
				iter.remove();
				if (link != null) {
					((AbstractFvMap) this.mtk).removeInterGraphLink(link, id.getLinkModel(),
							IlvGrapher.getLowestCommonGrapher(link.getTo(), link.getFrom()));
				}
				id.dispose();
			}
		}
	}

	/**
	 * Called by the NodeView's mapping mechanism to add an inter-graph link to
	 * its map.
	 * 
	 * @param link
	 *            The link to add.
	 * @param netLnkModel
	 *            The network model for this link
	 */
	public void interLinkAdded(InterGraphLink link, IFvNetLink netLnkModel) {
		// Duplicates are not checked; each call appends a new pair.
		interLinks.add(new FvMapInterLinks(netLnkModel, link));
	}

	/**
	 * Called by MapToolkit to remove an inter-graph link to its map.
	 * 
	 * @param link
	 *            The link to remove.
	 */
	public void interLinkRemoved(InterGraphLink link, IFvNetLink netLnkModel) {
		// Matches on the identity of both the graphic link and the model; only the first match is
		// removed, and nothing happens when none matches.
		boolean find = false;
		int j = 0;
		FvMapInterLinks fvmaplink = null;
		for (j = 0; j < interLinks.size(); j++) {
			fvmaplink = interLinks.get(j);
			if ((fvmaplink.getInterLink() == link) && (fvmaplink.getLinkModel() == netLnkModel)) {
				find = true;
				break;
			}
		}
		if (find) {
			fvmaplink = interLinks.get(j);
			fvmaplink.dispose();
			interLinks.remove(j);
		}
	}

	private ArrayList<IlvGraphic> createLineCardConnection() {
		// Iterates a clone of connectedLinks, so removing through the iterator only shrinks the
		// copy and connectedLinks keeps its links. An exception stops the loop and is printed, and
		// the graphics gathered so far are still returned.
		ArrayList<IlvGraphic> list = new ArrayList<IlvGraphic>();
		try {
			if (nodeFv != null) {
				for (Iterator iter = ((LinkedList) this.connectedLinks.clone()).iterator(); iter.hasNext();) {
					MapLink link = (MapLink) iter.next();
					iter.remove();
					createInterGraphLink(link, list);
				}
			}
		} catch (Exception e) {
			KDebug.printStackTrace(e);
		}
		return list;
	}

	/**
	 * The body normally runs once. When a virtual link has a DWDM port at either end, alreadyDwdm
	 * flips to true and the body runs again on the reverse-path link; a second such match flips it
	 * back and ends the loop. srcSide, endFilterModel, onSession and sourceIsMe live outside the
	 * loop, so the second pass starts with the first pass's values.
	 */
	private boolean createInterGraphLink(MapLink link, ArrayList<IlvGraphic> list) {
		FvMapGraph otherGraph;
		IFvNetNode denw;
		int colorlSide = -1;
		int counterSide = -1;
		IFvEntityModel endFilterModel[] = null;
		IFvSideModel srcSide = null;
		boolean onSession = true;
		boolean sourceIsMe = false;
		boolean alreadyDwdm = false;
		IFvSideModel[] allsides = nodeFv.getSides();
		IFvNodeModel nodeM = nodeFv.getNodeModel();
		do {
			IFvNetLink netlink = (IFvNetLink) link.getUserObject();
			if (alreadyDwdm) // second pass: follow the reverse path
				netlink = (IFvNetLink) OchncFilterManager
						.findLinkForReversePath((INetLink) netlink, new SDebug("calculatePower"));
			// The reverse path is looked up on each pass, and only TrunkToFilter uses it.
			IFvNetLink reverseNetLink = (IFvNetLink) OchncFilterManager.findLinkForReversePath((INetLink) netlink, new SDebug(
					"calculatePower"));

			if ((netlink instanceof IFvVirtualLink)) {
				IFvEntityModel sourcePort = (netlink.getTheLinkModel().getTheEndEntityModel(true));
				IFvEntityModel destinationPort = (netlink.getReverseLink().getTheLinkModel()
						.getTheEndEntityModel(true));
				if ((sourcePort instanceof IFvDwdmPortModel) || (destinationPort instanceof IFvDwdmPortModel)) {
					endFilterModel = TrunkToFilter(sourcePort, destinationPort, reverseNetLink);
					if (alreadyDwdm == false)
						alreadyDwdm = true;
					else
						alreadyDwdm = false;
				}
			}

			// When this grapher is the link source, colorlSide is this node's side and counterSide
			// the far side. For link type 6 with destination entity index 0, the far side comes
			// from the reverse link's source end instead. The else branch mirrors this with the
			// roles swapped.
			if (link.getSource().getChildGrapher().equals(this)) {
				sourceIsMe = true;
				colorlSide = netlink.getTheLinkModel().getTheEndEntityModel(true).getSide();
				if (netlink.getLinkType() == 6) {
					if (netlink.getTheLinkModel().getDstEntityIndex() == 0)
						counterSide = (netlink.getReverseLink().getTheLinkModel().getTheEndEntityModel(true))
								.getSide();
					else
						counterSide = netlink.getTheLinkModel().getTheEndEntityModel(false).getSide();
				} else
					counterSide = netlink.getTheLinkModel().getTheEndEntityModel(false).getSide();
				denw = netlink.getDestination().getNetworkNode();
				otherGraph = (FvMapGraph) link.getDst().getChildGrapher();
			} else {
				// onSession is cleared when this node is not the source, and the far grapher then
				// comes from the link's source.
				onSession = false;
				counterSide = netlink.getTheLinkModel().getTheEndEntityModel(true).getSide();
				denw = netlink.getSource().getNetworkNode();
				otherGraph = (FvMapGraph) link.getSrc().getChildGrapher();
				if (netlink.getLinkType() == 6) {
					if (netlink.getTheLinkModel().getDstEntityIndex() == 0)
						colorlSide = (netlink.getReverseLink().getTheLinkModel().getTheEndEntityModel(true))
								.getSide();
					else
						colorlSide = netlink.getTheLinkModel().getTheEndEntityModel(false).getSide();
				} else
					colorlSide = netlink.getTheLinkModel().getTheEndEntityModel(false).getSide();
			}

			// srcSide is the view side whose id equals this node's side on the link.
			for (int j = 0; j < allsides.length; j++)
				if (allsides[j].getId() == colorlSide) {
					srcSide = allsides[j];
					break;
				}
			int x1 = -1;
			int x2 = -1;

			// When this node is the source, x1 holds this node's side and x2 the far side;
			// otherwise the two are swapped.
			if (onSession) {
				x1 = colorlSide;
				x2 = counterSide;
			} else {
				x1 = counterSide;
				x2 = colorlSide;
			}

			// Without a matching view side, the inter link joins the two graphers directly instead
			// of line-card ports.
			if (srcSide == null) {
				createInterGrapLink((FunctNetMapLink) link, netlink, colorlSide, x1, x2, this, otherGraph, denw, onSession,
						list, sourceIsMe);
			} else {
				ViewDomainGrapher srcSideG = nodeFv.getSideDomain(srcSide.getNameLabel());
				int role = srcSide.getRole();
				// When the side has no domain of its own, a domain that lists it as an extra side
				// is used with role 3. If none is found srcSideG stays null, and no line card
				// ports are searched for this side.
				if (srcSideG == null) {
					srcSideG = findExtraSide(srcSide, nodeFv.getAllSideDomains());
					if (srcSideG != null)
						role = 3;
					else {
						if (this.fd.on()) {
							this.fd.println("No Extra side found in the " + this.nodeFv.getName());
							this.fd.println("There are only the Side that face to the path");
						}
					}

				}

				// Sender and receiver line-card ports of the side domain; an unresolved domain
				// yields empty arrays, so portToFind returns -1.
				ViewPortGraphic portsender[] = srcSideG == null ? new ViewPortGraphic[0] : srcSideG.getLineCardPort(true, role,
						srcSide);
				ViewPortGraphic portsrec[] = srcSideG == null ? new ViewPortGraphic[0] : srcSideG.getLineCardPort(false, role,
						srcSide);

				int index = -1;
				// If the link matches no port, a virtual link retries with its reverse link and
				// flips sourceIsMe, because the reverse link runs the other way.
				index = portToFind(nodeM, (AbstractNetLink) netlink, portsender, portsrec);
				if (index == -1 && netlink instanceof VirtualNetLink) {
					VirtualNetLink revlnk = (VirtualNetLink) netlink;
					index = portToFind(nodeM, (AbstractNetLink) revlnk.getReverseLink(), portsender, portsrec);
					sourceIsMe = (sourceIsMe == true) ? false : true;
				}
				ViewPortGraphic lineCardG[] = null;
				// The same index picks both the sender and the receiver, so the two arrays are
				// taken as aligned port by port. A trunk with no matching line-card port uses the
				// filter ports found by TrunkToFilter instead.
				if ((index != -1) || (endFilterModel != null)) {
					lineCardG = new ViewPortGraphic[2];
					if (index != -1) {
						lineCardG[0] = portsender[index]; // [0]sender
						lineCardG[1] = portsrec[index]; // [1]receiver

					} else if (endFilterModel != null) {
						getNotInSideGraphPort(lineCardG, endFilterModel);
					}

					InterGraphLink il = createInterGrapLink(lineCardG[0], lineCardG[1], (FunctNetMapLink) link, netlink, colorlSide,
							x1, x2, otherGraph, denw, onSession, list, endFilterModel, sourceIsMe);

					// The created link is stored with the far graph and its side, so the neighbour
					// can find and replace it through getLinkedSideInfo when its own view opens.
					if (il != null) {
						LinkedSideInfo lsfi = new LinkedSideInfo(otherGraph, counterSide, lineCardG[1], lineCardG[0]);
						lsfi.addLink(il);
						addLinkedSideInfo(lsfi);
					}
				}
			}
			// Once handled, the plain network link is hidden, and so is its collapsed bundle when
			// the bundle is in state 1.
			mtk.reDrawViews();
			link.setLinkVisible(false);
			MapLinkBundle mlb = ((FvMapToolkit) this.mtk).getCollapsedLinkBundle(link);
			if (mlb.getBundleState() == 1) {
				mlb.setLinkVisible(false);
			}
		} while (alreadyDwdm == true);
		return true;
	}

	// Returns the index of the line card port matching the link's end on this
	// node, or -1.
	private int portToFind(final IFvNodeModel nodeM, final AbstractNetLink netlink, final ViewPortGraphic[] portsender,
			final ViewPortGraphic[] portsrec) {
		// Names decide which end this node is. A source match searches senders by source entity
		// index, and a destination match searches receivers by destination entity index. The
		// result is a position in the array, not a port index: senders with port indices 4, 7 and
		// 9 and source entity index 7 give 1. A node at both ends checks senders first.
		int index = 0;
		if (nodeM.getName().equals(netlink.getSource().getNetworkNode().getName())) {
			for (ViewPortGraphic element : portsender) {
				int i = netlink.getSrcEntityIndex();
				if (i == element.getPortModel().getIndex())
					return index;
				index++;
			}
		}
		if (nodeM.getName().equals(netlink.getDestination().getNetworkNode().getName())) {
			index = 0;
			for (ViewPortGraphic element : portsrec) {
				int i = netlink.getDstEntityIndex();
				if (i == element.getPortModel().getIndex()) {
					return index;
				}
				index++;
			}
		}
		return -1;
	}

	// the side doesn't have the port facing the device
	private void getNotInSideGraphPort(ViewPortGraphic portGraph[], IFvEntityModel[] endFilterModel) {
		// For each end of the filter pair, finds the card graphic that holds the entity's parent,
		// then the first port graphic carrying the entity's index. Slot 0 comes from
		// endFilterModel[0] and slot 1 from endFilterModel[1]. Any exception, such as from a null
		// entry, is printed and leaves the remaining slots null, and createInterGrapLink then
		// creates nothing.
		try {

			ViewPortGraphic tmpGraph = null;
			IViewGraph g;

			for (Iterator iter = ((ViewCardGrapher) ViewCardHelper.getGraphCardByIndex(endFilterModel[0].getParentModel()
					.getIndex(), nodeFv)).getGraphChildren().values().iterator(); iter.hasNext();) {
				g = (IViewGraph) iter.next();
				if (!(g instanceof ViewPortGraphic))
					continue;
				tmpGraph = (ViewPortGraphic) g;
				if (tmpGraph.hasIndex(endFilterModel[0].getIndex())) {
					portGraph[0] = tmpGraph;
					break;
				}
			}
			for (Iterator iter = ((ViewCardGrapher) ViewCardHelper.getGraphCardByIndex(endFilterModel[1].getParentModel()
					.getIndex(), nodeFv)).getGraphChildren().values().iterator(); iter.hasNext();) {
				g = (IViewGraph) iter.next();
				if (!(g instanceof ViewPortGraphic))
					continue;
				tmpGraph = (ViewPortGraphic) g;
				if (tmpGraph.hasIndex(endFilterModel[1].getIndex())) {
					portGraph[1] = tmpGraph;
					break;
				}
			}
		} catch (Exception e) {
			KDebug.printStackTrace(e);
		}
	}

	/**
	 * A DWDM source puts the destination in slot 1, and a DWDM destination puts the source in slot
	 * 0. The reverse ports of the filled slot come from PPCHelper, and any whose entity index
	 * equals the reverse link's source or destination index fills the other slot, the last match
	 * winning. Example: a DWDM source, destination D and a matching reverse port R give [R, D].
	 * When both ends are DWDM, slot 0 is the starting column.
	 */
	private IFvEntityModel[] TrunkToFilter(IFvEntityModel source, IFvEntityModel destination, IFvNetLink reverseNetLink) {
		IFvEntityModel[] nolinkModel = new IFvEntityModel[2];

		if (source instanceof IFvDwdmPortModel)
			nolinkModel[1] = destination;
		if (destination instanceof IFvDwdmPortModel)
			nolinkModel[0] = source;
		int column = 0;
		boolean findIt = false;
		if (nolinkModel[0] != null) {
			column = 0;
			findIt = true;
		} else if (nolinkModel[1] != null) {
			column = 1;
			findIt = true;
		}
		if (findIt == true) {
			IEntityModel[] ppTargetList = PPCHelper.getReversePorts((IEntityModel) nolinkModel[column]);
			for (int i = 0; i < ppTargetList.length; i++) {
				if (reverseNetLink != null && (ppTargetList[i].getEntityIndex() == reverseNetLink.getDstEntityIndex()
						|| ppTargetList[i].getEntityIndex() == reverseNetLink.getSrcEntityIndex())) {
					if (column == 0)
						nolinkModel[column + 1] = ppTargetList[i];
					else
						nolinkModel[column - 1] = ppTargetList[i];
				}
			}
		}
		return nolinkModel;
	}

	private InterGraphLink createInterGrapLink(ViewPortGraphic a, ViewPortGraphic b, FunctNetMapLink mapLink, IFvNetLink netlink,
			int colorlSide, int x1, int x2, FvMapGraph dst, IFvNetNode denw, boolean onSession, ArrayList<IlvGraphic> list,
			IFvEntityModel[] endFilterModel, boolean sourceIsMe) {
		// Both ports must exist, or nothing is created. When this node is the source, the link
		// runs from sender port a to the far endpoint chosen by getOtherSideOfLink with doTx true;
		// otherwise it runs from that endpoint to receiver port b, with x1 and x2 swapped.
		if ((a != null) && (b != null)) {
			if (sourceIsMe)
				return ((AbstractFvMap) this.mtk).createInterGraphLinks(a, getOtherSideOfLink(this, colorlSide, dst,
						denw.isFVActive(), mapLink, true), mapLink, netlink, x1, x2, onSession, true, list);
			else {
				return ((AbstractFvMap) this.mtk).createInterGraphLinks(getOtherSideOfLink(this, colorlSide, dst, denw
						.isFVActive(), mapLink, false), b, mapLink, netlink, x2, x1, onSession, false, list);
			}
		}
		return null;
	}

	private InterGraphLink createInterGrapLink(FunctNetMapLink mapLink, IFvNetLink netlink, int colorlSide, int x1, int x2,
			FvMapGraph src, FvMapGraph dst, IFvNetNode denw, boolean onSession, ArrayList<IlvGraphic> list, boolean sourceIsMe) {
		// Graph-to-graph variant: the direction follows sourceIsMe, and the side order is swapped
		// with it.
		if (dst != null) {
			if (sourceIsMe)
				return ((AbstractFvMap) this.mtk).createInterGraphLinks(src, dst, mapLink, netlink, x1, x2, onSession, true, list);
			else
				return ((AbstractFvMap) this.mtk).createInterGraphLinks(dst, src, mapLink, netlink, x2, x1, onSession, false,
						list);
		}
		return null;
	}

	/**
	 * Returns the first domain that lists srcSide as an extra side, or null.
	 */
	private ViewDomainGrapher findExtraSide(IFvSideModel srcSide, List<ViewDomainGrapher> allSideDomains) {
		ViewDomainGrapher actual;
		for (Iterator iter = allSideDomains.iterator(); iter.hasNext();) {
			actual = (ViewDomainGrapher) iter.next();
			if (actual.hasExtraSide(srcSide)) {
				return actual;
			}
		}
		return null;
	}

	/**
	 * Angles use this map's transformer, with y negated so that a neighbour above gives a positive
	 * angle. atan covers -π/2 to π/2, and π is added when the neighbour lies to the left, so
	 * angles run from -π/2 to 3π/2. Example: a neighbour 100 to the right and 200 up gives atan(2)
	 * = 1.107, sector 2.
	 */
	private void calculateSidesPositions() {
		int thisSide;
		double x, y, myX, myY;
		int sidelabel;
		double nodeAngle;
		double midX, midY;
		FvMapGraph otherNode;
		MapLink mapLinks;
		boolean onSession;
		myX = this.boundingBox(mtk.getGraph().getTransformer()).getCenterX();
		myY = this.boundingBox(mtk.getGraph().getTransformer()).getCenterY();
		for (int numLink = 0; numLink < connectedLinks.size(); numLink++) {
			mapLinks = connectedLinks.get(numLink);
			otherNode = null;
			onSession = false;
			// Which end of the link this grapher is decides the far node and this node's side,
			// with the same type 6 rule as createInterGraphLink.
			if (mapLinks.getFrom().equals(this)) {
				otherNode = (FvMapGraph) mapLinks.getTo();
				onSession = true;
			} else {
				otherNode = (FvMapGraph) mapLinks.getFrom();
			}
			if (otherNode != null) {
				IFvNetLink netlinks = (IFvNetLink) mapLinks.getUserObject();
				if (onSession) {
					thisSide = netlinks.getTheLinkModel().getTheEndEntityModel(true).getSide();
				} else {
					if (netlinks.getLinkType() == 6) {
						if (netlinks.getTheLinkModel().getDstEntityIndex() == 0)
							thisSide = netlinks.getReverseLink().getTheLinkModel().getTheEndEntityModel(true).getSide();
						else
							thisSide = netlinks.getTheLinkModel().getTheEndEntityModel(false).getSide();
					} else
						thisSide = netlinks.getTheLinkModel().getTheEndEntityModel(false).getSide();
				}
				sidelabel = DwdmSide.getSideLabelFromId(thisSide);
				// Sides whose label is not positive are never placed.
				if (sidelabel > 0) {
					midX = otherNode.boundingBox(mtk.getGraph().getTransformer()).getCenterX();
					midY = otherNode.boundingBox(mtk.getGraph().getTransformer()).getCenterY();
					x = midX - myX;
					y = -(midY - myY);
					// A neighbour straight above or below gives an infinite ratio and an angle of
					// ±π/2; identical centres give NaN, which fails every range test and keeps
					// sector 3.
					nodeAngle = Math.atan(y / x);
					if (midX < myX) {
						nodeAngle = nodeAngle + Math.PI;
					}
					// true while no position has been calculated for this side
					boolean angleAlreadyCalculated = true;
					Integer objTmp;
					Iterator itr = sidesPosCalculated.iterator();
					while (itr.hasNext()) {
						objTmp = (Integer) itr.next();
						if (objTmp.intValue() == sidelabel) {
							angleAlreadyCalculated = false;
							break;
						}
					}
					// Each side label gets one sector, taken from the first link found for it.
					if (angleAlreadyCalculated) {
						int sectorPos = findSectorPosition(nodeAngle);
						sectorPosForSide.put(new Integer(sectorPos), new Integer(sidelabel));
						sidesPosCalculated.add(new Integer(sidelabel));
					}
				}
			}
		}
	}

	/**
	 * Returns the sector (1 to 8) for the given angle; if that sector is
	 * already taken, the closer neighbour sector is returned.
	 */
	private int findSectorPosition(double nodeAngle) {
		// Sectors are π/4 wide and numbered clockwise: [π/2, 3π/4) is 1, [π/4, π/2) is 2, (-π/4,
		// 0] is 4, (-π/2, -π/4] is 5, [5π/4, 3π/2) is 6, [π, 5π/4) is 7 and [3π/4, π) is 8. Angles
		// in (0, π/4) and anything outside these ranges keep the default 3. Example: Math.PI, a
		// neighbour straight left, gives 7.
		int sectorPos = 3;

		if ((nodeAngle >= 0.7853981633974483d) && (nodeAngle < 1.5707963267948966d)) {
			sectorPos = 2;
		} else if ((nodeAngle >= 1.5707963267948966d) && (nodeAngle < 2.356194490192345d)) {
			sectorPos = 1;
		} else if ((nodeAngle >= 2.356194490192345d) && (nodeAngle < 3.141592653589793d)) {
			sectorPos = 8;
		} else if ((nodeAngle > -0.7853981633974483d) && (nodeAngle <= 0d)) {
			sectorPos = 4;
		} else if ((nodeAngle > -1.5707963267948966d) && (nodeAngle <= -0.7853981633974483d)) {
			sectorPos = 5;
		} else if ((nodeAngle >= 3.9269908169872414d) && (nodeAngle < 4.71238898038469d)) {
			sectorPos = 6;
		} else if ((nodeAngle >= 3.141592653589793d) && (nodeAngle < 3.9269908169872414d)) {
			sectorPos = 7;
		}

		// already occupied?
		Integer objTmp;
		Iterator itr = sectorPosForSide.keySet().iterator();
		boolean sectorFree = true;
		while (itr.hasNext()) {
			objTmp = (Integer) itr.next();
			if (objTmp.intValue() == sectorPos) {
				sectorFree = false;
				break;
			}
		}
		// A sector already taken is replaced by the neighbouring sector nearer the angle.
		if (!sectorFree) {
			sectorPos = getCloserSectorPosition(sectorPos, nodeAngle);
		}

		return sectorPos;
	}

	/**
	 * Returns the neighbour sector of the occupied one that is closer to the
	 * given angle.
	 */
	private int getCloserSectorPosition(int occupiedSector, double nodeAngle) {
		// The angle is compared with the two reference angles listed for the taken sector. The
		// flag defaults to true, which moves down one sector, and becomes false, moving up one,
		// when the angle is nearer the first reference. Example: sector 2 taken and angle 1.0,
		// which is 0.215 from π/4 and 0.571 from π/2, so the flag is false and 3 is returned.
		boolean currentDownSctrGrtCurrUpSctr = true;
		int sectorPosFound;

		if (occupiedSector == 2) {
			if (Math.abs(nodeAngle - 0.7853981633974483d) < Math.abs(nodeAngle - 1.5707963267948966d)) {
				currentDownSctrGrtCurrUpSctr = false;
			} else {
				currentDownSctrGrtCurrUpSctr = true;
			}
		}

		else if (occupiedSector == 1) {
			if (Math.abs(nodeAngle - 1.5707963267948966d) < Math.abs(nodeAngle - 2.356194490192345d)) {
				currentDownSctrGrtCurrUpSctr = false;
			} else {
				currentDownSctrGrtCurrUpSctr = true;
			}
		}

		else if (occupiedSector == 8) {
			if (Math.abs(nodeAngle - 2.356194490192345d) < Math.abs(nodeAngle - 3.141592653589793d)) {
				currentDownSctrGrtCurrUpSctr = false;
			} else {
				currentDownSctrGrtCurrUpSctr = true;
			}
		}

		else if (occupiedSector == 7) {
			if (Math.abs(nodeAngle - -3.141592653589793d) < Math.abs(nodeAngle - -2.356194490192345d)) {
				currentDownSctrGrtCurrUpSctr = false;
			} else {
				currentDownSctrGrtCurrUpSctr = true;
			}
		}

		else if (occupiedSector == 6) {
			if (Math.abs(nodeAngle - -2.356194490192345d) < Math.abs(nodeAngle - -1.5707963267948966d)) {
				currentDownSctrGrtCurrUpSctr = false;
			} else {
				currentDownSctrGrtCurrUpSctr = true;
			}
		}

		else if (occupiedSector == 5) {
			if (Math.abs(nodeAngle - -1.5707963267948966d) < Math.abs(nodeAngle - -0.7853981633974483d)) {
				currentDownSctrGrtCurrUpSctr = false;
			} else {
				currentDownSctrGrtCurrUpSctr = true;
			}
		}

		else if (occupiedSector == 4) {
			if (Math.abs(nodeAngle - -0.7853981633974483d) < Math.abs(nodeAngle)) {
				currentDownSctrGrtCurrUpSctr = false;
			} else {
				currentDownSctrGrtCurrUpSctr = true;
			}
		}

		else if (occupiedSector == 3) {
			if (Math.abs(nodeAngle) < Math.abs(nodeAngle - 0.7853981633974483d)) {
				currentDownSctrGrtCurrUpSctr = false;
			} else {
				currentDownSctrGrtCurrUpSctr = true;
			}
		}

		if (currentDownSctrGrtCurrUpSctr) {
			sectorPosFound = occupiedSector - 1;
		} else {
			sectorPosFound = occupiedSector + 1;
		}

		// Results wrap around the eight sectors: 9 becomes 1 and 0 becomes 8.
		if (sectorPosFound == 9) {
			sectorPosFound = 1;
		}
		if (sectorPosFound == 0) {
			sectorPosFound = 8;
		}

		return sectorPosFound;
	}

	/**
	 * disable background for current map.
	 */
	public void setBackgroundImage(String path) {

	}

	/**
	 * disable background for current map.
	 */
	public void setBackgroundImage(URL url) {

	}

	/**
	 * Go back from FvMapFrame of Node to FvMapFrame of Network
	 */
	public void goBackToNetworkFv() {
		// The dialog graph is refreshed whether or not a view is open; the angle reset and
		// collapseMPOs apply only to an open view.
		FunctionalNetworkDialog.getInstance().updateGraph(mtk.getGraphWindow());
		if (nodeFv != null) {
			nodeFv.getViewManager().getViewTk().updateAngle(false);
			nodeFv.collapseMPOs();
		}
	}

	// -------------------------------------------------------------------------
	// BACKGROUND COLOR
	// -------------------------------------------------------------------------

	// influence framed color and widget
	public void setBackground(Color bg) {
		// The colour is kept in bgColor so that draw can set it on the Graphics before the base
		// class paints.
		this.bgColor = bg;
		super.setBackground(this.bgColor);
	}

	public void draw(Graphics g, IlvTransformer t) {
		if (this.bgColor != null)
			g.setColor(bgColor);

		super.draw(g, t);
	}

	/**
	 * Saves a copy of the sector layout and the count of placed sides, and sets
	 * removedOnDisconnection before closing so the close skips link updates; does nothing when no
	 * view is open.
	 */
	public void removeNodeFv() {
		if (nodeFv != null) {// if the node is finished, but the nodeFv is
			// open,delete the node Fv.
			removedOnDisconnection = true;
			this.sectorPosForSideOnRes = new HashMap<Integer, Integer>(sectorPosForSide);
			this.sidesRePositioned = sidesPosCalculated.size();
			doGoToNormalNetworkView();
		}
	}

	public void restoreNodeFv() {
		// The flag is cleared only after doOpenNodeFv, because that method reads it to reuse the
		// saved layout.
		if (removedOnDisconnection) {
			doOpenNodeFv();
			removedOnDisconnection = false;
		}
	}

	public ViewManagerToolKit getNodeFv() {
		return nodeFv;
	}

	public void setBackGroundForSides(Color color) {
		// Repaints the frame background of each side domain in the open view.
		if (nodeFv != null) {
			for (Iterator iter = nodeFv.getGraphChildren().values().iterator(); iter.hasNext();) {
				IViewGraph g = (IViewGraph) iter.next();
				if (g instanceof ViewDomainGrapher) {
					// assign a new background to the domain frame
					((IlvDefaultManagerFrame) ((ViewDomainGrapher) g).getFrame()).setBackground(color);
					((ViewDomainGrapher) g).reDraw();
				}
			}
		}
	}

	public String getNodeName() {
		if (node == null)
			return "";// the window is open but node is null.
		return ((IFvNetNode) node.getUserObject()).getName();
	}

	public IFvNetNode getNode() {
		// Needs node to be set.
		return (IFvNetNode) node.getUserObject();
	}

	public void keyStroke(boolean on) {
		// Highlighting makes the side backgrounds solid, doubles the zoom and moves this grapher
		// to layer 10, keeping the old layer. The undo runs only while the view is still open and
		// a highlight was applied, and it reverses each step; keyStroked is cleared either way.
		if (on) {
			this.keyStroked = true;
			setBackGroundForSides(INfvGraphicalValue.SOLID_NODE);
			nodeZoom(2d);
			previousLayer = FvNetworkMap.getInstance().getRootGraph().changeLayer(10, this);
		} else {
			if (nodeFv != null && !nodeFv.isFVClose() && keyStroked) {
				setBackGroundForSides(INfvGraphicalValue.TRANSPARENT_NODE);
				nodeZoom(1d / 2d);
				FvNetworkMap.getInstance().getRootGraph().changeLayer(previousLayer, this);
			}
			this.keyStroked = false;
		}
	}

	/**
	 * Changes the representation of this Grapher between collapsed and
	 * expanded.
	 * 
	 * @param o
	 *            The new collapsed representation.
	 * @param broadcast
	 *            Not used.
	 * @param collapse
	 *            If true, the normal representation is replaced by the
	 *            collapsed one. Otherwise, the normal representation is shown.
	 * @param alreadyOpen
	 *            If true, the expanded representation is already added.
	 */
	protected void setCollapsedObject(final IlvGraphic o, final boolean broadcast, final boolean collapse,
			final boolean alreadyOpen) {
		// The change goes through the bag that holds this grapher, with a redraw requested.
		getGraphicBag().applyToObject(this, new IlvApplyObject() {
			public void apply(IlvGraphic node, Object arg) {
				IlvRect r = ((AbstractGraph) node).boundingBox();
				setCollapsed(collapse);
				// Collapsing only swaps in o as the collapsed graphic and makes the grapher
				// movable.
				if (collapse) {
					((AbstractGraph) node).setCollapsedGraphic(o);
					setMovable(true);
				} else if (!alreadyOpen) {
					IlvGraphic g = o;
					double width = g.boundingBox().getWidth();
					double height = g.boundingBox().getHeight();
					g.resize((int) width / 4, (int) height / 4);
					FvMapGraph.this.addNode(g, false);
					g.setMovable(true);
					collapsedNodeX = r.getX();
					collapsedNodeY = r.getY();
					if (g instanceof IlvGrapher) {
						IlvGrapher gi = (IlvGrapher) g;
						// Without a bag the view's frame is cleared directly; otherwise the change
						// goes through that bag.
						IlvGraphicBag topBag = gi.getGraphicBag();
						if (topBag == null)
							gi.setFrame(null);
						else {
							topBag.applyToObject(gi, new IlvApplyObject() {
								public void apply(IlvGraphic node, Object arg) {
									IlvGrapher view = (IlvGrapher) arg;
									view.setFrame(null);
								}
							}, gi, false);
						}
						setBackGroundForSides((IlvGrapher) g, INfvGraphicalValue.TRANSPARENT_NODE);
						FvMapGraph.this.addTransformerListenerForSides((IlvGrapher) g);
						g.reDraw();
					}
					FvMapGraph.this.resize((int) width / 6, (int) height / 6);
					FvMapGraph.this.setFrame(null);
					FvMapGraph.this.reDraw();
					MapObjectAdapter.setCenter(mtk.getGraph(), FvMapGraph.this, collapsedNodeX, collapsedNodeY);
				}
				((AbstractGraph) node).setVisible(true);

			}
		}, null, true);
	}

	/**
	 * Unlike the public overload, this works on the grapher passed in rather than on nodeFv, and
	 * it also sets each domain frame's foreground.
	 */
	private void setBackGroundForSides(IlvGrapher grapher, Color color) {
		if (grapher instanceof ViewGrapher) {
			IlvGraphicEnumeration enu = ((ViewGrapher) grapher).getObjects();
			while (enu.hasMoreElements()) {
				IlvGraphic ilvG = enu.nextElement();
				if (ilvG instanceof ViewDomainGrapher) {
					IlvDefaultManagerFrame frame = (IlvDefaultManagerFrame) ((ViewDomainGrapher) ilvG).getFrame();
					frame.setBackground(color);
					// semi-transparent white foreground
					frame.setForeground(new Color(0xff, 0xff, 0xff, 150));
					((ViewDomainGrapher) ilvG).reDraw();
				}
			}

		}
	}

	/**
	 * Each side domain follows the network map's transformer and starts with its current zoom
	 * factor; removeTransformerListenerForSides undoes the registration.
	 */
	public void addTransformerListenerForSides(IlvGrapher grapher) {
		if (grapher instanceof ViewGrapher) {
			IlvGraphicEnumeration enu = ((ViewGrapher) grapher).getObjects();
			while (enu.hasMoreElements()) {
				IlvGraphic ilvG = enu.nextElement();
				if (ilvG instanceof ViewDomainGrapher) {
					this.mtk.addTransformerListener((ViewDomainGrapher) ilvG);
					((ViewDomainGrapher) ilvG).setNtwZoom(mtk.getTransformer().zoomFactor());
				}
			}
		}
	}

	public void removeTransformerListenerForSides(IlvGrapher grapher) {
		if (grapher instanceof ViewGrapher) {
			IlvGraphicEnumeration enu = ((ViewGrapher) grapher).getObjects();
			while (enu.hasMoreElements()) {
				IlvGraphic ilvG = enu.nextElement();
				if (ilvG instanceof ViewDomainGrapher) {
					this.mtk.removeTransformerListener((ViewDomainGrapher) ilvG);
					((ViewDomainGrapher) ilvG).setNtwZoom(mtk.getTransformer().zoomFactor());
				}
			}
		}
	}

	/**
	 * Links the node and this grapher both ways, then collapses onto the node so it becomes the
	 * visible graphic.
	 */
	public void applyNodeToGraph(AbstractNode node) {
		AbstractNode z = node;
		z.setChildGrapher(this);
		this.node = (FunctNetMapNode) node;
		setCollapsedObject(z, false, true, false);
	}

	public void setViewCollapsed(final boolean collapse) {
		// Unlike setCollapsedObject, this only flips the collapsed flag and restores the stored
		// position.
		getGraphicBag().applyToObject(this, new IlvApplyObject() {
			public void apply(IlvGraphic arg1, Object arg2) {
				setCollapsed(collapse);
				// only move when a position was stored, so nodes are not all
				// centered at 0,0
				if (collapsedNodeX != -1 && collapsedNodeY != -1) {
					move((int) collapsedNodeX, (int) collapsedNodeY);
					reDraw();
				}
			}
		}, null, true);
	}

	// methods that manage link between collapsed nodes
	protected void initConnectorBag() {
		this.connectorBag = new IlvPinLinkConnector(this);
	}

	public IlvPinLinkConnector getLinkConnectorBag() {
		return this.connectorBag;
	}

	protected IlvGraphic getOtherSideOfLink(AbstractGraph thisSide, int side, AbstractGraph other, boolean fvActive,
			MapLink link, boolean doTx) {
		// When the far view is open and holds a record for this node's side, every inter link tied
		// to that record is removed and the record emptied. The far line port is then returned as
		// the new endpoint: the rx port when this node transmits, the tx port otherwise. In all
		// other cases the far grapher itself is the endpoint.
		if (fvActive) {
			LinkedSideInfo lsfi = ((FvMapGraph) other).getLinkedSideInfo(thisSide, side);
			if (lsfi != null) {
				ViewPortGraphic vpg;
				if (doTx)
					vpg = lsfi.getLineRxPort();
				else
					vpg = lsfi.getLineTxPort();
				LinkedList ll = lsfi.getAssociatedLinks();
				// dispose every interGraphLink on this side, both from other
				// fvMapGraph and this since this link gets updated
				for (int m = 0; m < ll.size(); m++) {
					InterGraphLink igrLink = (InterGraphLink) ll.get(m);
					((AbstractFvMap) this.mtk).removeInterGraphLink(igrLink, (IFvNetLink) ((FunctNetMapLink) igrLink
							.getActualNetLink()).getUserObject(), IlvGrapher.getLowestCommonGrapher(igrLink.getTo(), igrLink
							.getFrom()));
				}
				lsfi.clearTheAssociatedLinkList();
				return vpg;
			} else
				return other;
		} else
			return other;
	}

	/**
	 * Adds the specified node and side information to this one's linked nodes
	 * information list.
	 * 
	 * @param lsi
	 * 
	 *            LinkedSideInfo
	 */
	public void addLinkedSideInfo(LinkedSideInfo lsi) {
		// Duplicates are kept; getLinkedSideInfo returns the first match.
		otherConnectedNodeSideInfo.add(lsi);
	}

	/**
	 * Deletes the specified node and side information to this one's linked
	 * nodes information list.
	 * 
	 * @param lsi
	 *            LinkedSideInfo
	 */
	public void deleteLinkedSideInfo(LinkedSideInfo lsi) {
		otherConnectedNodeSideInfo.remove(lsi);
	}

	/**
	 * Gets the current-node's side-information of the specified linked node.
	 * 
	 * @param linkedNode
	 *            AbstractGraph
	 * @return LinkedSideInfo
	 */
	public LinkedSideInfo getLinkedSideInfo(AbstractGraph linkedNode, int side) {
		// Matches the far end by equals and the side by id; returns the first match, or null.
		for (int i = 0; i < otherConnectedNodeSideInfo.size(); i++) {
			LinkedSideInfo lsfi = otherConnectedNodeSideInfo.get(i);
			if (lsfi.getOtherEnd().equals(linkedNode) && lsfi.getOtherEndSideId() == side)
				return lsfi;
		}
		return null;
	}

	protected void cleanConnectedNodeSideInfo() {
		// Clears the records; the inter links they reference are not removed here.
		for (Iterator iterator = otherConnectedNodeSideInfo.iterator(); iterator.hasNext();) {
			iterator.next();
		}
		otherConnectedNodeSideInfo.clear();
	}

	/**
	 * Closes and disposes any open view, drops references, stops observing models and disposes the
	 * inter-link pairs. interLinks is null afterwards, so interLinkAdded, interLinkRemoved and
	 * removeInterLink must not run after dispose.
	 */
	public void dispose() {
		if (nodeFv != null) {
			nodeFv.closeNFV();
			nodeFv.dispose();
		}
		this.node = null;
		this.nodeFv = null;
		this.connectorBag = null;
		connectionObserver.removeAll();
		if (interLinks != null) {
			for (Iterator iterator = interLinks.iterator(); iterator.hasNext();) {
				FvMapInterLinks element = (FvMapInterLinks) iterator.next();
				element.dispose();
			}
			interLinks.clear();
			interLinks = null;
		}
		cleanConnectedNodeSideInfo();
	}

	public void setCoordinates(double coor0, double coor1, boolean selectedLayout) {
		// Coordinates are clipped to the world first. Without a selected layout, a point that
		// lands on a canvas edge, for example a clipped x of 0, is replaced in both x and y by the
		// canvas centre.
		double x = this.mtk.clipWorldX(coor0);
		double y = this.mtk.clipWorldY(coor1);

		if (selectedLayout) {
			this.setCenter(x, y);
		} else {
			if ((x == 0) || (x == MapToolkit.getCanvasWidth()) || (y == 0) || (y == MapToolkit.getCanvasHeight())) {
				// Fall back, do not put something on an edge.
				x = MapToolkit.getCanvasCenterX();
				y = MapToolkit.getCanvasCenterY();
			}
			this.setCenter(x, y);
		}
	}

	/**
	 * Set the MapGraph center to the given coordinates.
	 * 
	 * @param x
	 *            The new x coordinate.
	 * @param y
	 *            The new y coordinate.
	 */
	public void setCenter(double x, double y) {
		// Does nothing until this grapher has an AbstractGraph parent.
		if (getParent() instanceof AbstractGraph)
			MapObjectAdapter.setCenter((AbstractGraph) getParent(), this, x, y);
	}

	public LinkedList<MapLink> getMapLinks() {
		// Returns the live connectedLinks list, not a copy.
		return connectedLinks;
	}

	public boolean isFvClose() {
		// No view counts as closed, which removeInterLink relies on when checking the far end.
		if (nodeFv == null)
			return true;
		else
			return nodeFv.isFVClose();

	}

	/**
	 * Pairs an inter-graph link with its network link model.
	 */
	private class FvMapInterLinks {
		private IFvNetLink linkModel;
		private InterGraphLink interLink;

		/**
		 * Creates a new FvMapInterLinks object.
		 * 
		 * @param link
		 *            the network link model
		 * @param inter
		 *            the inter-graph link
		 */
		public FvMapInterLinks(IFvNetLink link, InterGraphLink inter) {
			this.linkModel = link;
			this.interLink = inter;
		}

		/**
		 * Returns the network link model.
		 * 
		 * @return the network link model
		 */
		public IFvNetLink getLinkModel() {
			return linkModel;
		}

		/**
		 * Returns the inter-graph link.
		 * 
		 * @return the inter-graph link
		 */
		public InterGraphLink getInterLink() {
			return interLink;
		}

		/**
		 * Called just before or just after the pair leaves interLinks.
		 */
		public void dispose() {
			linkModel = null;
			interLink = null;
		}
	}

	/**
	 * The constructor starts its own thread, so doOpenNodeFv returns at once and the remaining
	 * open steps run off the calling thread.
	 */
	private class OpenThread implements java.lang.Runnable {
		IFvNetNode netNodeModel;

		boolean openOff;

		public OpenThread(IFvNetNode netNodeModel, boolean openOff) {
			this.netNodeModel = netNodeModel;
			this.openOff = openOff;
			(new Thread(this, "FvMapGrap Open" + netNodeModel.getName())).start();
		}

		public void run() {
			// Every existing inter link is removed first, so the links built for the new view do
			// not meet stale ones.
			removeInterLink(true);
			node.setNodeFv(nodeFv);// represent the open nodeFV
			// Expands the grapher onto the view graph; with openOff false, setCollapsedObject runs
			// its full first-expansion setup.
			setCollapsedObject(nodeFv.getGraph(), true, false, openOff);
			if (!openOff) {
				ArrayList cards = createLineCardConnection();
				if (fd.on())
					fd.println("after inergraph  (" + netNodeModel.getName() + ") "
							+ (System.currentTimeMillis() - circuitDbgtime) + "mSec.");

				// attach balloons only to the ports that have none yet
				for (int i = 0; i < cards.size(); i++) {
					// Ports that already carry a balloon are dropped, and i steps back after each
					// removal so the next element is not skipped.
					ViewPortGraphic vpg = (ViewPortGraphic) cards.get(i);
					if ((vpg).getPowerBalloon() != null) {
						cards.remove(i);
						i--;
					}
				}

				nodeFv.attachLinePortBalloon(cards);
				if (fd.on())
					fd.println("after baloon (" + netNodeModel.getName() + ") "
							+ (System.currentTimeMillis() - circuitDbgtime) + "mSec.");
			} else
				updateLinks();

			// Listeners are notified after the links exist; doGoToNormalNetworkView sends the same
			// call with 1.
			FunctViewManagerDelegate.getInstance().nodeChange(node, 0);

			if (fd.on())
				fd.println("after notify (" + netNodeModel.getName() + ") "
						+ (System.currentTimeMillis() - circuitDbgtime) + "mSec.");
			// Undoes the aspect-ratio release made in doOpenNodeFv.
			nodeFv.setKeepingAspectRatio(true);
			FunctViewManagerDelegate.getInstance().setMousePointer(Cursor.DEFAULT_CURSOR);

			if (fd.on())
				fd.println("exit from doOpenNodeFv (" + netNodeModel.getName() + ") "
						+ (System.currentTimeMillis() - circuitDbgtime) + "mSec.");
			nodeFv.transformerChanged(null);

			if (fd.on())
				fd.println("after TranformerChanged (" + netNodeModel.getName() + ") "
						+ (System.currentTimeMillis() - circuitDbgtime) + "mSec.");
			// The model is marked open last, after the view, links and balloons are in place.
			netNodeModel.setOpen(true);
		}
	}
}
