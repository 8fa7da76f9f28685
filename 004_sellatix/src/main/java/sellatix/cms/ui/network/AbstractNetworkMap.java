/*
 * Keeps a graphical map in step with the singleton Network model. The constructor subscribes to
 * the element, link and topology creation notifiers and, depending on the init mode, draws the
 * existing nodes and the accepted links. After that, update() routes notifications from links,
 * elements and notifiers into updateLink, node renaming, addNode and addLink. Each pair of
 * opposite link directions is drawn as one MapLink, so findReverseLink is consulted wherever a
 * MapLink is looked up, created or deleted. dispose() must be called to detach every observer;
 * navigation, menus and property storage differ when the instance is a NetworkMap.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.MissingLink;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.VirtualLinksDirector;
import sellatix.cms.topo.CompositeNetLink;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.LmpDataLinkNetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.OscNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.CSHelpButton;
import sellatix.cms.ui.CSHelpMenuItem;
import sellatix.cms.ui.NetCSHelpConst;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.ViewName;
import sellatix.cms.ui.circuits.CircuitMap;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapGraphicsUtil;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.Node;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Observer of the Network model, its elements and its links; update() and the add methods share
 * the instance lock.
 */
public class AbstractNetworkMap extends AbstractMap implements Observer {
    /**
     * Modes for initializeMap: this one adds nothing, INIT_NODES adds every element's node,
     * INIT_NODES_PHYLINKS also adds the links that pass isLinkAcceptable.
     */
    public static final int INIT_EMPTY   = 0;
    public static final int INIT_NODES   = 1;
    public static final int INIT_NODES_PHYLINKS = 2;


    protected Network netModel;
    protected SDebug dbg;
    protected NetworkViewController nvc;
    /**
     * loTopo and pcaTopo pick which of the four final branches isLinkAcceptable takes; nothing
     * here assigns them, so they stay false unless changed elsewhere. showCompositeLink lets
     * CompositeNetLink instances through the filter.
     */
    protected boolean loTopo, pcaTopo, showCompositeLink;

    /**
     * Decides up/down for virtual links in updateLinkState.
     */
    protected VirtualLinksDirector vld=VirtualLinksDirector.instance();

    /**
     * Same as the five-argument constructor with detailed and showCompositeLink both false.
     */
    public AbstractNetworkMap(SDebug debug,
			              int initialization, IMapFactory factory) {
	this(debug, initialization, factory, false);
    }

    /**
     * Same as the five-argument constructor with detailed false.
     */
    public AbstractNetworkMap(SDebug debug,
			              int initialization,
			              IMapFactory factory,
			              boolean showCompositeLink){

	this(debug, initialization, factory, false, showCompositeLink);

    }

    /**
     * The model, debug and controller fields are set before observers are registered, because
     * update() dereferences them as soon as notifications arrive.
     */
    public AbstractNetworkMap(SDebug debug,
			    int initialization,
			    IMapFactory factory,
			    boolean detailed,
			    boolean showCompositeLink) {
	super(debug, factory);

	// The detailed re-initialisation also changes how addLink and the popup menu treat virtual
	// links, through isDetailed().
	if(detailed)
	    reInitMapToDetailed();
	else
	    reInitMap();

	netModel = Network.instance();
	dbg      = debug;
	nvc      = NetworkViewController.instance();

	this.showCompositeLink = showCompositeLink;

	// Registration and initial population hold the same lock as the synchronized update(). A
	// creation event fired during population therefore waits until the map is filled, instead of
	// racing with it.
	synchronized (this) {
		netModel.getNetElementCreationNotifier().addObserver(this);
		netModel.getNetLinkCreationNotifier().addObserver(this);
		netModel.getTopologyCreationNotifier().addObserver(this);

		initializeMap(initialization);
	}


	if (dbg.on()) {
	    dbg.println("AbstractNetworkMap.<init> finished");
	}
    }


    /**
     * A null domain gives the vital-stats pane a null title, and is still passed to displayDomain.
     */
    public void domainDisplayed(MapDomain domain) {
	String domainName = null;
	if(domain != null) domainName = domain.getName();

	nvc.getVitalStatsPane().setTitle(domainName);

	displayDomain(domain);
    }

