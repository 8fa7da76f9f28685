/*
 * Keeps a graph map of network elements and links in step with a network model, acting as an
 * Observer of the model and of each element and link it shows. The constructor resets the map,
 * stores its collaborators and, inside one lock, registers with the model's three creation
 * notifiers and fills the map according to the init level; dispose undoes those registrations in
 * the same order. Every notification goes to update, which sends link changes to updateLink, new
 * elements to addNode and new links through isLinkAcceptable to addLink. Each forward/reverse link
 * pair gets a single map link whose up/down state is taken from both directions, or from the
 * virtual links director for type 6 links. Popup menus, domain and bundle factories and
 * map-property answers depend on whether the instance is an FvNetworkMap.
 */
package com.cisco.fv.grapher;

import sellatix.cms.fv.IFvDwdmPortModel;
import sellatix.cms.fv.IFvEntityModel;
import sellatix.cms.fv.net.IFvLinkModel;
import sellatix.cms.fv.net.IFvMapPersist;
import sellatix.cms.fv.net.IFvNetElement;
import sellatix.cms.fv.net.IFvNetLink;
import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.fv.net.IFvNetProtLink;
import sellatix.cms.fv.net.IFvNetworkModel;
import sellatix.cms.fv.net.IFvVirtualLink;
import sellatix.cms.fv.net.IFvVirtualLinksDirector;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.MissingLink;
import sellatix.cms.ui.network.MapPersist;
import sellatix.cms.ui.network.NetMapNode;
import sellatix.util.IFvDebug;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.Node;
import com.cisco.fv.grapher.util.FunctMapLinkBundle;
import com.cisco.fv.grapher.util.FvNetMapDomain;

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
 * This is a specialization of the Abstract Map class for
 * managing network entities like elements/nodes and links.
 */


public class AbstractFvNetworkMap extends AbstractFvMap implements Observer {

    /**
     * Link class labels that getLinkClass picks from the physical link type and that addLink
     * passes to the base map as each map link's class.
     */
    public static final String SONET_DCC = "DCC";
    public static final String SDH_DCC = "DCC";
    public static final String GCC = "GCC";
    public static final String OTS = "OTS";
    public static final String PPC = "PPC";
    public static final String ST = "Server Trail";// Server trail link
    public static final String LMP_DATA_LINK = "LMP_DATA_LINK";// LMP data link
    /**
     * Init levels read by initializeMap: INIT_EMPTY adds nothing, INIT_NODES adds one map node per
     * model element, and INIT_NODES_PHYLINKS also adds the acceptable links from getNetLinks.
     */
    public static final  int INIT_EMPTY         = 0;
    public static final  int INIT_NODES         = 1;
    public static final  int INIT_NODES_PHYLINKS    = 2;

    private static final String PREFS_DOMAIN   = "domain";
    
    /**
     * Source of elements and links, of reverse-link lookups and of the creation notifiers; set in
     * the constructor before registration and initial fill, which both read it.
     */
    protected IFvNetworkModel netModel;
    protected IFvDebug dbg;
    /**
     * loTopo and pcaTopo choose which filter branch isLinkAcceptable applies; both default to
     * false, which selects its last branch.
     */
    protected boolean loTopo;      
    protected boolean pcaTopo;
    protected boolean showCompositeLink;
    /**
     * Supplies termination lists, still-available terminations and up state for type 6 (virtual)
     * links, which addLink, updateLink and updateLinkState cannot get from the link model alone.
     */
    protected IFvVirtualLinksDirector vld;
    
    public AbstractFvNetworkMap(IFvDebug dbg, int initLevel,
                                IMapFactory mapFactory,
            IFvNetworkModel nmodel,
            IFvVirtualLinksDirector vld,
            IFvMapPersist mapPersist)
    {
        // Same as the full constructor with both detailed and showCompositeLink set to false.
        this(dbg, initLevel, mapFactory, nmodel, vld, mapPersist, false);
    }

    public AbstractFvNetworkMap(IFvDebug dbg, int initLevel,
                                IMapFactory mapFactory,
            IFvNetworkModel nmodel,
            IFvVirtualLinksDirector vld,
            IFvMapPersist mapPersist,
            boolean showCompositeLink)
    {
        // Same as the full constructor with detailed set to false.
        this(dbg, initLevel, mapFactory, nmodel, vld, mapPersist, false, showCompositeLink);
    }

    public AbstractFvNetworkMap(IFvDebug dbg, int initLevel,
                                IMapFactory mapFactory,
            IFvNetworkModel nmodel,
            IFvVirtualLinksDirector vld,
            IFvMapPersist mapPersist,
            boolean detailed, boolean showCompositeLink)

