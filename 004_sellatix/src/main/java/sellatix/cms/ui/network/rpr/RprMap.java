/*
 * Shows the cards of a ring network as map nodes and overlays the topology seen from one selected
 * port. At build time the map adds one node per card from the manager's ring list, plus a plain
 * link from each card to its east neighbour. drawRprTopo then loads the port's station and two
 * ordered ringlet peer lists. It styles the links that already exist, adds extra links for hops
 * that have no entry, and writes a protection letter on each card port. The map watches the
 * interface of either the selected port or a default port, and a change to it triggers reloadRPR
 * on the Swing thread to rebuild the map. clearRprTopo undoes the overlay and has to run before
 * another one is drawn.
 */
package sellatix.cms.ui.network.rpr;

import sellatix.cms.model.Feature;
import sellatix.cms.model.IEtherMacAddr;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRprTopoPeer;
import sellatix.cms.model.IRprTopoPeers;
import sellatix.cms.model.IRprTopoStation;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.ncp.DataNetworkManager;
import sellatix.cms.ncp.RPRDeletedException;
import sellatix.cms.ncp.RPRException;
import sellatix.cms.ncp.RPRInfo;
import sellatix.cms.ncp.RprTopoAdapter;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.ViewName;
import sellatix.cms.ui.network.AbstractMap;
import sellatix.cms.ui.network.MapPersist;
import sellatix.cms.ui.network.NetDomainNode;
import sellatix.cms.ui.network.NetLinkBundle;
import sellatix.util.ErrorMsg;
import sellatix.util.MacAddrFormat;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapDomain;
import com.cisco.ctc.util.map.MapLinkBundle;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.Node;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Map view that also observes a port's interface model, so that changes to the ring reach the map
 * through update().
 */
public class RprMap extends AbstractMap implements Observer, IRprConstants {

    private static final SDebug dbg = new SDebug("RprMap");  

    /**
     * Owning dialog; it supplies the ring manager and is told to reload state and circuits, or
     * that the topology was deleted.
     */
    private RprTopoDialog parent;
    private DataNetworkManager rprMgr;
    private NetworkViewController nvc;


    /**
     * Port whose ring view is drawn. While it is set, its interface is the one being observed and
     * the default update port is cleared.
     */
    protected IPortModel selectedPort;
    /**
     * Fallback port observed when no port is selected, so the map still refreshes on ring changes.
     */
    protected IPortModel defaultUpdatePort;
    protected IRprTopoStation selectedStation; 
    /**
     * Peers in ringlet 0 order as returned for the selected port. Null when no overlay is loaded,
     * and displayRprTopo draws nothing in that case.
     */
    protected IRprTopoPeer[] r0TopoPeers; 
    protected IRprTopoPeer[] r1TopoPeers; 
    
    /**
     * RPRInfo keys of links created only for the overlay because the ring list has no matching
     * entry. clearRprTopo deletes exactly these links.
     */
    private Vector rprLinkKeys = new Vector();
    /**
     * Latch set on the first deletion exception. It stops the message from repeating and stops
     * update() from reloading the parent's state and circuits.
     */
    private boolean wasRprTopologyDeleted = false;
   
    public RprMap(IMapFactory map_factory, RprTopoDialog parent) {

        super(dbg, map_factory);

        // Card-specific texts for the map menu and messages
        this.CMD_SAVE_NODE_POSITION =  "Save Card Position";
        this.CMD_NODE_RESET_POS     =  "Reset Card Position";
        this.mapUnit = "card";
        this.onWhichNode = " on which node ";

        this.parent = parent;
        // rprMgr must be set before the calls below, because each of them reads the ring list
        // through it.
        rprMgr = parent.rprMgr;
        wasRprTopologyDeleted = false;

        // The base map is reset before nodes are added, and nodes exist before the default port is
        // chosen; links need both of their end nodes.
        reInitMapToDetailed();
        initializeMap();
        setDefaultUpdatePort();
        nvc = NetworkViewController.instance();

        if (dbg.on()) {
            dbg.println("RprMap.<init> finished");
        }
    } 

