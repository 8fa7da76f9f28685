package com.cisco.ctc.util.map;

import sellatix.cms.fv.net.IFvMapPersist;
import sellatix.util.CoordinateElement;
import sellatix.util.IAttributeCache;
import sellatix.util.SDebug;
import sellatix.util.gui.ActionOrganizer;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.SuffixAwareFileFilter;
import sellatix.util.gui.UFileChooser;
import sellatix.util.gui.UPopupMenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;

/**
 * The map toolkit for the fault webclient map.
 *
 */
@SuppressWarnings("unchecked")
public class MapToolkit extends MapView implements ActionListener {
  
  /**
   * The lifecycle of the map.
   */
  public enum LifeCycleType {
    
    /**
     * The instance is alive.
     */
    ALIVE, 
    
    /**
     * The instance is actively destroying internal components.
     */
    DESTROYING;
    
  }
  
  /**
   * Persistence service for map properties.
   */
  protected IFvMapPersist mapPersist;
  
  public static final String CMD_GOTO_PARENT         = "Go To Parent View";
  public static final String CMD_NEW_DOMAIN          = "Create New Domain...";
  public static final String CMD_CENTER_VIEW         = "Center View";
  public static final String CMD_FIT_VIEW            = "Fit Content to View";
  public static final String CMD_RESET_ZOOM          = "Reset Zoom";
  public static final String CMD_ZOOM_IN             = "Zoom In";
  public static final String CMD_ZOOM_OUT            = "Zoom Out";
  public static final String CMD_ZOOM_SEL            = "Zoom Selected Area";
  
  public static final String CMD_SET_BACK_COLOR      = "Set Background Color...";
  public static final String CMD_SET_BACK_IMAGE      = "Set Background Image...";
  public static final String CMD_REMOVE_BACK_IMAGE   = "Remove Background Image";
  public static final String CMD_AUTO_LAYOUT         = "Auto Layout...";

  public static final String CMD_COLLAPSE_EXPAND_LINKS  = "Collapse/Expand Links...";
  public static final String CMD_SHOW_LINK_ICONS     = "Show Link Icons";

  public static final String ICON_ZOOM_OUT = "/images/icons/zoom_out16.gif";
  public static final String ICON_ZOOM_IN  = "/images/icons/zoom_in16.gif";
  public static final String ICON_ZOOM_SEL = "/images/icons/zoom_selected.gif";

  /**
   * The collapse/expand links icon resource path.
   */
  public static final String ICON_COLLAPSE_EXPAND_LINKS = "/images/icons/collapse_expand_links.gif";

  public static final String ROOT_DOMAIN = "";

  public boolean enableLinkIcon = true; 

  protected MapGraph rootGraph;

  /**
   * The debugger.
   */
  private SDebug db;
  
  protected Map nodes = Collections.synchronizedMap(new HashMap()); // keyed by userObject
  protected Map links = Collections.synchronizedMap(new HashMap()); // keyed by userObject
                                                                    // any value here can be a MapLink or an instance of MapLinkInfo
                                                                    // MapLinkInfo instances are used to wrap more than one link with an instance of MapLinkBundle
  protected Map domains = Collections.synchronizedMap(new HashMap()); // keyed by name

  protected ActionOrganizer actOrg = null; // actuall instantiated during laying out the popup menu
  
  protected IMapFactory mapFactory = null;
  

  // to keep track of state perferences and actual collapsed/expanded state of links by link class
  private TreeMap preferredLinkClassBundleStateMap = new TreeMap(); 
  private TreeMap actualLinkClassBundleStateMap = new TreeMap(); 
  // to keep track of LinkBundles which are used to either collapse all the links between two nodes 
  // or expand them for the same pair of nodes
  protected TreeMap linkBundleMap = new TreeMap();	// map keyed by link bundle keys 
  protected TreeMap mlbMap = new TreeMap();		// outer map is keyed by link classes and inner maps are keyed by linkbundle keys

  protected int seqNum = 0;
  
  private Rectangle2D.Double coordinatesRect = null;

  private boolean isDetailed = false;
  
  private int linkOffset = 8;
  
  private LifeCycleType lifecycle = LifeCycleType.ALIVE;
  
  
  /**
   * Constructor.
   */
  public MapToolkit() {
  }
  
  private IAttributeCache objAttrCache;
  
  private MapMouseAdapter mouseState = null;
  
  public MapToolkit(SDebug poDebug, IMapFactory poMapFactory) {
    this.init(poDebug, poMapFactory);
    this.mouseState = new MapMouseAdapter(this);
    this.addMouseListener( mouseState );
    this.addMouseMotionListener( mouseState );
  }

  protected void init(SDebug poDebug, IMapFactory poMapFactory) {
    
    // Wrap the given standard debugger with the fault webclient debugger.
    this.db = new MTKDebug(poDebug, this);
    
    this.mapFactory = poMapFactory;
    this.setGraph(rootGraph = new MapGraph(this));
    this.setPreferredSize(new Dimension(800,600));
    this.getMapProperty(this, 100);
    this.getMapProperty(this, 109);
    this.enableLinkIcon = this.getMapProperty(this, 110);
  }

  /**
   * Returns a copy so callers can iterate without holding the lock on the live map.
   */
  TreeMap getLinkClassStateMap() {
	TreeMap tempMap = new TreeMap();
	synchronized (actualLinkClassBundleStateMap) {
	  Iterator iter = actualLinkClassBundleStateMap.entrySet().iterator();
	  while (iter.hasNext()) {
	    Map.Entry entry = (Map.Entry) iter.next();
	    tempMap.put(entry.getKey(), entry.getValue());
	  }
	}
	return tempMap;
  }

  /**
   * This method should be called to set individual link class visual states (collapsed or expanded). 
   * This setting applies to all the links of a particular class, i.e. all the links of the same type
   * will be collapsed or expanded based on this state information.
   * 
   * @param linkClass
   * @param state 1 for collapsed, 2 for expanded
   */
  public void setPreferredLinkClassBundleState(String linkClass, int state) {
	// Only 1 (collapsed) and 2 (expanded) are accepted; other values are ignored.
	if (state != 1 && state != 2) {
	  return;
	}
	String stateStr = (state==1)?"Collapsed":"Expanded";
	println("setPreferredLinkClassBundleState: linkClass="+linkClass+" state="+state+" stateStr="+stateStr);
	preferredLinkClassBundleStateMap.put(linkClass, new Integer(state));
  }

  // ------------------------------------------------------------------------
  // addNode() is the main api for adding a node to the map
  // ------------------------------------------------------------------------
  public synchronized MapNode addNode( Object key,  
		                               String domain, 
		                               double x, double y, 
		                               Object cookie ) {
	MapGraph currGraph = rootGraph;
	println("addNode: key="+key+" domain="+domain+" centerX="+x+" centerY="+y+" userCookie="+cookie);
	// An empty or null domain puts the node in the root graph; an unknown domain name is created
	// on the fly at the node's position.
	if (domain!=null && domain.length() >0 ) {
		MapDomain childDomain = (MapDomain) domains.get(domain);
		if( childDomain == null) {
			childDomain = createDomain(domain,x,y,cookie);
		}
		currGraph = childDomain.getChildGraph();
	}
	return addNode(currGraph,key,x,y,cookie);
  }
 