    /**
     * Each element is added as a node and observed. In INIT_NODES_PHYLINKS mode the whole link set
     * is passed to initializeMapLinks once for every element. Repeated passes find links already
     * drawn, so for those addLink only refreshes the state.
     */
    protected void initializeMap(int initMode) {
	if (initMode == INIT_EMPTY) {
	    return;
	}

	Collection coll = netModel.getAllElements();

	try {
	    Iterator it = coll.iterator();
	    while(it.hasNext()) {
		INetElement netElement = (INetElement)it.next();

		if(dbg.on()) {
		    dbg.println("initializeMap: adding NE " +
			netElement.getHostName());
		}

		// fromUpdate false marks the node as coming from initial population rather than from a
		// creation event.
		addNode(netElement.getNodeModel(), false, null);
		netElement.addObserver(this);

		if(dbg.on()) {
		   dbg.println("initializeMap: all nodes added");
		}


		if(initMode == INIT_NODES_PHYLINKS) {
		    if (dbg.on()) {
			dbg.println("\tInitializing Links ...");
		    }

		    initializeMapLinks(netModel.getNetLinks());
		}
	    }
	}
	catch (Exception e) {
	    if(dbg.on()) {
		dbg.println("Error while Initializing NetworkView: " + e);
	    }

	    SDebug.printStackTrace(e);
	}
    }

    /**
     * Hook checked by update() before adding nodes or links from creation events; an override
     * returning false makes the map ignore new elements and links.
     */
    protected boolean updateCreatesNew() {
	return true;
    }

    /**
     * Idempotent: an already mapped model returns its existing MapNode, so repeated creation
     * events or initial passes never duplicate a node. A new node takes its position from
     * NetMapNode.getPositionXY and its domain from MapPersist. The method returns null only when
     * super.addNode fails.
     */
    protected synchronized MapNode addNode(INodeModel model,
		 			   boolean fromUpdate, Object debugInfo) {
	MapNode node = getMapNode(model);
	if (node != null) {
	    if (dbg.on()) dbg.println("addNode: node=" + model.getName() +
		    " exists, nodeId=" + model.getNodeId());

	    // Let's always return smth that eq != null
	    return node;
	}

	Point2D.Double tlCorner = NetMapNode.getPositionXY(this, model);

	node = super.addNode(model, MapPersist.getNodeDomain(model),
			     tlCorner.getX(), tlCorner.getY(), debugInfo);
	if (node == null) {
	    if (dbg.on()) {
		dbg.println("addNode: fail to add " + model.getName());
	    }
	} else {
	    if (dbg.on()) {
		dbg.println("addNode: " + model.getName() + " added to map");
	    }
	}
	return node;
    }

    /**
     * Undoes everything the constructor and the add paths subscribed to: the three notifiers,
     * every element and every link with its reverse. It then destroys the map. Errors are printed
     * and swallowed, so a failure partway leaves the later observers attached.
     */
    public void dispose() {
	if(dbg.on()) dbg.println("dispose");
	try {
	    netModel.getNetElementCreationNotifier().deleteObserver(this);
	    netModel.getNetLinkCreationNotifier().deleteObserver(this);
	    netModel.getTopologyCreationNotifier().deleteObserver(this);

	    deleteNetElementObservers();
	    deleteNetLinkObservers();

	    super.destroy();
	}
	catch(Exception e) {
	    SDebug.printStackTrace(e);
	}
    }

    /**
     * Walks every element in the model, not only those on the map; null entries and a null
     * collection are skipped.
     */
    private void deleteNetElementObservers() {
	Collection coll = netModel.getAllElements();

	if(coll == null) return;

	Iterator it = coll.iterator();
	while(it.hasNext()) {
	    INetElement netElement = (INetElement) it.next();
	    if(netElement == null) continue;
	    netElement.deleteObserver(this);
	}
    }

    /**
     * Stops observing both directions before removal, so that no later change to either direction
     * re-enters updateLink for a link that is gone.
     */
    public void deleteLink(Object linkObject) {
	if (linkObject instanceof INetLink) {
	    stopObservingNetLinkAndItsReverse((INetLink) linkObject);
	}
	super.deleteLink(linkObject);
    }

    /**
     * Links are routed to the typed overload, which observes them. Calls with a static INetLink
     * argument, as in addLink, bind to that overload directly and do not reach super.initAddLink.
     */
    protected void initAddLink(Object linkModel) {
	if (linkModel instanceof INetLink)  initAddLink((INetLink)linkModel);
	super.initAddLink(linkModel);
    }

    /**
     * Every link passed to addLink is observed here, even if it is later discarded because no
     * reverse is found or a peer termination is already drawn.
     */
    protected void initAddLink(INetLink link) {
	link.addObserver(this);
	if (dbg.on()) dbg.println("Observing: " + link.prettyString());
    }

    /** Never delete one direction of the link without its reverse.
     * If you've been observing only one it's important to check if there's
     * a reverse that you've been observing too. If so stop that one too.
     */
    private void stopObservingNetLinkAndItsReverse(INetLink link) {
	// The reverse is looked up in the model each time, so it is found only while the model still
	// holds it.
	if (link != null) {
	    link.deleteObserver(this);
	    if (dbg.on()) dbg.println("stopped observing " + link.prettyString());

	    INetLink rev = netModel.findReverseLink(link);

	    if (rev != null) {
		rev.deleteObserver(this);
		if (dbg.on()) dbg.println("stopped observing " + rev.prettyString());
	    }
	}
    }