    {
        super(dbg, mapFactory, mapPersist);
        // Stored in the inherited field that getMapProperty reads.
        this.mapPersist = mapPersist;

        // The detailed flag picks the reset variant; isDetailed later controls how type 6 links
        // are drawn and whether the link collapse menu item appears.
        if (detailed)
        {
            reInitMapToDetailed();
        }
        else
        {
            reInitMap();
        }
        // The collaborators are assigned before the synchronized block below, since registration
        // and initializeMap both use netModel and vld.
        this.netModel = nmodel;
        this.vld = vld;
        this.dbg = dbg;
        this.showCompositeLink = showCompositeLink;
        // register for new objects notification
        synchronized (this) {
            //1.Register this observer to nodes creation
            netModel.getNetElementCreationNotifier().addObserver(this);
            //2.Register this observer to links creation
            netModel.getNetLinkCreationNotifier().addObserver(this);
            //3.Register this observer to topology creation
            netModel.getTopologyCreationNotifier().addObserver(this);
            // The initial fill runs under the same lock as the synchronized update, so a creation
            // notification from another thread waits until the fill ends; because addNode returns
            // existing nodes, an element both filled and notified is not drawn twice.
            initializeMap(initLevel);
        }

        if (dbg.on()) {
            dbg.println("AbstractNetworkMap.<init> finished");
        }
    }

    public IFvVirtualLinksDirector getVirtualLinksDirector() {
        return vld;
    }

    public IFvNetworkModel getNetworkModel() {
        return this.netModel;
    }

    public void domainDisplayed(MapDomain displayedDomain) {
    }

    /**
     * Adds a map node for every model element and subscribes to it, then adds links only at
     * INIT_NODES_PHYLINKS.
     */
    protected void initializeMap(int initLevel) {
        if (initLevel == INIT_EMPTY) {
            return;
        }
        Collection nl = netModel.getAllElements();
        try {
            Iterator it = nl.iterator();
            while (it.hasNext()) {
                IFvNetElement ne = (IFvNetElement) it.next();
                if (dbg.on()) {
                    dbg.println("initializeMap: adding NE " + ne.getHostName());
                }
                // geoCent is false for the initial fill; new elements arriving later through
                // update pass true.
                addNode(ne.getNetworkNode(), false, null);
                // register for element changes
                ne.addObserver(this);
            }
            if (dbg.on()) {
                dbg.println("initializeMap: all nodes added");
            }
            if (initLevel == INIT_NODES_PHYLINKS) {
                if (dbg.on()) {
                    dbg.println("\tInitializing Links ...");
                }
                initializeMapLinks(netModel.getNetLinks());
            }
        } catch (Exception ioe) {
            if (dbg.on()) {
                dbg.println("Error while Initializing NetworkView: " + ioe);
            }
            dbg.rootPrintStackTrace(ioe);
        }
    }

    /**
     * Hook consulted by update before it adds nodes or links from creation notifications; true
     * here, so new objects always appear.
     */
    protected boolean updateCreatesNew() {
        return true;
    }

    /**
     * Returns the existing map node when one is already registered for the node, otherwise adds
     * one at the position NetMapNode computes and in the domain MapPersist stores; returns null
     * when the base map refuses the node.
     */
    protected synchronized MapNode addNode(IFvNetNode un, boolean geoCent,
                                           Object userData)
    {
        MapNode mn = getMapNode(un);
        if (mn != null) {
            if (dbg.on()) {
                dbg.println("addNode: node=" + un.getName() + " exists, nodeId=" + un.getNodeId());
            }
            return mn;
        }
        Point2D.Double tpxy = NetMapNode.getThePositionXY(this, un);
        // The node must also be an INodeModel, because the cast for the domain lookup is
        // unconditional.
        mn = super.addNode(un, un.getNodeId(),
                           MapPersist.getNodeDomain((INodeModel) un),
                           tpxy.getX(), tpxy.getY(),
                           userData);
        if (mn == null) {
            if (dbg.on()) {
                dbg.println("addNode: fail to add " + un.getName());
            }
            return mn;
        }

        if (dbg.on()) {
            dbg.println("addNode: " + un.getName() + " added to map");
        }
        return mn;
    }

    /**
     * Empty hook; link state is set in updateLinkState.
     */
    public void setNetMapLinkState(String name, MapLink mpl, int state) {
    }

    /**
     * Unregisters from the three notifiers, then from every element and link, and only then
     * destroys the base map; an exception at any step skips the remaining steps.
     */
    public void dispose() {
        if (dbg.on()) {
            dbg.println("dispose");
        }
        try {
            //1.Unregister this observer from nodes creation
            netModel.getNetElementCreationNotifier().deleteObserver(this);
            //2.Unregister this observer from links creation
            netModel.getNetLinkCreationNotifier().deleteObserver(this);
            //3.Unregister this observer from topology creation
            netModel.getTopologyCreationNotifier().deleteObserver(this);
            // 4. remove observers to all node objects in map
            deleteNetElementObservers();
            deleteNetLinkObservers();
            super.destroy();
        } catch (Exception e) {
            dbg.rootPrintStackTrace(e);
        }
    }
    