    /**
     * Returns false as soon as any entry's own port belongs to a node model that is not yet
     * initialised. An empty list gives true.
     */
    private boolean isAllNodesAlive() {
        LinkedList rpr_list = rprMgr.getRprList();
        for (Iterator iter = rpr_list.iterator(); iter.hasNext(); ) {
            RPRInfo data = (RPRInfo)iter.next();
            if(!data.getSelfEntity().getNodeModel().isInited()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops observing the default port's interface. Exceptions from the lookup are swallowed so
     * the field is cleared in every case.
     */
    private void clearDefaultUpdatePort() {
        if (defaultUpdatePort != null) {
            try {
                IInterfaceModel iface = null;
                iface = defaultUpdatePort.getInterfaceModel();
                if (iface != null) {
                    ModelIndirectObservable.instance().deleteObserver(iface, this);
                }
            }  catch (Exception ex) {};
            defaultUpdatePort = null;
        }
    }
    
    /**
     * Does nothing if a default port is already set, so callers clear it first to force a new
     * choice.
     */
    private void setDefaultUpdatePort() {
        if (defaultUpdatePort != null) {
            return;
        }

        LinkedList rpr_list = rprMgr.getRprList();
        // If there is no rpr, nothing to do
        if (rpr_list.isEmpty())
            return;
        
        boolean found = false;
        // Walks the list until the first own port whose interface model exists. Example: if entry
        // 1 has no interface and entry 2 has one, entry 2's port is observed and the loop stops.
        for (Iterator iter = rpr_list.iterator(); !found && iter.hasNext(); ) {
            RPRInfo data = (RPRInfo)iter.next();
            defaultUpdatePort = data.getSelfEntity();
            if (defaultUpdatePort != null) {
               IInterfaceModel iface = null;
               iface = defaultUpdatePort.getInterfaceModel();
               if (iface != null) {
                  ModelIndirectObservable.instance().addObserver(iface, this);
                  found = true;
               }
           }
        }
    }

    /**
     * Called with suppress_errors true from update() and false for user actions. With true,
     * failures go only to the debug log instead of dialogs.
     */
    protected void reloadRPR(boolean suppress_errors) {
         try {
              // Called only for its exceptions: if the ring data cannot be fetched, the map is
              // left as it is.
              rprMgr.getRPRRing();
         } catch(RPRDeletedException rde) {  
                 // Deletion is reported once per map. After that, the parent is told to handle the
                 // deleted topology.
                 if (!wasRprTopologyDeleted) { 
                     wasRprTopologyDeleted = true;
                     ErrorMsg.displayError(this, NEMC.EID_RPR_EXCEPTION_PARAM_1, rde.getMessage());
                     parent.rprTopologyDeleted();
                 }
                 return;
        } catch(RPRException rex) {  
                if (!suppress_errors) {
                    ErrorMsg.displayError(this, NEMC.EID_RPR_EXCEPTION_PARAM_1, rex.getMessage());
                } else {
                     if (dbg.on()) {
                          dbg.println("Exception caught in reloadRPR - error message suppressed for update processing.");
                         dbg.printStackTrace(rex);
                     }
                }

                return;
        }
        // The map is not rebuilt while any node is not initialised.
        if (!isAllNodesAlive()) {
            if (!suppress_errors) {
                ErrorMsg.displayError(this, NEMC.EID_RPR_EXCEPTION_PARAM_1, "Each Chassis in the RPR topology needs to be alive");
            } else {
                if (dbg.on()) {
                    dbg.println("All nodes not alive detected in reloadRPR - error message suppressed for update processing.");
                }
            } 
            return;
        }

        // The map is rebuilt from the current ring list before the overlay is reapplied, because
        // cards or links may have changed.
        reInitMapToDetailed();
        initializeMap();
        if (selectedPort != null) {
            // Membership is checked by reference against each entry's east and west ports.
            if (isPortInRPR(selectedPort)) {
                loadRprTopo(selectedPort, suppress_errors);
                displayRprTopo(suppress_errors);
            } else { // port not in rpr anymore
                // The overlay is dropped, which also stops observing the selected port, so a
                // default port is chosen to keep updates coming.
                clearRprTopo();
                setDefaultUpdatePort();
            }
        } else if (defaultUpdatePort != null && !isPortInRPR(defaultUpdatePort)) {
            clearDefaultUpdatePort();
            setDefaultUpdatePort();
        }
    } 
 
    protected DataNetworkManager getRprMgr() {
        return rprMgr;
    }

    /**
     * One node per entry's own port, keyed by its card and carrying the own MAC as cookie, which
     * getRprMapCard later matches against. Links are added after all nodes exist.
     */
    protected void initializeMap() {

        LinkedList rpr_list = rprMgr.getRprList();

        // populate the RPR points
        for (Iterator iter = rpr_list.iterator(); iter.hasNext(); ) {
            RPRInfo data = (RPRInfo)iter.next();
            addNode(data.getSelfEntity(), data.getSelfMac());
        } 
        initializeMapLinks();

    } 

    /**
     * Nodes are per card (module), not per port. A second port on an already added card returns
     * the existing node, with the cookie left unchanged.
     */
    protected synchronized MapNode addNode( IPortModel entity, Object userCookie) {
        IModuleModel module = (IModuleModel) entity.getParent();
        INodeModel node = entity.getNodeModel();
          
        MapNode mnode = getMapNode(module);
        if (mnode != null) {
           if (dbg.on) dbg.println("addNode: node=" + node.getName() + " slot number=" + entity.getSlot() + " already exists.");
           return mnode;
        }

        // The position comes from RprMapCard for this card, and the domain comes from the
        // persisted domain of the card's node.
        Point2D.Double point = RprMapCard.getPositionXY(this, module);

        // A null return is only logged and then passed back to the caller.
        MapNode n = super.addNode(module, MapPersist.getNodeDomain(node), point.getX(), point.getY(), userCookie);
        if (n == null)  {
            if (dbg.on) dbg.println("addNode: fail to add " + node.getName() + " slot " + entity.getSlot());
        } else {
            if (dbg.on) dbg.println("addNode: " + node.getName() + " slot " + entity.getSlot() + " added to map");
        }
        return n;
    } 

    /**
     * Compares by reference with every entry's east and west ports. A null port gives false.
     */
    public boolean isPortInRPR(IPortModel vm) { 

        boolean found = false;
        if (vm != null)  {
            LinkedList rpr_list = rprMgr.getRprList();
            for (Iterator iter = rpr_list.iterator(); !found && iter.hasNext(); ) {
                RPRInfo data = (RPRInfo)iter.next();
                if (data.getEastEntity() == vm || data.getWestEntity() == vm) {
                    found = true;
                }
            }
        }
        return found;
    }

    // This method is called if the interface of the port being monitored
    // (for updates) changes.
    public void update(Observable o, Object obj) {
        // Only interface notifications count. The work runs later on the Swing event thread, since
        // the map and dialog are Swing components.
        if (o instanceof IInterfaceModel) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    reloadRPR(true);// true: suppress error messages
                    // Checked after reloadRPR, because that call may have just set the deletion
                    // latch.
                    if (!wasRprTopologyDeleted) { 
                        parent.reloadRprState();
                        parent.reloadRprCircuits();
                    }
                }
            });
        }
    } 

    /**
     * The overlay is cleared first, then the default observer is removed, so neither interface
     * keeps this map registered. Only then is the base map destroyed.
     */
    public void dispose() {
        if (dbg.on()) {
            dbg.println("dispose");
        }
        clearRprTopo();
        clearDefaultUpdatePort();
        super.destroy(); 
    } 

    protected void initPopupMenu(UPopupMenu popup_menu) {
        // Going to the parent view is offered only inside a nested graph.
        if ( ! isRootGraph() ) {
            actOrg.addMenuItem(popup_menu, null, "Go To Parent View", KeyEvent.VK_G);
            popup_menu.addSeparator();
        }

        actOrg.addMenuItem(popup_menu, "/images/icons/zoom_in16.gif", "Zoom In", KeyEvent.VK_I);
        actOrg.addMenuItem(popup_menu, "/images/icons/zoom_out16.gif", "Zoom Out", KeyEvent.VK_O);
        actOrg.addMenuItem(popup_menu, null, "Reset Zoom", KeyEvent.VK_Z);

        // if not zoomed disable RESET ZOOM action, if zoomed enable it
        actOrg.getAbstractButton("Reset Zoom").setEnabled(getZoomCount() != 0);

        popup_menu.addSeparator();
        actOrg.addMenuItem(popup_menu, null, "Center View", KeyEvent.VK_C);
        actOrg.addMenuItem(popup_menu, null, "Fit Content to View", KeyEvent.VK_F);

        popup_menu.addSeparator();
        actOrg.addMenuItem(popup_menu, null, "Auto Layout...", KeyEvent.VK_L);

        popup_menu.addSeparator();
        actOrg.addMenuItem(popup_menu, null, CMD_SAVE_NODE_POSITION, KeyEvent.VK_P);
        actOrg.addMenuItem(popup_menu, null, CMD_NODE_RESET_POS, KeyEvent.VK_R);

    } 

    /**
     * Each entry with an east port gets one link from its own card to the east port's card. The
     * RPRInfo itself is the key that getMapLink later looks up. Entries without an east port get
     * no link.
     */
    protected void initializeMapLinks() {

        LinkedList rpr_list = rprMgr.getRprList();

        for (Iterator iter = rpr_list.iterator(); iter.hasNext(); ) {
            RPRInfo data = (RPRInfo)iter.next();
            if (data.getEastEntity() == null)
                continue;
                
            IPortModel fromPort = data.getSelfEntity();
            IModuleModel fromModel = (IModuleModel ) fromPort.getParent();
            IPortModel toPort = data.getEastEntity();
            IModuleModel toModel = (IModuleModel ) toPort.getParent();
 
            // The cast assumes the factory creates RprMapCardLink instances for links.
            RprMapCardLink maplink = (RprMapCardLink)addLink(data, fromModel, toModel, null, null);
            maplink.setState(0);
        }
    } /* initializeMapLinks() */ 

    /**
     * Fetches the station and both ringlet peer lists for the port. On failure the fields keep the
     * values they had before, and only a message or a log entry is produced.
     */
    private void loadRprTopo(IPortModel port, boolean suppress_errors) {
        try {
            selectedStation = RprTopoAdapter.getRprTopoStation(port.getEntityIndex(), 
                                  port.getNodeModel(), port);
            IRprTopoPeers topoPeers = RprTopoAdapter.getRprTopoPeers(port.getEntityIndex(), port.getNodeModel(), port);
            r0TopoPeers = topoPeers.getRinglet0Peers();
            r1TopoPeers = topoPeers.getRinglet1Peers();            
        } catch(Exception rex) {
                 if (!suppress_errors) {
                     ErrorMsg.displayError(this, NEMC.EID_RPR_EXCEPTION_PARAM_1 ,rex.getMessage());
                 } else {
                      if (dbg.on()) {
                           dbg.println("Exception caught in loadRprTopo - error message suppressed for update processing.");
                          dbg.printStackTrace(rex);
                      }
                 }                
        } 
    } /* loadRprTopo() */

    /**
     * Linear search that compares MACs by their formatted text, so different address objects with
     * equal bytes still match. Returns null if no card carries the address.
     */
    private RprMapCard getRprMapCard(IEtherMacAddr macAddr) {
        MapNode[] nodes = getMapNodes(); 
        for (int i=0; i < nodes.length; i++) {
            RprMapCard card = (RprMapCard)nodes[i];
            IEtherMacAddr addr = (IEtherMacAddr)card.getUserCookie();
            if (addr != null && MacAddrFormat.format(addr.getAddr()).equals(MacAddrFormat.format(macAddr.getAddr()))) {
                return card;
           }
        }
        return null;
    } /* getRprMapCard() */ 

    /**
     * Puts one letter on each port of the peer's card. Peers whose MAC has no card are logged and
     * skipped.
     */
    private void setPortStatus(IRprTopoPeer peer, boolean suppress_errors) {
        RprMapCard card = getRprMapCard(peer.getMacAddr());
        if (card == null) {
            dbg.severe("Alert: MAC address in rpr topology does not exist in circuit topo: " + 
                        MacAddrFormat.format(peer.getMacAddr().getAddr())); 
            return;
        }
   
        RprMapPort eastPort  = card.getEastMapPort();
        RprMapPort westPort  = card.getWestMapPort();
        char eastChar;
        char westChar;
        // With a closed ring the peer's own protection status is used, with index 1 for east and
        // index 0 for west. Otherwise the live station of one of the card's ports is queried.
        if (selectedStation.isRingClosed()) {
            eastChar = getProtChar(peer.getProtStatus()[1]);
            westChar = getProtChar(peer.getProtStatus()[0]);
        } else {
            int[] radioButtonEntry;
            RprMapPort port_to_use = eastPort;
            // Falls back to the west port when the card has no east map port.
            if(port_to_use == null) port_to_use = westPort;
            radioButtonEntry = getProtValue(port_to_use, suppress_errors);
            eastChar = getProtChar(radioButtonEntry[1]);
            westChar = getProtChar(radioButtonEntry[0]);
        }
        if (eastPort != null) eastPort.setLetter(eastChar);
        if (westPort != null) westPort.setLetter(westChar);
    }

    /**
     * Returns two values, index 0 shown on the west port and index 1 on the east port. Each index
     * ORs the same index of the station's self and remote requests. Example: self {1,0} and remote
     * {2,0} give {3,0}. On failure both values are 0.
     */
    private int[] getProtValue(RprMapPort map_port, boolean suppress_errors) {
        int[] protValue = new int[2];
        IPortModel port = (IPortModel)map_port.getUserObject();
        try {
              IRprTopoStation station = RprTopoAdapter.getRprTopoStation(port.getEntityIndex(), port.getNodeModel(), port);
              int[] east = station.getSelfRequests();
              int[] west = station.getRemoteRequests();
              protValue[1] = east[1] | west[1];
              protValue[0] = east[0] | west[0];
        } catch(Exception rex) {
                 if (!suppress_errors) {
                      ErrorMsg.displayError(this, NEMC.EID_RPR_EXCEPTION_PARAM_1 ,rex.getMessage());
                 } else {
                      if (dbg.on()) {
                           dbg.println("Exception caught in getProtValue - error message suppressed for update processing.");
                           dbg.printStackTrace(rex);
                      }
                 }
                 protValue[1] = 0;
                 protValue[0] = 0;        
        } 
        return protValue;
    } 

    /**
     * Sets every east and west port letter on every card back to a blank.
     */
    private void clearPortStatus() {
        MapNode[] nodes = getMapNodes(); 
        RprMapCard card;
        RprMapPort port;
        for (int i=0; i < nodes.length; i++) {
             card = (RprMapCard)nodes[i];
             port = card.getEastMapPort();
             if (port != null) {
                 port.setLetter(' ');
             }
             port = card.getWestMapPort();
             if (port != null) {
                 port.setLetter(' ');
             }            
        }
    }  

    /**
     * Maps codes 0 to 5 to I, W, M, D, S and F. Any other value gives a blank, the same as a
     * cleared port.
     */
    private char getProtChar(int value) {
        char ch = ' ';
        switch(value) {
            case 0:
                ch = 'I';
                break;
            case 1:
                ch = 'W';
                break;
            case 2:
                ch = 'M';
                break;
            case 3:
                ch = 'D';
                break;
            case 4:
                ch = 'S';
                break;
            case 5:
                ch = 'F';
                break;
       }
       return ch;
    } /* getProtChar() */ 

    /**
     * Both lists must be loaded. Ringlet 0 is drawn first so that a ringlet 1 pass over the same
     * hop can turn its style into the combined one.
     */
    protected void displayRprTopo(boolean suppress_errors) { 
        if (r0TopoPeers == null || r1TopoPeers == null)
            return;
         
        if (r0TopoPeers.length >= 1) {
            // Ringlet 0 links run from each later peer to the one before it. Example: peers A, B,
            // C give B to A and C to B, while ringlet 1 below gives A to B and B to C.
            for (int i=0; i < r0TopoPeers.length-1; i++) {
                addRprMapLink(r0TopoPeers[i+1].getMacAddr(), r0TopoPeers[i].getMacAddr(), 0, suppress_errors);
            }
            for (int i=0; i <  r0TopoPeers.length; i++)
                setPortStatus(r0TopoPeers[i], suppress_errors);
        }
        if (r1TopoPeers.length >= 1) {
           for (int i=0; i < r1TopoPeers.length-1; i++)
                addRprMapLink(r1TopoPeers[i].getMacAddr(), r1TopoPeers[i+1].getMacAddr(), 1, suppress_errors);
           // The ringlet 1 status loop starts at the second entry, so the first ringlet 1 peer's
           // letters come only from the ringlet 0 pass.
           for (int i=1; i <  r1TopoPeers.length; i++)
                setPortStatus(r1TopoPeers[i], suppress_errors);
        }
    } 

    /**
     * The old overlay and the default observer are cleared first, so only the newly selected
     * port's interface is observed.
     */
    protected void drawRprTopo(IPortModel port) {
        clearRprTopo();
        clearDefaultUpdatePort();
        selectedPort = port;

	IInterfaceModel iface = null;
        iface = port.getInterfaceModel();
        if (iface != null) {
           ModelIndirectObservable.instance().addObserver(iface, this);
        }

        // Errors are shown here because this is a direct user request, not update processing.
        loadRprTopo(port, false);
        displayRprTopo(false);
        parent.reloadRprState();
    } 

    /**
     * Styles an existing link if the ring list has an entry whose own MAC equals fromAddr and
     * whose east MAC equals toAddr. Otherwise an overlay-only link is created.
     */
    private void addRprMapLink(IEtherMacAddr fromAddr, IEtherMacAddr toAddr, int ring, 
                               boolean suppress_errors) {
        // Just exit if adding a link from rpr nodes to themselves
        if(MacAddrFormat.format(fromAddr.getAddr()).equals(
                MacAddrFormat.format(toAddr.getAddr())))
            return;

         // Search for this link in the RPR data
         RprMapCardLink maplink;
         LinkedList rpr_list = rprMgr.getRprList();
         for (Iterator iter = rpr_list.iterator(); iter.hasNext(); ) {
             RPRInfo data = (RPRInfo)iter.next();
             IEtherMacAddr map_east_mac = data.getEastMac();
             IEtherMacAddr map_self_mac = data.getSelfMac();

             if (map_east_mac == null || map_self_mac == null)
                continue;

             if (MacAddrFormat.format(map_east_mac.getAddr()).equals(
                    MacAddrFormat.format(toAddr.getAddr())) &&
                 MacAddrFormat.format(map_self_mac.getAddr()).equals(
                    MacAddrFormat.format(fromAddr.getAddr())))
             {
                 maplink = (RprMapCardLink) getMapLink(data);
                 if (maplink != null) {
                      // Ring 0 adds its style. Ring 1 turns an existing ringlet 0 style into the
                      // combined style or adds its own, so a hop used by both ringlets gets one
                      // combined style.
                      if (ring == 0) {
                          maplink.addR0LinkStyle();
                      } else if (ring == 1) {
                          if(maplink.hasR0LinkStyle()) {
                              maplink.removeRprStyle();
                              maplink.addR01LinkStyle();
                          } else {
                              maplink.addR1LinkStyle();
                          }
                      } 
                      // No need to search more, we've already found the link
                      return;
                 }
             }
         }
         // Reached when no entry matched or the matching entry has no map link.
         addRprOnlyLink(fromAddr, toAddr, ring, suppress_errors); 
    } /* addRprMapLink() */

    /**
     * Returns the own port of the first entry whose own MAC matches, or null.
     */
    private IPortModel getRprPort(IEtherMacAddr addr) {
        LinkedList rpr_list = rprMgr.getRprList();
        RPRInfo data;
        for (Iterator iter = rpr_list.iterator(); iter.hasNext(); ) {
             data = (RPRInfo)iter.next();
             if (data.getSelfMac() != null && MacAddrFormat.format(addr.getAddr()).equals(MacAddrFormat.format(data.getSelfMac().getAddr()))) {
                  return data.getSelfEntity();
             }
        }
        return null;
    }

    private void addRprOnlyLink(IEtherMacAddr fromAddr, IEtherMacAddr toAddr, int ring, boolean suppress_errors) {
        IPortModel fromPort  = getRprPort(fromAddr);
        IPortModel toPort    = getRprPort(toAddr);

        // Use the second port of the target card's matching equipment type
        if (toPort != null) {
            int equipmentType;
            if (toPort.getModuleModel().getEqType() == 285) {
               equipmentType = 165;
            } else {
               equipmentType = 105;
            }            
            try {
                toPort = (IPortModel)toPort.getModuleModel().getDescendantsOfEqType(equipmentType).get(1);
            } catch (IndexOutOfBoundsException ex) {
                toPort = null;
            }
        }

        // If either end cannot be resolved, no link is drawn, and a message is shown or logged
        // depending on suppress_errors.
        if( fromPort == null || toPort == null ) {
            // The node is probably not active or is in pass-through mode
            if (!suppress_errors) {
               ErrorMsg.displayError(this, NEMC.EID_RPR_EXCEPTION_PARAM_1,"The node is not active or is in pass-through mode.");
            } else {
                 if (dbg.on()) {
                      dbg.println("Node is not active or is in pass-through mode detected in addRprOnlyLink - error message suppressed for update processing.");
                 }
            } 
            return;
        }
        IModuleModel sourceModule = (IModuleModel)fromPort.getParent();
        IModuleModel targetModule = (IModuleModel)toPort.getParent();
         
        RprMapCardLink maplink;   

        RPRInfo tmp_rpr_info = null;
        // An earlier key with the same MAC pair is reused, so getMapLink is asked with the same
        // key object that addLink was given.
        for (int i=0; i < rprLinkKeys.size(); i++) {
             RPRInfo ref_data = (RPRInfo) rprLinkKeys.get(i); 
             if (MacAddrFormat.format(fromAddr.getAddr()).equals(MacAddrFormat.format(ref_data.getSelfMac().getAddr()))
                 && MacAddrFormat.format(toAddr.getAddr()).equals(MacAddrFormat.format(ref_data.getEastMac().getAddr())))
             {
                 tmp_rpr_info = ref_data; 
                 break;
             }
        } 
        // If no key exists for this link yet, create a RPRInfo from the data passed in.
        if (tmp_rpr_info == null) {
           tmp_rpr_info = new RPRInfo(fromPort, toPort, 
                             null, fromAddr, toAddr, 
                             null, null, null);
        }

        maplink = (RprMapCardLink) getMapLink(tmp_rpr_info);
        // A new link starts with no styles, then takes its ringlet's style and has its key
        // recorded for later deletion.
        if (maplink == null) {
            maplink = (RprMapCardLink) addLink(tmp_rpr_info, sourceModule, targetModule, null, null);
            rprLinkKeys.add(tmp_rpr_info);

            maplink.setState(0);
            maplink.clearStyles();
            if (ring == 0) {
                maplink.addR0LinkStyle();
            } else if (ring == 1) {
                maplink.addR1LinkStyle();
            }
        } else {
            // An existing overlay link is met again on the other ringlet pass, so it takes the
            // combined style whatever ring is given.
            maplink.removeRprStyle();
            maplink.addR01LinkStyle();
        }
    } /* addRprOnlyLink() */

    /**
     * Undoes everything drawTopo and displayRprTopo added. It is safe to call with nothing drawn,
     * since each step checks for null or empty.
     */
    protected void clearRprTopo() {
        selectedStation = null;
        if (selectedPort != null) {
            try {
                 IInterfaceModel iface = null;
                 iface = selectedPort.getInterfaceModel();
                 if (iface != null) {
                    ModelIndirectObservable.instance().deleteObserver(iface, this);
                 }
            } catch(Exception e) {} // Just in case getInterfaceModel() throws an error we still continue this method
        }
        selectedPort = null;
        r0TopoPeers = null; 
        r1TopoPeers = null;
        // clear rpr styles from rpr links
        LinkedList rpr_list = rprMgr.getRprList();
        for (Iterator iter = rpr_list.iterator(); iter.hasNext(); ) {
            RPRInfo data = (RPRInfo)iter.next();
            RprMapCardLink maplink = (RprMapCardLink) getMapLink(data);
            if (maplink != null) {
                RprMapCardLink rprmaplink = maplink;
                // Only the overlay styles are removed; links built from the ring list stay on the
                // map.
                if (rprmaplink.hasRprStyle()) {
                    rprmaplink.removeRprStyle();
                }
            }
        }
        // now remove the links added only for the rpr topology
        for (int i=0; i < rprLinkKeys.size(); i++) 
            deleteLink(rprLinkKeys.get(i));
        // Cleared after deleting, so the next overlay creates new keys instead of reusing deleted
        // ones.
        rprLinkKeys.clear(); 
        clearPortStatus();
    } 

    /* ----------------------------------------------------------- */ 
    /* IMap implementation                                         */ 
    /* ----------------------------------------------------------- */ 

    protected void doubleClicked(MapNode node) {
         // Opens the card's own view, identified by node id, shelf and slot.
         if (node == null)
             return;
         IModuleModel module = (IModuleModel)node.getUserObject();
         INodeModel netElement = module.getNodeModel();
         int shelfId = 0;
         // The shelf id stays 0 unless the node supports multishelf and is set up as one.
         if (netElement.provides(Feature.MULTISHELF) && netElement.isMultishelf()) {
            shelfId  = module.getShelfId();
         }
         ViewName vn = new ViewName(new int[] {netElement.getNodeId(), shelfId, module.getSlot()});
         nvc.tryJumpView(vn);
    } 

    protected void doubleClicked(MapDomain domain) {
        super.doubleClicked(domain);
    } 

    protected MapLinkBundle createLinkBundle(Node node1, Node node2, String linkType, int direction) {
        return new NetLinkBundle(this, node1, node2, linkType, direction);
    } 

    /**
     * Only property id 101 is answered, from the persisted value; every other id gives false.
     */
    public boolean getMapProperty(Object component, int property_id) {
        switch (property_id) {
            case 101: ;
                return MapPersist.getPersistProperty(component, property_id);
        }
        return false;
    }

    public void mapPropertyChanged(Object component, int property_id, String old_value, String new_value) { 
        switch (property_id) {
            // The node coordinates are cached before the new value is persisted.
            case 101: ;
                saveNodeCoordinatesToCache((Node) component);
                MapPersist.setPersistProperty(component, property_id, old_value, new_value);
                break;
        }
    } 

    /**
     * Each domain is a new NetDomainNode for this map; userObject is not used.
     */
    public MapDomain createDomain(Object userObject) {
        return new NetDomainNode(this);
    } 

    private void doOpenDomain(MapDomain domain) {
        super.displayDomain(domain);
    } 

    protected void doGoToRootGraph() {
        super.doGoToRootGraph();
    } 

    protected void doGoToNodeDomain(MapNode node) {
        super.doGoToNodeDomain(node);
    } 

    public void actionPerformed(ActionEvent e) {
        Object cmd = e.getActionCommand();
        // The two position commands are compared by reference with the strings set in the
        // constructor. Every other command goes to the base class.
        if (cmd == CMD_SAVE_NODE_POSITION) {
            doSaveNodePositions();
        } else if (cmd == CMD_NODE_RESET_POS) {
            doResetNodePosition();
        } else {
            super.actionPerformed(e);
        }
    } 

}
