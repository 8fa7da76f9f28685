/*
 * Draws one network node on a map and keeps its icon or colour, name, position, domain and tooltip
 * in step with the node model. init binds the map node to a NodeModel, finds the matching network
 * element, registers as observer of both, and then runs updateNodeAttributes directly. Later
 * model, element or alarm-status notifications queue that same refresh on the Swing event thread.
 * The refresh derives a state number that picks the icon and decides whether the node observes its
 * alarm store: an alarm-based value, 4 for disconnected or 5 for unknown. A right-click menu
 * offers actions enabled by that state and by node kind, and actionPerformed dispatches them;
 * destroy removes the observers again.
 */
package sellatix.cms.ui.network;

import sellatix.cms.fv.net.IFvNetNode;
import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractLmpException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILmpCtrlChannelModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.INodeType;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NodeModel;
import sellatix.cms.model.PCLIConsoleDisabledException;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.ipodwdm.SynchronizeIPoDWDM;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.InetUtil;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.PCLITelnetFrame;
import sellatix.util.gui.UPopupMenu;
import sellatix.util.proxy.CtcProxyFactory;

import com.cisco.crs.model.PlimPortId;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.net.InetAddress;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeSet;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Implements Observer so the node model, its network element and the alarm store can push changes,
 * and IVitalStatsPaneObject so NetworkMap can show getVitalStatsString for this node.
 */
