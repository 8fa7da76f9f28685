/*
 * Maintains an interactive network map in which each network node sits inside a grapher subgraph
 * keyed by its numeric node id, under either the root graph or a named domain graph. Links between
 * nodes are either drawn directly between graphers or routed through a virtual node inside a
 * domain, and are grouped into bundles by bundle key and by link class. Separate inter-graph links
 * join ports on card graphers and are tracked per network link. The shared maps `nodes`, `links`,
 * `nodeGraphs`, `linkBundleMap` and the two inter-link collections tie these paths together.
 * `viewChanged` pushes the current zoom into balloons and per-node views. `destroy` must come
 * last, because it nulls the inter-link collections.
 */
package com.cisco.fv.grapher.util;

import sellatix.cms.fv.net.IFvMapPersist;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.view.fv.ViewCardGrapher;
import sellatix.util.view.fv.ViewDomainGrapher;
import sellatix.util.view.fv.ViewManagerToolKit;
import sellatix.util.view.fv.ViewPin;
import sellatix.util.view.fv.ViewPortGraphic;

import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.InterGraphLink;
import com.cisco.ctc.util.map.Link;
import com.cisco.ctc.util.map.LinkBundle;
import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapGraph;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapLinkInfo;
import com.cisco.ctc.util.map.MapMouseAdapter;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.Node;
import com.cisco.fv.grapher.FunctNetMapLink;
import com.cisco.fv.grapher.FunctNetMapNode;
import com.cisco.fv.power.PowerBallon;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

public class FvMapToolkit extends MapToolkit
{
    /**
     * Persistence object supplied at construction and handed out by getMapPersist. It is assigned
     * before init runs.
     */
    protected IFvMapPersist mapPersist;
    /**
     * True while the zoom factor is at least 0.8. viewChanged flips it and uses the flip to decide
     * whether inter-graph link balloons need updating. It starts true once the constructor
     * finishes.
     */
    private boolean zoomVisibility;
    /**
     * At most one InterGraphLink per network link. createInterGraphLinks skips a link already
     * present here, and removeInterGraphLink looks entries up by the same key.
     */
    private HashMap<IFvNetLink, InterGraphLink> interGraphLinks;
    /**
     * Every inter-graph link created, in creation order. destroy walks this list to destroy each
     * one, and removeInterGraphLink drops entries from it.
     */
    private LinkedList<InterGraphLink> spanInfoInterLinks;

    /**
     * Grapher nodes keyed by `String.valueOf` of a node id, so id 42 is stored under "42".
     * getNodeId parses the key back to an int.
     */
    protected Map nodeGraphs = Collections.synchronizedMap(new HashMap());
    private SDebug dbg;
    /**
     * Mouse handler that replaces the base map adapter. It is unregistered and cleared in destroy.
     */
    FvMapMouseAdapter mouseState = null;

    public boolean isZoomLevelVisible() {
      return this.zoomVisibility;
    }

    /**
     * The order matters here: mapPersist is set first, then init builds the inter-link collections
     * before the base init, and only then is the root graph created and installed. The mouse
     * adapter is built last, once the root graph exists.
     */
    public FvMapToolkit(SDebug dbg, IMapFactory factory, IFvMapPersist mapPersist) {
        this.mapPersist = mapPersist;
        init(dbg, factory);
        setGraph(this.rootGraph = new MapGraph(this));
        this.mouseState = new FvMapMouseAdapter(this);

        // Any listener that is a MapMouseAdapter is removed before the new adapter is added for
        // click, motion and wheel events.
        MouseListener[] mListeners = getMouseListeners();
        for (int i = 0; i < mListeners.length; ++i)
        {
            MouseListener ml = mListeners[i];
            if (ml instanceof MapMouseAdapter)
            {
                removeMouseListener(ml);
            }
        }
        addMouseListener(this.mouseState);
        addMouseMotionListener(this.mouseState);
        addMouseWheelListener(this.mouseState);
        this.zoomVisibility = true;
        this.dbg = dbg;
    }

    /**
     * The inter-link collections are created before delegating, so they already exist when the
     * base initialisation runs.
     */
    protected void init(SDebug dbg, IMapFactory factory)
    {
        this.interGraphLinks = new HashMap();
        this.spanInfoInterLinks = new LinkedList();
        super.init(dbg, factory);
    }

    /**
     * Unregisters the mouse adapter from all three listener kinds and destroys every recorded
     * inter-graph link. Both inter-link collections end up null, so methods that use them cannot
     * be called afterwards.
     */
    public void destroy()
    {
        super.destroy();
        removeMouseListener(this.mouseState);
        removeMouseMotionListener(this.mouseState);
        removeMouseWheelListener(this.mouseState);
        this.mouseState = null;

        this.interGraphLinks.clear();
        this.interGraphLinks = null;
        for (InterGraphLink interLink : this.spanInfoInterLinks)
        {
            interLink.destroy();
        }
        this.spanInfoInterLinks = null;
    }