    /**
     * Covers all links in the model, so links that were filtered out or never drawn are
     * unsubscribed too.
     */
    private void deleteNetLinkObservers() {
	Collection links = netModel.getNetLinks();

	if(links == null) return;

	Iterator it = links.iterator();
	while(it.hasNext()) {
	    INetLink link =(INetLink)it.next();
	    stopObservingNetLinkAndItsReverse(link);
	}
    }

    /**
     * Checks the current user's level against the CMS host model; used by subclasses or callers to
     * gate provisioning actions.
     */
    protected boolean isProvisioningAllowed() {
	return AbstractPane.isUserAuthorized(
		NetworkModel.instance().getCmsHostModel(),
		SecurityLevel.PROVISIONING
		);
    }

    /**
     * Same check at superuser level; used below to enable domain creation.
     */
    protected boolean isSuperuser() {
	return AbstractPane.isUserAuthorized(
		NetworkModel.instance().getCmsHostModel(),
		SecurityLevel.SUPERUSER
		);
    }

    /**
     * A NetworkMap gets the base menu plus domain and position commands on the root graph and
     * context help. Any other map gets parent navigation (when not at the root), zoom, centering
     * and layout commands.
     */
    protected void initPopupMenu(UPopupMenu popupMenu) {
	if (isNetworkMap()) {
	    super.initPopupMenu(popupMenu);

	    if (isRootGraph()) {
		// Domain creation is offered to superusers, or to anyone when domains are stored in user
		// preferences.
		actOrg.setEnabled("Create New Domain...",
			isSuperuser() || MapPersist.storeDomainInPrefs());

		popupMenu.addSeparator();

		actOrg.addMenuItem(popupMenu, null, CMD_SAVE_NODE_POSITION, KeyEvent.VK_P);
		actOrg.addMenuItem(popupMenu, null, CMD_NODE_RESET_POS, KeyEvent.VK_R);
	    }

	    popupMenu.addSeparator();
	    popupMenu.add(new CSHelpMenuItem(NetCSHelpConst.NetworkMap));
	}
	else {
	    if (!isRootGraph()) {
		actOrg.addMenuItem(popupMenu, null, "Go To Parent View", KeyEvent.VK_G);

		popupMenu.addSeparator();
	    }

	    actOrg.addMenuItem(popupMenu, "/images/icons/zoom_in16.gif", "Zoom In", KeyEvent.VK_I);
	    actOrg.addMenuItem(popupMenu, "/images/icons/zoom_out16.gif", "Zoom Out", KeyEvent.VK_O);
	    actOrg.addMenuItem(popupMenu, "/images/icons/zoom_selected.gif", "Zoom Selected Area", KeyEvent.VK_S);
	    actOrg.addMenuItem(popupMenu, null, "Reset Zoom", KeyEvent.VK_Z);

	    // Reset Zoom is disabled while the zoom count is 0, since there is nothing to undo.
	    actOrg.getAbstractButton("Reset Zoom").setEnabled(getZoomCount() != 0);

	    popupMenu.addSeparator();

	    actOrg.addMenuItem(popupMenu, null, "Center View", KeyEvent.VK_C);
	    actOrg.addMenuItem(popupMenu, null, "Fit Content to View", KeyEvent.VK_F);

	    popupMenu.addSeparator();

	    actOrg.addMenuItem(popupMenu, null, "Auto Layout...", KeyEvent.VK_L);

	    // Link collapsing applies only to the non-detailed view, where virtual links are reduced
	    // to their terminations.
	    if (!isDetailed()) {
		popupMenu.addSeparator();
		actOrg.addMenuItem(popupMenu, null, "Collapse/Expand Links...", KeyEvent.VK_L);
	    }
	}
    }

    /**
     * Each link is filtered by isLinkAcceptable before addLink. An exception ends the walk for the
     * remaining links and is only logged.
     */
    protected void initializeMapLinks(Collection links) {
	if (dbg.on())
	    dbg.println("initializeMapLinks NB links=" + links.size()+ " loTopo=" + loTopo);

	try {
	    Iterator it = links.iterator();
	    while(it.hasNext()) {
		INetLink link = (INetLink)it.next();
		if (isLinkAcceptable(link)) addLink(link, null);
	    }
	}
	catch (Exception e) {
	    if (dbg.on()) dbg.println("Error while Initializing map links: " + e);
	    SDebug.printStackTrace(e);
	}
    }


    /**
     * Normal entry point: draws a new MapLink only if neither direction is already drawn.
     */
    public synchronized void addLink(INetLink link, Object debugInfo){
	addLink(link, debugInfo, false);
    }

