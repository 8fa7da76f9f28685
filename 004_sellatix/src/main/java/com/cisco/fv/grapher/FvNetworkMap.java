/*
 * Builds and maintains a filtered map of the network model. Initialization registers the map as an
 * observer of every model element, then applies a filter criterion that rebuilds the map from
 * matching nodes and links. Circuit highlighting recolors links, bundles and inter-graph links and
 * records their prior colors in one shared map, which restoreLinkStates later uses to undo the
 * painting. Power and span-loss balloons are shown either directly on links or through one worker
 * thread per active node view, and the balloon calculators call back when results are ready. A
 * static field holds the first constructed map until dispose clears it, and ctrl plus the mouse
 * wheel zooms the view.
 */
package com.cisco.fv.grapher;

import sellatix.cms.fv.net.IFvMapPersist;
import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.fv.net.IFvNetworkModel;
import sellatix.cms.fv.net.IFvVirtualLinksDirector;
import sellatix.cms.model.Attribute;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.OchncFilterManager;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.network.NetworkViewFilter;
import sellatix.util.IFvDebug;
import sellatix.util.SDebug;
import sellatix.util.view.fv.ILinkDefine;
import sellatix.util.view.fv.IPowerBallon;
import sellatix.util.view.fv.ViewManagerToolKit;

import com.cisco.ctc.util.map.AbstractGraph;
import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.InterGraphLink;
import com.cisco.ctc.util.map.MapGraph;
import com.cisco.ctc.util.map.MapImage;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapLinkInfo;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.fv.FunctViewManagerDelegate;
import com.cisco.fv.grapher.circuit.FVNetCircuitPathElements;
import com.cisco.fv.grapher.util.FvMapGraph;
import com.cisco.fv.grapher.util.MapGrapherNode;
import com.cisco.fv.power.FvNodePwrBalloonTask;
import com.cisco.fv.power.PowerBallon;
import com.cisco.fv.power.SpanLossBalloon;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Class to control the content of the given network.
 */
public class FvNetworkMap extends AbstractFvNetworkMap implements IPowerBallon, MouseWheelListener {

	/**
	 * Criterion currently applied; null until the first setFilterCriteria call, which is why that
	 * first call skips reInitMap.
	 */
	private Attribute						currCriteria;
	private NetworkViewFilter	NVFilter;
	/**
	 * Maps links, bundles and inter-graph links to their color before highlighting. Entries are
	 * only ever added here, so a present key means the object was already painted and its first
	 * recorded color is kept.
	 */
	private HashMap						linksOriginalColor;
	/**
	 * Holds the first map constructed; later constructors leave it unchanged until dispose resets
	 * it to null.
	 */
	private static FvNetworkMap	instance	= null;

	public FvNetworkMap(IFvDebug debug, int filterType, IMapFactory mapFactory, IFvNetworkModel model,
	    IFvVirtualLinksDirector linksDirector, IFvMapPersist mapPersist) {
		super(debug, filterType, mapFactory, model, linksDirector, mapPersist);
        if ( instance == null ){
            instance = this;
        }
		linksOriginalColor = new HashMap();
		addMouseWheelListener(this);
	}

    public static FvNetworkMap getInstance (){
        return instance;
    }
	@Override
	protected void initializeMap(final int filterType) {
		// Resetting to null makes the following filter call behave as the first one, so no
		// reInitMap runs during initialization.
		currCriteria = null;
		NVFilter = new NetworkViewFilter();
		synchronized (this) {

			// Observers are attached to every element before the map is built; links rejected
			// later are detached again in setFilterCriteria.
			for (final INetElement e : (Collection<INetElement>) netModel.getAllElements()) {
				e.addObserver(this);
			}
			initialize();
		}
	}

	private void initialize() {
		// The "All" key matches neither the DWDM nor the TDM branch, so no matchers are added for
		// it.
		setFilterCriteria(new Attribute("All", 0));
	}

	private synchronized void setFilterCriteria(final Attribute newCriteria) {
		setFilterCriteria(newCriteria, false);
	}