  // -----------------------------------------------------------
  // createDomain() is the main api for adding a domain
  // -----------------------------------------------------------
  public synchronized MapDomain createDomain( String domain, 
		                                      double x, double y, 
                                              Object cookie ) {
	MapDomain currDomain = createDomain(cookie);
	// A null name gets the first free generated name; an existing name is overwritten in the
	// domains map without a check.
	domain = (domain==null)?makeDomainName():domain;
	println("createDomain: "+domain+" centerX ="+x+" centerY="+y+" userCookie="+cookie);
	currDomain.setName(domain);
	rootGraph.add(currDomain);
	currDomain.init(null,x,y,cookie);
	domains.put(domain,currDomain);
	domainCreated(currDomain);
	return currDomain;
  }

  private String makeDomainName() {
	int i = 0;
	// Probes domain-0, domain-1 and so on; the loop leaves i one past the free index, so it is
	// stepped back; e.g. with domain-0 and domain-1 taken it returns domain-2.
	while (domains.containsKey("domain-"+(i++))) {}
	return "domain-"+(--i);
  }

  protected MapNode addNode( MapGraph currGraph,  
		                     Object userObject, 
		                     double x, double y, 
		                     Object userCookie ) {
	
	// Adding a node under an existing key returns the existing node and does not move it to the
	// requested graph.
	if ( nodes.get(userObject) != null ) {
	  println("addNode: key already exists:" + userObject);
	  return (MapNode) nodes.get(userObject);
	}
	MapNode currNode = createNode(userCookie);
	// IDs come from the shared counter seqNum, which virtual nodes also take from, so IDs are
	// unique across both but never reused.
	currNode.setID(++seqNum);				
	currGraph.add(currNode);
	currNode.init(userObject,x,y,userCookie);
	nodes.put(userObject,currNode);
	nodeCreated(currNode);
	return currNode;
  }
  
  /**
   * This method can be overriden by subclass to allow duplicated key.
   * @param key
   * @return <code>true</code> if a link with this key already exists, <code>false</code> otherwise.
   */
  protected boolean duplicateLinkKey(Object key) {
	return links.get(key)!=null;
  }
  
  protected void initAddLink(Object key) {}

  public synchronized MapLink addLink( Object key, 
		                               Object src, Object dst, 
		                               String linkClass, Object cookie ) {
	initAddLink(key);
	// A duplicate key returns the existing link and leaves the new endpoints, class and cookie
	// unused.
	if ( duplicateLinkKey(key) ) {
	  println("addLink: key already exists:" + key);
	  return getMapLink(key);
	}
	MapLinkInfo info = null; // not used in case both nodes are in the same graph
	MapLink link = null;
	MapNode 	srcNode = getMapNode(src);
	MapNode 	dstNode = getMapNode(dst);
	// Both nodes must already have been added by key, or no link is created and null is returned.
	if (srcNode == null ||  dstNode == null) {
	  println("addLink: either src or dst is null");
	  return null;
	}
	println("adding link = "+key+" between"+" src="+src+" dst="+dst+" linkClass="+linkClass+" cookie="+cookie);
	MapGraph srcGraph = srcNode.getMapGraph();
	MapGraph dstGraph = dstNode.getMapGraph();
	// With both ends in one graph a single plain MapLink is stored under the key; otherwise a
	// MapLinkInfo wrapping one or two proxy links is stored, which getMapLink and deleteLink must
	// tell apart.
	if (srcGraph == dstGraph) { // if both the nodes are within the same graph
	  println("addLink: both nodes are in the same graph");
	  link = createMapLink(key,srcNode,dstNode,linkClass,cookie);
	  addLinkToBundle(srcGraph,link);
	  links.put(key,link);
	  srcNode.linkAdded(link);
	  dstNode.linkAdded(link);
	} else {
	  MapLinkBundle domainLink = null;
	  MapNode srcVNode = null;
	  MapNode dstVNode = null;
	  // Domain to domain: each side gets a virtual copy of the far node and its own proxy link;
	  // only the second proxy link is added to the domain link bundle, and the returned link is
	  // that second one.
	  if (srcGraph.isDomainGraph() && dstGraph.isDomainGraph()) {
		domainLink = createDomainLink((MapDomain)srcGraph.getOwner(),(MapDomain)dstGraph.getOwner());
		info = new MapLinkInfo(domainLink);
		// create node a
		dstVNode = getVirtualNode(srcGraph,dstNode);
		// create link1
		link = createMapLink(key,srcNode,dstVNode,linkClass,cookie);
		addLinkToBundle(srcGraph,link);
		info.addLink(link);
		srcNode.linkAdded(link);
		dstVNode.linkAdded(link);
		// create node b
		srcVNode = getVirtualNode(dstGraph,srcNode);
		// creating link2
		link = createMapLink(key,srcVNode,dstNode,linkClass,cookie);
		addLinkToBundle(dstGraph,link);
		info.addLink(link);
		srcVNode.linkAdded(link);
		dstNode.linkAdded(link);
		// adding link2 to domain Link
		domainLink.addLink(link);
		
	  } else {
		// Exactly one end is inside a domain: the proxy link runs inside that domain graph to a
		// virtual copy of the real node, keeping the original source and target direction.
		MapNode realNode = null;
		MapNode virNode = null;
		MapGraph vGraph = null;
		if (srcGraph.isDomainGraph()) {
		  realNode = dstNode;
		  virNode = srcNode;
		  vGraph = srcGraph;
		} else {
		  realNode = srcNode;
		  virNode = dstNode;
		  vGraph = dstGraph;
		}
		// create domain link between real node and virtual graph
		domainLink = createDomainLink(realNode,(MapDomain)(vGraph.getOwner()) );
		info = new MapLinkInfo(domainLink);
		// create virtual node
		srcVNode = getVirtualNode(vGraph,realNode);
		// create proxy link between the node in the domain graph and created virtual node
		if (virNode == srcNode) {
		  link = createMapLink(key,virNode,srcVNode,linkClass,cookie);
		} else {
		  link = createMapLink(key,srcVNode,virNode,linkClass,cookie);
		}
		addLinkToBundle(vGraph,link);
		info.addLink(link);
		domainLink.addLink(link);
		srcVNode.linkAdded(link);
		virNode.linkAdded(link);
	  }
	  links.put(key,info);
	}

	// Returns the last link created, which for cross-domain links is a proxy link rather than one
	// between the two real nodes.
	return link;
  }
  
  synchronized boolean containsLinkClass(String linkClass) {
	Map bundleKeys = (HashMap) mlbMap.get(linkClass);
	if (bundleKeys!=null && bundleKeys.size()>0) {
	  return true;
	}
	return false;
  }
	
  protected synchronized void addLinkToBundle(MapGraph currGraph,MapLink link) {
	// In detailed mode links go straight into the graph with no bundling or collapse state.
	if (isDetailed()) {
	  currGraph.add(link);
	  return;
	}
	LinkBundle linkBundle = getLinkBundle(currGraph,link); 
	MapLinkBundle mapLinkB = getMapLinkBundle(link);
	mapLinkB.addLink(link);
	// State 1 is collapsed: the whole class bundle stands in for its links; any other state adds
	// the single link.
	if (mapLinkB.getBundleState() == 1) {
      linkBundle.addLink(mapLinkB);
    } else { // i.e. expanded
      linkBundle.addLink(link);
	} 
	// Reordering runs after every insert so links of one class stay adjacent inside the bundle.
	reorderLinksBetweenNodes(linkBundle);
  }
  