    /**
     * Removes this observer from every model element; a null collection or null entries are
     * skipped.
     */
    private void deleteNetElementObservers()
    {
        Iterator it = null;
        Collection c = netModel.getAllElements();
        if (c != null) {
            it = c.iterator();
            while (it.hasNext()) {
                IFvNetElement n = (IFvNetElement) it.next();
                if (n != null) {
                    n.deleteObserver(this);
                }
            }
        }
    }

    /**
     * Stops observing the link and its reverse before removal, so later changes to either no
     * longer reach updateLink for a link that is off the map.
     */
    public void deleteLink(Object link) {
        if (link instanceof IFvNetLink) {
            stopObservingNetLinkAndItsReverse((IFvNetLink) link);
        }
        super.deleteLink(link);
    }

    /**
     * Calls from here pick the IFvNetLink overload because of the cast, so net links get observed
     * and then pass to the base class; addLink calls the IFvNetLink overload directly and does not
     * reach the base version.
     */
    protected void initAddLink(Object link) {
        if (link instanceof IFvNetLink) {
            initAddLink((IFvNetLink) link);
        }
        super.initAddLink(link);
    }

    /**
     * Subscribes to property changes of the link; the subscription is made even when addLink later
     * decides not to draw the link.
     */
    protected void initAddLink(IFvNetLink link) {
        link.addObserver(this); // we observe the NetLink prop change
        if (dbg.on()) {
            dbg.println("Observing: " + link.prettyString());
        }
    }

    /**
     * Removes this observer from the link and, when the model has one, from its reverse link; a
     * null link does nothing.
     */
    private void stopObservingNetLinkAndItsReverse(IFvNetLink netlink)
    {
        if (netlink != null) {
            netlink.deleteObserver(this);

            if (dbg.on()) {
                dbg.println("stopped observing " + netlink.prettyString());
            }

            /* Now the reverse link */
            IFvNetLink rLink = netModel.findTheReverseLink(netlink);
            if (rLink != null) {
                rLink.deleteObserver(this);

                if (dbg.on()) {
                    dbg.println("stopped observing " + rLink.prettyString());
                }
            }
        }
    }

    /**
     * Applies stopObservingNetLinkAndItsReverse to every model link, so both directions of each
     * pair are released.
     */
    private void deleteNetLinkObservers()
    {

        Iterator it = null;
        Collection c = netModel.getNetLinks();
        if (c != null) {
            it = c.iterator();
            while (it.hasNext()) {
                IFvNetLink n = (IFvNetLink) it.next();
                stopObservingNetLinkAndItsReverse(n);
            }
        }
    }

    /**
     * Fixed answers for this class; subclasses may override them.
     */
    protected boolean isProvisioningAllowed() {
        return false;
    }

    protected boolean isSuperuser() {
        return true;
    }

    /**
     * A network map keeps the base menu minus "Create New Domain..." and returns; other maps get a
     * menu built here with parent navigation, zoom, centering and link collapse items.
     */
    protected void initPopupMenu(UPopupMenu pm) {
        if (isNetworkMap()) {
            super.initPopupMenu(pm);
            actOrg.removeMenuItem(pm, "Create New Domain...");
            if (isRootGraph()) {
            }
            pm.addSeparator();
            return;
        }
        // root graph does not have parent ....
        if (!isRootGraph()) {
            // Only non-root graphs get a parent entry, because the root graph has no parent to go
            // to.
            actOrg.addMenuItem(pm, null, "Go To Parent View", KeyEvent.VK_G);
            pm.addSeparator();
        }

        actOrg.addMenuItem(pm, "/images/icons/zoom_in16.gif", "Zoom In", KeyEvent.VK_I);
        actOrg.addMenuItem(pm, "/images/icons/zoom_out16.gif", "Zoom Out", KeyEvent.VK_O);
        actOrg.addMenuItem(pm, "/images/icons/zoom_selected.gif", "Zoom Selected Area", KeyEvent.VK_S);
        actOrg.addMenuItem(pm, null, "Reset Zoom", KeyEvent.VK_Z);
        // disable "Reset Zoom" if not zoomed
        actOrg.getAbstractButton("Reset Zoom").setEnabled(getZoomCount() != 0);

        pm.addSeparator();
        actOrg.addMenuItem(pm, null, "Center View", KeyEvent.VK_C);
        actOrg.addMenuItem(pm, null, "Fit Content to View", KeyEvent.VK_F);

        // not shown in detailed view
        if (!isDetailed()) {
            pm.addSeparator();
            actOrg.addMenuItem(pm, null, "Collapse/Expand Links...", KeyEvent.VK_L);
        }
    }