    /**
     * Chooses the parent graph for the node's grapher. A non-empty domainName finds or creates
     * that domain, then places the grapher under the domain's child graph; a null or empty name
     * places it under the root graph. The node itself is then added through addNode(graph, ...),
     * which returns the existing node if the key is already known.
     */
    public synchronized MapNode addNode(Object key, int routerMask, String domainName, double domainX, double domainY, Object cookie)
    {
        MapGraph toUse = this.rootGraph;
        boolean doLayout = false;
        if ((domainName != null) && (domainName.length() > 0))
        {
            MapDomain domain = (MapDomain)this.domains.get(domainName);
            if (domain == null) {
                domain = createDomain(domainName, domainX, domainY, cookie);
            }
            toUse = createNodeGrapher(domain.getChildGraph(), key, routerMask, domainX, domainY, cookie);

            doLayout = true;
        }
        else {
            toUse = createNodeGrapher(this.rootGraph, key, routerMask, domainX, domainY, cookie);
        }

        return addNode(toUse, key, domainX, domainY, cookie);
    }

    /**
     * A null name is replaced by the first free "domain-N". The domain is added to the root graph
     * before its init, then registered under its name and reported to the domainCreated hook.
     */
    public synchronized MapDomain createDomain(String domainName, double domainX, double domainY, Object cookie)
    {
        MapDomain domain = createDomain(cookie);
        if (domainName == null) {
            domainName = makeDomainName();
        }
        println("createDomain: " + domainName + " centerX =" + domainX + " centerY=" + domainY + " userCookie=" + cookie);
        domain.setName(domainName);
        this.rootGraph.add(domain);
        domain.init(null, domainX, domainY, cookie);
        this.domains.put(domainName, domain);
        domainCreated(domain);
        return domain;
    }

    /**
     * Counts upward from 0 until a name is unused. For example, if "domain-0" and "domain-1"
     * already exist, the result is "domain-2".
     */
    private String makeDomainName()
    {
        String key = null;
        for (int i = 0; ; ++i)
        {
            key = "domain-" + i;
            if (this.domains.containsKey(key)) {
                continue;
            }
            break;
        }
        return key;
    }

    /**
     * Returns the child graph of the one grapher node kept for this node id, creating it under
     * `graph` only if no entry exists. A node already created elsewhere is reused regardless of
     * `graph`. Its user object is replaced by `key`, which must be an IFvNetNode because of the
     * cast below, and that network node is marked inactive.
     */
    private MapGraph createNodeGrapher(MapGraph graph, Object key, int routerMask, double domainX, double domainY, Object cookie)
    {
        String nodeId = String.valueOf(routerMask);
        MapGrapherNode node = (MapGrapherNode)this.nodeGraphs.get(nodeId);
        if (node == null) {
            node = createMapGrapherNode(graph, nodeId, domainX, domainY, cookie);
        }

        node.setUserObject(key);

        ((IFvNetNode)key).fvActive(false);
        return node.getChildGraph();
    }

    /**
     * Adds the grapher's child graph, not the node itself, to `graph`. The node is stored under
     * `key`, replacing any earlier node with that key, and then passed to graphNodeCreated.
     */
    public synchronized MapGrapherNode createMapGrapherNode(MapGraph graph, String key, double domainX, double domainY, Object cookie) {
        MapGrapherNode node = createMapGrapherNode(cookie);
        println("createDomain: " + key + " centerX =" + domainX + " centerY=" + domainY + " userCookie=" + cookie);

        graph.add(node.getChildGraph());
        node.init(null, domainX, domainY, cookie);
        this.nodeGraphs.put(key, node);
        graphNodeCreated(node);
        return node;
    }

    /**
     * Extension hook, called after a grapher node is registered; it does nothing here.
     */
    protected void graphNodeCreated(MapGrapherNode node)
    {
    }

    /**
     * Commands are compared with `==`, that is, by String reference, so a branch runs only when
     * the command is the very same String instance as its literal. Some commands are guarded.
     * Parent navigation needs an FvMapGraph view, domain creation is refused inside a domain
     * graph, removing the background image asks the user first, and collapsing links is ignored in
     * detailed mode.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();

        if (cmd == "Go To Parent View")
        {
            if ((getMapGraph() instanceof FvMapGraph))
            {
                doGoToRootGraph();
            }

        }
        else if (cmd == "Create New Domain...")
        {
            if (!getMapGraph().isDomainGraph())
            {
                doCreateDomain();
            }

        }
        else if (cmd == "Center View")
        {
            centerView();
        }
        else if (cmd == "Fit Content to View")
        {
            doFitView();
        }
        else if (cmd == "Reset Zoom")
        {
            doResetZoom();
        }
        else if (cmd == "Zoom In")
        {
            doZoomIn();
        }
        else if (cmd == "Zoom Out")
        {
            doZoomOut();
        }
        else if (cmd == "Zoom Selected Area")
        {
            doSelectZoom();
        }
        else if (cmd == "Set Background Color...")
        {
            doSetBackColor();
        }
        else if (cmd == "Set Background Image...")
        {
            doSetBackImage();
        }
        else if (cmd == "Remove Background Image")
        {
        	if (SellatixDialog.yesNoDialog(getGraphWindow(), "Do you really want to remove the background image?", "Confirm Remove"))
        		doRemoveBackImage();
        }
        else if (cmd == "Auto Layout...")
        {
            doAutoLayout();
        }
        else if (cmd == "Collapse/Expand Links...")
        {
            if (!isDetailed()) {
                doCollapseExpandLinks();
            }
        }
        else if (cmd == "Show Link Icons")
        {
            setEnableLinkIcon(!this.enableLinkIcon);
        }
    }

    /**
     * Factory hook for grapher nodes; the cookie is not used here.
     */
    protected MapGrapherNode createMapGrapherNode(Object cookie) {
        return new MapGrapherNode(this);
    }