    /**
     * The link is always observed first, then follows one of three paths. DWDM links, and virtual
     * links in the detailed view, are drawn on their own without reverse pairing. In the
     * non-detailed view a virtual link is dropped if any of its terminations is already drawn.
     * Every other link needs a reverse, and one MapLink stands for both directions.
     */
    public synchronized void addLink(INetLink link, Object debugInfo, boolean forceCreation) {
	initAddLink(link);

	// && binds tighter than ||, so this reads DwdmNetLink || (isDetailed() && VirtualNetLink).
	if (link instanceof DwdmNetLink || isDetailed() && link instanceof VirtualNetLink) {

	    ILinkModel model = link.getLinkModel();

	    //in case we loaded on a node, should never be null though
	    MapLink localNew = getMapLink(link);
            // Creation happens only when this exact link has no MapLink yet; an existing one is
            // left untouched, and its state is not refreshed.
            if (localNew == null)  {
            	localNew = addLink(link, model.src(), model.dst(), getLinkClass(link), debugInfo);
            	if (localNew != null) {
					if (dbg.on()) {
		    			dbg.println("Link Model on src " + model.src().getHostName());
		    			dbg.println("Link Model on dst " + model.dst().getHostName());
					}
						updateLinkState(localNew);
	    		}
	    	}

	    return;
	}


	// In the collapsed view a virtual link may be represented by one of its termination links
	// instead. Finding any termination already on the map means the pair is represented, so
	// nothing more is drawn.
	if (!isDetailed() && link instanceof VirtualNetLink) {
	    VirtualNetLink vLink = (VirtualNetLink) link;
	    INetLink[] terminations;

	    try {
		terminations = VirtualLinksDirector.getLinkTerminations(vLink);

		for (int i=0;i<terminations.length;i++) {
		    VirtualNetLink termination = (VirtualNetLink)terminations[i];
		    if (dbg.on()) dbg.println("Checking VL candidate: " + termination);
		    if (getMapLink(termination)!=null) {
			if (dbg.on())
			    dbg.println("Discarded VL - this peer is already in map: "+termination);
			return;
		    }
		}
	    }

	    catch(MissingLink ml) {
		if (dbg.on()) {
		dbg.println("Cannot state if vl[" + vLink + "] is complete.\n" +
		    ml.getMessage());
		}
		return;
	    }
	}

	// Without a reverse direction in the model, the link is observed but not drawn.
	INetLink revLink = netModel.findReverseLink(link);

	if (revLink == null) {
	    if (dbg.on())
		dbg.println("Cannot find reverse link");

	    return;
	}

	ILinkModel model=link.getLinkModel();

	ILinkModel reverse=revLink.getLinkModel();

	MapLink toUpdate=getMapLink(link);

	MapLink maplinkRev=getMapLink(revLink);

	// Example: A→B arrives first and neither direction is drawn, so a MapLink is created for A→B.
	// When B→A arrives later, maplinkRev is that MapLink, so only its state is refreshed.
	// forceCreation skips this check and always adds.
	if (forceCreation || (maplinkRev == null && toUpdate==null)) {
	    if (dbg.on()) {
		// Building the debug text touches both endpoints and port helpers; the try keeps a
		// formatting failure from stopping link creation.
		try {
		    dbg.println("New link: " +
			    link.getSrc().getNodeModel().getName() + "/" +
			    link.getSrcSlotNumber() + "/" + PortHelper.getConcatenatedString(link.getSrcPortNumber()) + "/" + link.getSrcHo() +
			    " - " +
			    link.getDst().getNodeModel().getName() + "/" +
			    link.getDstSlotNumber() + "/" + PortHelper.getConcatenatedString(link.getDstPortNumber()) + "/" + link.getDstHo());
		}
		catch (Exception e) {
		    dbg.println("problem printing debugged new link.");
		}
	    }

	    toUpdate=addLink(link, model.src(), model.dst(),
		    getLinkClass(link), debugInfo);

	    if (toUpdate!=null) {
		updateLinkState(toUpdate);
	    }
	}
	else {
	    updateLinkState(maplinkRev);
	}
    }


    /**
     * LinkClass maps the link type to the class string used when creating and bundling MapLinks.
     */
    private String getLinkClass(Object link) {
	return LinkClass.getLinkClass(link);
    }