	private synchronized void setFilterCriteria(final Attribute newCriteria, final boolean update) {
		// Criteria are compared by reference, so a new Attribute with the same key still counts as
		// a change; update forces a rebuild even when the criterion is unchanged.
		if ((currCriteria != newCriteria) || update) {
			// The rebuild always happens on the top-level map, so any open child view is left
			// first.
			if (!isRootGraph()) {
				doGoToRootGraph();

			}

			// reInitMap runs only when a previous criterion existed. Any exception it throws is
			// swallowed and the rebuild continues.
			if (currCriteria != null) {
				try {
					reInitMap();
				} catch (final Exception e) {
				}
			}
			currCriteria = newCriteria;
			NVFilter.removeAllMatchers();
			// DWDM adds node-type matchers 2 and 1, and TDM adds 3 and 1; both share type code 1.
			if (currCriteria.getKey().equals("DWDM")) {
				NVFilter.addMatcher(NVFilter.createNodeTypeMatcher(2));
				NVFilter.addMatcher(NVFilter.createNodeTypeMatcher(1));
			} else if (currCriteria.getKey().equals("TDM")) {
				NVFilter.addMatcher(NVFilter.createNodeTypeMatcher(3));
				NVFilter.addMatcher(NVFilter.createNodeTypeMatcher(1));
			}

			// A node is added for each element whose network node passes the filter.
			for (final IFvNetElement n : (Collection<IFvNetElement>) netModel.getAllElements()) {
				if (NVFilter.doesMatch((INodeModel) n.getNetworkNode())) {
					addNode(n.getNetworkNode(), true, null);
				}
			}

			final Collection<INetLink> l = (Collection<INetLink>) netModel.getNetLinks();
			Iterator it = l.iterator();
			while (it.hasNext()) {
				final INetLink link = (INetLink) it.next();
				// A link is added only if it passes both checks; otherwise this map stops
				// observing it, so changes to that link no longer reach the map.
				if (isLinkAcceptable(link) && NVFilter.doesMatch(link)) {
					addLink(link, null);
				} else {
					link.deleteObserver(this);
				}
			}

			updateView();

		}

	}

	/**
	 * Returns the node's view toolkit when its map node is a FunctNetMapNode, otherwise null.
	 */
	public ViewManagerToolKit getTk(IFvNetNode node) {
		final MapNode n = getMapNode(node);
		if ((n) instanceof FunctNetMapNode) {
			return ((FunctNetMapNode) n).getNodeFv();
		}

		return null;

	}

	/**
	 * Collects map links joining the same two nodes in either direction. For a virtual link the
	 * entity indices must also match in either orientation. For example, a query link A to B with
	 * indices 1 and 2 matches a stored link B to A with indices 2 and 1 through the second clause.
	 */
	public LinkedList<MapLink> findMapLinks(IFvNetLink link) {
		final LinkedList<MapLink> mLinks = new LinkedList<MapLink>();
		final IFvNetNode srcNode = link.getSource().getNetworkNode();
		final IFvNetNode dstNode = link.getDestination().getNetworkNode();
		final Iterator<IFvNetLink> it = links.keySet().iterator();

		while (it.hasNext()) {
			final IFvNetLink l = it.next();
			final Object obj = links.get(l);
			// Entries that are MapLinkInfo rather than MapLink are skipped.
			if (obj instanceof MapLinkInfo) {
				final MapLinkInfo mapLinkInfo = (MapLinkInfo) obj;
			} else {
				final MapLink mapLink = (MapLink) obj;
				// A null map link ends the search early and returns whatever was collected so far.
				if (mapLink == null) {
					return mLinks;
				}
				if (((mapLink.getSrc().getUserObject().equals(srcNode)) && (mapLink.getDst().getUserObject().equals(dstNode)))
				    || ((mapLink.getSrc().getUserObject().equals(dstNode)) && (mapLink.getDst().getUserObject().equals(srcNode)))) {
					if (link instanceof VirtualNetLink) {
						if (((l.getSrcEntityIndex() == link.getSrcEntityIndex()) && (l.getDstEntityIndex() == link.getDstEntityIndex()))
						    || ((l.getSrcEntityIndex() == link.getDstEntityIndex()) && (l.getDstEntityIndex() == link.getSrcEntityIndex()))) {
							mLinks.add(mapLink);
						}
					} else {
						mLinks.add(mapLink);
					}
				}
			}
		}
		return mLinks;

	}

	/**
	 * Paints the active links first and records the inter-graph links they return on the circuit,
	 * then paints any standby links. Returns the shared color map so the caller can pass it to
	 * restoreLinkStates.
	 */
	public HashMap showSelectedCircuit(FVNetCircuitPathElements circuitPathElements) {
		circuitPathElements.addInterLink(paintSelectedCircuit(circuitPathElements.getActiveLinks(), true));
		LinkedList stbLinks = circuitPathElements.getStbLinks();
		if (stbLinks.size() > 0) {
			paintSelectedCircuit(stbLinks, false);
		}

		return linksOriginalColor;
	}