    /**
     * Removes the node from `nodes` before destroying it. An unknown key is only logged. The
     * node's grapher entry in nodeGraphs is left in place.
     */
    public synchronized void deleteNode(Object key)
    {
        MapNode node = (MapNode)this.nodes.remove(key);
        if (node != null)
        {
            println("disposing " + node);
            node.destroy();
        }
        else {
            println("couldn't find node " + key + " to delete");
        }
    }

    /**
     * The root view offers domain creation and any other view offers the way back to its parent.
     * Reset Zoom is disabled while getZoomCount() is 0. The link items appear only outside
     * detailed mode, and the check box shows the current enableLinkIcon value, which
     * actionPerformed inverts.
     */
    protected void initPopupMenu(UPopupMenu menu) {
        if (isRootGraph())
            this.actOrg.addMenuItem(menu, null, "Create New Domain...", KeyEvent.VK_N);
        else {
            this.actOrg.addMenuItem(menu, null, "Go To Parent View", KeyEvent.VK_G);
        }
        menu.addSeparator();
        this.actOrg.addMenuItem(menu, "/images/icons/zoom_in16.gif", "Zoom In", KeyEvent.VK_I);
        this.actOrg.addMenuItem(menu, "/images/icons/zoom_out16.gif", "Zoom Out", KeyEvent.VK_O);
        this.actOrg.addMenuItem(menu, "/images/icons/zoom_selected.gif", "Zoom Selected Area", KeyEvent.VK_S);
        this.actOrg.addMenuItem(menu, null, "Reset Zoom", KeyEvent.VK_Z);

        this.actOrg.getAbstractButton("Reset Zoom").setEnabled(getZoomCount() == 0 ? false : true);

        menu.addSeparator();
        this.actOrg.addMenuItem(menu, null, "Center View", KeyEvent.VK_C);
        this.actOrg.addMenuItem(menu, null, "Fit Content to View", KeyEvent.VK_F);

        menu.addSeparator();
        this.actOrg.addMenuItem(menu, null, "Set Background Color...", KeyEvent.VK_B);
        this.actOrg.addMenuItem(menu, null, "Set Background Image...", KeyEvent.VK_M);
        this.actOrg.addMenuItem(menu, null, "Remove Background Image", KeyEvent.VK_R);
        if (!isDetailed()) {
            menu.addSeparator();
            this.actOrg.addMenuItem(menu, null, "Collapse/Expand Links...", KeyEvent.VK_L);

            JCheckBoxMenuItem mi = new JCheckBoxMenuItem("Show Link Icons");
            mi.setState(this.enableLinkIcon);
            this.actOrg.addMenuItem(menu, mi, null, "Show Link Icons");
        }
    }

    /**
     * An existing key returns the stored node unchanged, without re-initialising it or applying
     * the new coordinates and cookie. A new node gets the next seqNum as its ID. A domain graph
     * takes the node directly; any other graph must be an FvMapGraph, which places the node
     * itself. init runs only after placement, and the node is registered before the nodeCreated
     * hook.
     */
    protected MapNode addNode(MapGraph graph, Object key, double domainX, double domainY, Object cookie)
    {
        if (this.nodes.get(key) != null) {
            return (MapNode)this.nodes.get(key);
        }

        MapNode node = createNode(cookie);
        node.setID(++this.seqNum);
        if (graph.isDomainGraph())
        {
            addNodeToDomain(graph, node);
            graph.add(node);
        }
        else {
            ((FvMapGraph)graph).applyNodeToGraph(node);
        }

        node.init(key, domainX, domainY, cookie);
        this.nodes.put(key, node);

        nodeCreated(node);
        return node;
    }

    /**
     * No-op; addNode still calls it before adding a node to a domain graph.
     */
    private void addNodeToDomain(MapGraph graph, MapNode node) {
    }