  LinkBundle getLinkBundle(String key) {
	LinkBundle lb;
	synchronized (linkBundleMap) {
	  lb = (LinkBundle)linkBundleMap.get(key);
	  println("getLinkBundle: found key="+key);
	}
	return lb;
  }
  
  Collection getBundleKeys() {
	HashSet keys = null;
	synchronized (linkBundleMap) {
	  keys = new HashSet(linkBundleMap.keySet());
	}
	return keys;
  }
  
  Collection getMapBundleKeys() {
	HashSet keys = null;
	synchronized (mlbMap) {
	  keys = new HashSet(mlbMap.keySet());
	}
	return keys;
  }
  
  public void deselectLinksInLinkBundles() {
	deselectLinksInLinkBundles(null);
  }

  void deselectLinksInLinkBundles(LinkBundle thisBundle) {
	synchronized (linkBundleMap) {
	  Iterator iter = linkBundleMap.values().iterator();
	  while (iter.hasNext()) {
		LinkBundle bundle = (LinkBundle) iter.next();
		if (thisBundle != bundle) {
		  bundle.deselectAllLinks();
		}
	  }
	}
  }
  
  void removeLinkBundle(String bundleKey) {
	synchronized (linkBundleMap) {
	  LinkBundle linkBundle = (LinkBundle) linkBundleMap.get(bundleKey);
	  if (linkBundle != null && linkBundle.getLinks().length == 0) {
		linkBundleMap.remove(bundleKey);
		println("removeLinkBundle: from linkBundleMap key="+bundleKey);
		AbstractGraph graph = linkBundle.getGraph();
		if (graph != null && graph.contains(linkBundle)) {
		  graph.remove(linkBundle);
		  println("removeLinkBundle: from graph");
		}
	  }
	}
  }
  
  private LinkBundle getLinkBundle(MapGraph currGraph,MapLink link) {
	Object bundleObj = null;
	LinkBundle linkBundle = null;
	String key = link.getBundleKey();
	synchronized (linkBundleMap) {
	  if (linkBundleMap.containsKey(key)) {
		linkBundle = (LinkBundle)linkBundleMap.get(key);
	  } else {
		linkBundle = new LinkBundle(this,link.getSource(),link.getTarget(),key);
		linkBundleMap.put(key,linkBundle);
		if (!currGraph.contains(linkBundle)) {
		  currGraph.add(linkBundle);
		}
	  }
	}
	return linkBundle;
  }

  protected synchronized MapLinkBundle getMapLinkBundle(MapLink link) {
	Object bundleObj = null;
	MapLinkBundle mapLinkB = null;
	String linkClass = link.getLinkClass();
	Map cMap = null;
	if( mlbMap.containsKey(linkClass)) {
	  cMap = (HashMap)mlbMap.get(linkClass);
	} else {
	  cMap = new HashMap();
	  mlbMap.put(linkClass,cMap);
	}
	String key = link.getBundleKey();
	bundleObj = null;
	if (cMap.containsKey(key)) {
      bundleObj = (MapLinkBundle)cMap.get(key);
      mapLinkB = (MapLinkBundle)bundleObj;
      println("getMapLinkBundle: found state="+mapLinkB.getBundleStateString()+" key="+key);
	}  else {
	  int state = getLinkClassState(linkClass);
	  mapLinkB = createLinkBundle(link.getSrc(),link.getDst(),linkClass,state);
	  println("getMapLinkBundle: creating state="+mapLinkB.getBundleStateString()+" key="+key);
	  mapLinkB.init(null,null);
	  cMap.put(key,mapLinkB);
	}
	return mapLinkB;
  }
  
  synchronized Map getMapLinkBundle(String linkClass) {
	return (Map) mlbMap.get(linkClass);
  }
	
  /**
   * Each link between two nodes can have a different method of rendering it on the map. For example,
   * some links are rendered with an icon while others are not. In order to show the links correctly 
   * as a group, we need to reorder them based on the following set of rules:
   * 
   * Rule 1: all links of the same type between the two nodes between which they point to 
   * MUST be adjacent to each other;
   * 
   * Rule 2: proper z-ordering of the groups based on their type/class in sorted order. 
   *
   */
  protected synchronized void reorderLinksBetweenNodes(LinkBundle linkB) {
	TreeMap itsSortedGroup = new TreeMap();
	Link[] links = linkB.getLinks();
	if( links == null ) {
	  return;
	}
	for (int i=0; i<links.length; i++) {
	  Link link = links[i];
	  String linkClass = link.getLinkClass();
	  // move all the links of the same class together
	  if (linkClass != null ) {
		if (!itsSortedGroup.containsKey(linkClass)) {
		  itsSortedGroup.put(linkClass,new Vector());
		}
		((Vector)itsSortedGroup.get(linkClass)).add(link);
	  } 
	}
	Set grpKeys = itsSortedGroup.keySet();
	// A single class needs no reordering; TreeMap keys are sorted, so re-adding in key order gives
	// sorted class z-order.
	if (grpKeys == null || grpKeys.size() == 1) {
	  return;
	}
	// All links are removed before re-adding so the final order follows the grouping; links with a
	// null class are dropped here and not re-added.
	for (int i=0; i<links.length; i++) {
	  linkB.removeLink(links[i]);
	}
	// re-add the links grouped by class in sorted class order
	for (Iterator iter = grpKeys.iterator(); iter.hasNext(); ) {
	  String linkClass = (String)iter.next();
	  Vector grp = (Vector)itsSortedGroup.get(linkClass);
	  if (grp != null) {
		for (int j=0; j<grp.size(); j++) {
		  linkB.addLink((Link)grp.get(j));
		}
	  }
	}
  }

  // ------------------------------------
  // handling of collapsed or expanded links 
  // ------------------------------------

  protected synchronized void doCollapseExpandLinks() {
	LinkClassStateDialog dlg = new LinkClassStateDialog(this);
	if (dlg.isOk()) {
	  // the following code performs the actual collapse and expand operations
	  // and this is bad because of the business logic is mixed with GUI code
	  Set classes = dlg.getLinkClassStateMap().entrySet();
	  for (Iterator iter = classes.iterator(); iter.hasNext(); ) {
		Map.Entry entry = (Map.Entry)iter.next();
		String linkClass = (String)entry.getKey();
		collapseExpandLinks(linkClass,(Integer)entry.getValue());
		synchronized (actualLinkClassBundleStateMap) {
		  actualLinkClassBundleStateMap.put(linkClass,entry.getValue());
		}
		// Property 109 carries the per-class bundle state; it is also read at init.
		mapPropertyChanged(this, 109, linkClass, entry.getValue().toString());
	  }
	}
  }
  
  private void collapseExpandLinks(String linkClass, int state) {
	HashMap cMap = (HashMap)mlbMap.get(linkClass);
	if (cMap != null) {
	  Iterator iter = cMap.keySet().iterator();
	  while (iter.hasNext()) {
		Object key = iter.next();
	    MapLinkBundle mapB = (MapLinkBundle)cMap.get(key);
	    // Any state other than 1 expands.
	    if (state != 1) {
		  mapB.doExpand();
		} else {
		  mapB.doCollapse();
		}
	  }
	}
  }