    /**
     * Initialize links.
     */
    protected void initializeMapLinks(Collection netLinks) {
        // Links that fail isLinkAcceptable are skipped; an exception stops the loop, and links
        // already added stay on the map.
        if (dbg.on()) {
            dbg.println("initializeMapLinks NB links=" + netLinks.size() + " loTopo=" + loTopo);
        }

        try {
            Iterator i = netLinks.iterator(); // Get iterator
            // Traverse the links
            while (i.hasNext()) {
                IFvNetLink link = (IFvNetLink) i.next();

                if (isLinkAcceptable(link)) {
                    dbg.println(link + " is acceptable");
                    addLink(link, null);
                }
            }
        } catch (Exception ce) {
            if (dbg.on()) {
                dbg.println("Error while Initializing map links: " + ce);
            }
            ce.printStackTrace();
            dbg.rootPrintStackTrace(ce);
        }
    }

    // ----- Link stuff handling ----
    public synchronized void addLink(IFvNetLink link, Object userObj) {
        // Adds with keepTheHint false, so a link pair already on the map only has its state
        // refreshed.
        addLink(link, userObj, false);
    }

    /**
     * Draws a net link along one of three paths: types 5 and detailed-view 6 get one map link per
     * net link; non-detailed type 6 is first checked against its terminations; every other type
     * gets one map link per forward/reverse pair.
     */
    public synchronized void addLink(IFvNetLink link, Object userObj, boolean keepTheHint) {
        // Observation starts before any early return, so a link that is not drawn still sends its
        // changes to updateLink.
        initAddLink(link);

        // OTS links, and PPC links in detailed view, are added directly
        if ((link.getTheLinkModel().physicalLinkType() == 5) ||
                (isDetailed() && (link.getTheLinkModel().physicalLinkType() == 6))) {
            // For these links each direction is its own map link, so only this link's own map link
            // is checked and no reverse is looked up.
            IFvLinkModel um = link.getTheLinkModel();
            MapLink mpLink = getMapLink(link);
            if (mpLink != null) {  // link is already added
                return;
            }
            mpLink = addLink(link, um.source(), um.destination(), getLinkClass(link), userObj);
            if (mpLink != null) {
                if (dbg.on()) {
                    dbg.println("Link Model on src " + um.source().getHostName());
                    dbg.println("Link Model on dst " + um.destination().getHostName());
                }
                updateLinkState(mpLink);
            }
            return;
        }

        // A virtual link is drawn once for all its terminations: only the first termination goes
        // on, and only when none of them, itself included, is on the map yet; a notification for
        // terminations[1] returns at once.
        if (!isDetailed() && link.getTheLinkModel().physicalLinkType() == 6) {
            IFvVirtualLink ppc = (IFvVirtualLink) link;
            try {
                IFvNetLink[] terminations = vld.getTheLinkTerminations(ppc);

                // act upon the first link only
                if (!terminations[0].equals(ppc)) {
                    return;
                }

                /* Check if any of the links is alread pictured on the map */
                for (int li = 0; li < terminations.length; li++) {
                    IFvVirtualLink link_i = (IFvVirtualLink) terminations[li];
                    if (dbg.on()) {
                        dbg.println("Checking VL candidate: " + link_i);
                    }

                    MapLink mpLink = getMapLink(link_i);
                    if (mpLink != null) {  // link is already added
                        if (dbg.on()) {
                            dbg.println("Discarded VL - this peer is already in map: " + link_i);
                        }
                        return;
                    }
                }
            } catch (MissingLink ml) {
                /* Not all the segment are in the network model yet e.g. instantiation
                 * is not finished
                 */
                if (dbg.on()) {
                    // A MissingLink means the termination list cannot be built yet, so the link is
                    // not drawn now.
                    dbg.println("Cannot state if vl[" + ppc + "] is complete.\n" + ml.getMessage());
                }
                return;
            }
        }
        /* now check if the link forward and backward links must be displayed
         * on the Map */
        IFvNetLink revLink = netModel.findTheReverseLink(link);
        // Without a reverse link the pair is incomplete, and nothing is drawn.
        if (revLink == null) {
            if (dbg.on()) {
                dbg.println("Cannot find reverse link");
            }
            return;
        }
        IFvLinkModel fmlink = link.getTheLinkModel();
        revLink.getTheLinkModel();

        MapLink fmpLink = getMapLink(link);
        MapLink bmpLink = getMapLink(revLink);

        // keepTheHint true skips the existing-link test and always adds a new map link for the
        // forward link.
        if (!keepTheHint && (bmpLink != null || fmpLink != null)) {
            // already on the map: refresh its state
            updateLinkState(bmpLink);
        } else {
            if (dbg.on()) {
                try {
                    // The debug line prints each end as node/slot/ports/HO, with multiple ports
                    // joined by '-' through getConcatenatedString.
                    dbg.println("New link: " + link.getSource().getNetworkNode().getName()
                                + "/" + link.getSrcSlotNumber()
                                + "/" + getConcatenatedString(link.getSrcPortNumber(), '-')
                                + "/" + link.getSrcHo()
                                + " - " + link.getDestination().getNetworkNode().getName()
                                + "/" + link.getDstSlotNumber()
                                + "/" + getConcatenatedString(link.getDstPortNumber(), '-')
                                + "/" + link.getDstHo());
                } catch (Exception e) {
                    dbg.println("problem printing debugged new link.");
                }
            }
            // The map link's user object is the forward net link, with ends from the forward link
            // model; updateLinkState later reads both directions from it.
            fmpLink = addLink(link, fmlink.source(), fmlink.destination(), getLinkClass(link), userObj);
 
            if (fmpLink != null) {
                updateLinkState(fmpLink);
            }
        }
    }