    /**
     * Returns the stored link for a duplicate key, and null when either end node is unknown. When
     * both end graphers are owned by grapher nodes whose parent is the root graph, one link joins
     * the two graphers directly and is bundled on the root graph. Otherwise, if at least one
     * grapher's parent is not a domain graph, the link is routed through a virtual copy of the
     * outer node inside the domain.
     */
    public synchronized MapLink addLink(Object key, Object srcKey, Object dstKey, String linkClass, Object cookie)
    {
        initAddLink(key);
        if (duplicateLinkKey(key)) {
            return getMapLink(key);
        }

        MapLink newLink = null;
        MapNode src = getMapNode(srcKey);
        MapNode dst = getMapNode(dstKey);

        if ((src == null) || (dst == null)) {
            return null;
        }
        MapGraph srcGraph = src.getMapGraph();
        MapGraph dstGraph = dst.getMapGraph();

        // The bitwise `&` of two 0/1 values is a logical AND of the two ownership tests.
        if ((((srcGraph.getOwner() instanceof MapGrapherNode) ? 1 : 0) & ((dstGraph.getOwner() instanceof MapGrapherNode) ? 1 : 0)) != 0)
        {
            if (((this.rootGraph.equals(srcGraph.getParent())) ? 1 : 0) != 0)
            {
                if (((this.rootGraph.equals(dstGraph.getParent())) ? 1 : 0) != 0) {
                    newLink = createMapGraphLink(key, srcGraph, dstGraph, linkClass, cookie);

                    addLinkToBundle(this.rootGraph, newLink);
                    this.links.put(key, newLink);

                    srcGraph.linkAdded(newLink);
                    dstGraph.linkAdded(newLink);
                    return newLink;
                }

            }

        }

        MapLinkInfo linkInfo = null;
        MapGraph node2 = null;
        MapGraph virtGraph = null;
        // If both parents are domain graphs, this block is skipped and the method ends by
        // returning null.
        if (!((MapGraph)srcGraph.getParent()).isDomainGraph() || !((MapGraph)dstGraph.getParent()).isDomainGraph())
        {
            MapGraph domGraph = null;
            MapGraph node1 = null;
            // node2 is the end inside the domain and node1 the other end. For example, with src in
            // a domain and dst at the root, node1 = dst, node2 = src, and the domain is src's
            // parent.
            if (((MapGraph)srcGraph.getParent()).isDomainGraph())
            {
                node1 = dstGraph;
                node2 = srcGraph;
                domGraph = (MapGraph)srcGraph.getParent();
            }
            else {
                node1 = srcGraph;
                node2 = dstGraph;
                domGraph = (MapGraph)dstGraph.getParent();
            }
            MapDomain domain = (MapDomain)domGraph.getOwner();
            // The domain bundle runs from the outer node to the domain. The link itself joins
            // node2 to the virtual node graph standing for node1 inside the domain.
            MapLinkBundle linkBundle = createDomainLink((MapNode)node1.getCollapsedGraphic(), domain);
            linkInfo = new MapLinkInfo(linkBundle);
            virtGraph = getVirtualNodeGraph(domGraph, (MapNode)node1.getCollapsedGraphic());

            // This keeps the original direction, so the end that was the source is still the
            // link's source.
            if (node2 == srcGraph)
                newLink = createMapGraphLink(key, node2, virtGraph, linkClass, cookie);
            else {
                newLink = createMapGraphLink(key, virtGraph, node2, linkClass, cookie);
            }
            addLinkToBundle(domGraph, newLink);
            linkInfo.addLink(newLink);
            linkBundle.addLink(newLink);

            node2.linkAdded(newLink);
            virtGraph.linkAdded(newLink);
        }

        // This path stores the MapLinkInfo wrapper under the key rather than the link, so only the
        // direct root-level case puts a MapLink into `links`.
        this.links.put(key, linkInfo);

        return newLink;
    }

    /**
     * If mgraph already has a virtual node for the real node's user object, its grapher is reused.
     * Otherwise a network node gets a grapher keyed by its node id, holding a new virtual node
     * that refers to the real node, and that grapher is added to mgraph. A user object that is not
     * an IFvNetNode yields null.
     */
    protected FvMapGraph getVirtualNodeGraph(MapGraph mgraph, MapNode node)
    {
        FvMapGraph retGraph = null;
        MapNode virtNode = mgraph.getMapNode(node.getUserObject());
        if ((virtNode != null) && (virtNode.isVirtual()))
            retGraph = (FvMapGraph)virtNode.getChildGrapher();
        else if ((node.getUserObject() != null) && (node.getUserObject() instanceof IFvNetNode))
        {
            IFvNetNode netNode = (IFvNetNode)node.getUserObject();
            retGraph = (FvMapGraph)createNodeGrapher(mgraph, netNode, netNode.getNodeId(), node.getCenterX(), node.getCenterY(), node.getUserCookie());

            virtNode = createNode(null);
            virtNode.setID(++this.seqNum);

            virtNode.setRealNode(node);
            retGraph.applyNodeToGraph(virtNode);

            virtNode.init(node);
            mgraph.add(retGraph);
        }
        return retGraph;
    }

    /**
     * Reuses the root graph's domain bundle that matches src and dst. Only if none matches is a
     * new DOMAIN_LINK bundle created with state 1, given src's grapher as its start, and added to
     * the root graph. No end grapher is set here.
     */
    protected MapLinkBundle createDomainLink(Node src, Node dst) {
        MapLinkBundle domLink = null;
        boolean bundleFound = false;
        MapLinkBundle domLinks[] = this.rootGraph.getDomainLinks();
        for (int i = 0; i < domLinks.length; ++i)
        {
            MapLinkBundle bundle = domLinks[i];
            if ((bundle instanceof MapLinkBundle) && bundle.matches(src, dst))
            {
                bundleFound = true;
                domLink = bundle;
                break;
            }
        }
        if (!(bundleFound))
        {
            domLink = createLinkBundle(src, dst, MapLinkBundle.DOMAIN_LINK, 1);
            domLink.init(null, null);
            domLink.setFrom(src.getChildGrapher());
            this.rootGraph.add(domLink);
        }
        return domLink;
    }