    /**
     * Checks run in a fixed order, and the first match decides. Composite links are rejected
     * unless requested, OSC links always, and OCh trail tunnels on the network map. LMP data
     * links, DWDM links, virtual links and physical link type 3 are accepted. Everything else goes
     * through the topology-mode table at the end.
     */
    protected boolean isLinkAcceptable(INetLink link) {
	// No composite link on the networkview unless requested
	if ((link instanceof CompositeNetLink) && !showCompositeLink) return false;

	if ((link instanceof OscNetLink)) return false;

	if ((isNetworkMap() && link instanceof OchTrailTunnelNetLink))
	    return false;

	if ((link instanceof LmpDataLinkNetLink)) return true;

	// physical link type 3 is accepted like DWDM and virtual links
	if (link instanceof DwdmNetLink ||
		link.isVirtual() ||
		link.getLinkModel().physicalLinkType() == 3) {
	    return true;
	}

	// set only for LO tunnel or LO capable links that are not LAP
	boolean vtcheck=false;
	// vtcheck is true for LO tunnel or LO capable links, unless they are LAP.
	if ((link.isLOTunnel() || link.isLOCapable()) && !link.isLAP())
	    vtcheck=true;

	boolean notLot=notLot(link);

	// LAP links are treated like LO tunnels, so they fail every branch that needs notLot.
	if (link.isLAP()) {
	    notLot=false;
	}

	boolean vtTopo=loTopo;

	// ringcheck stays true for links that are not NetLink instances.
	boolean ringcheck=true;
	if (link instanceof NetLink) {
	    NetLink netLink=(NetLink)link;
	    // Parsed as (inBLSR && isPca) || !inBLSR, so ringcheck is false only for a ring link that
	    // is not PCA. For example, with pcaTopo only, a BLSR non-PCA link is rejected.
	    if (netLink.inBLSR() && netLink.isPca() || !netLink.inBLSR()) {
		ringcheck=true;
	    }
	    else {
		ringcheck=false;
	    }
	}


	// Example with both flags false, the default here: a non-PCA, non-LAP link that is not an LO
	// tunnel returns true, while a PCA link returns false.
	if (vtTopo && pcaTopo) {
	    if (dbg.on())
		dbg.println(link.prettyString());
	    if (dbg.on())
		dbg.println("    vtTopo && pcaTopo returning "+(vtcheck && ringcheck));
	    return vtcheck && ringcheck;
	}
	else if (vtTopo) {
	    if (dbg.on())
		dbg.println(link.prettyString());
	    if (dbg.on())
		dbg.println("    loTopo returning "+(vtcheck && !link.isPca()));
	    return vtcheck && !link.isPca();
	}
	else if (pcaTopo) {
	    if (dbg.on())
		dbg.println(link.prettyString());
	    if (dbg.on())
		dbg.println("    pcaTopo returning "+(ringcheck && notLot));
	    return (ringcheck && notLot);
	}
	else {
	    if (dbg.on())
		dbg.println(link.prettyString());
	    if (dbg.on())
		dbg.println("    neither topo returning "+(notLot && !link.isPca()));
	    return  (notLot && !link.isPca());
	}

    }

    /**
     * Hook; subclasses can widen or narrow what counts as not an LO tunnel in the pcaTopo and
     * default branches.
     */
    protected boolean notLot(INetLink link) {
	return !link.isLOTunnel();
    }


    /**
     * A link model state value of 1 counts as up here, which is a different scale from the MapLink
     * state below. A DWDM link needs only its own state. Other links need the reverse to exist
     * with state 1 too, so a missing reverse reads as down.
     */
    protected boolean isNetLinkUpBothDirection(INetLink link) {
	boolean linkUp;
	linkUp = (link.getLinkModel().state()==1);

	if (link instanceof DwdmNetLink) {
	    return linkUp;
	}

	else {
	    INetLink rev = netModel.findReverseLink(link);

	    return rev !=null &&  linkUp && (
	       rev.getLinkModel().state() == 1);
	}
    }


    //MAPLINK LEVEL
    protected void updateLinkState(MapLink maplink) {
	// Only MapLinks whose user object is an INetLink are updated; null and other objects are
	// ignored.
	if (maplink==null ) return;
	if (!(maplink.getUserObject() instanceof INetLink)) return;
	INetLink link=(INetLink)maplink.getUserObject();

	// The state starts as down and becomes up only after a positive check, so an exception or a
	// failed lookup leaves the link shown as down.
	int state;
	// map link state: 1 = down, 2 = up
	state=1;

	if (link instanceof VirtualNetLink) {
	   if(vld.isLinkUp((VirtualNetLink)link))
	       state=2;
	} else {
	   // Exceptions from the two-direction check are swallowed and leave the state down.
	   try {
	       if (isNetLinkUpBothDirection(link)) {
		   state=2;
	       }
	   } catch (Exception e) {

	       if (dbg.on()) SDebug.printStackTrace(e);

	   }
       }

       if(dbg.on())
	    dbg.println("\t" + link.prettyString() + " going to state: " + state);

	((NetMapLink)maplink).setState(state);

	if (dbg.on()) {
	    dbg.println("updateLinkState state=" + state);
	}
    }

    /**
     * Returns the MapLink drawn for this direction, or failing that the one drawn for its reverse,
     * or null.
     */
    public MapLink getDirectionalMapLink(INetLink link) {
	MapLink ret = getMapLink(link);

	if (ret == null) {
	    INetLink revLink = netModel.findReverseLink(link);

	    if (revLink != null) {
		ret = getMapLink(revLink);
	    }
	}

	return ret;
    }