    /**
     * Maps the physical link type to a class label: 5 to OTS, 6 to PPC, 13 to LMP_DATA_LINK, 12 to
     * ST, 1 and 2 to the DCC labels, and 3 to DCC or GCC; other types and non-net-link objects
     * give null.
     */
    private String getLinkClass(Object link) {
        String linkClass = null;

        if (!(link instanceof IFvNetLink)) {
            return linkClass;
        }

        IFvNetLink foo = (IFvNetLink) link;

        int phyLinkType = foo.getTheLinkModel().physicalLinkType();
        if (phyLinkType == 5) {
            linkClass = OTS;
        } else if (phyLinkType == 3) {
            // For type 3 the source end decides: a DWDM port that is a DCC termination gives the
            // DCC label, any other DWDM port gives GCC; if the port lookup throws, the isSdccLink
            // test below decides.
            IFvEntityModel endEntity = foo.getTheLinkModel().getTheEndEntityModel(true /* get source */);
            if (endEntity instanceof IFvDwdmPortModel) {
                try {
                    if (((IFvDwdmPortModel) endEntity).isSonetDccTermination()) {
                        linkClass = SDH_DCC;
                    } else {
                        linkClass = GCC;
                    }
                    return linkClass;
                } catch (AbstractCmsObjectNotExistException e) {
                    dbg.println("Cannot manage Link Class for " + endEntity);
                    dbg.rootPrintStackTrace(e);
                }
            }
            if (foo.isSdccLink()) {
                linkClass = SDH_DCC;
            } else {
                linkClass = GCC;
            }
        } else if (phyLinkType == 6) {
            linkClass = PPC;
        } else if (phyLinkType == 13) {
            linkClass = LMP_DATA_LINK;
        } else if (phyLinkType == 12) {
            linkClass = ST;
        } else if (phyLinkType == 1) {
            linkClass = SONET_DCC;
        } else if (phyLinkType == 2) {
            linkClass = SDH_DCC;
        }

        return linkClass;
    }

    /**
     * Decides whether a link may be drawn. Types 1, 2, 3, 4 and 7 are refused first, and link type
     * 8 is refused on a network map; types 13, 5 and virtual links are then accepted; all others
     * go through the loTopo/pcaTopo branches. Example: with both flags false, a link that is not
     * an LO tunnel, not LAP and not PCA is accepted.
     */
    protected boolean isLinkAcceptable(IFvNetLink link) {
        // these physical link types are never displayed
        int phyType = link.getTheLinkModel().physicalLinkType();
        if (phyType == 1 ||
                phyType == 2 ||
                phyType == 3 ||
                phyType == 4 ||
                phyType == 7) {
            return false;
        }
        if (isNetworkMap() && link.getTheLinkModel().linkType() == 8) {
            return false;
        }
        if (phyType == 13) {
            // LMP data links are always displayed
            return true;
        }
        // OTS and virtual links are always displayed
        if ((phyType == 5) ||
                (link.isVirtual()) ||
                (phyType == 3)) {
            return true;
        }

        // lotok holds for LO tunnel or LO capable links that are not LAP; notlotNotLap holds for
        // links notLot accepts that are not LAP.
        boolean lotok
                = ((link.isLOTunnel() || link.isLOCapable()) && !link.isLAP());
        boolean notlotNotLap
                = notLot(link) && !link.isLAP();

        boolean pcaOnRing = true;
        
        // For types 12 and 3 the link must be an IFvNetProtLink; such a link passes pcaOnRing
        // unless it is in a BLSR without being PCA.
        if ((link.getTheLinkModel().physicalLinkType() == 12)||
            (link.getTheLinkModel().physicalLinkType() == 3)){
            IFvNetProtLink netProtLink = (IFvNetProtLink) link;

            pcaOnRing = (netProtLink.inBLSR() && netProtLink.isPca()) || !netProtLink.inBLSR();
        }

        // With both flags set, PCA links are not excluded, unlike the loTopo-only and neither
        // branches.
        if (loTopo && pcaTopo) {
            if (dbg.on()) {
                dbg.println(link.prettyString());
            }
            if (dbg.on()) {
                dbg.println("    vtTopo && pcaTopo returning " + (lotok && pcaOnRing));
            }
            return (lotok && pcaOnRing);
        }
        if (loTopo) {	// if we are in low order mode, exclude pca links
            if (dbg.on()) {
                dbg.println(link.prettyString());
            }
            if (dbg.on()) {
                dbg.println("    loTopo returning " + (lotok && (!link.isPca())));
            }
            return lotok && (!link.isPca());
        }
        if (pcaTopo) {
            if (dbg.on()) {
                dbg.println(link.prettyString());
            }
            if (dbg.on()) {
                dbg.println("    pcaTopo returning " + (pcaOnRing && notlotNotLap));
            }
            return pcaOnRing && notlotNotLap;
        }
        if (dbg.on()) {
            dbg.println(link.prettyString());
        }
        if (dbg.on()) {
            dbg.println("    neither topo returning " + (notlotNotLap && (!link.isPca())));
        }
        return (notlotNotLap && (!link.isPca()));
    }