    /**
     * When dstGraph belongs to a grapher node, the grapher for that node's id is fetched or
     * created under rootGraph. An existing virtual graph for the collapsed node's user object is
     * returned as is. Otherwise a new virtual router that refers to the collapsed node is placed
     * in that grapher, and the grapher is returned, which is null if dstGraph had no grapher
     * owner.
     */
    protected MapGraph getVirtualNode(MapGraph rootGraph, MapGraph dstGraph) {
        MapNode node = (MapNode)dstGraph.getCollapsedGraphic();
        MapNode virtRouter = null;
        FvMapGraph virtRoot = null;

        if ((dstGraph.getOwner() instanceof MapGrapherNode))
        {
            MapGrapherNode tempNode = (MapGrapherNode)dstGraph.getOwner();
            int routerMask = getNodeId(tempNode);
            virtRoot = (FvMapGraph)createNodeGrapher(rootGraph, tempNode.getUserObject(), routerMask, tempNode.boundingBox().getCenterX(), tempNode.boundingBox().getCenterY(), tempNode.getUserCookie());
        }

        MapGraph virtGraph = rootGraph.getMapGraph(node.getUserObject());
        if ((virtGraph != null) && (((MapNode)virtGraph.getCollapsedGraphic()).isVirtual())) {
            return virtGraph;
        }

        virtRouter = createNode(null);
        virtRouter.setID(++this.seqNum);

        virtRouter.setRealNode(node);
        if (virtRoot != null)
            virtRoot.applyNodeToGraph(virtRouter);

        virtRouter.init(node);
        return virtRoot;
    }

    /**
     * Linear search of nodeGraphs for the entry whose value equals `node`, returning its key
     * parsed back to an int. For example, key "42" gives 42. An empty map leaves `id` null, which
     * makes parseInt throw.
     */
    private int getNodeId(MapGrapherNode node)
    {
        String id = null;
        Iterator nodeIter = this.nodeGraphs.keySet().iterator();
        while (nodeIter.hasNext())
        {
            id = (String)nodeIter.next();
            Object mgNode = this.nodeGraphs.get(id);

            if (mgNode.equals(node)) {
                break;
            }
        }
        return Integer.parseInt(id);
    }

    /**
     * Same reuse-or-create pattern as createDomainLink, but it matches on the two grapher owners,
     * uses GRAPHER_LINK with state 2, and sets both the start and the end graphers.
     */
    protected MapLinkBundle createGrapherLink(MapGraph src, MapGraph dst) {
        MapLinkBundle linkBundle = null;
        boolean bundleFound = false;
        MapGrapherNode sGraph = (MapGrapherNode)src.getOwner();
        MapGrapherNode dGraph = (MapGrapherNode)dst.getOwner();

        MapLinkBundle grapherLinks[] = this.rootGraph.getGrapherLinks();
        for (int i = 0; i < grapherLinks.length; ++i)
        {
            linkBundle = grapherLinks[i];
            if ((linkBundle instanceof MapLinkBundle) && linkBundle.matches(sGraph, dGraph))
            {
                bundleFound = true;
                break;
            }
        }

        if (!(bundleFound))
        {
            linkBundle = createLinkBundle(sGraph, dGraph, MapLinkBundle.GRAPHER_LINK, 2);
            linkBundle.init(null, null);
            linkBundle.setFrom(src);
            linkBundle.setTo(dst);
            this.rootGraph.add(linkBundle);
        }
        return linkBundle;
    }

    /**
     * Assumes every stored node is a FunctNetMapNode; any other node type fails the cast.
     */
    public FunctNetMapNode getMapNodeGrapher(Object key)
    {
        return (FunctNetMapNode)this.nodes.get(key);
    }

    /**
     * Returns null when either graph has no collapsed graphic. The link joins the two collapsed
     * nodes, but its from and to are set to the graphs themselves.
     */
    private MapLink createMapGraphLink(Object key, MapGraph src, MapGraph dst, String linkClass, Object cookie)
    {
        MapLink link = null;
        if ((src.getCollapsedGraphic() == null) || (dst.getCollapsedGraphic() == null)) {
            return null;
        }
        MapNode graphSrc = (MapNode)src.getCollapsedGraphic();
        MapNode graphDst = (MapNode)dst.getCollapsedGraphic();

        println("createMapLink: key=" + key + " src=" + graphSrc + " dst=" + graphDst + " linkClass=" + linkClass + " userCookie=" + cookie);

        link = createLink(graphSrc, graphDst, linkClass, cookie);
        link.setFrom(src);
        link.setTo(dst);
        link.init(key, cookie);
        return link;
    }

    /**
     * In detailed mode the link is added straight to the graph. Otherwise the link always joins
     * its class bundle. The per-key FunctLinkBundle then receives either that whole class bundle,
     * when its state is 1, or the single link. The result is regrouped by class afterwards.
     */
    protected synchronized void addLinkToBundle(MapGraph graph, MapLink link)
    {
        if (isDetailed()) {
            graph.add(link);
            return;
        }

        FunctLinkBundle linkBdl = getLinkBundle(graph, link);
        MapLinkBundle cLinkBdl = getMapLinkBundle(link);
        cLinkBdl.addLink(link);
        if (cLinkBdl.getBundleState() == 1)
        {
            linkBdl.addLink(cLinkBdl);
        }
        else {
            linkBdl.addLink(link);
        }

        reorderLinksBetweenNodes(linkBdl);
    }