    /**
     * Handles a change notification from an observed link. A deleted link is unsubscribed and its
     * drawn MapLink is removed. For a deleted virtual link without its own MapLink, the drawn
     * termination is removed instead. A live link only has the state of its own or its reverse
     * MapLink refreshed.
     */
    protected void updateLink(INetLink link) {
	if (dbg.on()) {
	    dbg.println("updateLink link=" + link);
	    if (link != null) {
		dbg.println("\t" + link.prettyString());
	    }
	}
	
	// The MapLink is fine but sometimes the net link corresponding
	// to the other direction is the one beeing removed. We must check that.
	MapLink maplink = getMapLink(link);

	if (link.isDeleted()) {
	    if (dbg.on()) dbg.println( "updateLink: link is deleted");
	    
	    if (link instanceof VirtualNetLink) {
		MapLink termMapLink = null;
		INetLink realLink = null;

		// Only terminations that are not deleted are returned, so a termination that is itself
		// already removed is not searched for a MapLink.
		INetLink[] terminations = 
				VirtualLinksDirector.
				getAvailLinkTerminations((VirtualNetLink) link);

		if (dbg.on()) { 
		    dbg.println("updateLink: found " + 
		    		terminations.length + 
				" VL terminations not deleted.");
		}
		
		if (maplink == null) {
		   if (dbg.on()) {
			dbg.println("updateLink: MapLink is: " + maplink + 
		    		" finding out the map link..."); 
		   }

		   // The loop test runs after both assignments, so it stops right after the first hit.
		   // realLink is then the termination that owns termMapLink.
		   for (int i = 0; termMapLink == null && i < terminations.length; i++) {
		       termMapLink = getMapLink(terminations[i]);
		       realLink = terminations[i];
		   }
		   
		   // remove everything related to this
		   // virtual link
		   if (termMapLink != null) {
			if (dbg.on()) {
		       		dbg.println("updateLink: map link is " +
		       	    	realLink.prettyString());
			}
		       	if (dbg.on()) {
			    dbg.println("updateLink: removing observer of NL " + 
			    		link.prettyString());
			}
		       	
			link.deleteObserver(this);

		        if (dbg.on()) {
		        	dbg.println("updateLink: deleting link " + 
			    		realLink.prettyString() + " from map");
			}

		        // deleteLink also stops observing realLink and its reverse before removing the
		        // MapLink.
		        deleteLink(realLink);
			
		        return;
       		   }
        	   else if (dbg.on()) {
			dbg.println("updateLink: no map link found");
		   }
		}
	    }

	    if (dbg.on()) {
		    dbg.println("updateLink: removing observer of NL " + 
		    	link.prettyString());
	    }

	    // Unsubscribe happens even when nothing is drawn, so a deleted link stops sending updates.
	    link.deleteObserver(this);

	    if (maplink == null) {
		// link is replaced by its reverse, so deleteLink below removes whichever direction owns
		// the MapLink. If no reverse exists, link becomes null and maplink stays null.
		link = netModel.findReverseLink(link);
		
    		if (link != null) {
	       	    if (dbg.on()) {
			dbg.println("updateLink: found reverse link");
		    }
	     
		    maplink = getMapLink(link);
		}
	    }

	    if (maplink != null) {
		if (dbg.on()) {
		    dbg.println("updateLink: deleting link " + 
		    		link.prettyString() + " from map");
		}

		deleteLink(link);
	    }
	}
	else {
	    // The link is alive: the MapLink of the direction that was drawn first is refreshed.
	    if (maplink == null) {
	     	link = netModel.findReverseLink(link);
	     	
	     	if (link != null) {
	         	maplink = getMapLink(link);
	         	
	         		if(dbg.on())
	             		dbg.println("use reverse for: " + maplink);
	     	}
	    }

	    if (maplink != null)
		updateLinkState(maplink);
	    else if (dbg.on() && link != null)
		dbg.println("Could not find a maplink for " +
		link.prettyString() +
		" or its reverse link");
	}
    }