    /**
     * Overridable test used by notlotNotLap; here it accepts every link that is not an LO tunnel.
     */
    protected boolean notLot(IFvNetLink link)
    {
        return (!link.isLOTunnel());
    }

    /**
     * Up means model state 1 on the link and on its reverse; type 5 links only check themselves,
     * and a missing reverse counts as down.
     */
    protected boolean isNetLinkUpBothDirection(IFvNetLink netLink) {
        boolean linkStatus = netLink.getTheLinkModel().state() == 1;
        int physicalType = netLink.getTheLinkModel().physicalLinkType();

        /* OTS link is unidirectional */
        if (physicalType == 5) {
            return linkStatus;
        }

        IFvNetLink backwardNetLink = netModel.findTheReverseLink(netLink);
        if (backwardNetLink != null) {
            linkStatus = linkStatus && backwardNetLink.getTheLinkModel().state() == 1;
        } else {
            linkStatus = false;
        }

        return linkStatus;
    }

    /**
     * Sets the map link to 2 when the net link is up and to 1 otherwise; type 6 links ask the
     * virtual links director, others both directions. A null map link, or one whose user object is
     * not a net link, is left unchanged.
     */
    protected void updateLinkState(MapLink mpLink) {
        if (mpLink == null) {
            return;
        }
        // 1 = down, 2 = up
        int linkState = 1;
        if (mpLink.getUserObject() instanceof IFvNetLink) {
            IFvNetLink netLink = (IFvNetLink) mpLink.getUserObject();
            if (netLink.getTheLinkModel().physicalLinkType() == 6) {
                boolean linkStatus = vld.isTheLinkUp((IFvVirtualLink) netLink);
                if (linkStatus) {
                    linkState = 2;
                }
            } else {
                // An exception while reading either direction leaves the state at 1, so the link
                // shows as down.
                try {
                    /* This status is true if both netlink (forward and backward) links 
                     * are operational */
                    boolean linkStatus = isNetLinkUpBothDirection(netLink);
                    if (linkStatus) {
                        linkState = 2;
                    }
                } catch (Exception e) {
                    if (dbg.on()) {
                        dbg.rootPrintStackTrace(e);
                    }
                }
            }
            if (dbg.on()) {
                dbg.println("\t" + netLink.prettyString() + " going to state: " + linkState);
            }
            ((FunctNetMapLink) mpLink).setState(linkState);
            if (dbg.on()) {
                dbg.println("updateLinkState state=" + linkState);
            }
        }
    }

    /**
     * Returns the map link for the net link or, failing that, for its reverse, since a pair is
     * drawn under only one of its directions.
     */
    public MapLink getDirectionalMapLink(IFvNetLink netLink) {
        //Check for map link in both directions
        MapLink mapLink = getMapLink(netLink);
        if (mapLink == null) {
            IFvNetLink backwardlink = netModel.findTheReverseLink(netLink);
            if (backwardlink != null) {
                mapLink = getMapLink(backwardlink);
            }
        }
        return mapLink;
    }