  // Removes the given bundle from the map link bundles of its link class.
  void removeMapBundle(MapLinkBundle currLinkBundle) {
    synchronized (mlbMap) {
      HashMap bundleMap = (HashMap) mlbMap.get( currLinkBundle.getLinkClass() );
      if( bundleMap != null ) {
        Iterator bundleKeys = bundleMap.keySet().iterator();
        while (bundleKeys.hasNext()) {
          String key = (String)bundleKeys.next();
          MapLinkBundle mlb = (MapLinkBundle)bundleMap.get(key);
          if( mlb == currLinkBundle) {
            bundleMap.remove(key);
            break;
          }
        }
      }
    }
  }
  
  /**
   * The actual state wins; otherwise the preferred state, else 2 (expanded), is recorded as actual
   * so later bundles of that class stay consistent.
   */
  protected int getLinkClassState(String linkClass) {
	int state = 2;
	synchronized (actualLinkClassBundleStateMap) {
	  if( actualLinkClassBundleStateMap.containsKey(linkClass) ) {
	    state = ((Integer)actualLinkClassBundleStateMap.get(linkClass)).intValue();
	    return state;
	  }
	  if( preferredLinkClassBundleStateMap.containsKey(linkClass) ) {
	    state = ((Integer)preferredLinkClassBundleStateMap.get(linkClass)).intValue();
	  }
	  actualLinkClassBundleStateMap.put(linkClass,new Integer(state));
	}
	return state;
  }
  
  // ------------------------------------------------------------
  // end of handling of collapsed or expanded links 
  // ------------------------------------------------------------
  
  
  // ------------------------------------------------------------
  // moving and deletion of objects
  // ------------------------------------------------------------
  
  public void moveNode(MapNode currNode) {
    if (currNode != null) {
      moveNode(rootGraph,currNode);
    }
  }
  
  public synchronized void moveNode(MapNode currNode, String domain) {
    // A null domain throws here; the empty name ROOT_DOMAIN means the root graph.
    if (domain.equals(ROOT_DOMAIN)) {
      moveNode(currNode);
      return;
    }
    MapDomain currDomain  = (MapDomain) domains.get(domain);
    if ( (currNode == null) || (currDomain == null)) {
      return;
    }
    moveNode(currDomain.getChildGraph(),currNode);
  }
  
  /**
   * Moving recreates the node: connected links are deleted first, the node is re-added under the
   * same key in the new graph, then the links are re-added so cross-domain proxies are rebuilt.
   * Virtual nodes and moves to the same graph are skipped.
   */
  private synchronized void moveNode(MapGraph graph, MapNode currNode) {
    if (graph == currNode.getMapGraph()) {
        return;
    }
    if (currNode.isVirtual()) {
        return;
    }
    String oldDomain = currNode.getDomainName();
    HashSet stuff = new HashSet();
    Object[] keys = links.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
    	MapLink currLink = getMapLink(keys[i]);
    	if (currLink.isConnectedTo(currNode)) {
    		stuff.add(currLink);
    	}
    }

    Iterator iter = stuff.iterator();
    while (iter.hasNext()) {
    	MapLink currLink = (MapLink)iter.next();
    	deleteLink(currLink.getUserObject());
    }
    