    /**
     * Groups the bundle's links by class in a TreeMap, so classes come out in name order. It
     * returns early when exactly one class is present. Otherwise every link is removed and the
     * classed ones are re-added class by class, so classes B, A, B become A, B, B. A link whose
     * class is null is not re-added.
     */
    protected synchronized void reorderLinksBetweenNodes(FunctLinkBundle linkBundle)
    {
        TreeMap classLinksMap = new TreeMap();
        Link[] links = linkBundle.getLinks();
        if (links == null) {
            return;
        }
        for (int linkIdx = 0; linkIdx < links.length; ++linkIdx)
        {
            Link link = links[linkIdx];
            String linkClass = link.getLinkClass();
            if (linkClass == null)
            {
                continue;
            }if (!(classLinksMap.containsKey(linkClass)))
            {
                classLinksMap.put(linkClass, new Vector());
            }
            ((Vector)classLinksMap.get(linkClass)).add(link);
        }

        Set classLinksKeys = classLinksMap.keySet();
        if ((classLinksKeys == null) || (classLinksKeys.size() == 1)) {
            return;
        }
        for (int linkIdx = 0; linkIdx < links.length; ++linkIdx) {
            linkBundle.removeLink(links[linkIdx]);
        }
        for (String keyName : (Set<String>) classLinksKeys)
        {
            Vector orderedLinks = (Vector)classLinksMap.get(keyName);
            if (orderedLinks == null) {
                continue;
            }
            for (int linkIdx = 0; linkIdx < orderedLinks.size(); ++linkIdx)
                linkBundle.addLink((Link)orderedLinks.get(linkIdx));
        }
    }

    /**
     * Two-level lookup in mlbMap: link class, then bundle key, then MapLinkBundle. A new bundle
     * takes its state from getLinkClassState for that class and spans the source and destination
     * graphers. The default of 2 is replaced before it is used.
     */
    protected synchronized MapLinkBundle getMapLinkBundle(MapLink link)
    {
        HashMap linkBundles = null;
        MapLinkBundle bdl = null;
        int bdlConstraintsState = 2;

        String linkClass = link.getLinkClass();
        if (this.mlbMap.containsKey(linkClass))
        {
            linkBundles = (HashMap)this.mlbMap.get(linkClass);
        }
        else {
            this.mlbMap.put(linkClass, linkBundles = new HashMap());
        }

        String bundleKey = link.getBundleKey();
        Node source = null;
        Node dest = null;
        if (linkBundles.containsKey(bundleKey))
        {
            bdl = (MapLinkBundle)linkBundles.get(bundleKey);
            println("getMapLinkBundle: found state=" + bdl.getBundleStateString() + " key=" + bundleKey);
        }
        else
        {
            bdlConstraintsState = getLinkClassState(linkClass);
            bdl = createLinkBundle(link.getSrc(), link.getDst(), linkClass, bdlConstraintsState);

            println("getMapLinkBundle: creating state=" + bdl.getBundleStateString() + " key=" + bundleKey);

            bdl.init(null, null);
            bdl.setFrom(link.getSrc().getChildGrapher());
            bdl.setTo(link.getDst().getChildGrapher());
            linkBundles.put(bundleKey, bdl);
        }
        return bdl;
    }

    /**
     * Public access to the same find-or-create class bundle lookup.
     */
    public synchronized MapLinkBundle getCollapsedLinkBundle(MapLink link)
    {
        return getMapLinkBundle(link);
    }

    /**
     * Factory hook for every bundle created by this class.
     */
    protected MapLinkBundle createLinkBundle(Node src, Node dst, String linkClass, int state)
    {
        return new MapLinkBundle(this, src, dst, linkClass, state);
    }

    /**
     * One FunctLinkBundle per bundle key, shared across graphs. Only the graph passed on first
     * creation receives it; later calls with another graph get the same bundle back without it
     * being added there. Access is serialised on linkBundleMap, the lock also held by
     * setEnableLinkIcon.
     */
    private FunctLinkBundle getLinkBundle(MapGraph graph, MapLink link)
    {
        FunctLinkBundle bdl = null;

        String bundleKey = link.getBundleKey();

        synchronized (this.linkBundleMap)
        {
            if(this.linkBundleMap.containsKey(bundleKey))
            {
                bdl = (FunctLinkBundle)this.linkBundleMap.get(bundleKey);
            }
            else
            {
                bdl = new FunctLinkBundle(this, link.getSource().getChildGrapher(), link.getTarget().getChildGrapher(), bundleKey);

                if (!(graph.contains(bdl)))
                {
                    graph.add(bdl);
                }

                this.linkBundleMap.put(bundleKey, bdl);
            }
        }
        return bdl;
    }

    /**
     * Returns null for an unknown key. The log line says "found" either way.
     */
    LinkBundle getLinkBundle(String key)
    {
        FunctLinkBundle bundle = null;
        synchronized (this.linkBundleMap)
        {
            bundle = (FunctLinkBundle)this.linkBundleMap.get(key);
            println("getLinkBundle: found key=" + key);
        }

        return bundle;
    }

    public synchronized void deleteLink(Object key)
    {
        // Only a stored MapLink notifies its end graphs here; any other entry is left to the base
        // class.
        Object stored = this.links.get(key);
        if (stored instanceof MapLink)
        {
            MapLink link = (MapLink)stored;
            ((MapGraph)link.getSrc().getChildGrapher()).linkRemoved(link);
            ((MapGraph)link.getDst().getChildGrapher()).linkRemoved(link);
        }

        // The end graphs are notified before the base class handles the key.
        super.deleteLink(key);
    }