    /**
     * A deleted link is removed from the map, or for type 6 its drawn sibling is removed; a link
     * that still exists has its own or its reverse's map link refreshed.
     */
    protected void updateLink(IFvNetLink nl) {
        if (dbg.on()) {
            dbg.println("updateLink link=" + nl);
        }
        if (dbg.on() && nl != null) {
            dbg.println("\t" + nl.prettyString());
        }

        MapLink mpLink = getMapLink(nl);

        if (nl.isDeleted()) {
            // Here is to check if this link is a ppc, and if it becomes a composite link.
            // Otherwise just do what it has been done before.

            if (dbg.on()) {
                dbg.println("updateLink: link is deleted");
            }

            // A deleted virtual link without a map link of its own may still be drawn under
            // another termination, as addLink draws only one per group.
            if (nl.getTheLinkModel().physicalLinkType() == 6) {
                MapLink compositeLink = null;
                // Find out the other end.
                IFvNetLink otherAvailLink[] = vld.getTheAvailLinkTerminations((IFvVirtualLink) nl);

                if (dbg.on()) {
                    dbg.println("updateLink: found " + otherAvailLink.length + " VL terminations not deleted.");
                }

                int i = 0;
                if (mpLink == null) {
                    if (dbg.on()) {
                        dbg.println("updateLink: MapLink is: " + mpLink + " finding out the map link...");
                    }

                    IFvNetLink availLink = null;
                    // Stops at the first available termination that has a map link; availLink is
                    // read at the same index, so it is the net link that owns compositeLink.
                    while (compositeLink == null && i < otherAvailLink.length) {
                        compositeLink = getMapLink(otherAvailLink[i]);
                        availLink = otherAvailLink[i++];
                    }

                    if (compositeLink != null) {
                        if (dbg.on()) {
                            dbg.println("updateLink: map link is " + availLink.prettyString());
                        }
                        if (dbg.on()) {
                            dbg.println("updateLink: removing observer of NL " + nl.prettyString());
                        }
                        // Found the composite link with the other source end(node, port)
                        nl.deleteObserver(this); // remove the observer to this netLink

                        if (dbg.on()) {
                            dbg.println("updateLink: deleting link " + availLink.prettyString() + " from map");
                        }
                        // deleteLink also stops observing availLink and its reverse before the map
                        // link goes.
                        deleteLink(availLink);

                        return;
                    } else {
                        if (dbg.on()) {
                            dbg.println("updateLink: no map link found");
                        }
                    } // end if(compositeLink != null)
                }
            }

            if (dbg.on()) {
                dbg.println("updateLink: removing observer of NL " + nl.prettyString());
            }
            // The deleted link sends no more updates after this.
            nl.deleteObserver(this); // remove the observer to this netLink

            // reverse direction may not be deleted
            if (mpLink == null) { // use reverse link
                // The pair may be drawn under the reverse direction, which may not be deleted; nl
                // becomes the reverse so deleteLink below removes the map link drawn for it.
                nl = netModel.findTheReverseLink(nl);
                if (nl != null) {
                    if (dbg.on()) {
                        dbg.println("updateLink: found reverse link");
                    }
                    mpLink = getMapLink(nl);
                }
            }
            if (mpLink != null) {
                if (dbg.on()) {
                    dbg.println("updateLink: deleting link " + nl.prettyString() + " from map");
                }
                deleteLink(nl);
            }
        } else {  // link is not deleted
            // The existing link may be drawn under its reverse; when neither direction has a map
            // link, the change is only logged.
            if (mpLink == null) { // use reverse link
                nl = netModel.findTheReverseLink(nl);
                if (nl != null) {
                    mpLink = getMapLink(nl);
                    if (dbg.on()) {
                        dbg.println("use reverse for: " + mpLink);
                    }
                }
            }

            if (mpLink != null) {
                updateLinkState(mpLink);
            } else {
                if (dbg.on() && nl != null) {
                    dbg.println("Could not find a maplink for " + nl.prettyString() + " or its reverse link");
                }
            }
        }
    }

    /**
     * The link and element checks run first; the creation notifiers are matched only when the
     * source is neither kind.
     */
    public synchronized void update(Observable o, Object appliedValue) {
        if (dbg.on()) {
            dbg.println("Received an update from:" + o + " arg=" + appliedValue);
        }

        // Listen to the net objects
        if ((o instanceof IFvNetLink)) {
            if (dbg.on()) {
                dbg.println("\tUpdate from link: " + ((IFvNetLink) o).prettyString());
            }
            updateLink((IFvNetLink) o);
        } else if ((o instanceof IFvNetElement)) {
            IFvNetElement fvNetElement = (IFvNetElement) o;
            if (o != null) {
                if (dbg.on()) {
                    dbg.println("receive topology update from " + fvNetElement.getName() + " topoHost=" + (fvNetElement.isTopoHost() ? "true" : "false"));
                }

                // An element change currently only looks up its map node; nothing on the map
                // changes.
                IFvNetNode un = fvNetElement.getNetworkNode();
                MapNode mapNode = getMapNode(un);
                if (mapNode != null) {
                }
            }
        } else if (netModel.isNetElementCreationNotifier(o)) {
            // receive node creation notification
            if (dbg.on()) {
                dbg.println("update: received NetElementCreationNotifier event");
            }
            // The new element is observed before its node is added, with geoCent true.
            if (updateCreatesNew()) {
                IFvNetNode un = ((IFvNetElement) appliedValue).getNetworkNode();
                ((IFvNetElement) appliedValue).addObserver(this);

                addNode(un, true, null);
            }
        } else if (netModel.isNetLinkCreationNotifier(o)) {//notify only for new link
            if (dbg.on()) {
                dbg.println("update: received NetLinkCreationNotifier event");
            }
            IFvNetLink link = (IFvNetLink) appliedValue;
            // New links pass the same filter as the initial fill before addLink.
            if (isLinkAcceptable(link) && updateCreatesNew()) {
                addLink(link, null);
            }
        } else if (netModel.isTopologyCreationNotifier(o)) {
            if (dbg.on()) {
                dbg.println("update: received TopologyCreationNotifier event");
                dbg.println("update: NOT IMPLEMENTED");
            }
        }
    }

