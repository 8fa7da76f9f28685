/*
 * Draws a protection group on a circuit map node as a selector with one line to each member port,
 * labelled by the current protection operation and by working or protect and active or standby
 * state. The constructor loads the table of protection operation attributes into a static field,
 * and getAttributeForVal looks values up in it for this class and for the port class. addSelector
 * gets the group members from the subclass, matches each to a map port by entity index, registers
 * it with a ProtectedMapSelector and draws a line whose state marks active or standby. The
 * selector observes the Y-cable or splitter model and each member's interface model, and refreshes
 * ports, lines and links whenever one changes; deleteObservers unregisters it.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.Attribute;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IYCableModel;
import sellatix.cms.model.NoSuchEquipment;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.network.CircuitMapLine;
import sellatix.cms.ui.network.CircuitMapNode;
import sellatix.cms.ui.network.CircuitMapPort;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.IMapLineEndpoint;
import com.cisco.ctc.util.map.MapGraphicsUtil;
import com.cisco.ctc.util.map.MapLine;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapSelector;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Observable;

import javax.swing.SwingUtilities;

public abstract class AbstractProtectedCircuitMapNode extends CircuitMapNode {
    /**
     * Shared by all instances; while it is null, getAttributeForVal returns null and the port
     * menus leave out those switch commands.
     */
    private static Attribute[] switchAttrs = null;
    private static final SDebug db = new SDebug("AbstractProtectedCircuitMapNode");
    /**
     * Kept so the selector can cast it to CircuitMap when refreshing links, so the toolkit passed
     * in must be a CircuitMap.
     */
    private MapToolkit mtk;

    public AbstractProtectedCircuitMapNode(MapToolkit mtk) {
        super(mtk);
        this.mtk = mtk;
        // Only the first constructor to succeed loads the table; a failed lookup is logged and
        // leaves it null, so the next instance tries again.
        if (switchAttrs == null) {
            try {
                switchAttrs = NetworkDefaults.getAttributeMap().getAttributeArray("protectionOp");
            } catch (Exception e) {
                db.println("Cannot obtain switchAttrs.");
                return;
            }

        }
    }

    /**
     * Returns the protection operation attribute with the given value, or null
     * if there is none.
     */
    static Attribute getAttributeForVal(int val) {
        // Linear scan where the first match wins: with a value of 4, it returns the first
        // attribute whose int value is 4, or null if there is none.
        if (switchAttrs != null) {
            for (int i = 0; i < switchAttrs.length; i++) {
                if (switchAttrs[i].getIntValue() == val)
                    return switchAttrs[i];
            }
        }
        return null;
    }

    @Override
    protected void deleteObservers() {
        // The cast holds because createMapSelector only makes ProtectedMapSelector; each selector
        // drops its model observers before the superclass removes the node's own.
        MapSelector[] selectors = getSelectors();
        for (int i = 0; i < selectors.length; i++)
            ((ProtectedMapSelector) selectors[i]).deleteObserver();
        super.deleteObservers();
    }
    
    /**
     * The subclass returns the group member entities for the node and port; any exception is
     * caught in addSelector, which then leaves the selector without ports.
     */
    protected abstract IEntityModel[] getPgPorts(INodeModel node, int networkPort) throws 
    		AbstractCmsNoSuchEntityException, NoSuchEquipment;
    protected abstract MapPort	    getUnprotectedPgPort();
    /**
     * Consulted by updateOneSelector to place the selector on that side of the node before it is
     * repositioned.
     */
    protected abstract int		    getUnprotectedSelectorSide();

    @Override
    protected MapSelector createMapSelector(DetailedMapNode parentNode) {
        MapSelector sel = new ProtectedMapSelector(parentNode);
        sel.init(new Integer(0), null);
        return sel;
    }

    public void addSelector(INodeModel mmbrNode, int slot) {
    	String methodName = "addSelector():";
        // The selector is added before the members are fetched, so it stays on the node even when
        // getPgPorts fails.
        ProtectedMapSelector sel = (ProtectedMapSelector) addSelector();
        IEntityModel[] pgMmbrs;
        try {
            pgMmbrs = getPgPorts(mmbrNode, slot);
        } catch (Exception e) {
            db.println("Cannot get PG ports for node " + mmbrNode + "unprot port " + Integer.toHexString(slot));
            return;
        }
        
        if (db.on())
            db.println(methodName + " found " + pgMmbrs.length + " PG ports.");
        
        MapPort[] portArray = getPorts(true);
        for (int j = 0; j < pgMmbrs.length; j++){
        	IEntityModel pgMmbr = pgMmbrs[j];
            int mmbrIndex = pgMmbr.getEntityIndex();
            AbstractProtectedCircuitMapPort theMapPort = null;
            // The loop stops at the first map port whose entity index equals the member's index; a
            // member with no matching port is logged and skipped.
            for (int k = 0; theMapPort == null && k < portArray.length; k++) {
                MapPort miscMapPort = portArray[k];
                if (getEntityIndex(miscMapPort) == mmbrIndex)
                    theMapPort = (AbstractProtectedCircuitMapPort) miscMapPort;
            }
            if (theMapPort != null) {
                boolean isWorking = theMapPort.isWorkingPort();
                boolean isActive = theMapPort.isActivePort();
                // The three-argument form records the member, sets the selector letter and the
                // port's protection string, and subscribes to the models; the inherited
                // one-argument addPort follows below.
                sel.addPort(theMapPort, pgMmbr, isActive);
                if (db.on())
                    db.println("Found map port " + theMapPort + " for PG port " + pgMmbr + " (is working?  " + isWorking + ")");
                    
                sel.setSuffixString(theMapPort, isActive, isWorking);
                
                // The colour is used only in the debug message; the line's look comes from the
                // state set on it.
                Color lineColor = isActive ? NetMapLink.LINK_ACTIVE_COLOR : NetMapLink.LINK_STANDBY_COLOR;
                // line state: 4 = active, 5 = standby
                int state = isActive ? 4 : 5;
                sel.addPort(theMapPort);
                // addMapLine can return null, and then no state is set.
                CircuitMapLine mapLine = (CircuitMapLine) addMapLine(sel, theMapPort, null);
                if (mapLine != null){
                    mapLine.setState(state);
                    if (db.on())
                    	db.println(methodName + " added map line,  lineColor= " + MapGraphicsUtil.getColorString(lineColor));
                }
            } else if (db.on())
                db.println("Map port not found for PG port " + pgMmbr);
        }
        
        if (db.on())
            db.println(methodName + " selector=" + sel + " node=" + mmbrNode.getName());
        
    }
    
	@Override
    protected void updateOneSelector() {
        MapSelector[] sel = getSelectors();
        MapSelector s = null;
        // Only the first selector is positioned; a null or empty array just logs.
        if (sel == null || sel.length == 0)
            s = null;
        else
            s = sel[0];

        if (s == null) {
            if (db.on())
                db.println("updateOneSelector(): MapSelector not found");
        } else {
        	// The side must be set before updatePositionInNode so that the position is computed
        	// for the side the subclass chose.
        	s.setSide(this.getUnprotectedSelectorSide());
            s.updatePositionInNode();
            super.updateOneSelector();
        }
    }

    /**
     * Get the entity index of a map port, as computed by the superclass.
     */
    @Override
    public int getEntityIndex(MapPort port) {
   		return super.getEntityIndex(port);
    }

	/**
	 * Selector for one protection group that observes the first Y-cable or splitter model found
	 * among its members and the interface model of every protected member port.
	 */
	class ProtectedMapSelector extends MapSelector implements IObserver {
        private ArrayList pgPorts = new ArrayList();
        private ArrayList pgMapPorts = new ArrayList();
        private IYCableModel ycm = null;

        public ProtectedMapSelector(DetailedMapNode node) {
            super(node);
        }

        /**
         * Undoes what addPort registered: it leaves the shared model and finds each interface
         * model again through the node's lines instead of the stored lists.
         */
        public void deleteObserver() {
            if (db.on())
                db.println("deleteObserver");
            if (ycm != null)
                ycm.deleteObserver(this);
            MapLine[] mapLines = parentNode.getLines();
            for (int i = 0; i < mapLines.length; i++) {
                MapLine line = mapLines[i];
                IPortModel port = null;
                if (line instanceof CircuitMapLine) {
                    CircuitMapLine protectedLine = (CircuitMapLine) line;
                    IMapLineEndpoint endPoint = protectedLine.getStartPoint();
                    // A protected port may be at either end of a line, so the start is checked
                    // first and the finish is used when the start is not one.
                    if (!(endPoint instanceof AbstractProtectedCircuitMapPort))
                        endPoint = protectedLine.getFinishPoint();
                    if (endPoint instanceof AbstractProtectedCircuitMapPort) {
                        AbstractProtectedCircuitMapPort pgPort = (AbstractProtectedCircuitMapPort) endPoint;
                        port = pgPort.getInternalPort();
                    }
                }
                if (port != null)
                    port.getInterfaceModel().deleteObserver(this);
            }
        }

        void addPort(MapPort mapPort, IEntityModel pgMmbrNode, boolean isActive) {
            // The letter is the character after the first space: "LOCK OUT" has its space at 4 and
            // length 8, and since 4 < 7 it gives 'O'. With no space, indexOf gives -1, so a
            // non-empty string yields its first character and an empty string yields 0.
            String protectionString = stringFromProtectionOp(mapPort, isActive);
            int dashIndex = protectionString.indexOf(" ");
            int chLn = protectionString.length();
            if (dashIndex < (chLn - 1))
                setLetter(protectionString.charAt(dashIndex + 1));
            else
                setLetter((char) 0);
                
            pgPorts.add(pgMmbrNode);
            pgMapPorts.add(mapPort);
            if (mapPort instanceof AbstractProtectedCircuitMapPort) {
                AbstractProtectedCircuitMapPort pgMapPort = (AbstractProtectedCircuitMapPort) mapPort;
                pgMapPort.setProtectionString(protectionString);
                // Only the first model found is observed; if the lookup throws, ycm stays null and
                // the next protected port tries again.
                if (ycm == null) {
                    try {
                        ycm = pgMapPort.getYCableOrSplitterModel();
                    } catch (AbstractCmsNoSuchElementException ex) {
                        if (db.on())
                            db.println("Cannot find YCableModel for " + pgMmbrNode + ": " + ex.getMessage());
                    }
                    if (ycm != null)
                        ycm.addObserver(this);
                }
                // Each protected port's interface model is observed even when no Y-cable model was
                // found.
                pgMapPort.getInternalPort().getInterfaceModel().addObserver(this);
            }

            if (db.on())
                db.println("Added PG port (W or P) to selector: " + pgMmbrNode + ", op = " + protectionString);
        }

        public String getToolTipText() {
            return "selector";
        }

        /**
         * Both observer interfaces send their notifications to _update.
         */
        public void update(IObservable From, Object To) {
            _update(From, To);
        }

        public void update(Observable From, Object To) {
            _update(From, To);
        }

        public void _update(Object From, Object To) {
            if (db.on())
                db.println("Received update from " + From);
            // Notifications may arrive off the event thread, so the refresh runs later on the
            // Swing thread, in the order selector, then lines, then links.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateMapSelector();
                    updateMapLines();
                    updateMapLinks();
                }
            });
        }

        /**
         * Gives every protected port a fresh protection string, and takes the letter from the
         * first port whose string yields one; if none does, the letter is cleared to 0.
         */
        private void updateMapSelector() {
            MapPort[] ports = parentNode.getPorts(true);
            char chr = 0;
            for (int i = 0; i < ports.length; i++) {
                MapPort port = ports[i];
                if (port instanceof AbstractProtectedCircuitMapPort) {
                    AbstractProtectedCircuitMapPort pgPort = (AbstractProtectedCircuitMapPort) port;
                    String protectionString = stringFromProtectionOp(port, pgPort.isActivePort());
                    if (chr == 0) {
                        int dashIndex = protectionString.indexOf(" ");
                        int chLn = protectionString.length();
                        if (dashIndex < (chLn - 1))
                            chr = protectionString.charAt(dashIndex + 1);
                    }
                    pgPort.setProtectionString(protectionString);
                }
            }
            setLetter(chr);
        }
        
        /**
         * Re-applies state and suffix to every circuit line that has a protected port at either
         * end.
         */
        private void updateMapLines(){
        	MapLine[] lines = parentNode.getLines();
        	for (int i = 0; i < lines.length; i++) {
        		MapLine line = lines[i];
        		if (line instanceof CircuitMapLine){
        			CircuitMapLine mapLine = (CircuitMapLine)line;
        			IMapLineEndpoint endPoint = line.getStartPoint();
        			if (!(endPoint instanceof AbstractProtectedCircuitMapPort))
        				endPoint = line.getFinishPoint();
        			if (endPoint instanceof AbstractProtectedCircuitMapPort){
        				AbstractProtectedCircuitMapPort pgMapPort = (AbstractProtectedCircuitMapPort)endPoint;
        				updateMapLine(mapLine, pgMapPort);
        			}
        		}
        	}
        }
        
        private void updateMapLinks(){
        	CircuitMap circuitMap = (CircuitMap)mtk;
        	// Each link whose user object is an INetLink is redrawn so its active state matches
        	// the new selector state.
        	for (Object linkUserObject : circuitMap.getLinkUserObjects()) {
        		if (linkUserObject instanceof INetLink) {
        			INetLink netLink = (INetLink)linkUserObject;
        			if (db.on()){
        				String logString = "Updating link " + netLink + " - Is Active = " +
        				circuitMap.isOchTrailTunnelExpandedLinkActive(netLink);
        				db.println(logString);
        			}
        			circuitMap.updateLink(netLink);
        		}
        	}
        }
        
        private void updateMapLine(CircuitMapLine mapLine, AbstractProtectedCircuitMapPort pgMapPort){
        	IEntityModel pgMmbr = pgMapPort.getPort();
        	// A line whose port has no member entity is left unchanged.
        	if (pgMmbr != null){
        		boolean isActive = pgMapPort.isActivePort();
        		boolean isWorking = pgMapPort.isWorkingPort();
        		Color lineColor = isActive ? NetMapLink.LINK_ACTIVE_COLOR : NetMapLink.LINK_STANDBY_COLOR;
        		// line state: 4 = active, 5 = standby
        		int state = isActive ? 4 : 5;
        		mapLine.setState(state);
        		setSuffixString(pgMapPort, isActive, isWorking);
        		if (db.on()){
        			String logString = "Updated map line to PG port " + pgMmbr + " (isActive = " + isActive + ")," +
        					"  lineColor = " + MapGraphicsUtil.getColorString(lineColor);
        			db.println(logString);
        		}
        	}
        }

        /**
         * Non-protected ports give ""; for protected ports the operation name is read fresh, and
         * it is "" when the value is unknown or the read fails.
         */
        private String stringFromProtectionOp(MapPort port, boolean isActive) {
            String protectionString = "";
            if (port instanceof AbstractProtectedCircuitMapPort) {
                AbstractProtectedCircuitMapPort pgMapPort = (AbstractProtectedCircuitMapPort) port;
                protectionString = pgMapPort.getProtectionOpStringValue();
            }
            return protectionString;
        }

        /**
         * A working active port gets " WRK/ACT " and a protect standby port gets " PRT/STDBY ".
         */
        protected void setSuffixString(CircuitMapPort port, boolean isActive, boolean isWorking) {
            String working = isWorking ? " WRK": " PRT";
            String activeString = isActive? "/ACT ": "/STDBY ";
            port.setSuffixString(working + activeString);
        }
    }
}