	private ArrayList<InterGraphLink> paintSelectedCircuit(LinkedList<MapLink> linksToDraw, boolean active) {
		ArrayList<InterGraphLink> interLinks = new ArrayList<InterGraphLink>();
		LinkedList graphs = new LinkedList();
		for (int i = 0; i < linksToDraw.size(); i++) {
			MapLink l = linksToDraw.get(i);
			MapGraph graph = (MapGraph) l.getSrc().getChildGrapher();
			MapGraph graph1 = (MapGraph) l.getDst().getChildGrapher();
			if (!graphs.contains(graph)) {
				graphs.add(graph);
			}
			if (!graphs.contains(graph1)) {
				graphs.add(graph1);
			}
		}

		Iterator it = linksToDraw.iterator();
		// An inter-graph link counts as active when its underlying net link, or that link's
		// reverse path, is the user object of a drawn link.
		LinkedList allInterLinks = getInterGraphLinks();

		LinkedList<InterGraphLink> activeInterLinks = new LinkedList();
		while (it.hasNext()) {
			MapLink link = (MapLink) it.next();
			IFvNetLink netElement = (IFvNetLink) link.getUserObject();
			for (int i = 0; i < allInterLinks.size(); i++) {
				InterGraphLink interLink = (InterGraphLink) allInterLinks.get(i);
				IFvNetLink interNetLink = (IFvNetLink) ((MapLink) interLink.getActualNetLink()).getUserObject();
				INetLink reverseLink = null;
				if (interNetLink instanceof DwdmNetLink) {
					// A reverse path is looked up only for DWDM and virtual links; any other link
					// type is compared directly.
					reverseLink = OchncFilterManager.findLinkForReversePath((DwdmNetLink) interNetLink, new SDebug("nothing"));
				} else if (interNetLink instanceof VirtualNetLink) {
					reverseLink = OchncFilterManager.findLinkForReversePath((VirtualNetLink) interNetLink, new SDebug("nothing"));
				}
				if (interNetLink == netElement || reverseLink == netElement) {
					activeInterLinks.add(interLink);
				}
			}
		}

		Iterator links1 = links.keySet().iterator();

		MapLink link;
		while (links1.hasNext()) {
			Object obj = links.get(links1.next());
			if (obj instanceof MapLink) {
				link = (MapLink) obj;
				// In the active pass, links outside the circuit that are not yet recorded are
				// grayed, and the original colors of both the link and its bundle are stored. The
				// standby pass leaves these links alone.
				if (!linksToDraw.contains(link) && !linksOriginalColor.containsKey(link)) {
					if (active) {
						Color c = link.getLineColor();
						link.setLineColor(Color.gray);
						linksOriginalColor.put(link, c);
						MapLinkBundle bundle = getMapLinkBundle(link);
						Color oricol = bundle.getLineColor();
						bundle.setLineColor(Color.gray);
						if (!linksOriginalColor.containsKey(bundle)) {
							linksOriginalColor.put(bundle, oricol);
						}
					}
				} else if ((!linksOriginalColor.containsKey(link) || !active) && linksToDraw.contains(link)) {
					link.setLineThickness(3);
					if (!active) {
						Color oricol = link.getLineColor();
						link.setLineColor(ILinkDefine.SELECT_INTER_STB_LNK_COLOR);
						if (!linksOriginalColor.containsKey(link)) {
							linksOriginalColor.put(link, oricol);
						}
						MapLinkBundle bundle = getMapLinkBundle(link);
						Color oricol1 = bundle.getLineColor();
						boolean contains = false;
						MapLink[] bundlelinks = bundle.getLinks();
						for (int i = 0; i < bundlelinks.length; i++) {
							MapLink mapLink = bundlelinks[i];
							if (linksToDraw.contains(mapLink)) {
								contains = true;
							}
						}

						// The bundle is recolored only when none of its member links is among the
						// links being drawn.
						if (!contains) {
							bundle.setLineColor(ILinkDefine.SELECT_INTER_STB_LNK_COLOR);
						}
						if (!linksOriginalColor.containsKey(bundle)) {
							linksOriginalColor.put(bundle, oricol1);
						}
					}
				}
			}
		}
		// In the active pass, unmatched inter-graph links are grayed and thinned. Any other
		// inter-graph link that reaches the else branch is thickened and returned. Only those
		// matched to a drawn link are recolored, with the standby or active selection color.
		Iterator interls = allInterLinks.iterator();
		while (interls.hasNext()) {
			InterGraphLink interlink = (InterGraphLink) interls.next();
			if (!activeInterLinks.contains(interlink) && !linksOriginalColor.containsKey(interlink)) {
				Color oricolor = interlink.getLineColor();
				if (active) {
					interlink.setLineColor(Color.gray);
					interlink.setLineThickness(1);
					linksOriginalColor.put(interlink, oricolor);
				}
			} else if (!linksOriginalColor.containsKey(interlink) || !active) {
				interlink.setLineThickness(3);
				interLinks.add(interlink);
				Color oricolor = interlink.getLineColor();
				if (activeInterLinks.contains(interlink)) {
					if (!active) {
						interlink.setLineColor(ILinkDefine.SELECT_INTER_STB_LNK_COLOR);
					} else {
						interlink.setLineColor(ILinkDefine.SELECT_INTER_LNK_COLOR);
					}
					if (!linksOriginalColor.containsKey(interlink)) {
						linksOriginalColor.put(interlink, oricolor);
					}
				}
			}
		}
		return interLinks;
	}