    // The old entry must be removed before addNode, or addNode would return the old node for the
    // same key.
    nodes.remove(currNode.getUserObject());
    MapNode newnode = addNode(graph, currNode.getUserObject(),
    		currNode.getCenterX(), currNode.getCenterY(), currNode.getUserCookie());
    // The old node is destroyed only after the new one exists, because its key, position and
    // cookie are read first.
    currNode.destroy();
    iter = stuff.iterator();
    while (iter.hasNext()) {
    	MapLink currLink = (MapLink)iter.next();
    	println("adding link key="+currLink.getUserObject()+" "+currLink.getSource().getUserObject()+"/"+currLink.getTarget().getUserObject());
    	addLink(currLink.getUserObject(), currLink.getSourceNode().getUserObject(),
    			currLink.getTargetNode().getUserObject(), currLink.getLinkClass(), currLink.getUserCookie());
    }
    db.finest("Notifying about domain change");
    mapPropertyChanged(newnode, 103, oldDomain, newnode.getDomainName());
    reDraw();
  }

  public synchronized void deleteLink(Object key) {
    Object gotcha = links.get(key);
    if (gotcha == null) {
      return;
    }
    MapLink currLink = null;
    if (gotcha instanceof MapLinkInfo) {
      ((MapLinkInfo)gotcha).destroy();
    } else {
      currLink = (MapLink)gotcha;
      MapNode	srcNode = currLink.getSourceNode();
      MapNode	dstNode = currLink.getTargetNode();
      // The target node is assumed non-null whenever the source node is.
      if (srcNode != null) {
        srcNode.linkToBeRemoved(currLink);
        dstNode.linkToBeRemoved(currLink);
      }
      currLink.destroy();
    }
    links.remove(key);
  }

  public void reInitMap() {
	deleteAllObjects();
	isDetailed = false;
  }

  public void reInitMapToDetailed() {
	deleteAllObjects();
	isDetailed = true;
  }

  protected synchronized void deleteAllLinks() {
    Object[] keys = links.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
      deleteLink(keys[i]);
    }
  }

  /**
   * Links are removed before nodes and nodes before domains, so no link outlives its endpoints.
   */
  private synchronized void deleteAllObjects() {
    deleteAllLinks();
    Object[] keys = nodes.keySet().toArray();
    for (int i = 0; i < keys.length; i++) {
      deleteNode(keys[i]);
    }
    Object[] dNames = domains.keySet().toArray();
    MapDomain currDomain;
    for (int i = 0; i < dNames.length; i++) {
      currDomain = (MapDomain) domains.remove(dNames[i]);
      currDomain.destroy();
    }
  }

  // ------------------------------------------------------------
  // factory methods for creating various map objects
  // ------------------------------------------------------------

  protected MapLink createMapLink(Object key, MapNode src, MapNode dst, String linkClass, Object cookie) {
    println("createMapLink: key="+key+" src="+src+" dst="+dst+" linkClass="+linkClass+" userCookie="+cookie);
    MapLink currLink = createLink(src,dst,linkClass,cookie);
    currLink.init(key,cookie);
    return currLink;
  }
  
  /**
   * Reuses an existing domain link bundle between the same pair, otherwise creates one in
   * collapsed state 1 on the root graph.
   */
  protected MapLinkBundle createDomainLink(Node srcNode, Node dstNode) {
    MapLinkBundle domainLink = null;
    boolean isFound = false; // true if link already exists
    MapLinkBundle[] linkbundles = rootGraph.getDomainLinks();
    for (int i = 0; i < linkbundles.length; i++ ) {
    	if (linkbundles[i] instanceof MapLinkBundle) {
    		domainLink = linkbundles[i];
    		if (domainLink.matches(srcNode,dstNode)) {
    			isFound = true;
    			break;
    		}
    	}
    }
    if (!isFound) {
    	domainLink = createLinkBundle(srcNode,dstNode,MapLinkBundle.DOMAIN_LINK,1);
        domainLink.init(null,null);
        rootGraph.add(domainLink);
    }
    return domainLink;
  }
  
  public synchronized void deleteNode(Object key) {
	MapNode currNode = (MapNode) nodes.remove(key);
    if ( currNode != null ) {
      println("disposing "+currNode);
      currNode.destroy();
    } else {
      println("couldn't find node "+key+" to delete");
    }
  }

  // ------------------------------------------------------------
  // handling of pop menu
  // ------------------------------------------------------------

  public void onInitPopupMenu(UPopupMenu puMen) {
	// actOrg exists only while the popup menu is being built and is null at all other times.
	actOrg = new ActionOrganizer(this);
	initPopupMenu(puMen);
	actOrg = null;
  }
  
  public void initPopupMenu(Object menuContext,ActionOrganizer actOrg2,UPopupMenu puMen) {
  }

  protected void initPopupMenu(UPopupMenu puMen) {
	if ( isRootGraph() ) {
	  actOrg.addMenuItem(puMen,null,CMD_NEW_DOMAIN,'N');
	} else {
	  actOrg.addMenuItem(puMen,null,CMD_GOTO_PARENT,'G');
	}
	puMen.addSeparator();
	actOrg.addMenuItem(puMen,ICON_ZOOM_IN, CMD_ZOOM_IN,'I');
	actOrg.addMenuItem(puMen,ICON_ZOOM_OUT, CMD_ZOOM_OUT,'O');
	actOrg.addMenuItem(puMen,ICON_ZOOM_SEL, CMD_ZOOM_SEL,'S');
	actOrg.addMenuItem(puMen,null,CMD_RESET_ZOOM,'Z');
	// Reset Zoom is enabled only after at least one zoom step.
	actOrg.getAbstractButton(CMD_RESET_ZOOM).setEnabled(getZoomCount() != 0); 
	puMen.addSeparator();
	actOrg.addMenuItem(puMen,null,CMD_CENTER_VIEW,'C');
	actOrg.addMenuItem(puMen,null,CMD_FIT_VIEW,'F');
	puMen.addSeparator();
	actOrg.addMenuItem(puMen,null,CMD_SET_BACK_COLOR,'B');
	actOrg.addMenuItem(puMen,null,CMD_SET_BACK_IMAGE,'M');
	actOrg.addMenuItem(puMen,null,CMD_REMOVE_BACK_IMAGE,'R');
	puMen.addSeparator();
	actOrg.addMenuItem(puMen,null,CMD_AUTO_LAYOUT,'L');
	if (!isDetailed()) {
	  puMen.addSeparator();
	  actOrg.addMenuItem(puMen,null,CMD_COLLAPSE_EXPAND_LINKS,'L');
	  JCheckBoxMenuItem linkIconMenuItem = new JCheckBoxMenuItem(CMD_SHOW_LINK_ICONS);
      linkIconMenuItem.setState(enableLinkIcon);
	  actOrg.addMenuItem(puMen, linkIconMenuItem, null, CMD_SHOW_LINK_ICONS);
	}
  }
  
  // ------------------------------------------------------------
  // end of pop menu
  // ------------------------------------------------------------
  
  public void actionPerformed( ActionEvent evt ) {
	String cmd = evt.getActionCommand();
	// Commands are compared by reference, which works only because the menu items are built from
	// these same constants.
	if (cmd == CMD_GOTO_PARENT) {
	  if (getMapGraph().isDomainGraph()) {
		doGoToRootGraph();
	  }
	} else if (cmd == CMD_NEW_DOMAIN) {
	  if ( !getMapGraph().isDomainGraph() ) {
		doCreateDomain();
	  }
	} else if (cmd == CMD_CENTER_VIEW) {
	  centerView();
	} else if (cmd == CMD_FIT_VIEW) {
	  doFitView();
	} else if (cmd == CMD_RESET_ZOOM) {
	  doResetZoom();
	} else if (cmd == CMD_ZOOM_IN) {
	  doZoomIn();
	} else if (cmd == CMD_ZOOM_OUT) {
	  doZoomOut();
	} else if (cmd == CMD_ZOOM_SEL) {
	  doSelectZoom();
	} else if (cmd == CMD_SET_BACK_COLOR) {
	  doSetBackColor();
	} else if (cmd == CMD_SET_BACK_IMAGE) {
	  doSetBackImage();
	} else if (cmd == CMD_REMOVE_BACK_IMAGE) {
	  if (SellatixDialog.yesNoDialog(getGraphWindow(),
			   "Do you really want to remove the background image?",
			   "Confirm Remove")) {
	    doRemoveBackImage();
	  }
	} else if (cmd == CMD_AUTO_LAYOUT) {
	  doAutoLayout();
	} else if (cmd == CMD_COLLAPSE_EXPAND_LINKS) {
	  if (!isDetailed()) { // this menu is disabled, but just in case...
	    doCollapseExpandLinks();
	  }
	} else if (cmd == CMD_SHOW_LINK_ICONS) {
	  setEnableLinkIcon(!enableLinkIcon);
    }
  }

  
  // ------------------------------------------------------------
  // handling auto layout
  // ------------------------------------------------------------

  protected void doAutoLayout() {
	AutoLayoutDialog dlg = new AutoLayoutDialog(this);
	if (dlg.isOk() ==  false) { 
	    return;
	  }
	
	MapGraph currGraph = getMapGraph(); 
	Rectangle2D currRect = getViewRect();
	Node[] nodes = null; 
	HashMap oldCoords = new HashMap();
	Object node = null;
	Point2D.Double pt = null;
	nodes = currGraph.getNodes();
	for (int i = 0; i<nodes.length; i++) {
	  node = nodes[i];
	  oldCoords.put(node,new Point2D.Double(((Node)node).getCenterX(),((Node)node).getCenterY()));
	}
	doLayoutAlgorithm(currRect);
	postAutoLayout();
	
	// Undo the layout change if the result was not accepted.
	if (SellatixDialog.yesNoDialog(getGraphWindow(),
                       "Is the auto layout result acceptable?",
                       "Auto Layout")) {
	  } else {
		for (int i = 0; i < nodes.length; i++) {
		  node = nodes[i];
		  pt = (Point2D.Double)oldCoords.get(node);
		  if (pt != null) {
			((Node)node).setCoordinates(pt.getX(),pt.getY());
		  }
		}
		reDraw();
	  }
  }
  
  protected void doLayoutAlgorithm(Rectangle2D bounds) {
	doSpringLayout(bounds);
  	doUniformLengthEdgesLayout(bounds);
  }

  void postAutoLayout() {
    Node[] nodes = getMapGraph().getNodes();
    // When the nodes fall outside the view they are shifted so the bounding box starts 50 units
    // inside the visible origin, using the transform offset divided by the scale.
    if(isNodesInView(nodes)) return;
    Rectangle2D r = getRect(nodes);
    double scale = getMapTransformer().getx11();
    double offsetX = Math.abs(getMapTransformer().getx0()/scale);
    double offsetY = Math.abs(getMapTransformer().gety0()/scale);
    offsetX -= r.getX();
    offsetY -= r.getY();
    final double NODES_PAD = 50;
    for (int i = 0; i<nodes.length; i++) {
      Node node = nodes[i];
      node.setCoordinates(node.getCenterX()+offsetX+NODES_PAD,node.getCenterY()+offsetY+NODES_PAD);
    }
  }
  
  // ------------------------------------------------------------------------
  // end of auto layout
  // ------------------------------------------------------------------------
  
  // ------------------------------------------------------------------------
  // add domain in the level of the same domain
  // ------------------------------------------------------------------------
  protected void doCreateDomain() {
	DomainNameEditDialog dlg = new DomainNameEditDialog(this,makeDomainName(),1);
	if (dlg.isOk()) {
	  Point2D.Double wp = getWorldPoint(hitPosition);
	  createDomain(dlg.getName(),wp.getX(),wp.getY(),null);
	  repaint();
	}
  }

  // ------------------------------------------------------------------------
  // end of add domain in the level of the same domain
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // handling of transition to parent graph
  // ------------------------------------------------------------------------
  protected void doGoToRootGraph() {
    setGraph(rootGraph);
  }
  
  void setGraph(MapGraph g) {
    super.setGraph(g);
    getMapProperty(this, 111);
  }
  
  protected void viewChanged() {
    mapPropertyChanged(this, 111, null, null);
  }

  // ------------------------------------------------------------------------
  // end of handling of transition to parent graph
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // handling of actions from pop up menu
  // ------------------------------------------------------------------------

  protected void doResetZoom() {
	resetZoom();
  }
  
  protected void doZoomIn() {
	zoomIn();
  }

  protected void doZoomOut() {
	zoomOut();
  }
  
  protected void doSelectZoom() {
	zoomSelectedArea();
  }
  
  protected void doFitView() {
	fitView();
  }
  
  // ------------------------------------------------------------------------
  // end of handling of actions from pop up menu
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // handling of opening a node's submap
  // ------------------------------------------------------------------------
  protected void doGoToNodeDomain(MapNode currNode) {
	MapNode realNode = currNode.getRealNode();
	MapDomain realDomain = realNode.getDomain();
	jumpToDomain(realDomain);
  }
  
  private void jumpToDomain(MapDomain currDomain) {
	if (currDomain == null) {
	  setGraph(rootGraph);
	} else {
	  setGraph(currDomain.getChildGraph());
	}
  }
  
  // ------------------------------------------------------------------------
  // end of handling of opening a node's submap
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // handling of background image
  // ------------------------------------------------------------------------
  protected void doRemoveBackImage() {
	MapGraph graph = getMapGraph();
	if (graph != null) {
	  graph.removeBackgroundImage();
	}
  }
  
  protected void doSetBackColor() {
	Color c = JColorChooser.showDialog(this,"Choose Background Color",getBackground());
	if (c != null) {
	  setBackgroundColor(c);
	}
  }
  
  protected void doSetBackImage() {
	UFileChooser fc = new UFileChooser("./images/maps");
	fc.setAcceptAllFileFilterUsed(false);
	fc.addChoosableFileFilter(new SuffixAwareFileFilter("JPEG files (*.jpg)","jpg"));
	fc.addChoosableFileFilter(new SuffixAwareFileFilter("Gif files (*.gif)","gif"));

	if (fc.showOpenDialog(this.getParent()) == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
	  String oldImageDir = null;
	  try {
	    String newImageDir = file.getCanonicalPath();
	    getMapGraph().setBackgroundImage(newImageDir);
	  } catch (Exception e) {
		db.finest("Exception in doSetBackImage() "+e);
	  }
	}
	
	fc.dispose();
  }
  // ------------------------------------------------------------------------
  // end of handling of background image
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // handling of domains
  // ------------------------------------------------------------------------
  public synchronized void removeEmptyDomain(String name) {
	MapDomain currDomain  = (MapDomain) domains.get(name);
    if ( currDomain != null ) {
      int childCount = currDomain.getChildrenCount();
      if (childCount < 1){
        domains.remove(name);
        currDomain.destroy();
      }
    }
  }

  public synchronized void deleteDomain(String name) {
    MapDomain currDomain  = (MapDomain) domains.get(name);
    if ( currDomain != null ) {
      MapNode theNode = null; // used for iterating ...
      // move each non-virtual node of the map domain to the root graph
      MapNode[] nodes = currDomain.getChildGraph().getMapNodes();
      LinkedList theList = new LinkedList();
      for (int i = 0; i < nodes.length; i++) {
    	theNode = nodes[i];
        if (!theNode.isVirtual()) {
          theList.add(theNode);
        }
      }
      Iterator nodeIter = theList.iterator();
      // Each node goes through moveNode so its links are rebuilt against the root graph before the
      // domain is destroyed.
      while (nodeIter.hasNext()) {
    	theNode = (MapNode)nodeIter.next();
        moveNode(rootGraph,theNode);
        // send node domain property change to persistence service
        mapPropertyChanged(theNode, 104, name, "" );
      }
      domains.remove(name);
      currDomain.destroy();
      mapPropertyChanged(currDomain, 106, null, null);
      domainRemoved(currDomain);
    }
	reDraw();
  }

  public synchronized void domainNameChanged(String oldName,String newName) {
	  // Renames to or from the root name, or onto a name already in use, are silently ignored.
	  if ( oldName.equals(ROOT_DOMAIN) ||
			  newName.equals(ROOT_DOMAIN) ||
			  domains.get(newName) != null) {
		    return;
		  }
	  MapDomain currDomain  = (MapDomain) domains.get(oldName);
	  if (currDomain != null) {
		currDomain.setName(newName);
		// update the domains map
		domains.remove(oldName);
		domains.put(newName,currDomain);
		// retrieve the list of nodes in the domain
		MapNode[] nodes = currDomain.getNodes();
		MapNode currNode = null;
		// for each non-virtual node (nodes of type map node) send out an event
		// to the persistence service
		for (int i = 0; i < nodes.length; i++) {
		  currNode = nodes[i];
		  if ( !currNode.isVirtual() ) {
		    // Only real nodes report their domain change; virtual copies are skipped.
		    mapPropertyChanged(currNode, 103, oldName, newName);
		  }
		}
		// send the actual name change event
		mapPropertyChanged(currDomain, 105, oldName, newName);
		domainNameChanged(currDomain,oldName,newName);
		reDraw();
	  }
  }
  // ------------------------------------------------------------------------
  // end of handling of domains
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // various methods for getting/setting and selection
  // ------------------------------------------------------------------------
  public void setBackground(String imageDir) {
	rootGraph.setBackgroundImage(imageDir);
  }

  public void displayDomain(MapDomain currDomain) {
	jumpToDomain(currDomain);
  }
  
  public void displayDomain(String name) {
	if (name.equals(ROOT_DOMAIN)) {
	  doGoToRootGraph();
	} else {
	  MapDomain currDomain  = (MapDomain) domains.get(name);
	  if ( currDomain != null ) {
		jumpToDomain(currDomain);
	  } else {
		doGoToRootGraph();
	  }
	}
  }
  
  // Returns the name of the currently displayed domain.
  public String getCurrentDomainName() {
	    MapGraph mG = getMapGraph();
	    // If current graph is the root graph, set current domain to ROOT_DOMAIN
	    if (mG == this.rootGraph) {
	      return MapToolkit.ROOT_DOMAIN;
	      // Otherwise, For non-root graphs, set current domain to domain name
	    } else {
	      return mG.getDomainName();
	    }
	  }
  // -----------------------------------------------------------------------------------------------------
  
  // Returns the MapDomain object of the currently displayed domain
  public MapDomain getCurrentDomain() {
	  // For the root view the empty name is looked up, which yields null unless a domain uses that
	  // name.
	  return (MapDomain) domains.get(getCurrentDomainName());
  }
  // -----------------------------------------------------------------------------------------------------
  
  
  void clicked(Node currNode) {
	if ( currNode instanceof MapNode ) {
	  clicked((MapNode)currNode);
	} else if ( currNode instanceof MapDomain ) {
	  clicked((MapDomain)currNode);
	}
  }

  protected void clicked(MapNode currNode) {
  }
  protected void clicked(MapDomain currDomain) {
	;
  }
  public void doubleClicked(Node currNode) {
	if ( currNode instanceof MapNode ) {
	  doubleClicked((MapNode)currNode);
	} else if ( currNode instanceof MapDomain ) {
	  doubleClicked((MapDomain)currNode);
	}
  }

  protected void doubleClicked(MapNode currNode) {
  }

  protected void doubleClicked(MapDomain currDomain) {
	displayDomain(currDomain);
  }

  void selected(Node currNode, boolean on) {
	if ( currNode instanceof MapNode ) {
	  nodeSelected((MapNode)currNode,on);
	} else if ( currNode instanceof MapDomain ) {
	  nodeSelected((MapDomain)currNode,on);
	}
  }
  
  protected void nodeSelected(MapNode currNode, boolean on) {
  }
  
  /**
   * Subclass can override this method.
   * @param currDomain
   * @param on
   */
  protected void nodeSelected(MapDomain currDomain, boolean on) {
  }
  
  void selected(Link currLink, boolean on) {
	if ( currLink instanceof MapLink ) {
	  linkSelected((MapLink)currLink,on);
	} else if ( currLink instanceof MapLinkBundle ) {
	  linkSelected((MapLinkBundle)currLink,on);
	}
  }
  
  protected void linkSelected(MapLink currLink, boolean on) {
  }
  
  protected void linkSelected (MapLinkBundle currLink, boolean on) {
  }
 
  void clicked(Link currLink) {
	if ( currLink instanceof MapLink ) {
	  clicked((MapLink)currLink);
	}
  }
  
  void doubleClicked(Link currLink) {
	if ( currLink instanceof MapLink ) {
	  doubleClicked((MapLink)currLink);
	}
  }
  
  protected void clicked(MapLink currLink) {
  }

  protected void doubleClicked(MapLink currLink) {
  }
  
  public void clicked(MapPort currPort) {
  }

  public void doubleClicked(MapPort currPort) {
  }

  // ------------------------------------------------------------------------
  // end of various methods for getting/setting and selection
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // methods for creating and encapsulating MapNode list in hash
  // ------------------------------------------------------------------------
  
  protected MapNode getVirtualNode(MapGraph graph, MapNode realNode) {
	// Reuses a virtual node for the same user object in that graph; a real node found under that
	// key is not reused.
	MapNode virNode = graph.getMapNode(realNode.getUserObject());
	if (virNode != null && virNode.isVirtual()) {
	  return virNode;
	}
	// create node a
	virNode = createNode(null);
    virNode.setID(++seqNum);				
	virNode.setRealNode(realNode);
	graph.add(virNode);
	virNode.init(realNode);
	return virNode;
  }
  
  public synchronized boolean containsDomain(String name) {
	return domains.containsKey(name);
  }
  
  // ------------------------------------------------------------------------
  // end of methods for creating and encapsulating MapNode list in hash
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // methods for getting map scheme objects and properties
  // ------------------------------------------------------------------------
  public MapNode getMapNode(Object userObject) {
	return (MapNode)nodes.get(userObject);
  }
  
  public MapLink getMapLink(Object userObject) {
	Object gotcha = links.get(userObject);
	if (gotcha instanceof MapLinkInfo) {
	  // A MapLinkInfo returns its first proxy link.
	  return ((MapLinkInfo)gotcha).getLinks()[0];  // no sanity check for array length here
	} else {
	  return (MapLink)gotcha;
	}
  }

  MapLinkInfo getMapLinkInfo(Object userObject) {
    Object gotcha = links.get(userObject);
    if (gotcha instanceof MapLinkInfo) {
      return ((MapLinkInfo)gotcha);
    } else {
      return null;
    }
  }

  public MapNode[] getMapNodes() {
	return (MapNode[])nodes.values().toArray(new MapNode[0]);
  }

  public Collection getLinkUserObjects() {
	ArrayList ret = new ArrayList();
	Object value;
	synchronized (links) {
	  for (Iterator iter = links.keySet().iterator(); iter.hasNext(); ) {
	    value = iter.next();
	    // Keys are tested here, so a MapLinkInfo value is never seen; every key is returned as it
	    // is.
	    if (value instanceof MapLinkInfo) {
	      ret.add(((MapLinkInfo)value).getLinks()[0].getUserObject()); // no sanity checking for array length here
	    } else {
	      ret.add(value);
	    }
	  }
	}
	return ret;
  }

  public void setMapCoordinates(Rectangle2D.Double mapCoord) {
    coordinatesRect = mapCoord;
  }

  /**
   * utility method used to convert to world x coordinate
   * return 0 if the root graph or the map coordinates are not set, or the parsing fails
   * @param longitudeStr
   */
  public double toWorldX(String longitudeStr) {
	double worldx = 0;
	// Returns 0 when there is no root graph or setMapCoordinates has not been called yet.
	if (rootGraph == null || coordinatesRect == null) { // this shoudln't happen
	  return worldx;
	}
	Rectangle2D.Double bRect = rootGraph.getBackgroundImageRect();
	// A zero-width background image falls back to the canvas width, so the scale factor is never
	// computed from a zero width.
	double imgWidth = ((bRect.getWidth()==0)?getCanvasWidth():bRect.getWidth());
	double west = coordinatesRect.getX();
	double east = coordinatesRect.getWidth();
	double longitude = 0;
	try {
	  longitude = CoordinateElement.toDoubleValue(longitudeStr,1);
	  // Maps the longitude so the midpoint of west and east (x and width of the coordinate
	  // rectangle) lands on world x 0, scaled by image width per degree; e.g. west -10, east 10,
	  // width 800 gives 40 per unit, so longitude 5 maps to 200.
	  worldx = (longitude - (east+west)/2 )*(imgWidth/(east-west));
	  if (db.on) println("toWorldX longitudeStr="+longitudeStr+" longitude="+longitude+", worldx="+worldx);
	} catch (Exception e) {
	  db.printStackTrace(e);
	}
	return worldx;
  }

  /**
   * utility method used to convert to world y coordinate
   * return 0 if the root graph or the map coordinates are not set, or the parsing fails
   * @param latitudeStr
   */
  public double toWorldY(String latitudeStr) {
	double worldy = 0;
	// Returns 0 when there is no root graph or setMapCoordinates has not been called yet.
	if (rootGraph == null || coordinatesRect == null) { // this shoudln't happen
	  return worldy;
	}
	Rectangle2D.Double bRect = rootGraph.getBackgroundImageRect();
	// A zero-height background image falls back to the canvas height for the same reason.
	double imgHeight = ((bRect.getHeight()==0)?getCanvasHeight():bRect.getHeight());
	double north = coordinatesRect.getY();
	double south = coordinatesRect.getHeight();
	double latitude = 0;
	try {
	  latitude = CoordinateElement.toDoubleValue(latitudeStr,0);
	  // Maps the latitude so the midpoint of north and south (y and height of the coordinate
	  // rectangle) lands on world y 0; e.g. north 50, south 30, height 600 gives 30 per unit, so
	  // latitude 45 maps to 150.
	  worldy = (latitude - (north+south)/2 )*(imgHeight/(north-south));
	  if (db.on) println("toWorldY latitudeStr="+latitudeStr+" latitude="+latitude+", worldy="+worldy);
	} catch (Exception e) {
	  db.printStackTrace(e);
	}
	return worldy;
  }

  public double clipWorldX(double worldx) {
	if (worldx > getCanvasWidth()) {
	  worldx = getCanvasWidth();
	} else if (worldx < 0){
	  worldx = 0;
	}
	return worldx;
  }

  public double clipWorldY(double worldy) {
	if (worldy > getCanvasHeight()) {
	  worldy = getCanvasHeight();
	} else if (worldy < 0){
	  worldy = 0;
	}
	return worldy;
  }
  
  public ActionListener getZoomListener(){
    return this;
  }
  
  // ------------------------------------------------------------------------
  // end of methods for getting map scheme objects and properties
  // ------------------------------------------------------------------------

  // ------------------------------------------------------------------------
  // methods for creating map objects from factories
  // ------------------------------------------------------------------------
  protected MapNode createNode(Object obj) {
    if ( mapFactory != null ) {
      return mapFactory.createNode(this,obj);
    }
    return new MapNode(this);
  }

  protected MapDomain createDomain(Object obj) {
    return new MapDomain(this);
  }

  protected MapLink createLink( MapNode src, MapNode dst,
		                        String linkClass, Object obj) {
    if ( mapFactory != null ) {
      return mapFactory.createLink(this,src,dst,linkClass,obj);
    }
    return new MapLink(this,src,dst,linkClass);
  }

  protected MapLinkBundle createLinkBundle( Node srcNode,	Node dstNode,
		                                      String linkClass,int state ) {
    return new MapLinkBundle(this,srcNode,dstNode,linkClass,state);
  }
  
  // ------------------------------------------------------------------------
  // end of methods for creating map objects from factories
  // ------------------------------------------------------------------------

  public boolean isRootGraph() {
	return getMapGraph() == rootGraph;
  }

  public MapGraph getRootGraph() {
    return rootGraph;
  }

  // ------------------------------------------------------------------------
  // persistence service
  // ------------------------------------------------------------------------

  /**
   * Read in the requested map property from persistent storage.
   * @param obj <code>MapToolkit</code>, <code>Node</code>, or <code>MapDomain</code> to read in from persistence
   * @param prop the property to read in from persistence.
   * @return the default implementation always returns <code>false</code>
   */
  public boolean getMapProperty(Object obj, int prop) {
    return false;
  }
  
  /**
   * Persist the new map property.
   * @param obj <code>MapToolkit</code>, <code>Node</code>, or <code>MapDomain</code> 
   * to write to persistence.
   * @param prop the property to write to persistence.
   * @param oldValue
   * @param newValue
   */
  public void mapPropertyChanged(Object obj, int prop, String oldValue, String newValue) {
  }
  
  // ------------------------------------------------------------------------
  // end of persistence service
  // ------------------------------------------------------------------------

  public void destroy() {
    // The lifecycle is marked before teardown so callbacks during deletion can check it.
    this.lifecycle = LifeCycleType.DESTROYING;
    if ( this.db.on() )
      this.db.println("MTK::destroy() called.");
    this.removeMouseListener(this.mouseState);
    this.removeMouseMotionListener(this.mouseState);
    mouseState = null;
    this.deleteAllObjects();
    
    // The debugger is disposed last because deleteAllObjects still logs through it.
    if ( this.db != null ) {
      if ( this.db.on() )
        this.db.println("MTK::destroy() called.");
      this.db.dispose();
      this.db = null;
    }
  }
  
  public LifeCycleType getLifeCycle() { return this.lifecycle; }
  
  /**
   * 
   * @return <code>true</code> if this map is in device map displayed detailed view
   */
  public boolean isDetailed() {
	return this.isDetailed;
  }
  
  public void setLinkOffset(int linkOffset) {
	this.linkOffset = linkOffset;
  }
  
  public int getLinkOffset() {
    return linkOffset;
  }
  
  public void setSelected(Node currNode, boolean selected) {
    if (currNode == null) {
      return;
    }
    AbstractGraph oldGraph = currNode.getGraph();
    if (oldGraph != null) {
      oldGraph.setSelected(currNode,selected,true);
    }
  }

  public void setSelected(Link currLink, boolean selected) {
    if (currLink == null) {
      return;
    }
    AbstractGraph oldGraph = currLink.getGraph();
    if (oldGraph != null) {
      oldGraph.setSelected(currLink,selected,true);
    } else {
      // A link with no graph is looked up in its bundle to change selection.
      LinkBundle linkBundle = getLinkBundle(currLink.getBundleKey());
      if (linkBundle != null && linkBundle.contains(currLink)) {
        linkBundle.setSelected(currLink,selected);
      }
    }
  }
  
  public void setEnableLinkIcon(boolean b) {
    if (enableLinkIcon != b) {
      enableLinkIcon = b;
      // Property 110 persists the icon flag, then every bundle re-places its icons.
      mapPropertyChanged(this, 110, null, (enableLinkIcon)?"true":"false"); 
      synchronized (linkBundleMap) {
        Iterator bundles = linkBundleMap.values().iterator();
        while (bundles.hasNext()) {
          ((LinkBundle)bundles.next()).placeIcons();
        }
      }
    }
  }

  public boolean isLinkIconEnabled() {
    return enableLinkIcon;
  }

  // ------------------------------------------------------------------------
  // handling of domain callbacks
  // ------------------------------------------------------------------------
  protected void nodeCreated(MapNode currNode) {
  }

  protected void domainCreated(MapDomain currDomain) {
  }
  
  protected void domainRemoved(MapDomain currDomain) {
  }

  protected void domainNameChanged(MapDomain currDomain,String oldName,String newName) {
  }
  // ------------------------------------------------------------------------
  // End handling of domain callbacks
  // ------------------------------------------------------------------------

  /**
   * Returns the help button for the auto layout dialog box; subclasses can override this
   * method to provide one.
   */
  protected JButton getAutoLayoutHelpButton() { return null; }
  
  /**
   * @return the attribute cache of this map toolkit
   */
  public IAttributeCache getAttributeCache() {
    return this.objAttrCache;
  }

  /**
   * Routine to pass in an Attribute Cache.
   * @param poAttrCache object that implements a group attribute cache
   */
  public void setAttributeCache(IAttributeCache poAttrCache) {
    this.objAttrCache = poAttrCache;
  }
  
  /**
   * Print message to debugger.
   * @param msg the message to print
   */
  protected void println(String msg) {
    // Throws if called after destroy, since the debugger is then null.
    if ( this.db.on() )
      this.db.println(msg);
  }

  /**
   * @return the debugger associated with this <code>MapToolkit</code> instance.
   */
  public SDebug getDebug() {
    return this.db;
  }
  
}