    /**
     * Synchronized with addNode and addLink, so model notifications and map construction never
     * interleave. Each source type is handled by its own branch.
     */
    public synchronized void update(Observable o, Object arg) {
	if (dbg.on()) {
	    dbg.println("Received an update from:" + o + " arg=" + arg);
	}

	if(o instanceof INetLink) {
	    if(dbg.on()) {
		dbg.println("\tUpdate from link: " +
		    ((INetLink)o).prettyString());
	    }

	    updateLink((INetLink)o);

	}//if instanceof INetLink
	else if(o instanceof INetElement) {
	    INetElement netElem = (INetElement)o;
	    if(o != null){
		if(dbg.on()) {
		    dbg.println("receive topology update from " +
			netElem.getName() + " topoHost=" +
			(netElem.isTopoHost() ? "true" : "false"));
		}

		// Element changes only refresh the node's displayed name; state changes are not handled
		// here.
		MapNode node = getMapNode(netElem.getNodeModel());

		if(node != null && node instanceof NetMapNode) {
		    ((NetMapNode)node).updateNodeName();
		}
	    }
	}
	else if(o instanceof Network.NetElementCreationNotifier) {
	    if(dbg.on()) {
		dbg.println("update: received NetElementCreationNotifier event");
	    }

	    // The new element is observed before its node is added, so no later change to it is
	    // missed.
	    if(updateCreatesNew()){
		INetElement newNetElement = (INetElement)arg;
		INodeModel nodeModel = newNetElement.getNodeModel();

		newNetElement.addObserver(this);
		addNode(nodeModel, true, null);
	    }
	}
	else if(o instanceof Network.NetLinkCreationNotifier) {
	    if(dbg.on()) {
		dbg.println("update: received NetLinkCreationNotifier event");
	    }

	    // New links go through the same filter as initial population.
	    INetLink netLink = (INetLink)arg;
	    if(isLinkAcceptable(netLink)) {
		if(updateCreatesNew())
		    addLink(netLink, null);
	    }
	}
	else if(o instanceof Network.TopologyCreationNotifier) {
	    if(dbg.on()) {
		dbg.println("update: received TopologyCreationNotifier event");
		dbg.println("update: NOT IMPLEMENTED");
	    }
	    return;
	}
    }

    /**
     * Double-clicking a node tries to open that node's own view.
     */
    protected void doubleClicked(MapNode node) {
	openNode(node);
    }


    /**
     * On the network map a domain double-click jumps to the view named after the domain; other
     * maps use the superclass behaviour.
     */
    protected void doubleClicked(MapDomain domain) {
	if (isNetworkMap()) {
	    tryJumpView(new ViewName(domain.getName()));
	}
	else
	    super.doubleClicked(domain);
    }


    /**
     * Opening a node requires it to be initialised and connected, then manageable; each failed
     * check shows a warning and stops. The target view is identified by the node id.
     */
    private void openNode(MapNode node) {
	if (node==null)
	    return;
	INodeModel nodeModel=(INodeModel)node.getUserObject();

	if (!isNodeOperational(nodeModel)) {
	    return;
	}

	if (!isNodeManageable(nodeModel)) {
		return;
	}

	int nodeId=nodeModel.getNodeId();
	ViewName viewName;

	viewName=new ViewName(nodeId);

	if (viewName!=null) tryJumpView(viewName);
    }

    /**
     * A node that is not initialised, or has no connection, gets a warning naming it and is
     * reported as not operational.
     */
    protected boolean isNodeOperational(INodeModel nodeModel) {
	if (!nodeModel.isInited() || !nodeModel.getConnectionState()){
	    ErrorMsg.displayWarning(getGraphWindow(),
		NEMC.WID_NODE_NOT_INITIALIZED_PARAM_1,
				    nodeModel.getName()
		);

	    return false;
	}

	return true;
    }


    /**
     * Shows a warning naming the node when it is not manageable.
     */
    protected boolean isNodeManageable(INodeModel model) {
	if (!model.isManageable()) {
	    ErrorMsg.displayWarning(getGraphWindow(),
		    CEMC.WID_NO_NODE_MANAGEMENT_PARAM_1,
			    model.getName());

	    return false;
	}

	return true;
    }

    /**
     * Every domain is a NetDomainNode bound to this map; userObject is not used.
     */
    public MapDomain createDomain(Object userObject) {
	return new NetDomainNode(this);
    }

    /**
     * Factory hook so that bundled parallel links use the network-specific bundle class.
     */
    protected MapLinkBundle createLinkBundle(Node src, Node dst, String linkClass, int direction) {
	return new NetLinkBundle(this, src, dst, linkClass, direction);
    }

    /**
     * A NetworkMap answers every property from MapPersist. Other maps answer 101 from the node
     * coordinate cache, 109 only for a CircuitMap, and 110 and 112 from MapPersist; anything else
     * is false.
     */
    public boolean getMapProperty(Object object, int propertyId) {
	if (isNetworkMap()) {
	    return MapPersist.getPersistProperty(object, propertyId);
	}
	else if (propertyId == 101) {
	    return getNodeCoordinatesFromCache((Node) object);
	}

	else if (this instanceof CircuitMap && propertyId == 109) {
	    return MapPersist.getPersistProperty(object, propertyId);
	}
	else if (propertyId == 110 || propertyId == 112) {
	    return MapPersist.getPersistProperty(object, propertyId);
	}

	return false;
    }