    public IFvMapPersist getMapPersist() {
        return this.mapPersist;
    }

    protected void viewChanged()
    {
        // Balloons are hidden once the view is zoomed out below 0.8
        boolean useNodeZoom = false;
        // The flag changes only when the factor crosses 0.8. For example, going from 1.0 to 0.7
        // sets it false and updates balloons once, while going from 0.7 to 0.6 changes nothing
        // here.
        if (getTransformer().zoomFactor() < 0.8D)
        {
            if (this.zoomVisibility != false)
            {
                useNodeZoom = true;
                this.zoomVisibility = false;
            }
        }
        else if (this.zoomVisibility != true)
        {
            useNodeZoom = true;
            this.zoomVisibility = true;
        }

        if (useNodeZoom)
        {
            // Inter-graph link balloons are updated only on a crossing, and only for links whose
            // balloon is open. The list is a copy of the map's values.
            LinkedList aux = getInterGraphLinks();
            InterGraphLink ml = null;
            for (int i = 0; i < aux.size(); ++i)
            {
                ml = (InterGraphLink)aux.get(i);
                IlvGraphic[] children = ml.getChildren();
                if (children.length == 0)
                {
                    continue;
                }
                for (int x = 0; x < children.length; ++x)
                {
                    if ((children[x] == null) || (!(children[x] instanceof LinkBalloon)) || (!(ml.isBalloonOpened())))
                    {
                        continue;
                    }
                    ((LinkBalloon)children[x]).showIt(this.zoomVisibility);
                }
            }

        }

        // Map link balloons are refreshed on every call. In circuit mode, a balloon stays visible
        // only if zoom allows it and its link is on the circuit.
        Map tmp = Collections.synchronizedMap(this.links);
        FunctNetMapLink fl = null;
        for (Object obj : tmp.values()) {
            if (obj instanceof FunctNetMapLink) {
                fl = (FunctNetMapLink)obj;
                if (fl == null)
                    continue;
                IlvGraphic[] children = fl.getChildren();
                if ((children != null) && (children.length != 0))
                {
                    for (int i = 0; i < children.length; ++i)
                    {
                        if ((children[i] != null) && (children[i] instanceof LinkBalloon) && (fl.isBalloonOpened()))
                        {
                            boolean nextState = this.zoomVisibility;
                            if (PowerBallon.getInstance().isForCircuit())
                            {
                                nextState = this.zoomVisibility && fl.isOnCircuit();
                            }
                            ((LinkBalloon)children[i]).showIt(nextState);
                        }
                    }
                }
            }
        }
        FunctNetMapNode fNode = null;
        // Each node's view manager gets the current zoom factor and a transformer change. Any
        // domain graphers among its graph children get the zoom as well. Every stored node is cast
        // to FunctNetMapNode.
        for (Object obj : this.nodes.values())
        {
            fNode = (FunctNetMapNode)obj;
            ViewManagerToolKit mtk = fNode.getNodeFv();
            IFvNetNode fvNode = (IFvNetNode)fNode.getUserObject();
            if (mtk == null)
            {
                continue;
            }
            mtk.setNtwZoom(getTransformer().zoomFactor());
            mtk.transformerChanged(null);

            if (mtk.getGraphChildren() == null)
            {
                if (!(this.dbg.on()))
                {
                    continue;
                }
                this.dbg.println("Funct View w/o any GraphChildren!!!" + fNode.getName() + fNode.getLabel());
            }
            else {
                Collection graphChildren = mtk.getGraphChildren().values();
                ViewDomainGrapher fvDomainGrapher = null;
                for (Object child : graphChildren)
                {
                    if (!(child instanceof ViewDomainGrapher))
                        continue;
                    ((ViewDomainGrapher)child).setNtwZoom(getTransformer().zoomFactor());
                }
            }
        }
    }

