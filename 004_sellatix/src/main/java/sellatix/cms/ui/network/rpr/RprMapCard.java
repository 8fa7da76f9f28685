package sellatix.cms.ui.network.rpr;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IEtherMacAddr;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRprTopoPeers;
import sellatix.cms.model.IRprTopoStation;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.NoSuchProperty;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.ICardAlarmStore;
import sellatix.cms.ncp.RprTopoAdapter;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.NetworkViewController;
import sellatix.cms.ui.network.AbstractMapNode;
import sellatix.cms.ui.network.MapPersist;
import sellatix.util.ErrorMsg;
import sellatix.util.MacAddrFormat;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkConnector;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** 
 * Represents a Card in the RPR map.
 * 
 */
public class RprMapCard extends AbstractMapNode implements
                                                Observer, IRprConstants {

    protected ICardAlarmStore alarmStore = null;

    private static final SDebug db = new SDebug("RprMapCard");

    // Keep track of createPort sequence -- Card port index (0/1) maps to ckt
    // connector index (0/1)
    private HashMap cktMapPorts = new HashMap();
    private HashMap rprMapPorts = new HashMap();

    private INodeModel nodeModel  = null;
    private int        cardIndex  = -1;
    private int        nodeId;
    private String     macAddr    = "";
    private RprMap    rprMap     = null;


    private static final String CMD_NODE_OPEN  = "Open Card";


    // ---- Ctors ------------------------------------------------------------
    public RprMapCard( MapToolkit toolkit ) {
        super( toolkit );
        rprMap = (RprMap)toolkit;
    }

    /** 
     * Graphic created!!!! finish our part
     */
    @Override
    public void init( Object model, double xPosition, double yPosition, Object obj ) {
        if( db.on() ) db.println("init() called");

        super.init( model, xPosition, yPosition, obj );

        IModuleModel moduleModel = (IModuleModel)getUserObject();
        cardIndex = moduleModel.getEntityIndex();

        nodeModel = moduleModel.getNodeModel();

        if ( nodeModel != null ) {
            nodeId = nodeModel.getNodeId();
            addObservers();

            // now update all the status on this node
            updateNodeAttributes();
        }
    }


    protected IModuleModel getRprCard() throws AbstractCmsNoSuchEntityException { 
	return (IModuleModel)nodeModel.getEntityTable().getEntityModelByIndex( cardIndex );
    }

    /*
     * @param:  link
     * @return:  1 if this card is the source, 2 if it is the destination,
     *           0 if it is not in the link
     */
    protected int getCardRoleInLink(RprMapCardLink link) {
	IModuleModel mcSrc = (IModuleModel)link.getSrcEntity().getParent();
	IModuleModel mcDst = (IModuleModel)link.getDstEntity().getParent();

	try {
	    IModuleModel thisCard = getRprCard();

	    // Cards are matched by identity against the parents of the link's end ports; a lookup
	    // failure is reported as not in the link.
	    if (thisCard == mcSrc) {
		return 1;
	    } else if (thisCard == mcDst) {
		return 2;
	    } else {
		return 0;
	    }

	} catch ( Exception e ) {
	    if( db.on() ) SDebug.printStackTrace( e );
	    return 0;
	} 
    }

    // Creates the map port for a link connector
    @Override
    protected MapPort createMapPort( DetailedMapNode baseNode,
                                     MapLink link,
                                     MapLinkConnector connector ) {

        RprMapPort rprPort = new RprMapPort(baseNode, connector);

        IRprTopoStation station = null;
        RprMapCardLink rcl = (RprMapCardLink)link;
        int role = getCardRoleInLink(rcl);

	IPortModel port = null;
        if (role == 1) 
            port = rcl.getSrcEntity();
        else if (role == 2) 
            port = rcl.getDstEntity();
        else {
            db.println( "Unable to locate node in link" );
            // A link that does not touch this card gets no port.
            return null;
        }
        // now retrieve the RPR station
        try {
            station = RprTopoAdapter.getRprTopoStation(
                                         port.getEntityIndex(),
                                         nodeModel,
					 port);
        }
        catch ( Exception e ) {
            db.severe( "Error while retrieving rpr station: " + e );
        }

        if ( station == null ) {
            rprPort.init( port, null );
        }
        else {
            // The station MAC becomes the port's cookie; without a station the cookie is null.
            rprPort.init( port, station.getMacAddr() );
            String testMacAddr = MacAddrFormat.format(station.getMacAddr().getAddr());
            // Rename only when the station MAC differs from the one already shown, so repeated
            // port creation for the same station does not repost a rename.
            if ( macAddr.length() == 0 || !testMacAddr.equals(macAddr) ) {
                macAddr = testMacAddr;
                updateNodeName();
            }
        }

        // store the port in our local store so we can look it up later
        int portIdx = port.getPortNum()[0];
        // The first port created for a given port number goes to cktMapPorts; any later port with
        // the same number goes to rprMapPorts, so a card linked twice on one port keeps both, and
        // getMapPort prefers the later one.
        if ( cktMapPorts.get(portIdx) == null )
            cktMapPorts.put(portIdx, rprPort);
        else 
            rprMapPorts.put(portIdx, rprPort);

        return rprPort;
    }


    /*
     * The card is in pass-through mode when its East port has no ringlet peers.
     */
    protected boolean inPassThroughMode() {
        try {
            IModuleModel mm = getRprCard();

	    IPortModel rprPort = null;
	    // On cards with POS on MLMR the card names its East port; otherwise the first child port
	    // is taken as East.
	    if (supportsPosOnMlmr(mm)) {
		// East port as reported by the card
		rprPort = mm.getRPREastPortModel();
	    } else {
		// Get 1st child (the East port)
	        rprPort = (IPortModel)mm.getChildren().get(0);
	    }
        
            // Any peer list on either ringlet means the ring is formed; only when both are null is
            // the card in pass-through. On error the card is treated as not in pass-through.
            IRprTopoPeers peers = RprTopoAdapter.getRprTopoPeers( rprPort.getEntityIndex(), nodeModel, rprPort );

            // if there are any riglet neighbors, then RPR mode is on
            if ( peers.getRinglet0Peers() != null || peers.getRinglet1Peers() != null )
                return false;

	    return true;
        }
        catch ( Exception e ) {
            db.severe( "Error while retrieving rpr topology peers: " + e );
        }

        // assume it does not
        return false;
    }

    
    private boolean inRPRMode(IModuleModel module)  throws Exception {
	boolean rprMode;

	// Cards with POS on MLMR always count as in RPR mode; others report their own mode.
	if (supportsPosOnMlmr(module))
	    rprMode = true;
	else
	    rprMode = module.isRPRMode();

        return  rprMode;
    }


    private boolean isSelectedStation() {
    	if (rprMap.selectedStation != null) {
            IEtherMacAddr addr = rprMap.selectedStation.getMacAddr();
    	    // Only port numbers 0 and 1 are checked, and the station MAC is compared with the MAC
    	    // stored as each port's cookie, both in formatted form.
    	    for (int i = 0; i < 2; i++) {
                RprMapPort port = (RprMapPort)cktMapPorts.get(i);
                if (port != null ) {
		    IEtherMacAddr portAddr = (IEtherMacAddr)port.getUserCookie();
		    if (portAddr != null && MacAddrFormat.format(portAddr.getAddr()).equals(
                                    MacAddrFormat.format(addr.getAddr())))
			return true;
		}
            }
	}

	return false;
    }
    
    protected boolean supportsPosOnMlmr(IModuleModel cardModel) {
    	
    	if (cardModel == null)
    		return false;
        // Both the node feature and the card equipment type must match; a null card never
        // qualifies.
        return Feature.provides(cardModel.getNodeModel(), Feature.POS_ON_MLMR) && cardModel.getEqType() == 285;
    }

    protected RprMapPort getMapPort(int portNum) {
        if (rprMapPorts.get(portNum) != null) {
            return (RprMapPort)rprMapPorts.get(portNum);
        } else {
            // encompassing assumption is that CktPort exists!!
            return (RprMapPort)cktMapPorts.get(portNum);
        }
    }

    protected RprMapPort getEastMapPort() {
        // Defaults are port 0 for East and port 1 for West; the card's own numbering replaces them
        // only for POS on MLMR cards, and the default stays if the card lookup fails.
        int portNum = 0;
	try {
	    IModuleModel card = getRprCard();
	    if (supportsPosOnMlmr(card))
		portNum = card.getRPREastPort();
	} catch (Exception e) {
	    if ( db.on() ) {
	        db.println("Error attempting to get the rpr module in getEastMapPort.");
                SDebug.printStackTrace(e);
            }
        }
        return getMapPort(portNum);
    }

    protected RprMapPort getWestMapPort() {
        int portNum = 1;
	try {
	    IModuleModel card = getRprCard();
	    if (supportsPosOnMlmr(card))
		portNum = card.getRPRWestPort();
	} catch (Exception e) {
	    if ( db.on() ) {
	        db.println("Error attempting to get the rpr module in getWestMapPort.");
                SDebug.printStackTrace(e);
            }
        }
        return getMapPort(portNum);
    }

    private String getNewNodeName() {

        String newName = null;
	try {
	    IModuleModel mm = getRprCard();
	    // The name has two lines: node name and slot, then the station MAC, which stays empty
	    // until a station is found. Returns null if the card lookup fails.
	    newName = nodeModel.getName() + ", Slot" + mm.getSlot() + "," + '\n' + macAddr;
	} catch (Exception e) {
	    if ( db.on() )
		SDebug.printStackTrace(e);
	}
        return (newName);
    }

   /* 
    * Place this node at given rpr node's set position 
    */
    public synchronized void resetPosition() {
	try {
	    IModuleModel mm = getRprCard();
	    Point2D.Double xy = getPositionXY(mtk, mm);
	    // A position equal to the canvas center means nothing was saved, so the node is left where
	    // it is.
	    if ((xy.getX() != mtk.getCanvasCenterX()) || (xy.getY() != mtk.getCanvasCenterY())) {
		setCoordinates(MapPersist.toNewX((int) xy.getX()),
			       MapPersist.toNewY((int) xy.getY()));
	    }
	} catch (Exception e) {
	    if ( db.on() )
		SDebug.printStackTrace(e);
	} 
        mtk.updateView();
    }

    public static Point2D.Double getPositionXY(MapToolkit mtk, IModuleModel mm) {
	double x = mtk.getCanvasCenterX();
	double y = mtk.getCanvasCenterY();

	if (mm == null)
	    return new Point2D.Double(x, y);

	INodeModel nm = mm.getNodeModel();
	String nodeXY;

	try {
	    // The property holds "x,y" per entity index, e.g. "120.5,80" gives x=120.5, y=80. A
	    // missing property or a parse error leaves the canvas center.
	    nodeXY = nm.getProperty("PositionXY" + mm.getEntityIndex());

	    String xStr = nodeXY.substring(0, nodeXY.indexOf(','));
	    String yStr = nodeXY.substring(nodeXY.indexOf(',') + 1);

	    x = Double.parseDouble(xStr);
	    y = Double.parseDouble(yStr);
	    if (db.on)
		db.println("getPositionXY: node=" + nm.getName() + "slot=" + mm.getSlot() + ", x=" + x + " y=" + y);
	    return (new Point2D.Double(x, y));

	} catch (NoSuchProperty e) {
	    x = mtk.getCanvasCenterX();
	    y = mtk.getCanvasCenterY();
	} catch (Exception e) {
	    if ( db.on() )
		SDebug.printStackTrace(e);
	}
	return (new Point2D.Double(x, y));
    }

    //---- Find and set the node state ------------------------------------------------
    private int getModelState() {

        // Only an inited, connected node yields an alarm-based state; otherwise state 4 is
        // returned.
        if (nodeModel.isInited() && nodeModel.getConnectionState()) {

            ICardAlarmStore cas = getCardAlarmStore();
            if (cas != null) {
                IAlarmStatus status = cas.getAlarmStatus(); // updated already
                return getMapNodeState(status);
            }
        }

        // otherwise, we're uninited or we are not connected
        return 4;
    }

    private void setState(int newState ) {
        state = newState;
        updateGraphic();
    }

    protected void updateGraphic() {
        setColor( stateToColor( getState() ) );
	
	// If card is in PassThrough, change Card color here.
	try {
	    IModuleModel mm = getRprCard();
	    // Cards not in RPR mode or in pass-through are drawn with the disconnected color,
	    // overriding the state color.
	    if (!inRPRMode(mm) || inPassThroughMode())
		setColor(DISCONNECTED_COLOR);
	} catch (Exception e) {
	    if ( db.on() )
		SDebug.printStackTrace(e);
	}
    }

    // Update all that need to get their state update on first notify
    @Override
    public void update( Observable obs, Object arg ) {

        if ( db.on() ) db.println("update: received an update from:" + obs + " arg=" + arg);

        // Refresh only on a CHANGED update from the node or its connection notifier, or on any
        // alarm-status update; other notifications are ignored.
        if (arg == ModelUpdateType.CHANGED &&
            (obs instanceof INodeModel ||
             obs instanceof INodeModel.AbstractConnectionNotifier) ||
            arg instanceof IAlarmStatus ) {

            // Observer callbacks may arrive off the Swing thread, so the refresh is posted to the
            // event thread; one shared Runnable is reused for every post.
            SwingUtilities.invokeLater( updateNodeAttributes );
        }
    }

    // ---- Update Methods --------------------------------------------------------------
    // runnable to update node attributes
    private class UpdateNodeAttributes implements Runnable {
        @Override
        public void run() {
            updateNodeAttributes();
        }
    }


    private UpdateNodeAttributes updateNodeAttributes = new UpdateNodeAttributes();
    private void updateNodeAttributes() {

        // First check to see if the node's connection state has changed
        checkConnection();

        // Check to see if the node name has changed or not
        checkNodeNameChanged();

        // Check to see if the node ID has changed
        checkNodeAttributes();

        // Check for an initial node position
        updateNodePosition();
    }

    private void checkConnection() { 
        int oldState = getState();      // save for comparison later when updating map

        int newState = getModelState(); // start with new state

        if (oldState != newState) {     // something changed

            try {

                // Leaving state 4 or 5 re-attaches to the alarm store; entering 4 detaches and
                // drops the cached store so the next connect fetches it again.
                if ( oldState == 4 || oldState == 5 ) {
                    if ( db.on() ) db.println("Update: " + this.getName() + " no longer disconnected; observing its alarm store.");
                    startObservingAlarmStore();
                }
                else if ( newState == 4 ) {
                    if ( db.on() ) db.println("Update: " + this.getName() + " no longer connected; stop observing its alarm store.");
                    stopObservingAlarmStore();
                }


                // If we went from connected to disconnected or vice versa, we need
                // to update any links attached to this card.  Do this by calling the
                // NVC and telling it that this node's connection status changed.
                if ( db.on() )
                    db.println("received connection update: node=" + getName() + " ST=" + oldState + "->" + newState);

                // Notify the NetworkViewController of this change of connection state
                NetworkViewController nvc = NetworkViewController.instance();
                if ( nvc != null ) {
                    // don't tell the nvc when simply the alarm status changed -- only when
                    // the connection state changes from connected to disconnected or vice versa
                    boolean wasConnected = state != 4;
                    boolean nowConnected = newState != 4;
                    if ( wasConnected != nowConnected ) {
                        if ( db.on() ) db.println("Notifying NVC of conn state change to " + nowConnected);
                        nvc.nodeConnectionStateChanged( nodeModel, nowConnected );
                    }
                }
            }
            catch ( Exception e ) {
                db.println("checkConnection: caught exception");
                SDebug.printStackTrace(e);
            }
            finally {
                // Runs in finally so the new state and card color are applied even when observer
                // changes or the controller notification throw.
                setState(newState);
            }
        }
    }

    /*
     * If the position map property is not set, place the card at its
     * saved position.
     */
    private void updateNodePosition() {
        // Property 101 set means the user placed the node, so the saved position is not applied.
        if (!mtk.getMapProperty(this, 101)) {
            resetPosition();
        }

        mtk.updateView();
    }


    /*
     * Set the node name; a virtual node sets it on all of its virtual nodes.
     */
    void updateNodeName() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                String newName = getNewNodeName();

                // A virtual node renames every one of its virtual nodes instead of itself.
                if (!isVirtual() ) {
                    setName(newName);
                }
                else {
                    MapNode nodes[] = getVNodes();
                    for (int i = 0; i < nodes.length; i++) {
                        ((RprMapCard)nodes[i]).setName(newName);
                    }
                }
            }
       });
    }

	/*
     * Check if "Node ID" has changed for this node.
     * If changed, we need to repair any circuits that are attached.
     */
    private void checkNodeIdChanged() {
        if ( nodeModel != null ) {
            int newNodeId = nodeModel.getNodeId();

            if ( db.on )
                db.println("oldNodeId=" + nodeId + " newNodeId=" + newNodeId);

            // A stored nodeId of 0 counts as not yet known, so the first real id is not reported
            // as a change; nodeId is updated only after the repair calls and the dialog.
            if ( nodeId != newNodeId && nodeId != 0 ) {
                // Pass in the old and new node id so the virtual circuit can query
                // its links to see if this node's node ID needs repair
                NetworkViewController.instance().repairHistory( nodeId, newNodeId );
                NetworkModel.instance().nodeIdChanged(nodeId, newNodeId);

                String message = ErrorMsg.getString( NEMC.WID_NEED_TO_REPAIR_CKTS_PARAM_1, nodeModel.getName() );

                SellatixDialog.warningDialog( JOptionPane.getFrameForComponent( mtk.getGraphWindow() ),
                                            message, "Node MAC Address Change", false );
                nodeId = newNodeId;
            }
        }
    }
    private void checkNodeNameChanged() {
	try {
	    String nodeName = getName();
	    String newName = getNewNodeName();
	    if (!newName.equals(nodeName)) {
                setName(newName);
		if ( db.on() )
                    db.println("Update: Node name changed, " + nodeName + " -> " + newName);
            }
	} catch (Exception e) {
	    if ( db.on() )
		SDebug.printStackTrace(e);
	}
    }

    private void checkNodeAttributes() {
        try {
            checkNodeIdChanged();
        }
        catch ( Exception e ) {
            if ( db.on() ) { 
                db.println("Caught exception in checkNodeAttributes->checkNodeIdChanged()");
                SDebug.printStackTrace(e);
            }
        }
    }

    private void addObservers() {
        if ( nodeModel != null ) {
            ModelIndirectObservable.instance().addObserver( nodeModel, this );
            if ( nodeModel.getConnectionNotifier() != null )
                nodeModel.getConnectionNotifier().addObserver( this );
        }
    }

    /*
     * Start observing the alarm store of this card.
     */
    private void startObservingAlarmStore() {
        if ( db.on ) db.println("startObservingAlarmStore: node " + this.getName());
        ICardAlarmStore cas = getCardAlarmStore();
        if (cas != null) {
            cas.addAlarmStatusObserver(this);
        }
    }

    /*
     * When a node disconnects, we remove ourself as an observer of the
     * card's alarm store and drop the cached store.
     */
    private void stopObservingAlarmStore() {
        if ( db.on ) db.println("stopObservingAlarmStore: node " + this.getName());
        ICardAlarmStore cas = getCardAlarmStore();
        if (cas != null) {
            cas.deleteAlarmStatusObserver(this);
	        resetElementAlarmStore();
        }
    }

    protected void deleteObservers() {
        if ( nodeModel != null ) {
            ModelIndirectObservable.instance().deleteObserver( nodeModel, this );

            if ( nodeModel.getConnectionNotifier() != null ) 
                nodeModel.getConnectionNotifier().deleteObserver(this);

            // Removing the node observers also detaches from the alarm store and clears the cached
            // store.
            stopObservingAlarmStore();
        }
    }

    @Override
    public void destroy() {
        if ( db.on ) db.println("destroy() called");
        try {
            deleteObservers();
        }
        catch ( Exception e ) {
            if ( db.on() ) { 
                db.println("Caught exception in destroy()");
                SDebug.printStackTrace(e);
            }
        }
        super.destroy();
    }

    @Override
    public String getToolTipText() {

    	try {
    	    // RPR mode and pass-through messages take precedence over the selected-station
    	    // checksum and the alarm counts.
    	    if (!inRPRMode(getRprCard()))
    		return "Not in RPR Mode";
    	    if (inPassThroughMode())
    		return "In PassThrough Mode";
    	} catch (Exception e) {
    	    if ( db.on() )
    		SDebug.printStackTrace(e);
	}
    
        if (isSelectedStation())
            return rprMap.selectedStation.getChkSm();

        // The alarm summary is shown only while connected and with an alarm store; without a
        // status it shows zero counts.
        if ( getState() != 4 ) {

            ICardAlarmStore ras = getCardAlarmStore();
            if (ras != null) {
                IAlarmStatus as = ras.getAlarmStatus();

                if (as != null) {

                    StringBuffer buf = new StringBuffer();
                    if ( isVirtual() )
                        buf.append( getRealNode().getDomainName() + "(");

                    buf.append( getName() + ":" );
                    buf.append( " CR:" + as.critical() );
                    buf.append( " MJ:" + as.major() );
                    buf.append( " MI:" + as.minor() );
                    if ( isVirtual() ) buf.append(")");

                    return buf.toString();
                }
                else {
                    if ( isVirtual() ) 
                        return "(" + getName() + ":" + " CR:0 MJ:0 MI:0 )";
                    else
                        return getName() + ":" + " CR:0 MJ:0 MI:0";
                }
            }
        }

        return getName() + ": Card not responding";
    }

    // Is the superuser logged in?
    protected boolean isSuperuser() {
        return AbstractPane.isUserAuthorized(nodeModel, SecurityLevel.SUPERUSER);
    }

    // Here's where we add all of this guy's menu items!
    @Override
    protected void initPopupMenu( UPopupMenu menu ) {

        int state = getState();

        // Add the open card and reset node position menus
        actOrg.addMenuItem(menu, null, CMD_NODE_OPEN, KeyEvent.VK_O);
        actOrg.getAbstractButton(CMD_NODE_OPEN).setEnabled(state != 4);

        actOrg.addMenuItem(menu, null, rprMap.CMD_NODE_RESET_POS, KeyEvent.VK_R);
        actOrg.getAbstractButton(rprMap.CMD_NODE_RESET_POS).setEnabled(state != 4);

        super.initPopupMenu( menu );
        // Set after the superclass builds its items so this entry stays disabled for cards.
        actOrg.setEnabled("Move Node Back To Parent View", false);
    }

    // Where all of your menu item clicks are dealt with.
    @Override
    public void actionPerformed( ActionEvent evt ) {

        String cmd = evt.getActionCommand();
    
        // Commands are compared by reference, so they must be the same String constants given to
        // addMenuItem.
        if ( cmd == CMD_NODE_OPEN )
            doOpenNode();
        else if ( cmd == rprMap.CMD_NODE_RESET_POS ) 
            doResetPos();
        else 
            super.actionPerformed( evt );
    }

    public synchronized void doResetPos() {
    	if ( !SellatixDialog.yesNoDialog(
    	          JOptionPane.getFrameForComponent( mtk.getGraphWindow() ),
    	          rprMap.getResetNodePrompt(true),
    	          rprMap.CMD_NODE_RESET_POS ) ) {
            return;
    	}
        resetPosition();
     }

	

   /*
    * We do not want this Card to be added to new domains.  Return
    * false here so we don't.
    */
    @Override
    protected boolean canInsertToDomain() {
    	return false;
    }

    // ---- Get card alarm store -------------------------------------------------
    private ICardAlarmStore getCardAlarmStore() {
        // The store is looked up by slot once and cached until stopObservingAlarmStore clears it;
        // on failure null is returned and the lookup is retried on the next call.
        if ( alarmStore == null && nodeModel != null ) {
            try {
                int slotNum = getRprCard().getSlot();
                alarmStore = nodeModel.getElementAlarmStore().getCardAlarmStore( slotNum );
            }
    	    catch ( Exception e ) {
    	        if ( db.on() ) SDebug.printStackTrace(e);
    	    }
        }

        return alarmStore;
    }


    private void resetElementAlarmStore() {
	    alarmStore = null;
    }

}