	/**
	 * Does nothing for null. Every map link gets thickness 1 and, if recorded, its saved color
	 * back. Every inter-graph link is set to the active selection color instead of a saved one.
	 * Bundles get their saved colors from the map keys, since they are not values of the links
	 * map.
	 */
	public void restoreLinkStates(HashMap unSelectedLinks) {
		if (unSelectedLinks != null) {
			Iterator links = this.links.keySet().iterator();
			MapLink mapLink;
			Set linksSet = unSelectedLinks.keySet();
			while (links.hasNext()) {
				Object obje = this.links.get(links.next());
				if (obje instanceof MapLink) {
					mapLink = (MapLink) obje;
					if (mapLink != null) {
						if (linksSet != null && linksSet.contains(mapLink)) {
							mapLink.setLineColor((Color) unSelectedLinks.get(mapLink));
						}
						mapLink.setLineThickness(1);
						mapLink.reDraw();
					}
				}

			}

			Iterator interlinks = getInterGraphLinks().iterator();
			while (interlinks.hasNext()) {
				InterGraphLink link = (InterGraphLink) interlinks.next();
				link.setLineColor(ILinkDefine.SELECT_INTER_LNK_COLOR);
				link.reDraw();
				link.setLineThickness(1);
				link.reDraw();
			}

			Object[] mapBundlesArray = linksSet.toArray(new Object[0]);
			for (int i = 0; i < mapBundlesArray.length; i++) {
				if (mapBundlesArray[i] instanceof MapLinkBundle) {
					MapLinkBundle bundle = (MapLinkBundle) mapBundlesArray[i];
					bundle.setLineColor((Color) unSelectedLinks.get(bundle));
				}
			}
		}
	}

	/**
	 * Mode 0 toggles balloons on each link and on span-info inter-graph links, and mode 1 starts
	 * per-node power tasks. Any other mode does nothing.
	 */
	public void showPower(final boolean displayPower, final int mode) {

		if (mode == 0) {
			final Map allMapLinks = Collections.synchronizedMap(links);
			Iterator iLinks = allMapLinks.values().iterator();
			while (iLinks.hasNext()) {
				final Object obj = iLinks.next();
				if (obj instanceof FunctNetMapLink) {
					final FunctNetMapLink mapLink = (FunctNetMapLink) obj;
					mapLink.showBalloon(displayPower);
					getMapLinkBundle(mapLink);
				}
			}
			// Iterates over a copy of the span-info list rather than the list itself.
			LinkedList allInterLinks = (LinkedList) getSpanInfoInterLinks().clone();
			Iterator it = allInterLinks.iterator();
			while (it.hasNext()) {
				final InterGraphLink interLink = (InterGraphLink) it.next();
				interLink.showBalloon(displayPower);
			}
		} else if (mode == 1) {
			final Collection<FunctNetMapNode> nodes = this.nodes.values();
			// If any power balloon task is still running, the whole request is ignored.
			final int c = FvNodePwrBalloonTask.getRunningThread();
			if (c > 0) {
				return;
			}
			boolean startedOneOrMore = false;
			for (FunctNetMapNode n : nodes) {
				final ViewManagerToolKit tk = n.getNodeFv();
				final IFvNetNode fveNode = (IFvNetNode) n.getUserObject();
				// A task thread, named after the node, starts only for nodes that have a toolkit
				// and an active view.
				if ((tk != null) && fveNode.isFVActive()) {
					startedOneOrMore = true;
					String t = "FvNodePwrBalloonTask " + fveNode.getName();
					Thread pwrThread = new Thread(new FvNodePwrBalloonTask(tk, displayPower, this), t);
					pwrThread.start();
				}
			}
			// When no task was started, the delegate is told directly to enable the circuit table
			// and tools buttons.
			if (!startedOneOrMore) {
				FunctViewManagerDelegate.getInstance().circuitTableAndToolsButtonEnable(true, false);
			}
		}
	}