    @Override
    protected void doubleClicked(MapNode node) {
        // A double-clicked node goes to openNode, which returns early for nodes that are not both
        // operational and manageable.
        openNode(node);
    }

    @Override
    protected void doubleClicked(MapDomain domain) {
        super.doubleClicked(domain);
    }

    private void openNode(MapNode node) {
        if (node == null) {
            return;
        }
        IFvNetNode un = (IFvNetNode) (node.getUserObject());
        //return for non-operational nodes
        if (!(isNodeOperational(un) && isNodeManageable(un))) {
            return;
        }
    }

    /**
     * Is node initialized and connected to manager
     */
    protected boolean isNodeOperational(IFvNetNode un) {
        // Operational means initialized and connected; either one missing gives false.
        if (un.isInited()) {
            if (un.getConnectionState() == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is node manageable
     */
    protected boolean isNodeManageable(IFvNetNode un) {
        if (un.isManageable()) {
            return true;
        }
        return false;
    }

    /**
     * userObj is not used; each call gives a fresh domain bound to this map.
     */
    public MapDomain createDomain(Object userObj) {
        return new FvNetMapDomain(this);
    }

    /**
     * Bundles are created as FunctMapLinkBundle bound to this map, carrying the given nodes, group
     * and link class.
     */
    protected MapLinkBundle createLinkBundle(Node theNode1, Node theNode2,
            String bundleGroup, int linkClass) {
        return new FunctMapLinkBundle(this, theNode1,
                theNode2, bundleGroup, linkClass);
    }

    /**
     * A network map asks persistence for every property and answers true when there is none; other
     * maps answer true for 101, ask persistence only for 110 and 112, and false for everything
     * else.
     */
    public boolean getMapProperty(Object userObj, int property) {
        if (isNetworkMap()) {
            if (mapPersist != null) {
                return mapPersist.getThePersistProperty(userObj, property);
            } else {
                return true;
            }
        }

        if (property == 101) {
            return true;
        }

        if (property != 110 && property != 112) {
            return false;
        }
        return mapPersist.getThePersistProperty(userObj, property);
    }

    public void mapPropertyChanged(Object userObj, int property,
            String oldValue, String newValue) {
        // Empty on every path.
        if (isNetworkMap() || property == 101) {
        }
    }

    public void domainRemoved(MapDomain userDomain) {
        if (isNetworkMap()) {
        }
    }

    public void domainCreated(MapDomain mapDomain) {
        if (isNetworkMap()) {
        }
    }

    public void domainNameChanged(MapDomain mapDomain, String oldName,
            String newName) {
        if (isNetworkMap()) {
        }
    }

    /**
     * Only nodes backed by an IFvNetNode are forwardable; a null user object fails too.
     */
    public boolean nodeIsForwardable(MapNode mapNode) {
        Object userObject = mapNode.getUserObject();
        if (userObject == null || !(userObject instanceof IFvNetNode)) {
            return false;
        }
        return true;
    }

    /**
     * Shows the domain only on maps that are not network maps.
     */
    private void doOpenDomain(MapDomain domain) {
        if (!isNetworkMap()) {
            super.displayDomain(domain);
        }
    }

    protected void doGoToRootGraph() {
        // When the map already shows the root graph, nothing happens.
        if (!getGraph().equals(rootGraph)) {
            super.doGoToRootGraph();
        }
    }

    /**
     * Maps that are not network maps use the base navigation; network maps go through doOpenDomain
     * with the real node's domain, and a null node does nothing.
     */
    protected void doGoToNodeDomain(MapNode node) {
        if (!isNetworkMap()) {
            super.doGoToNodeDomain(node);
        } else if (node != null) {
            doOpenDomain(node.getRealNode().getDomain());
        }
    }

    protected void tryJumpView(String title) {
    }

    /**
     * The save-position and reset-position commands are handled here; all others go to the base
     * class.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd == CMD_SAVE_NODE_POSITION) {
            doSaveNodePositions();
        } else if (cmd == CMD_NODE_RESET_POS) {
            doResetNodePosition();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * True for FvNetworkMap and its subclasses; the popup menu, map properties and domain
     * navigation differ on this test.
     */
    private boolean isNetworkMap() {
        return (this instanceof FvNetworkMap);
    }

    protected JButton getAutoLayoutHelpButton() {
        return null;
    }

    public void setViewToCenter() {
        // Centering is deferred with invokeLater so it runs on the Swing event thread after the
        // current event.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                centerView();
            }
        });
    }

    /*
     * Similar to the perl 'join' function. Concatenates a series of int values 
     * separated by a 'separator' character
     */
    public static String getConcatenatedString(int[] valueArray, char separator)
    {
        // Joins the values with the separator between them and none at the end: {1, 2, 3} with '-'
        // gives "1-2-3", one value gives just that value, and an empty array gives "".
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < valueArray.length; i++) {
            buffer.append(valueArray[i]);
            if (i != (valueArray.length - 1)) {
                buffer.append(separator);
            }
        }

        return buffer.toString();
    }
}