    /**
     * Creates at most one inter-graph link per network link; a repeat returns null and is logged
     * as skipped. A port end is attached to its parent card grapher, whose pin is looked up by
     * port name, then by graph name. The link is placed in the lowest grapher holding both ends,
     * or the root graph if none, on layer 10. It is then recorded and announced to both end
     * graphers.
     */
    public InterGraphLink createInterGraphLinks(IlvGraphic src, IlvGraphic dst, FunctNetMapLink mapLink, IFvNetLink link, int srcPortSlot, int dstPortSlot, boolean isSrcCardGrapher, boolean isDstCardGrapher, ArrayList<IlvGraphic> graphChildren)
    {
        InterGraphLink returnValue = null;
        if (!(this.interGraphLinks.containsKey(link)))
        {
            IlvGraphic graphSrc  = src;
            IlvGraphic graphDst  = dst;
            ViewPin srcPin = null;
            ViewPin dstPin = null;

            if ((src instanceof ViewPortGraphic))
            {
                ViewCardGrapher parent = (ViewCardGrapher)((ViewPortGraphic)src).getGraphParent();

                srcPin = parent.getGraphPins().get(((ViewPortGraphic)src).getPortName());
                if (srcPin == null) {
                    srcPin = getPin(parent.getGraphPins(), ((ViewPortGraphic)src).getGraphName());
                }

                graphSrc = parent;
            }

            if ((dst instanceof ViewPortGraphic))
            {
                ViewCardGrapher parent = (ViewCardGrapher)((ViewPortGraphic)dst).getGraphParent();
                dstPin = parent.getGraphPins().get(((ViewPortGraphic)dst).getPortName());
                if (dstPin == null) {
                    dstPin = getPin(parent.getGraphPins(), ((ViewPortGraphic)dst).getGraphName());
                }

                graphDst = parent;
            }

            InterGraphLink ilk = new InterGraphLink(this, graphSrc, graphDst, src, dst, mapLink.getLinkClass(), mapLink, srcPortSlot, dstPortSlot, isSrcCardGrapher, isDstCardGrapher);

            ilk.setAssociatedSrc(src);
            ilk.setAssociatedDst(dst);

            // Balloons are placed before the link is added to the grapher.
            IlvGrapher commonGrapher = IlvGrapher.getLowestCommonGrapher(graphSrc, graphDst);
            if (commonGrapher == null) {
                commonGrapher = getGraph();
            }
            ilk.placeBalloons();
            this.spanInfoInterLinks.add(ilk);
            commonGrapher.addInterGraphLink(ilk, true);

            getGraph().setLayer(ilk, 10, true);

            this.interGraphLinks.put(link, ilk);

            if (mapLink.getSrc().getChildGrapher() != null)
                ((FvMapGraph)mapLink.getSrc().getChildGrapher()).interLinkAdded(ilk, link);
            if (mapLink.getDst().getChildGrapher() != null)
            {
                ((FvMapGraph)mapLink.getDst().getChildGrapher()).interLinkAdded(ilk, link);
            }
            // A port graphic is added to the caller's graphChildren list only when its pin was
            // found and connected; true marks the source side and false the destination.
            if (srcPin != null)
            {
                ((ViewCardGrapher)graphSrc).getConnector().connectLink(ilk, srcPin, true);
                graphChildren.add(src);
            }

            if (dstPin != null)
            {
                ((ViewCardGrapher)graphDst).getConnector().connectLink(ilk, dstPin, false);
                graphChildren.add(dst);
            }
            debugLink("[ADDED]");
            returnValue = ilk;
        }
        else
        {
            debugLink("[SKIPPED]");
        }

        return returnValue;
    }

    /**
     * Returns the first pin whose key contains graphName, or null if none does. With graphName
     * "1/2", both "port-1/2" and "1/20" match, and HashMap order decides which one is returned.
     */
    private ViewPin getPin(HashMap<String, ViewPin> pins, String graphName)
    {
        ViewPin pin = null;
        Iterator iter = pins.keySet().iterator();
        String key = null;
        while (iter.hasNext())
        {
            key = (String)iter.next();

            if (key.indexOf(graphName) < 0) {
                continue;
            }

            pin = pins.get(key);
            break;
        }
        return pin;
    }

    /**
     * Does nothing for an unregistered link. The registered link is taken out of the grapher, when
     * one is given, and out of both collections, then destroyed. The removal callbacks use the
     * ends of the `il` argument, and only ends that are FvMapGraph are notified.
     */
    public void removeInterGraphLink(InterGraphLink il, IFvNetLink link, IlvGrapher grapher)
    {
        if (this.interGraphLinks.containsKey(link))
        {
            InterGraphLink ilk = this.interGraphLinks.get(link);

            if (grapher != null) {
                grapher.removeLink(ilk, true);
            }
            this.interGraphLinks.remove(link);

            Object obj = il.getAssociatedSrc();
            if (obj instanceof FvMapGraph) {
                ((FvMapGraph)il.getAssociatedSrc()).interLinkRemoved(il, link);
            }
            obj = il.getAssociatedDst();
            if (obj instanceof FvMapGraph) {
                ((FvMapGraph)il.getAssociatedDst()).interLinkRemoved(il, link);
            }
            if (this.spanInfoInterLinks.contains(ilk))
                this.spanInfoInterLinks.remove(ilk);
            ilk.destroy();
        }
    }

    /**
     * Returns a new list, so changing it does not affect the map.
     */
    public LinkedList<InterGraphLink> getInterGraphLinks()
    {
        return new LinkedList(this.interGraphLinks.values());
    }

    /**
     * Does nothing after destroy, when the map is null. Icons are placed while holding the map's
     * lock.
     */
    protected void placeInterLinkIcons() {
        if (this.interGraphLinks != null)
            synchronized (this.interGraphLinks) {
                for (InterGraphLink ilLink : this.interGraphLinks.values())
                    ilLink.placeIcons();
            }
    }

    /**
     * Holds the linkBundleMap lock while the base class changes the setting and the inter-link
     * icons are re-placed, so getLinkBundle cannot run in between.
     */
    public void setEnableLinkIcon(boolean state) {
        synchronized (this.linkBundleMap) {
            super.setEnableLinkIcon(state);
            placeInterLinkIcons();
        }
    }

    /**
     * Returns the live list rather than a copy.
     */
    protected LinkedList<InterGraphLink> getSpanInfoInterLinks()
    {
        return this.spanInfoInterLinks;
    }

    /**
     * Logs only when debugging is on; both collections must still exist, so it cannot run after
     * destroy.
     */
    public void debugLink(String info)
    {
        if (this.dbg.on()) {
            this.dbg.print(info + " There are " + this.interGraphLinks.size() + " interGraphLinks");
            this.dbg.println(" and " + this.spanInfoInterLinks.size() + " spanInfoInterLinks");
        }
    }
}