	/**
	 * Reports the node change to the view manager and recalculates the power balloons.
	 */
	public void changeNodeAttributes(FunctNetMapNode mapNode) {
		FunctViewManagerDelegate.getInstance().nodeChange(mapNode, 4);
		calculatePowerBalloon();
	}

	@Override
	public void dispose() {
		// Disposes each grapher node's child graph and then the node itself before removing the
		// wheel listener and calling the superclass. Clearing instance last makes getInstance
		// return null and lets the next constructed map register itself.
		Iterator is = nodeGraphs.values().iterator();
		Object obj;
		MapGrapherNode mapGrapherNode;
		while (is.hasNext()) {
			obj = is.next();

			if ((obj) instanceof MapGrapherNode) {
				mapGrapherNode = (MapGrapherNode) obj;
				((FvMapGraph) (mapGrapherNode.getChildGraph())).dispose();
				mapGrapherNode.dispose();
			}
		}
		removeMouseWheelListener(this);
		super.dispose();
		instance = null;
	}

	public void calculatePowerBalloon() {
		PowerBallon.getInstance().startCalculation(this);

	}

	public void calculateSpanLossBalloon() {
		SpanLossBalloon.getInstance().startCalculation(this);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent mouseEvent) {
		// Zooms only when ctrl is held and the pointer is over a MapImage or empty space. A
		// positive wheel rotation applies factor 1.1 and any other applies 0.9, both centered on
		// the pointer.
		IlvGraphic obj = getGraph().getObject(new IlvPoint(mouseEvent.getX(), mouseEvent.getY()), this);
		if (!(obj instanceof MapImage || obj == null) || !mouseEvent.isControlDown())
			return;
		if (mouseEvent.getWheelRotation() > 0) {
			zoom(new IlvPoint(mouseEvent.getX(), mouseEvent.getY()), 1.1, 1.1, true);
		} else {
			zoom(new IlvPoint(mouseEvent.getX(), mouseEvent.getY()), 0.9, 0.9, true);
		}
	}

	@Override
	public void spanLossIsReady() {
		// Link balloons from mode 0 are shown only if the delegate reports span-loss power as
		// visible.
		boolean visible = FunctViewManagerDelegate.getInstance().isSpanLossPowerVisible();
		if (visible) {
			this.showPower(visible, 0);
		}
	}

	@Override
	public void powerPortIsReady() {
		// Node power balloons from mode 1 are shown only if the delegate reports power as visible.
		boolean visible = FunctViewManagerDelegate.getInstance().isPowerVisible();
		if (visible) {
			this.showPower(visible, 1);
		}
	}

	/**
	 * Close all open nodes.
	 */
	public void closeAllOpenNodes() {
		// Every map node is cast to FunctNetMapNode. Only FvMapGraph children that are not
		// collapsed are returned to the normal network view.
		MapNode[] nodeGraphers = this.getMapNodes();
		int i = 0;
		for (i = 0; i < nodeGraphers.length; i++) {
			FunctNetMapNode netNodeGraph = (FunctNetMapNode) nodeGraphers[i];
			AbstractGraph childGraph = netNodeGraph.getChildGrapher();
			if (childGraph != null) {
				if (childGraph instanceof FvMapGraph) {
					if (!((FvMapGraph) childGraph).isCollapsed()) {
						((FvMapGraph) childGraph).doGoToNormalNetworkView();
					}
				}
			}
		}
	}

	/**
	 * Reset zoom of all opened childnodes.
	 */
	public void resetZoomNodes() {
		// Resets zoom on each child graph that is an FvMapGraph; nodes without a child graph are
		// skipped.
		MapNode[] nodeGraphers = getMapNodes();

		for (int i = 0; i < nodeGraphers.length; i++) {
			FunctNetMapNode netNodeGraph = (FunctNetMapNode) nodeGraphers[i];
			AbstractGraph childGraph = netNodeGraph.getChildGrapher();
			if (childGraph != null) {
				if (childGraph instanceof FvMapGraph) {
					((FvMapGraph) childGraph).resetZoom();
				}
			}
		}
	}
}