    /**
     * Non-network maps keep only property 101, by saving node coordinates to the cache; other
     * changes are dropped.
     */
    public void mapPropertyChanged(Object propertyObject, int propertyId, String oldValue, String newValue) {
	if (isNetworkMap()) {
	    MapPersist.setPersistProperty(propertyObject, propertyId, oldValue, newValue);
	}
	else if (propertyId == 101) {
	    saveNodeCoordinatesToCache((Node) propertyObject);
	}
    }

    // map listener events


    public void domainRemoved(MapDomain domainNode) {
	// Domain events are passed to the controller only for the network map; other maps ignore them.
	if (isNetworkMap()) nvc.removeDomain(domainNode);
    }

    public void domainCreated(MapDomain domainNode) {
	if (isNetworkMap()) nvc.createDomain(domainNode);
    }

    public void domainNameChanged(MapDomain domainNode, String oldName, String newName) {
	if (isNetworkMap()) nvc.domainNameChange(domainNode, oldName, newName);
    }


    // -------------------------------------------------------------------
    // go to node / domain
    // -------------------------------------------------------------------

    public boolean nodeIsForwardable(MapNode node) {
	// Only nodes backed by an INodeModel can be forwarded; a null user object fails the instanceof
	// test.
	Object userObject = node.getUserObject();

	if (userObject != null && userObject instanceof INodeModel) {
	    return true;
	}

	return false;
    }

    /**
     * On the network map a null domain means the root view, otherwise the view named after the
     * domain; other maps display the domain in place.
     */
    private void doOpenDomain(MapDomain domainNode) {
	if (isNetworkMap()) {


	    if (domainNode == null) {
		tryJumpView(ViewName.ROOT_VIEW);
	    }
	    else {
		tryJumpView(new ViewName(domainNode.getName()));
	    }
	}
	else {
	    super.displayDomain(domainNode);
	}
    }

    /**
     * root graph map node and domain actions
     */
    protected void doGoToRootGraph() {
	// The network map navigates through the controller; other maps stay within their own graph.
	if (isNetworkMap()) {
	    nvc.tryJumpView(ViewName.ROOT_VIEW);
	}
	else {
	    super.doGoToRootGraph();
	}
    }

    /**
     * go to node domain
     * @param node MapNode contextually selected
     */
    protected void doGoToNodeDomain(MapNode node) {
	// On the network map a null node leads to the root view; otherwise the domain of the node's
	// real node is opened.
	if (!isNetworkMap()) {
	    super.doGoToNodeDomain(node);
	}
	else {
	    if (node == null) {
		tryJumpView(ViewName.ROOT_VIEW);
	    }
	    else {
		doOpenDomain(node.getRealNode().getDomain());
	    }
	}
    }

    /**
     * Ignores a null controller or a null view name.
     */
    protected void tryJumpView(ViewName viewName) {
	if (nvc != null && viewName != null)
            nvc.tryJumpView(viewName);
    }


    // -------------------------------------------------------------------
    // command actionPerformed
    // -------------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
	// Commands are compared by reference (==), so only events carrying the same constant String
	// objects are handled here; all others go to the superclass.
	String cmd = e.getActionCommand();

	if(cmd == CMD_SAVE_NODE_POSITION) {
	    doSaveNodePositions();
	}
	else if(cmd == CMD_NODE_RESET_POS) {
	    doResetNodePosition();
	}
	else {
	    super.actionPerformed(e);
	}
    }

    /**
     * The network map and the other maps that share this class branch on this test.
     */
    private boolean isNetworkMap() {
	return this instanceof NetworkMap;
    }

    /**
     * The Auto Layout dialog gets context help for the network view.
     */
    protected JButton getAutoLayoutHelpButton() {
	return new CSHelpButton(NetCSHelpConst.AutoLayoutDialog);
    }


    /**
     * A NetMapLink gets the state directly. Any other MapLink only gets the matching colour, and
     * the fallback is always printed. A null maplink is ignored, and id is not used.
     */
    public void setNetMapLinkState(String id, MapLink maplink, int state) {
	if (maplink != null) {
	    Color color;

	    if (maplink instanceof NetMapLink) {
		((NetMapLink) maplink).setState(state);
	    }
	    else {
		color = NetMapLink.stateToColor(state);

		dbg.println("setNetMapLinkState(): cannot set state.");
		dbg.println("\tInstead setting color: " + MapGraphicsUtil.getColorString(color));
		dbg.println("\tOffending MapLink: " + maplink);

		maplink.setLineColor(color);
	    }
	}
    }

    /**
     * invokeLater queues the centering on the Swing event thread, so it runs after events already
     * queued and this method returns at once.
     */
    public void setViewToCenter() {
	/**
	 * center sometimes does not good when displaying directly
	 * after the node contents has been created.
	 * Thus, invoking later.
	 */

	SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    centerView();
		}
	    });
    }

};