public class NetMapNode extends AbstractMapNode implements Observer, 
                                                           IVitalStatsPaneObject
{
    
    // our own reference to alarm store to speed up access to alarm info
    protected IAlarmStore alarmStore = null;

    /**
     * The node model bound in init; getModelState may replace it with the model held by ne, and
     * nearly every menu action, tooltip and name lookup reads it.
     */
    private NodeModel model = null;
    /**
     * Network element for model, found by model in init or by node id in isTopoHost while still
     * null; when its node model is a NodeModel it takes precedence in getModelState.
     */
    private INetElement ne = null;
    /**
     * Read once in init; it makes the name bold on the network map and adds a line to the vital
     * stats text.
     */
    private boolean isCmsHost = false;
    /**
     * Last node type seen, 0 until known; checkConnection compares it and opticalNodeType with
     * fresh values so the icon is redrawn only when one of them changes.
     */
    private int nodeType = 0; // Unknown
    private int opticalNodeType = 0; // Unknown
    
    /**
     * Last icon set fetched successfully, reused by fetchIcons when a later fetch returns null.
     */
    protected Image[] cachedIcons = null;

    /**
     * Optical type label refreshed whenever icons are fetched successfully; null unless node type
     * is 1 or 2 and the lookup worked, in which case the tooltip shows no type.
     */
    private String toolTipNodeType = null;
    /**
     * Starts from the model's old node id; if that is 0 it stays 0, because checkNodeIdChanged
     * only updates it inside its change branch.
     */
    private int nodeId; // used for tracking nodeId changes with MAC address changes.
    
    //========================================================================
    //  Constants
    //  
    private static final SDebug db = new SDebug("NetMapNode");
    
    // Command String Constants for Right Click Menu    
    public static final String CMD_NODE_OPEN = "Open Node";    
    /**
     * Each CMD_ string is both the menu label and the action command, and actionPerformed compares
     * incoming commands with these constants by reference.
     */
    public static final String CMD_NODE_RESET_POS = "Reset Node Position"; 
    public static final String CMD_SYNCH_ALARMS = "Synchronize Alarms";  
    public static final String CMD_DEL_NODE = "Delete Node";  
    public static final String CMD_OPEN_PCLI   = "Open Pseudo IOS Connection";
    public static final String CMD_SHOW_ROUTER_PORT_STATUS = "Show Router Port Status";
    public static final String CMD_SHOW_ACTIVE_ALARMS = "Show Active Alarms";
    public static final String CMD_SYNCHRONIZE_IPODWDM = "Synchronize IPoDWDM";

    /* Node label string constants
     */
    public static final String HUB_STR = "Hub";
    public static final String LINE_STR = "Line";
    public static final String EAST_TERM_STR = "EastTerm";
    public static final String WEST_TERM_STR = "WestTerm";
    public static final String OADM_STR = "Oadm";
    public static final String UNKNOWN_STR = "Unknown";
    public static final String HYBRID_SITE = "Amplified TDM";
    public static final String OSC_LINE_STR = "OSC Line";
    public static final String ROADM_STR = "ROADM";


    //========================================================================
    //  Class implementation
    //

    public NetMapNode(MapToolkit toolkit) { super(toolkit); }
    
    /**
     * Binds the map node to its user object after the superclass places it at x, y. Only an
     * INodeModel user object is handled, and it is cast to NodeModel; anything else leaves model
     * null and the node unobserved. Types, ne and observers are set before updateNodeAttributes
     * runs, because that first refresh computes state and name from them.
     */
    @Override
    public void init(Object userObject, double x, double y, Object baggage)
    {
        if ( db.on() ) 
            db.println("init() called");

        super.init(userObject, x, y, baggage);

        if (getUserObject() instanceof INodeModel)
        {
            this.model = (NodeModel)getUserObject();
            if ( model != null )
            {
                // Seed with the model's old node id; checkNodeIdChanged compares it with getNodeId
                // on each refresh of a real node.
                nodeId = model.getOldNodeId();

                this.isCmsHost = this.model.isCmsHost();
                // Both types are stored now so checkConnection only redraws when they later
                // differ.
                this.nodeType = getNodeType();
                this.opticalNodeType = getModelOpticalType();
     
                if ( ne == null && model != null )
                {
                    // try to find the network element by node model
                    ne = Network.instance().findNetElem(model);
                }

                // Register with the model and ne first, then run the refresh directly on the
                // calling thread rather than through invokeLater as update does.
                addObservers();
                updateNodeAttributes();
            }
        }
    }

    /**
     * Overrides the AbstractMapNode.fetchIcons() method.
     * This method will try to fetch the device specific icons, and then cache
     * the icon set for later use.
     * @return An array of Images representing device icons. If unable to get 
     *   the icons, this method will check whether there are previously cached
     *   icon sets and return those. If no cached icons, the default icons will
     *   be returned.
     * @param userObject a given user object from which to get the device icons.
     */
    protected Image[] fetchIcons(Object userObject)
    {
        // Order of preference: a fresh icon set from the element factory, then the last cached
        // set, then the sixteen default unknown icons. A null user object skips the factory
        // entirely, and the tooltip type is only refreshed on a successful fetch.
        if (userObject != null)
        {
            Image[]  images;
            images = getIconSet();
            if (images != null)
            {
                // Looks like we have icons, save them for later use. 
                cachedIcons = images;
                // cache node type info for name tooltip
                toolTipNodeType = getNodeTypeTooltip();
                return images;
            }
        }

        // This fallback applies both when the user object is null and when getIconSet gave null.
        if (cachedIcons != null)
        {
            return cachedIcons;
        }
        else
        {
            return DEFAULT_UNK_IMAGE;
        }
            
    }

    /**
     * Get the device specific icons.
     * @return An array of Images representing device icons or <code>null</code>
     *   if unable to retrieve the icons.
     */
    protected Image[] getIconSet()
    {
        // Any exception from the factory lookup or the icon call is logged and turned into null,
        // so fetchIcons can fall back to cached or default icons.
        try
        {
            if (model == null)
            {
                return null;
            }
            return ElementFactoryFinder.getElementFactory(model).getIconSet(model);
        }
        catch (Exception ex)
        {
            if (db.on())
            {
                db.println(
                    "Caught exception in getIconSet()");
                SDebug.printStackTrace(ex);
            }
            return null;
        }
    }
    
    /**
     * Reports whether ne is the topology host, first finding ne if it is still null; with no model
     * or no element found it answers false.
     */
    private boolean isTopoHost()
    {
        boolean topo = false;
        if(ne == null) // try to get the net element
        {
            if (model == null)
            {
                if (db.on())
                {
                    db.println("Unable to aquire reference to NetElement.");
                }
                return false;
            }
            // The lookup here is by node id, unlike init, which passes the whole model.
            ne = Network.instance().findNetElem(model.getNodeId());
        }
        if(ne != null)
        {
            topo = ne.isTopoHost();
        }
        if(db.on()) db.println("Is this a Topo Host? " + topo);
        return topo;
    }

    /**
     * Shows name on the map with "*" appended for the topology host, so "NodeA" becomes "NodeA*";
     * errors are only logged and leave the old label.
     */
    private void changeNodeName(String name)
    {
        try
        {           
            if(isTopoHost())
            {
                name += "*";
            }
            // MapNode's name
            setName(name);
            // Bold marks the CMS host, and only on the network map.
            if (isCmsHost && isNetworkMap())
            {
                setFontStyle(Font.BOLD);
            }
        }
        catch (Exception ex)
        {
            if(db.on()) SDebug.printStackTrace(ex);
        }
    }

    
    /**
     * Returns the model's name, swapped for its IPv6 name when the network is IPv6, the node is
     * not connected, the name is not a 16-byte address and the IP config's node mode is set. On an
     * exception the value reached so far is returned: the map's current name if the model's
     * getName failed, otherwise the model's name.
     */
    private String getNewNodeName()
    {
        String nodeName = getName();
        
        try
        {
            nodeName = model.getName();
        
            // On an IPv6 network, supply an IPv6 name for an unconnected node
            // whose name is not an IPv6 address, if the node mode allows it.
            if ( !model.getConnectionState() && CtcProxyFactory.isIPv6Network())
            {
               
                // InetAddress.getByName accepts literals and host names; a name that does not
                // resolve throws and the model's name is kept. An IPv4 literal yields 4 bytes, so
                // the IPv6 name is used if node mode allows; an IPv6 literal yields 16 bytes and
                // is kept.
                InetAddress ia = InetAddress.getByName(nodeName);
                byte []addrBytes = ia.getAddress();

                if (addrBytes.length != 16 && 
                     model.getIpConfig().getNodeMode())
                {
                    nodeName = model.getIPv6Name();            
                }
            }
        }
        catch (Exception ex)
        {
            if (db.on())
            {
                SDebug.printStackTrace(ex);
                
            }
        }

        return nodeName;
    }
    
    /**
     * Moves the node to the position stored in the model, or to one derived from its longitude and
     * latitude. Synchronized on this map node, like doResetPos and updateNodeAttributes.
     */
    protected synchronized void resetPosition()
    {
        if ( !(getUserObject() instanceof INodeModel) ) {
            if ( db.on ) db.println("resetPosition: MapNode isn't a INodeModel");
            return;
        }

        INodeModel nodeModel = (INodeModel)getUserObject();
        
        Point2D.Double centerXY = getPositionXY(mtk, nodeModel);
        // An exact match with the canvas centre is read as no position found, so a node whose
        // stored position really is the centre is also left where it is; the view is updated in
        // both cases.
        if ( centerXY.getX() == MapToolkit.getCanvasCenterX() &&
            centerXY.getY() == MapToolkit.getCanvasCenterY() )
        {
            // getPositionXY returned the default values; leave the position unchanged.
        }
        else
        {
            // Coordinates are truncated to int before MapPersist.toNewX and toNewY convert them.
            setCoordinates(
                MapPersist.toNewX((int)centerXY.getX()),
                MapPersist.toNewY((int)centerXY.getY())
            );
        }
        
        mtk.updateView();
    }
    
    /**
     * Computes a node's position, starting from the canvas centre. A null model, an uninitialised
     * one or one with node id 0 gets the centre. Otherwise the "PositionXY" property is parsed as
     * "x,y", so "120.5,340" gives x=120.5 and y=340. If the property is missing or malformed, the
     * toolkit converts longitude and latitude instead. If that fails too, whatever x and y hold at
     * that point is returned.
     */
    public static Point2D.Double getPositionXY(MapToolkit mtk, INodeModel nodeModel) {
        double x = MapToolkit.getCanvasCenterX();
        double y = MapToolkit.getCanvasCenterY();
        
        if ( nodeModel == null )
            return new Point2D.Double(x,y);

        if ( !(nodeModel.isInited() == true && nodeModel.getNodeId() != 0) )
            return new Point2D.Double(x,y);

        try {
            String pos = nodeModel.getProperty("PositionXY");
            // With no comma, indexOf gives -1 and substring(0,-1) throws, which sends control to
            // the longitude/latitude path. Text after the first comma, including any further
            // commas, goes to y and then fails to parse.
            String sX = pos.substring(0,pos.indexOf(','));
            String sY = pos.substring(pos.indexOf(',')+1);
            x = Double.parseDouble(sX);
            y = Double.parseDouble(sY);

            if ( db.on ) db.println("getPositionXY: node=" + nodeModel.getName() +
                ", x=" + x + " y=" + y );
        } catch(Exception ee) {
            if ( db.on() ) SDebug.printStackTrace(ee);

            try {
                x = mtk.toWorldX(nodeModel.getLongitude());
                y = mtk.toWorldY(nodeModel.getLatitude());
                if ( db.on ) {
                    db.println("getPositionXY: node=" + nodeModel.getName());
                    db.println("translate longitude=" + nodeModel.getLongitude() + " to X=" + x);
                    db.println("translate latitude=" + nodeModel.getLatitude() + " to Y=" + y);
                }
            } catch(Exception ex) {
                if ( db.on() ) SDebug.printStackTrace(ex);
            }
        }

        return new Point2D.Double(x, y);
    }
    
    
    // get the state from model (4 = disconnected, 5 = unknown)
    private int getModelState()
    {
        // Derives the map state: 5 when there is no model or its NE type is unknown, and 4 when it
        // is uninitialised, disconnected or has no alarm store. Otherwise it is the alarm status
        // mapped by getMapNodeState. The same number indexes the icon array in getIcon.
        if ( ne != null && 
            ne.getNodeModel() instanceof NodeModel)
        {
            // The element's NodeModel replaces model here, so a model swap in the network element
            // is picked up on the next refresh.
            model = (NodeModel) ne.getNodeModel();
        }
        
        if (model == null || !model.neTypeKnown() )
        {
            return 5;
        }
        if ( !model.isInited() || !model.getConnectionState() ) 
        {
            return 4;
        }
        
        IAlarmStore elemAlarmStore = getElementAlarmStore();
            
        if ( elemAlarmStore != null )
        {
            return getMapNodeState(elemAlarmStore.getAlarmStatus());
        }

        // no alarm store available
        return 4;
    }
    
    /**
     * Changes the inherited state and redraws at once; checkConnection calls this from finally, so
     * the stored state matches getModelState even when the notification steps fail.
     */
    private void setState(int state)
    {
        this.state = state;
        updateGraphic();
    }
    
    /**
     * Returns the model's node type, or 0 when the model is missing or uninitialised or the call
     * throws; exceptions are logged as severe even with debugging off.
     */
    private int getNodeType()
    {
        int newNodeType = 0;
        if (model != null && model.isInited())
        {
            try
            {
                newNodeType = model.getNodeType();
            }
            catch (Exception ex)
            {
                db.severe("Caught " + ex + " in getNodeType()");
                if ( db.on() )
                {
                    SDebug.printStackTrace( ex );
                }
            }
        }
        
        return newNodeType;
    }
    
    /**
     * Returns the optical type only for node types 1 and 2; any other type, an uninitialised model
     * or an exception gives 0.
     */
    private int getModelOpticalType()
    {
        int newNodeType = 0;
        if ( model != null && model.isInited() == true
                && ( getNodeType() == 2 || 
                     getNodeType() == 1 ) )
        {
            try
            {
                newNodeType = model.getNodeOpticalType();
            }
            catch (Exception ex)
            {
                db.severe("Caught " + ex + " in getModelOpticalType()");
                if ( db.on() )
                {
                    SDebug.printStackTrace( ex );
                }
            }
        }
        
        return newNodeType;
    }
    
    /**
     * The detailed view paints a state colour; otherwise the icon for the current state is
     * reloaded, which can also refetch the icon set.
     */
    protected void updateGraphic()
    {
        if ( mtk.isDetailed() )
        {
            setColor(stateToColor(getState()));
        }
        else
        {
            Image image = getIcon();
            setIcon(image);
        }
        
    }
    
    /**
     * Observer callback from the model, the network element or the alarm store. Only CHANGED
     * updates from a NodeModel or an INetElement, or any IAlarmStatus argument, cause a refresh.
     * The refresh is queued on the Swing thread, while the vital stats pane is refreshed at once
     * on the calling thread.
     */
    @Override
    public void update(Observable o, Object arg)
    {
        if ( db.on() ) db.println("update: received an update from:" + o + " arg=" + arg);
        
        //See if the model or NetElement has notified us of a change.
        if ((o instanceof NodeModel && arg == ModelUpdateType.CHANGED) ||
            (o instanceof INetElement && arg == ModelUpdateType.CHANGED) ||
            (arg instanceof IAlarmStatus))
        {
                SwingUtilities.invokeLater(new UpdateNodeAttributes());
                
                if(mtk instanceof NetworkMap) // refresh the vital stats pane right away
                {
                    ((NetworkMap)mtk).updateVitalStatsPane(this);
                }
        }
    }
           

    /**
     * Runnable wrapper so that updateNodeAttributes runs on the event thread.
     */
    private class UpdateNodeAttributes implements Runnable 
    {
        public void run()
        {
            updateNodeAttributes();
        }
    }
            

    /**
     * One refresh pass, in this order: state and alarm observation, name, node id and domain (real
     * nodes only), then position. Synchronized on this map node, so it cannot overlap
     * resetPosition or doResetPos.
     */
    private synchronized void updateNodeAttributes()
    {   
        checkConnection();
        checkNodeNameChanged();

        if(!isVirtual())
        {
            checkNodeAttributes();
        }
        
        updateNodePosition();
    }
    
    /**
     * Applies a state change and then any node-type change. When the state moves, the toolbar is
     * refreshed, alarm-store observation is started or stopped, and NetworkViewController is told
     * if connectivity flipped. For example, going from 0 to 5 stops alarm observation, but neither
     * 0 nor 5 equals 4, so the controller is not notified.
     */
    private void checkConnection()
    {
        int oldState = getState();
        int newState = getModelState();

        // Nothing in this block runs when the state is unchanged; the type checks below run on
        // every call.
        if ( oldState != newState ) {
          try {
            if ( mtk instanceof NetworkMap ) {
                ((NetworkMap)mtk).updateToolbar();
            }

            // 4 = disconnected, 5 = unknown
            if ( oldState == 4 ||
                 oldState == 5       ) 
            {
                if ( db.on() )
                {
                    db.println("Update: " + getName() + " no longer disconnected; observing its alarm store.");
                }
                startObservingAlarmStore();
            }
            else if ( newState == 4 ||
                      newState == 5        )
            {
                if ( db.on() )
                {
                    db.println("Update: " + getName() + " no longer connected; stop observing its alarm store.");
                }
                stopObservingAlarmStore();
            }
            
            if ( db.on() ) db.println("received connection update: node=" + getName() +
                " ST=" + oldState + "->" + newState);

            NetworkViewController nvc = NetworkViewController.instance();
            if ( nvc != null )
            {
                // state still holds the old value here because setState runs only in finally; only
                // 4 counts as disconnected for the controller.
                boolean oldConState = (state != 4);
                boolean newConState = (newState != 4);
                if ( oldConState != newConState )
                {
                    if ( db.on() ) db.println("Notifying NVC of conn state change to " + newConState);
                    nvc.nodeConnectionStateChanged(model, newConState);
                }
            }
          } catch(Exception ee) {
            db.println("checkConnection: caught exception");
            SDebug.printStackTrace(ee);
          } finally {
            // keep the state in sync in the event of an exception
            setState(newState);
          }
        }
        
        boolean needToUpdateIcon = false;
        
        // Separately from state, the icon is redrawn when node type or optical type differ from
        // the stored ones; a node going from type 0 to type 2 has its optical type read and its
        // icon refreshed once.
        int newType = getNodeType();
        // Only update the graphic if there has been a change 
        // in the nodeType and/or opticalNodeType.
        if(this.nodeType != newType)
        {
            needToUpdateIcon = true;
            this.nodeType = newType;
        }
        
        int newOpticalType = getModelOpticalType();
        if(this.opticalNodeType != newOpticalType)
        {
            needToUpdateIcon = true;
            this.opticalNodeType = newOpticalType;
        }
        
        if(needToUpdateIcon)
        {
            updateGraphic();
            // update the values in case we come back into this routine.
            this.nodeType = newType;
            this.opticalNodeType = newOpticalType;
        }
    }
    
    /**
     * Unless map property 101 is set for this node, the position is reset from the model on each
     * refresh; the view is updated either way.
     */
    private void updateNodePosition()
    {
        if ( !mtk.getMapProperty(this, 101) )
            resetPosition();

        mtk.updateView();
    }
    
    /**
     * Recomputes the name on the event thread. A virtual node renames every map node returned by
     * getVNodes, each of which must be a NetMapNode. The vital stats pane is refreshed immediately
     * on the calling thread, before the queued rename runs.
     */
    void updateNodeName()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                String newName = getNewNodeName();
                
                if(!isVirtual())
                {
                    changeNodeName(newName);
                }
                else
                {
                    MapNode[] vNodes = getVNodes();
                    for (int i = 0; i < vNodes.length; i++)
                    {
                        ((NetMapNode)vNodes[i]).changeNodeName(newName);
                    }
                }
            }
        } );

        if(mtk instanceof NetworkMap) // refresh the vital stats pane right away
        {
            ((NetworkMap)mtk).updateVitalStatsPane(this);            
        }       
    }
    
    /**
     * Method to check if the node ID has changed and if it has, repairs the
     * history tracked by ID, notifies the network model and warns the user
     * that circuits need to be repaired.
     */
    private void checkNodeIdChanged()
    {
        // A stored id of 0 disables this check. On a change, history and the network model are
        // moved from the old id to the new one before the user is warned that circuits need
        // repair. The stored id is updated last, so the warning appears once per change.
        if (model != null)
        {
            int newNodeId = model.getNodeId();
            if(db.on)db.println("oldNodeId=" + this.nodeId + " newNodeId=" + newNodeId);
            
            if(this.nodeId != newNodeId && this.nodeId != 0)
            {
                NetworkViewController.instance().repairHistory(nodeId, newNodeId);
                NetworkModel.instance().nodeIdChanged(nodeId, newNodeId);
                String msg = ErrorMsg.getString(NEMC.WID_NEED_TO_REPAIR_CKTS_PARAM_1,
                            model.getName());
                SellatixDialog.warningDialog(
                    JOptionPane.getFrameForComponent(mtk.getGraphWindow()),
                    msg,
                    "Node MAC Address Change", 
                    false);

                // update with new node id;
                this.nodeId = newNodeId;
            }
        }
    }
    
    /**
     * Method to check if the node name has changed and if it has, updates the
     * displayed node name.
     */
    private void checkNodeNameChanged()
    {
        // Compares the shown name with the computed one and relabels when they differ. getName may
        // already carry the "*" suffix that changeNodeName adds for the topology host. Exceptions
        // are only logged.
        try
        {
            String oldName = getName();
            String newName = getNewNodeName();

            if (!newName.equals(oldName))
            {
                changeNodeName(newName);
                if (db.on())
                {
                    db.println("Update: Node name changed, " + oldName + " -> "
                            + newName);
                }
            }
        }
        catch (Exception ex)
        {
            if (db.on())
            {
                SDebug.printStackTrace(ex);
            }
        }
    }
    
    /**
     * Check Network Node attributes for changes which need to be managed. 
     * These include checking for node ID and domain changes. 
     * <br><br>
     * The node ID is checked on the calling thread; the domain is checked
     * on the event thread after a short delay.
     */
    private void checkNodeAttributes()
    {
        // Node id failures are caught separately, so the domain check is still scheduled.
        try
        {
            checkNodeIdChanged();
        }
        catch (Exception ex)
        {
            if (db.on())
            {
                db.println(
                    "Caught exception in checkNodeAttributes->checkNodeIdChanged()");
                SDebug.printStackTrace(ex);
            }
        }
        
        try
        {
            // A separate thread waits 500 ms, then posts the domain check to the event thread. It
            // still goes ahead if the sleep is interrupted. It locks mtk while it changes domains.
            new Thread("DomainThread")
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException ex)
                    {
                        if (db.on())
                        {
                            db.println(
                                "Caught InterruptedException in checkNodeAttributes");
                            SDebug.printStackTrace(ex);
                        }
                    }
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            checkNodeDomainChanged();
                        }
                    });
                }
            }.start();
        }
        catch (Exception ex)
        {
            // This only catches failures to create or start the thread; exceptions inside its run
            // or in checkNodeDomainChanged are not handled here.
            if (db.on())
            {
                db.println(
                    "Caught exception in checkNodeAttributes->checkNodeDomainChanged()");
                SDebug.printStackTrace(ex);
            }
        }
    }
    
    
    /**
    * Method to check if the node domain has changed and if it has, moves the
    * node into its new domain, creating that domain if needed and removing
    * the old domain if it became empty. Called by the checkNodeAttributes() method.
    */
    private void checkNodeDomainChanged()
    {
        /*
        If we are storing the domain information in a Preference store, the
        node's domain is not compared.
        */
        if (MapPersist.storeDomainInPrefs() || !isNetworkMap()) 
            return;
        
        // The check is skipped when domains live in preferences or the map is not the network map,
        // and then again when there is no model.
        if (model == null)
            return;
                            
        String oldDomain = getDomainName();
        String newDomain = MapPersist.getNodeDomain(model);

        if(db.on)db.println("checkNodeDomainChanged: node=" + getName() + " old domain=" + oldDomain + " new domain=" + newDomain);

        // An empty new domain moves the node to the top level through moveNode without a domain. A
        // named domain is created at the node's centre if the map lacks it. Example: the old
        // domain is "A" and the new domain is "B", which does not exist yet; B is created at the
        // node, the node moves there, and A is removed if it is now empty.
        if (!newDomain.equals(oldDomain))
        {
            // Domain creation, move, removal and the view update happen together under the
            // toolkit's lock.
            synchronized (mtk)
            {
                if (!newDomain.equals("")
                    && !mtk.containsDomain(newDomain))
                {
                    mtk.createDomain(
                        newDomain,
                        getCenterX(),
                        getCenterY(),
                        null);
                }
                
                if (newDomain.equals(""))
                    mtk.moveNode(mtk.getMapNode(model));
                else
                    mtk.moveNode(mtk.getMapNode(model), newDomain);
                                                               
                mtk.removeEmptyDomain(oldDomain);
                mtk.updateView();
            } // sync end
        }
    }

    // add observer to node model and net element
    private void addObservers()
    {
        // The model is observed through ModelIndirectObservable rather than directly, and ne only
        // when it is a NetElement; the alarm store is observed separately, from checkConnection.
        if ( model != null ) {
            ModelIndirectObservable.instance().addObserver(model, this);
        }
        if ( ne != null ) {
            if ( ne instanceof NetElement) {
                ((NetElement)ne).addObserver(this);
            }
        }
    }
    
    /**
     * Registers this map node to observe changes to the model's alarm store.
     * <p>
     * Called by checkConnection() when the node's connection state changes.
     */
    private void startObservingAlarmStore() 
    {
        // Adds this node as an alarm status observer if a store can be fetched; a later
        // IAlarmStatus update then triggers a refresh through update.
        if (db.on)
        {
            db.println("startObservingAlarmStore: node " + this.getName());
        }

        IAlarmStore elementAlarmStore = getElementAlarmStore();
        if (elementAlarmStore != null)
        {
            elementAlarmStore.addAlarmStatusObserver(this);
        }
    }

    /** The counter part of startObservingAlarmStore() */
    private void stopObservingAlarmStore()
    {
        if (db.on)
        {
            db.println("stopObservingAlarmStore: node " + this.getName());
        }

        // The cached store is cleared after unregistering, so the next getElementAlarmStore call
        // fetches it anew from the model.
        IAlarmStore elementAlarmStore = getElementAlarmStore();
        if (elementAlarmStore != null)
        {
            // stop observing alarm store
            elementAlarmStore.deleteAlarmStatusObserver(this);
            // reset the reference to it.
            resetElementAlarmStore();
        }

    }

    /**
     * Undoes addObservers together with alarm-store observation; alarm observation is only stopped
     * when a model exists, and ne is removed through the interface's deleteObserver.
     */
    protected void deleteObservers()
    {
        if ( model != null ) {
            ModelIndirectObservable.instance().deleteObserver(model, this);

            // unregister observer on the alarm store
            stopObservingAlarmStore();
        }

        if ( ne != null ) {
            ne.deleteObserver(this);
        }
    }

    /**
     * Errors while removing observers are swallowed so that super.destroy still runs after an
     * exception.
     */
    @Override
    public void destroy()
    {
        if ( db.on ) db.println("destroy() called");

        try
        {
            deleteObservers();
        }
        catch (Exception ex)
        {
            if (db.on())
            {
                db.println("Caught exception in destroy()");
                SDebug.printStackTrace(ex);
            }
        }
        super.destroy();
    }

    /**
     * Maps the model's optical type to a label by array index; a type outside
     * INodeType.NODE_OPT_TYPES throws, is logged as severe and leaves the tip null.
     */
    private String getNodeTypeTooltip()
    {
        String tip = null;
        try
        {
            if(getNodeType() == 2 
                || getNodeType() == 1)
            {
                tip = INodeType.NODE_OPT_TYPES[model.getNodeOpticalType()];
                if(db.on()) db.println("tooltip=" + tip);
            }
        }
        catch (Exception ex)
        {
            db.severe("Caught " + ex + ", please check that " +
                "INodeType.NODE_OPT_TYPES is up-to-date.");
        }
        
        return tip;        
    }
    
    /**
     * Only state 4 or a missing alarm store gives the "not responding" text; state 5 still shows
     * counts. Example: name NodeA, host hostA, no type label and alarms 1/0/2 give "NodeA [hostA]:
     * CR:1 MJ:0 MN:2". For a virtual node whose real node is in domain Dom this becomes "Dom(NodeA
     * [hostA]: CR:1 MJ:0 MN:2)".
     */
    @Override
    public String getToolTipText() 
    { 
        if (getState() != 4) // not disconnected
        {
            IAlarmStore elementAlarmStore = getElementAlarmStore();
            if (elementAlarmStore != null)
            {
                IAlarmStatus alarmStatus = elementAlarmStore.getAlarmStatus();
                
                String nodeType = "";
                if(toolTipNodeType != null)
                {
                    nodeType = toolTipNodeType + ":";
                }
                
                if (alarmStatus != null)
                {
                    StringBuffer buffer = new StringBuffer();
                    if(isVirtual())
                    {
                        // add the domain name
                        buffer.append(getRealNode().getDomainName() + "(");
                    }                    
                    
                    buffer.append(getName());
                    if(null != model && 
                       model.isInited() == true)
                    {
                        buffer.append(" [" + model.getActualHostName()+ "]");
                    }
                    buffer.append(":");
                    buffer.append(nodeType);
                    buffer.append(" CR:" + alarmStatus.critical());
                    buffer.append(" MJ:" + alarmStatus.major());
                    buffer.append(" MN:" + alarmStatus.minor());
                    if(isVirtual())
                    {
                        buffer.append(")");
                    }  
                    return buffer.toString();
                }
                else
                {
                    if(isVirtual())
                    {
                        // A null status falls back to zero counts, without the host name.
                        return "(" + getName() + ":" + nodeType + " CR:0 MJ:0 MN:0 )";
                    }                    
                    return getName() + ":" + nodeType + " CR:0 MJ:0 MN:0";
                }
            }
        }

        return getName() + ": Node not responding";
    }
    
    
    // 1 = source of the link, 2 = destination, 0 = neither
    protected int getNodeRoleInNetLink(INetLink nl)
    {
        // Compares models by reference, so only the very object held by an end of the link counts;
        // it returns 0 when the link or user object is missing or not a node model.
        Object uo = getUserObject();
        
        if ( nl == null || uo == null || !(uo instanceof INodeModel) )
            return 0;

        INodeModel nwMdl = (INodeModel)uo;
        INodeModel aModel = nl.getSrc().getNodeModel();
        INodeModel zModel = nl.getDst().getNodeModel();
        
        if ( nwMdl == aModel )
            return 1;
        
        if ( nwMdl == zModel )
            return 2;
        
        return 0;     
    }
 
    /**
     * Asks AbstractPane whether the current user has SUPERUSER level for this node's model.
     */
    protected boolean isSuperuser()
    {
        return AbstractPane.isUserAuthorized(model, SecurityLevel.SUPERUSER);
    }
    
    /** Overriding the methods in the super class (user-defined popup menu properties) */
    @Override
    protected void initPopupMenu(UPopupMenu popup)
    {
        // Builds the right-click menu from the current state; open, reset, alarm sync, pseudo-CLI
        // and move-to-parent are disabled while the state is 4 or 5. On the network map model is
        // read without a null check, so it must be set there.
        int state = getState();
        
        // Open Node
        actOrg.addMenuItem(popup, null, CMD_NODE_OPEN, KeyEvent.VK_O); 
        actOrg.getAbstractButton(CMD_NODE_OPEN).setEnabled( state != 4 && 
                                                            state != 5);            

        // Reset Node Position
        actOrg.addMenuItem(popup, null, CMD_NODE_RESET_POS, KeyEvent.VK_R); 
        actOrg.getAbstractButton(CMD_NODE_RESET_POS).setEnabled( state != 4 && 
                                                                 state != 5);
        
        // Synchronize Alarms
        actOrg.addMenuItem(popup, null, CMD_SYNCH_ALARMS, KeyEvent.VK_S); 
        actOrg.getAbstractButton(CMD_SYNCH_ALARMS).setEnabled( state != 4 && 
                                                               state != 5);
      
       /* 
        * Delete Node and, for CRS nodes, the router specific items are only
        * offered on the network map.
        */
       if(isNetworkMap())
       {
           if(!isVirtual())
           {
                popup.addSeparator();
           }

           actOrg.addMenuItem(popup, null, CMD_DEL_NODE, KeyEvent.VK_D); 

           // CRS nodes are recognised by "crs" anywhere in the NE type and get a port-status
           // submenu, IPoDWDM sync and active alarms; uninitialised models have no NE type and get
           // none of these.
           String neType = null;
           if(model.isInited() == true)
           {
                neType = model.getNeType();
           }

           if(neType != null && (neType.indexOf("crs") != -1 ) ) {
              JMenu menuItem = new JMenu("Show Router Port Status");
              initShowRouterPortStatusMenu(menuItem);
              popup.add(menuItem);
              
              popup.addSeparator();
              
              actOrg.addMenuItem(popup, null, CMD_SYNCHRONIZE_IPODWDM, KeyEvent.VK_R);
              
              popup.addSeparator();
              
              actOrg.addMenuItem(popup, null, CMD_SHOW_ACTIVE_ALARMS, KeyEvent.VK_A);
              
           
              // Active alarms is disabled when the element alarm store has no rows.
              if (model.getElementAlarmStore().getRowCount() == 0)
              {
                  actOrg.getMenuItem(CMD_SHOW_ACTIVE_ALARMS).setEnabled(false);
              }

           }
       }
        
       // Pseudo-CLI is offered on any map when the model provides that feature.
       if (Feature.provides(model, Feature.PSEUDO_CLI))
       {
            // Popup menu for a PCLI to send command to the connected node
            popup.addSeparator();

           // Open PCLI Connection
           actOrg.addMenuItem(popup, null, CMD_OPEN_PCLI, KeyEvent.VK_P); 
           actOrg.getAbstractButton(CMD_OPEN_PCLI).setEnabled(
                    state != 4 && 
                    state != 5);
        }
  
       // The superclass adds its items after these, including "Move Node Back To Parent View".
       // That item is then enabled only for a superuser on the network map with a state other than
       // 4 or 5.
       super.initPopupMenu(popup);

       // enable/disable for move node back to parent domain 
        
       // only supperuser can move the nodes from child to parent
       // or from parent to parent parent domain
       boolean isSuperuser = isSuperuser();
       
       boolean isEnable = isSuperuser &&
                          (state != 4 && 
                                state != 5) && 
                          isNetworkMap();

       actOrg.setEnabled("Move Node Back To Parent View", isEnable); 
    }

    /** Overriding the methods in the super class */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Dispatches by reference equality against the CMD_ constants; unmatched commands go to
        // the superclass. Port status items set CMD_SHOW_ROUTER_PORT_STATUS themselves, and their
        // source's toString returns the port text passed on.
        String actionCmd  = e.getActionCommand();
        
        if ( actionCmd == CMD_NODE_OPEN )
        {
            doOpenNode();
        }
        else if ( actionCmd == CMD_NODE_RESET_POS )
        {
            doResetPos();
        }
        else if ( actionCmd == CMD_SYNCH_ALARMS )
        {
            doSynchAlarms();
        }
        else if ( actionCmd == CMD_DEL_NODE )
        {
            doDeleteNode();
        }
        else if ( actionCmd == CMD_OPEN_PCLI )
        {
            try 
            {
                // A disabled console throws PCLIConsoleDisabledException, which is shown as an
                // error; a null frame is ignored.
                PCLITelnetFrame frame = PCLITelnetFrame.instance(model);
                if (frame != null)
                {
                    frame.pack();
                    frame.setVisible(true);
                }
            } 
            catch(PCLIConsoleDisabledException ee) 
            {
                ErrorMsg.displayError(
                    JOptionPane.getFrameForComponent(mtk.getGraphWindow()),
                    NEMC.EID_PCLI_CONSOLE_DISABLED );
            }
        }
        else if (actionCmd == CMD_SHOW_ROUTER_PORT_STATUS) 
        {
            doShowRouterPortStatus(e.getSource().toString());
        }
        else if (actionCmd == CMD_SHOW_ACTIVE_ALARMS)
        {
            doShowActiveAlarms();
        }
        else if (actionCmd == CMD_SYNCHRONIZE_IPODWDM)
        {
            // Constructing SynchronizeIPoDWDM is the whole action; the instance is not kept.
            new SynchronizeIPoDWDM(model);
        }
        else
        {             
            super.actionPerformed(e);
        }
    }
    
    /**
     * Asks the model to resynchronise its alarms; I/O and other failures are only logged, with no
     * message to the user, and a null model does nothing.
     */
    protected void doSynchAlarms() 
    {
        // Synchronize the current Element Alarms through the model.
        
        if( model != null ) 
        {
            try 
            {
                model.synchronizeAlarm();
            } 
            catch (AbstractCmsIOException ioEx) 
            {
                if (db.on())
                {
                    db.println(
                        "sCaught exception in synchronizeAlarm()");
                    SDebug.printStackTrace(ioEx);
                }
            } 
            catch (Exception ex) 
            {
                if (db.on())
                {
                    db.println(
                        "Caught exception in synchronizeAlarm()");
                    SDebug.printStackTrace(ex);
                }
            }
        }

    }

    /**
    * Removes the node from its domain and deletes it from the network map.
    * A CRS-1 node is not deleted if there are LMP control channels associated
    * with it; a status log tells why instead.
    */
    protected void doDeleteNode()
    {
        // Non-node user objects are ignored. For CRS nodes canDeleteCRS is consulted first; a
        // refusal posts a DetailedLog to the background status collector and stops there.
        if(getUserObject() instanceof INodeModel )
        {
            INodeModel iNodeModel = (INodeModel) getUserObject();
            
           String neType = null;
           if(iNodeModel.isInited() == true)
           {
                neType = iNodeModel.getNeType();
           }

           if(neType != null && (neType.indexOf("crs") != -1 ) ) {
                // check if there are LMP control channels associated with this node
                if (!canDeleteCRS(iNodeModel))
                {
                    DetailedLog detailLog = new DetailedLog(
                            3,
                            "Cannot delete CRS-1 node: there are LMP control channels defined for this node.");
                    EventBus.instance().notifyEvent(
                            EventBusServices.BG_STATUS_COLLECTOR, detailLog);
                    return;
                }
           }


            // remove it from domain first, DB need to be updated.
            MapPersist.removeNodeFromDomain(this, null);
            
            NetworkViewController.instance().getNetworkMap().deleteSelectedNetElement(iNodeModel);
        }
    }
    
    
    /**
    * Creates a CrsAlarmDialog to display active alarms
    * @see sellatix.cms.ui.network.CrsAlarmDialog
    */
    protected void doShowActiveAlarms()
    {
        // Opens the dialog for this model, passing the debug logger along.
        CrsAlarmDialog dlg = new CrsAlarmDialog(model, db);
        dlg.show();
    }

    /**
     * Fills the submenu with one item per port entity, sorted and deduplicated by a TreeSet of
     * PlimPortId built from each entity index. Entities that cannot be looked up are skipped, and
     * a null model leaves the menu empty. Each item overrides toString to return its text, so
     * actionPerformed can pass the chosen port label on.
     */
    private void initShowRouterPortStatusMenu(JMenu menu)
    {
        if (model != null)
        {
            IEntityTableModel eTm = model.getEntityTableModel();
            Integer elementIds[] = eTm.getElementIndices();
            TreeSet portList = new TreeSet();
            for (Integer id : elementIds) {
                IEntityModel eM;
                try {
                    eM = eTm.getEntityModelByIndex(id);
                } catch (AbstractCmsNoSuchEntityException e) {
                    continue; // skip entities that cannot be looked up
                }
                if (eM instanceof IPortModel) {
                    portList.add(new PlimPortId(id.intValue()));
                }
            }
            for (Iterator it = portList.iterator(); it.hasNext(); ) {
                JMenuItem item = new JMenuItem(((PlimPortId)it.next()).toString()) {
                    public String toString() {
                        return getText();
                    }
                };
                item.addActionListener(this);
                item.setActionCommand(CMD_SHOW_ROUTER_PORT_STATUS);
                menu.add(item);
            }
        }
    }

    /**
     * text is the port label of the chosen submenu item; the dialog is opened for the model's host
     * name.
     */
    protected void doShowRouterPortStatus(String text) {
        RouterPortStatusDialog dlg = new RouterPortStatusDialog(
            model.getHostName(), text);
        dlg.show();
    }


    /**
     * Asks for confirmation with the map's reset prompt; a No answer leaves the position alone.
     */
    public synchronized void doResetPos()
    {
        String message = ((AbstractMap)mtk).getResetNodePrompt(true);

        boolean choice = SellatixDialog.yesNoDialog(
                        JOptionPane.getFrameForComponent(mtk.getGraphWindow()),
                        message,
                        "Reset Node Position");

        if ( choice == false )
            return;

        resetPosition();
    }
    
    /**
     * Checks in order: network map, then a state other than 4 or 5, then rights; each refusal
     * after the first shows a warning. Superuser rights are needed only when domains are not
     * stored in preferences.
     */
    @Override
    protected boolean canInsertToDomain()
    {
        if (!isNetworkMap())
            return false;
        
        int state = getState();
        if (state == 4 || state == 5) // disconnected or unknown
        {
            ErrorMsg.displayWarning(
                null,
                NEMC.WID_UNABLE_INSERT_NODE_INTO_DOMAIN);
            return false; 
        }
        if (!isSuperuser() && !MapPersist.storeDomainInPrefs())
        {
            ErrorMsg.displayWarning(null, NEMC.WID_INSUFFICIENT_SECURITY_PRIVILEGE);
            return false;
        }
        
        return true;
    }
    
    /**
    * Method to check if a user is allowed to delete a CRS. 
    * A CRS cannot be deleted while any network element has an LMP control
    * channel whose remote node is this node, or if the control channels
    * cannot be read.
    */
    private boolean canDeleteCRS(INodeModel iNodeModel)
    {
        // Scans every network element's LMP control channels; deletion is refused on the first
        // channel whose remote node id, rendered as a dotted string, equals this node's host name.
        // Any AbstractLmpException also refuses deletion. With no elements or no matching channel,
        // deletion is allowed.
        String host = iNodeModel.getHostName();

        for(INetElement netElem : (Collection<INetElement>) Network.instance().getElements())
        {
            try
            {
                ILmpCtrlChannelModel[] controlChannels = 
                    netElem.getNodeModel().getILmpCtrlChannelModels().getICtrlChannels();
                for (ILmpCtrlChannelModel channel : controlChannels) {
                    if (InetUtil.makeDottedString(channel.getIRemoteNodeId()).equals(host))
                        return false;
                }
            } catch (AbstractLmpException e) {
                if (db.on)
                    SDebug.printStackTrace(e);
                return false;
            }
        }
        return true;
    } 
           
    
    // implement IVitalStatsPane object
    @Override
    public String getVitalStatsString()
    {
        // Text for the vital stats pane: name, host role lines and a disconnected line, then alarm
        // counts, or "(N/A alarm status)" when the store or status cannot be read. The real node's
        // domain follows if non-empty. The minor line has no trailing newline, so the domain line
        // starts with one. model is read directly and must not be null.
        StringBuffer sb = new StringBuffer();
        
        sb.append(model.getName() + " \n");
        
        if ( isCmsHost )
            sb.append("CTC (login) host\n");

        if ( isTopoHost() )
            sb.append("Topology host\n");

        // Disconnected here means uninitialised or not connected, the same test getModelState uses
        // for state 4.
        if ( !model.isInited() || !model.getConnectionState() )
            sb.append("Node is disconnected\n");

        try
        {
            IAlarmStore elementAlarmStore = model.getElementAlarmStore();
            IAlarmStatus alStatus = elementAlarmStore.getAlarmStatus();
        
            sb.append("Critical : " + alStatus.critical() + "\n");
            sb.append("Major    : " + alStatus.major() + "\n");
            sb.append("Minor    : " + alStatus.minor());
        }
        catch(Exception ex)
        {
            sb.append("(N/A alarm status)");
        }
            
        // Virtual nodes report their real node's domain.
        String domName = getRealNode().getDomainName();
        if ( domName.length() > 0 )
            sb.append("\nDomain   : " + domName);
        
        return sb.toString();
    }

    private void resetElementAlarmStore()
    {
        // remove for GC
        alarmStore = null;
    }

    /**
     * Lazy cache, fetched from the model on first need and kept until stopObservingAlarmStore
     * clears it. On failure it stays null and the next call tries again; with no model it returns
     * whatever is cached.
     */
    private IAlarmStore getElementAlarmStore()
    {
        if ( alarmStore == null && model != null )
        {
            try
            {
                alarmStore = model.getElementAlarmStore( );
            }
            catch (AbstractCmsIOException ioEx)
            {
                if (db.on())
                {
                    db.println(
                        "Caught exception in getElementAlarmStore()");
                    SDebug.printStackTrace(ioEx);
                }
            }
            catch (Exception ex)
            {
                if (db.on())
                {
                    db.println(
                        "Caught exception in getElementAlarmStore()");
                    SDebug.printStackTrace(ex);
                }
            }
        }
        return alarmStore;
    }

    /**
     * Domain handling, bold CMS-host names and several menu items apply only when the toolkit is a
     * NetworkMap.
     */
    private boolean isNetworkMap() { return mtk instanceof NetworkMap; }
    
    /**
     * No icon is used in the detailed view. Otherwise the state indexes the icon array, offset by
     * 8 for virtual nodes: state 4 gives index 4 for a real node and 12 for a virtual one, both
     * the grey entry in the default set. An index past the array end, or any other failure, is
     * logged and gives null.
     */
    @Override
    protected Image getIcon()    
    {
        if (mtk.isDetailed())
        {
            return null;
        }
        
        Image image = null;
        try
        {
            int      vOffset;
            Image[]  images;
            int      stateIndx;
            
            // the icons for virtual nodes follow the ones for real nodes
            vOffset = 8;
            images = fetchIcons(getUserObject() );
            stateIndx = getState();
            if ( isVirtual() )
            {
                image = images[stateIndx + vOffset];
            }
            else
            {
                image = images[stateIndx];
            }
        }
        catch (Exception ex)
        {
            if ( db.on )
            {
                db.println("getImage: caught exception");
                SDebug.printStackTrace(ex);
            }
        }
        return image;
    }
    

    
    /**
     * Sixteen fallback icons: indexes 0 to 7 for real nodes and 8 to 15 for virtual ones, in the
     * same order, matching the offset of 8 in getIcon.
     */
    private static final Image[] DEFAULT_UNK_IMAGE =
        new Image[16];
    /**
     * Loaded once when the class initialises, in index order through idx.
     */
    static
    {
        int idx = 0;
        
        // First, the real nodes
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_green_dim.gif");    // Connected
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_yellow_dim.gif"   ); // Minor alarms
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_orange_dim.gif"   ); // Major alarms
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_red_dim.gif"   ); // Critical alarms
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_grey_dim.gif"    );    // Disconnected
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_blue.gif"     );    // Unknown
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_dkblue_dim.gif");
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_magenta_dim.gif");

        // Now the virtual nodes
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_green_dim.gif");    // Connected
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_yellow_dim.gif"); // Minor alarms
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_orange_dim.gif"); // Major alarms
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_red_dim.gif");    // Critical alarms
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_grey_dim.gif");    // Disconnected
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_blue.gif");    // Unknown
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_dkblue_dim.gif");
        DEFAULT_UNK_IMAGE[idx++] = createImage("/images/icons/unknown/32x32-Unknown_magenta_dim.gif");
    }

    /**
     * Adapter for IFvNetNode callers; the node must be a NodeModel or the cast throws
     * ClassCastException.
     */
    public static Point2D.Double getThePositionXY(MapToolkit toolkit, IFvNetNode node)
    {
        return getPositionXY(toolkit, (NodeModel) node);
    }
}
