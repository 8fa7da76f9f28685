/*
 * Draws one end of a network circuit as a port on a map node, with a color taken from the entity's
 * admin state and alarm status, a path trace letter and a loopback design. init takes the circuit
 * end and a cookie, and replaces an OCH end that has a zero entity index with the proper end. It
 * then looks up the interface, line and loopback models and registers this port as an observer of
 * them and of the card alarm store, before it sets the label, path trace letter, loopback design
 * and color. update recomputes these when an alarm status arrives or an interface model reports
 * CHANGED, and dispose removes every registration. The popup menu offers Open Port and edit
 * dialogs, each gated by a supports check, and actionPerformed handles the chosen command.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IDs123LineModel;
import sellatix.cms.model.IDwdmLineModel;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IDwdmTrkLineModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IFcmrLineModel;
import sellatix.cms.model.IGfpLineModel;
import sellatix.cms.model.IHdGeLineModel;
import sellatix.cms.model.IHoPathTraceSupport;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IL2scLineModel;
import sellatix.cms.model.ILexLineModel;
import sellatix.cms.model.ILoPathTraceSupport;
import sellatix.cms.model.ILoopback;
import sellatix.cms.model.IML2PosLineModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOpticsModel;
import sellatix.cms.model.IPathTraceModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISonetStsModel;
import sellatix.cms.model.ITdmHoModel;
import sellatix.cms.model.ITdmLineModel;
import sellatix.cms.model.ITdmLoModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.SecurityLevel;
import sellatix.cms.model.circuits.NetCircuitModel;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.ICardAlarmStore;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ncp.OchncCircuit;
import sellatix.cms.ui.AbstractPane;
import sellatix.cms.ui.ViewName;
import sellatix.cms.ui.circuits.AbstractPathTrace;
import sellatix.cms.ui.circuits.CircuitEndCellRenderer;
import sellatix.cms.ui.circuits.CircuitMap;
import sellatix.cms.ui.circuits.CircuitMapUtil;
import sellatix.cms.ui.circuits.JnDialog;
import sellatix.cms.ui.circuits.SfSdDialog;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.PathTraceUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.DetailedMapLink;
import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapGraphicsUtil;
import com.cisco.ctc.util.map.MapLinkConnector;
import com.cisco.ctc.util.map.MapPort;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JOptionPane;

/** This class is an extension of <b><code>MapPort</code></b>.
 * The default behavior of <code>MapPort</code>
 * is extended to provide functionality that is specific to Network Maps
 * view of <b>CMS UI</b>. 
 *
 */

public class CircuitMapPort extends MapPort
implements Observer
{
	/**
	 * These flags are set to true by setPathTraceLabel or oldSetPathTraceLabel when the interface
	 * model offers HO or LO path trace or is an optics model; nothing shown resets them to false.
	 */
	protected boolean supportsHoModel = false;
	protected boolean supportsLoModel = false;
	protected boolean supportsOptModel = false;
	
	/**
	 * The typed models below are assigned only by oldSetPathTraceLabel, and whichever one is found
	 * is observed so that its path trace mode drives the port letter.
	 */
	protected ITdmHoModel	hoModel;
	protected ITdmLoModel loModel;
	protected IOpticsModel optModel;
	
	protected IHdGeLineModel 	hdgeModel;
	protected IFcmrLineModel 	fcmrModel;
	protected IL2scLineModel 	l2scModel;

	protected IInterfaceModel  loopbackModel;
	/**
	 * Taken from CircuitMapUtil in init and observed there; for ADM cards it may later be replaced
	 * by the interface model of the client port.
	 */
	protected IInterfaceModel  lineModel;

	/**
	 * Most logging is wrapped in db.on() checks, so stack traces appear only when this debug
	 * channel is on.
	 */
	private static final SDebug db = new SDebug("CircuitMapPort");

	// Network Circuit end class; source/dest (side A/Z)
	protected INetCircuitEnd nce;	
	
	// suffix string if needed
	protected String	suffixString = "";
	
    /**
     * Port supports path trace cleanup feature.
     */
    private boolean supportPathTraceCleanup = false;

	
    /**
     * Interface model for the resolved circuit end; it supplies the HO/LO path trace model, the XC
     * loopback check and the TDM LO line-interface lookup.
     */
    private IInterfaceModel  ifModel = null;
    
    /** By using this observedAlarmStore, we can call enable/disablePortAlarmsStatus()
     *  during the life of this object
     */
    private ICardAlarmStore observedAlarmStore = null;
    
    /**
     * Source of the loopback state: either the line-interface model of a TDM LO end on the card
     * types tested in init, or else the line model when it implements ILoopback.
     */
    private ILoopback lpbkModel = null;
    
    /**
     * Kept so that opening Edit TTI again disposes the previous dialog before a new one is
     * created.
     */
    private JnDialog editTTIDlg = null;

   /**
    * Set only in init from the cookie; several methods use it without a null check, so init must
    * run before them.
    */
   protected INetCircuit netCircuit = null;
   
   /**
    * actionPerformed compares the incoming action command against these strings with equals.
    */
   public static final String
	   CMD_PORT_OPEN           = "Open Port",
	   CMD_PORT_TTI            = "Edit TTI",
	   CMD_PORT_J1PATHTRACE    = "Edit J1 Path Trace",
	   CMD_PORT_J2PATHTRACE    = "Edit J2 Path Trace",
	   CMD_PORT_SFSD   = "Edit SF/SD BER Level";

    /**
     * Prefixes for the service text in the tooltip, chosen by entity type in
     * getServiceStateString.
     */
    private static final String
        LINK_STATE = "Link State: ",
        SRVC_STATE = "Service State: ";

    /**
     * Constructor for CircuitPort.
     * @param userObject
     * @param connector
     */
    public CircuitMapPort(DetailedMapNode userObject, MapLinkConnector connector) {
        // The port is not usable until init has been called with the circuit end and cookie.
        super(userObject, connector);
    }

	/**
	 * init method for CircuitPort. It initializes circuit port and
	 * add its observers.
	 * @param endObj           (<code>INetCircuitEnd</code>)
	 * @param cookieObj (<code>CircuitMapPortCookie</code>), which is a place holder for all the port relate attributes of circuits
	 */
    public void init(Object endObj, Object cookieObj)
    {
        super.init(endObj,cookieObj);
        // endObj must be an INetCircuitEnd and cookieObj a CircuitMapPortCookie, or these casts
        // throw ClassCastException.
        this.nce = (INetCircuitEnd)endObj;
        
        CircuitMapPortCookie cookie = (
        CircuitMapPortCookie)cookieObj;
        netCircuit  = cookie.getCircuit();
        // A null or empty info string from the cookie is replaced further down by the span label
        // of the end.
        infoString = cookie.getInfoString();
        
         //OCHCC Circuit Handling - Get the relevant end point, if end point is zero
        if(netCircuit.getCircuitTypeObj().isOchccCircuitType() &&
                  nce.getEntityIndex()==0){
                	// For OCHCC circuits an end whose entity index is 0 does not name a port, so
                	// the circuit gives the end on the same network element; a null result keeps
                	// the original end.
                	INetCircuitEnd temp = ((OchccCircuit)netCircuit).getEndPointForItuOchcc(
                			nce.getNetElement());
                	if ( temp != null) {
                	    this.nce = temp;
                	}
                }
        
        //OCHTRAIL Handling - If ends are zero, get the relevant end point(sub-circuit of OCHNC)
        else if (netCircuit.getCircuitTypeObj().isOchTrailTunnelCircuitType() && 
        		nce.getEntityIndex() == 0) {
       		 // Same substitution for OCH trail tunnels, using the end of the OCHNC sub-circuit on
       		 // this network element.
       		 INetCircuitEnd temp1 = ( (OchncCircuit)netCircuit).getEndPointForOchTrail(
       		    nce.getNetElement());
       		    if (temp1 != null) {
       		       this.nce = temp1;
       		       }
       		}
            

        // The models are looked up after any substitution, so they belong to the resolved end.
        ifModel =
            CircuitMapUtil.getInterfaceModel(netCircuit, nce);
        lineModel =
            CircuitMapUtil.getLineModel(netCircuit, nce);

        if (ifModel != null ) {
                // Registration through ModelIndirectObservable delivers this model's changes to
                // update; dispose deletes the registration.
                ModelIndirectObservable.instance().addObserver(ifModel,
                    this);
        }
        
        
        // Any exception in this block is only logged. lpbkModel then stays null, so the line-model
        // fallback below can still provide a loopback source.
        try {
        	final IEntityModel em = nce.getEntityModel();
        	IPortModel port = null;
			if (em instanceof IPortModel) {
				port = (IPortModel) em; 
			}
			
			final boolean is12 = nce.getEntityModel().getEqType() == 33 &&
					ifModel.getNodeModel().provides(Feature.GET_LINE_INTERFACE_MODEL);

			final boolean isMs = ((port != null) &&
					(port.getModuleModel().getEqType() == 233 ||
					 port.getModuleModel().getEqType() == 234)) ?
					 true : false;
        		
        	// For a TDM LO interface on either kind of port, the loopback is read from its
        	// line-level interface model instead. That model is observed as well, so a loopback
        	// change redraws the port.
        	if (ifModel instanceof ITdmLoModel && (is12 || isMs)) {
				final  ITdmLoModel tdmLo = (ITdmLoModel) ifModel;
				
        		final IInterfaceModel interfaceModel = tdmLo.getLineInterfaceModel();
        		if (interfaceModel instanceof ILoopback) {
        	        ModelIndirectObservable.instance().addObserver(interfaceModel, this);
        	        lpbkModel = (ILoopback)interfaceModel;
        	    }
        	}
        	
        }
        catch (Exception e) {
        	if (db.on()) {
        		SDebug.printStackTrace(e);
        	}
        }

        if(lineModel != null) {
            ModelIndirectObservable.instance().addObserver(lineModel, this); 
            
            // On nodes with STS_OVER_MSTP_ADM, a GFP or LEX line on an ADM card is swapped for the
            // interface model of its client port.
            try {
            	INodeModel node = nce.getNodeModel();
                if(node.provides(Feature.STS_OVER_MSTP_ADM)) {
                	IModuleModel  moduleModel = nce.getEntityModel().getModuleModel();
                    if(moduleModel instanceof IDwdmModuleModel && ((IDwdmModuleModel)moduleModel).isADMCard() &&
                    (lineModel instanceof IGfpLineModel || lineModel instanceof ILexLineModel)) {
                        IDwdmPortModel clientPortModel = null;
                        try {
                            // When the client port is missing, clientPortModel stays null and the
                            // original line model is kept.
                            clientPortModel = CircuitMapUtil.getClientPortModelForAdm(lineModel.getPortModel());
                        }
                        catch(AbstractCmsNoSuchEntityException ce) {
                            if (db.on()) {
                            	SDebug.printStackTrace(ce);
                            }
                        }
                        // The instanceof test also rejects null, so lineModel changes only when a
                        // client port was found.
                        if(clientPortModel instanceof IDwdmPortModel) {
                            lineModel = clientPortModel.getInterfaceModel();
                        }
                    } 
                }
            } catch (ObjNotFound e) {
            	if (db.on()) {
            		SDebug.printStackTrace(e);
            	}
            }
            // The TDM LO line-interface loopback found above wins; the line model is used only
            // when none was found.
            if (lpbkModel == null) { //even if interface model is of lpbk type, TDMHO fall above
            	 if (lineModel instanceof ILoopback) {
            		 lpbkModel =  (ILoopback)lineModel;
            	 }	 
            }
        }
        
		if (nce != null) {
			// Covers both a null and an empty label from the cookie.
			if (infoString == null || (infoString !=null && infoString.length() == 0))
			setInfoString(CircuitMapUtil.getSpanLabel(nce));
		}
		
		// Must run before the color is computed, because getEntityModelState reads
		// observedAlarmStore.
		addAlarmStatusObserver();

		try {
			// If this check fails, the flag stays false and the older labeling route below is
			// used.
			supportPathTraceCleanup =
				AbstractPathTrace.isPathTraceCleanupSupported(nce.getNodeModel());
		} catch (Exception e) {
            if (db.on()) {
            	SDebug.printStackTrace(e);
            }
		} finally {
			if (db.on()) {
				db.println("This port supports Path Trace cleanup = " + supportPathTraceCleanup);
			}
		}
	
		// Circuits that fail doesCircuitSupportPathTrace keep whatever letter they already had.
		if (this.doesCircuitSupportPathTrace()) {
			if (supportPathTraceCleanup)
				setPathTraceLabel();
			else
				oldSetPathTraceLabel();
		}
			
	  setLoopbackGraphic();
	   
      try {
        // getEntityModelState turns its own failures into state 4, and stateToColor maps that to
        // the disconnected color.
        setColor(stateToColor(getEntityModelState(nce)));
        } catch (Exception e) {
            if (db.on()) {
            	db.println("setTrace() hits exception");
            	SDebug.printStackTrace(e);
            }
        }
	 
    }
	
    /**
     * Returns the resolved end, which can differ from the object passed to init for OCHCC and OCH
     * trail circuits.
     */
    public INetCircuitEnd getCircuitEnd() {
    	return nce;
    }
    
    public IInterfaceModel getIfModel() {
        return ifModel;
    }

    public INetCircuit getCircuit() {
    	return netCircuit;
    }
    
	/**
	 * Maps a port state to its display color.
	 */
	protected Color stateToColor(int state)
	{
		// State codes come from getEntityModelState: 4 means disconnected, 6 comes from admin
		// states 2 or 7, 7 from admin states 3 or 8, and other values from alarm status. Any
		// unlisted code, including 4, gives the disconnected color; for example admin state 8
		// gives state 7 and IS_AINS_COLOR.
		switch(state)
		{
		case 0:
			return CircuitMapNode.OK_COLOR;

		case 1:
			return CircuitMapNode.MINOR_COLOR;

		case 2:
			return CircuitMapNode.MAJOR_COLOR;

		case 3:
			return CircuitMapNode.CRITICAL_COLOR;

		case 6:
			return CircuitMapNode.OOS_MT_COLOR;

		case 7:
			return CircuitMapNode.IS_AINS_COLOR;

		default:
			return CircuitMapNode.DISCONNECTED_COLOR;
		}
	}

	/* (non-Javadoc)
	 * @see com.cisco.ctc.util.map.MapPort#doubleClicked()
	 */
	public void doubleClicked()
	{
		// After the superclass handling, a double click opens the same view as the Open Port
		// command.
		super.doubleClicked();
		jumpToPortView();
	}
	
	/**
	 * Jumps from Network Map to Equipment View
	 */
	private void jumpToPortView()
	{
		// we get the NodeModel instance at once
		final Object o = parentNode.getUserObject();
		// Nothing happens unless the parent node's user object is an INodeModel.
		if (nce != null && o != null && o instanceof INodeModel) {
			final INodeModel nodeModel = (INodeModel) o;
			try {
				// get the card entity
				final IEntityModel em = nce.getEntityModel();
				// The shelf is 0 unless the node provides MULTISHELF and is multishelf. For
				// example node id 5, slot 3 on a single-shelf node gives the view {5, 0, 3}.
				int shelf = 0;
				if (nodeModel.provides(Feature.MULTISHELF)) {
					if (nodeModel.isMultishelf()) {
						shelf = em.getShelfId();
					}
				}
				// Any failure here, including the cast of mtk, is printed even when debug is off.
				final ViewName viewName = new ViewName(new int[] { nodeModel.getNodeId(), shelf, em.getSlot() });
				((AbstractNetworkMap) mtk).tryJumpView(viewName);
			} catch (Exception e) {
				SDebug.printStackTrace(e);
			}
		}
	}
	
/**
 * Check whether SF/SD BER level is supported of this port
 * @param secDesired Security flag
 * @return <code>true</code> if SF/SD BER Level Support is enabled
 * <code>false</false> otherwise
 */
public boolean supportsSfSdBerLevel(SecurityLevel secDesired)
{
	// True only for an authorized user, an entity that is a port, and a parent board whose eqType
	// is one of the nine listed; any exception leaves it false.
	boolean enabled = false;
	final boolean DB = db.on();
	if (nce != null) {
		try {
			final IEntityModel em = nce.getEntityModel();
			if (AbstractPane.isUserAuthorized(em, secDesired)){
				if (em instanceof IPortModel) {
					final int boardType = em.getParent().getEqType();
					if (boardType == 102 ||
							boardType == 221 ||
							boardType == 103 ||
							boardType == 163 ||
							boardType == 164 ||
							boardType == 187 ||
							boardType == 283 ||
							boardType == 284 ||
							boardType == 285
							) {
						enabled = true;
					}
				} else {
					if (DB) {
						db.println("entity=" + em +" does not support SF/SD BER");
					}
				}
			}
		} catch (Exception e) {
			if (DB) {
				SDebug.printStackTrace(e);
			}

		}
	}
	return enabled;
}

	
	
/**
 * Check whether TTI is supported on a port
 * @param secDesired Security flag
 * @return <code>true</code> if TTI supported is enabled.
 * <code>false</false> otherwise
 */
public boolean supportsTTI(SecurityLevel secDesired)
{
	// True only when the module supports OTN, the port eqType is 123, its trunk line model reports
	// OTN status and, on boards of eqType 121, the line is the working line.
	boolean enabled = false;
	final boolean DB = db.on();
	if (nce != null && netCircuit != null) {
		try {
			final IEntityModel em = nce.getEntityModel();
			if (AbstractPane.isUserAuthorized(em, secDesired)){			
				final IEntityModel brd = em.getParent();
				IModuleModel moduleModel = brd.getModuleModel();
				boolean dwdm= false;
				// isWorking starts true, so boards other than eqType 121 skip the working-line
				// test.
				boolean trackTtiDebug = false, isWorking=true;
				int  portEQType = 0;
				
				if(moduleModel instanceof IDwdmModuleModel){
					dwdm=((IDwdmModuleModel)moduleModel).supportsOTN();
				}
				
				if(em instanceof IPortModel) {
					if(em.getEqType() == 123) {
						portEQType=1;
				    }
				}
				
				if (portEQType == 1) {
					IDwdmTrkLineModel  dwdmTrkLineModel;
					// If the interface model is not a DWDM trunk line, the cast fails into the
					// general catch and the result stays false.
					dwdmTrkLineModel = (IDwdmTrkLineModel)(((IPortModel)em).getInterfaceModel());
					trackTtiDebug = dwdmTrkLineModel.getOTNStatus();
					if (brd.getEqType() == 121)
						isWorking= dwdmTrkLineModel.isWorkingLine();
				}
				enabled =  dwdm && portEQType==1 && trackTtiDebug && isWorking;
			}
		} catch (AbstractCmsIOException e) {
			// Unlike other failures, CMS I/O errors propagate to the caller, which includes
			// initPopupMenu.
			throw e;
		} catch (Exception e) {
			if (DB) {
				SDebug.printStackTrace(e);
			}

		}
	}
	return enabled;
}	
/**
 * Check whether J1 Path Trace is supported on a port
 * @param secDesired Security flag
 * @return <code>true</code> if J1 Path Trace supported is enabled.
 * <code>false</false> otherwise
 */
public boolean supportsJ1PathTrace(SecurityLevel secDesired)
{
	boolean enabled = false;
	final boolean DB = db.on();
	if (nce != null && netCircuit != null) {
		// Y circuits never offer J1 path trace.
		if (netCircuit.isYCircuit()) {
			return enabled;
		}
		try {
			final IEntityModel em = nce.getEntityModel();
			if (AbstractPane.isUserAuthorized(em, secDesired)){
                // PathTraceUtil decides from the entity, the circuit type and the circuit size.
                // After that, eqType 33 entities at an odd position above 12 are excluded:
                // position 13 is disabled, while 12 and 14 keep the PathTraceUtil result.
                enabled = PathTraceUtil.supportsJ1PathTrace(em, netCircuit.getCircuitTypeObj(), netCircuit.getCircuitSizeObj());

                /** don't allow j1 path trace for entities that is of port type (33) and port number > 12 and ODD */
                if(em.getEqType() == 33) {
                    int portNo = em.getPositionInParent();
                    if (portNo > 12 && portNo % 2 != 0) {
                        enabled = false;
                    }
				}
			}
		} catch (Exception e) {
			if (DB) {
				SDebug.printStackTrace(e);
			}
		}
	}
	return enabled;
}

/**
 * Check whether J2 Path Trace is supported on a port
 * @param secDesired Security flag
 * @return <code>true</code> if J2 Path Trace supported is enabled.
 * <code>false</false> otherwise
 */


public boolean supportsJ2PathTrace(SecurityLevel secDesired)
{
	boolean enabled = false;
	final boolean DB = db.on();
	if (nce != null && netCircuit != null) {
		try {
			final IEntityModel em = nce.getEntityModel();
			// All three tests must pass: the node provides J2_COMMON, the user is authorized, and
			// the circuit is an LO circuit. Only then does PathTraceUtil decide by circuit size.
			if (em.getNodeModel().provides(Feature.J2_COMMON) &&
				AbstractPane.isUserAuthorized(em, secDesired) &&
				netCircuit.getCircuitTypeObj().isLoCircuitType()) {
				 enabled = PathTraceUtil.supportsJ2PathTrace(em, netCircuit.getCircuitSizeObj());
            }
		} catch (Exception e) {
			if (DB) {
				SDebug.printStackTrace(e);
			}
		}
	}
	return enabled;
}
	
	/**
	 * Overrides superclass to initialize (context) popup menu.
	 * @see com.cisco.ctc.util.map.MapPort#initPopupMenu()
	 */
	protected void initPopupMenu(UPopupMenu actMenu)
	{
		// Open Port is always added. Each other item depends on its supports check at PROVISIONING
		// level, evaluated whenever this method runs.
		actOrg.addMenuItem(actMenu, null, CMD_PORT_OPEN, KeyEvent.VK_O); // [Open Port]
		
		// [Edit TTI]
		if(supportsTTI(SecurityLevel.PROVISIONING)){
			
			actOrg.addMenuItem(actMenu, null, CMD_PORT_TTI, KeyEvent.VK_E);	
		}
		// [Edit J1 Path Trace]
		if(supportsJ1PathTrace(SecurityLevel.PROVISIONING)){
		     actOrg.addMenuItem(actMenu, null, CMD_PORT_J1PATHTRACE, KeyEvent.VK_1); 
		}
		// [Edit J2 Path Trace]
		if (supportsJ2PathTrace(SecurityLevel.PROVISIONING)) {
		     actOrg.addMenuItem(actMenu, null, CMD_PORT_J2PATHTRACE, KeyEvent.VK_2);
		
		}

		// [Edit SF/SD BER Level]
			if (supportsSfSdBerLevel(SecurityLevel.PROVISIONING)) {
				actOrg.addMenuItem(actMenu, null, CMD_PORT_SFSD, KeyEvent.VK_S);
			}    
	}
	
	
	
	/**
	 * True when any link of this port on the parent node is an external circuit link whose source
	 * or target node is marked as an external destination; the loop stops at the first match.
	 */
	public boolean isDrop()
	{
		//run through all links to see if there is an external node
		DetailedMapLink[] links = parentNode.getLinks(this);
		boolean foundDest = false;
		for (int linkId = 0; !foundDest && linkId < links.length; ++linkId) {
			DetailedMapLink link = links[linkId];
			if (link instanceof CircuitExternalMapLink) {
				if (link.getSourceNode() instanceof CircuitExternalMapNode &&
						((CircuitExternalMapNode)link.getSourceNode()).isExternalDest()) {
					foundDest = true;
				}
				if (!foundDest && link.getTargetNode() instanceof CircuitExternalMapNode &&
						((CircuitExternalMapNode)link.getTargetNode()).isExternalDest()) {
					foundDest = true;
				}
			}
		}
		
		if (foundDest) {
			return true;
		}
		
		return false;
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		// Unknown commands go to the superclass. J1 and SF/SD editing are refused with an error
		// while the node is in version-up state; J2 and TTI have no such check.
		final String command = ae.getActionCommand();
		if (command.equals(CMD_PORT_OPEN)) {
			jumpToPortView();
		}		
		else if (command.equals(CMD_PORT_J1PATHTRACE)) {
			
			// reject if this card is upgrading
			if (nce.getNetElement().getNodeModel().isVersionUpStateEnabled()) {
				ErrorMsg.displayError(JOptionPane
						.getFrameForComponent(mtk),
						/*rejection reason*/CEMC.EID_NODE_UPGRADING_EXCEPTION);
				return;
			}
            // The argument list for JnDialog holds FALSE, the circuit, a list containing only this
            // port, an integer (1 for J1, 2 for J2, 3 for TTI) and the map, or null when mtk is
            // not a CircuitMap. The J2 and TTI branches build the same layout.
            ArrayList   args = new ArrayList();
          args.add(Boolean.FALSE);
           args.add(netCircuit);
           ArrayList editObjList = new ArrayList();
           editObjList.add(this);
           args.add(editObjList);
           args.add(new Integer(1));
           CircuitMap map = null;
           if(mtk instanceof CircuitMap)
               map = (CircuitMap) mtk;
           args.add(map);
           JnDialog.instance(false, args).show();
		} else if (command.equals(CMD_PORT_J2PATHTRACE)) {
            ArrayList   args = new ArrayList();
            args.add(Boolean.FALSE);
            args.add(netCircuit);
            ArrayList editObjList = new ArrayList();
            editObjList.add(this);
            args.add(editObjList);
            args.add(new Integer(2));
            CircuitMap map = null;
            if(mtk instanceof CircuitMap)
                map = (CircuitMap) mtk;
            args.add(map);
            JnDialog.instance(false, args).show();
        }
		else if (command.equals(CMD_PORT_SFSD)) {

			// reject if this card is upgrading
			if (nce.getNetElement().getNodeModel().isVersionUpStateEnabled()) {
				ErrorMsg.displayError(JOptionPane.getFrameForComponent(mtk),
				/* rejection reason */CEMC.EID_NODE_UPGRADING_EXCEPTION);
				return;
			}
			// The dialog gets the owning frame and this port; no show call is made here.
			new SfSdDialog(JOptionPane.getFrameForComponent(mtk), this);
			
		} else if (command.equals(CMD_PORT_TTI)) {
            ArrayList   args = new ArrayList();
            args.add(Boolean.FALSE);
            args.add(netCircuit);
            ArrayList editObjList = new ArrayList();
            editObjList.add(this);
            args.add(editObjList);
            args.add(new Integer(3));
            CircuitMap map = null;
            if(mtk instanceof CircuitMap)
                map = (CircuitMap) mtk;
            args.add(map);
            // Only the TTI dialog is tracked, so reopening it disposes the earlier one; J1 and J2
            // dialogs are not tracked.
            if (editTTIDlg != null) {
            	editTTIDlg.dispose();
            	editTTIDlg = null;
            }
            editTTIDlg = JnDialog.instance(false, args);
            editTTIDlg.show();
        } else {
			super.actionPerformed(ae);
		}
	}
		
		/**
		 * False for OCHNC, OCH trail tunnel and OCHCC circuits. It is also false when the parent's
		 * module is a DWDM module whose eqType is not 273. If the entity cannot be found, the
		 * type-based result stands.
		 */
		private boolean doesCircuitSupportPathTrace () {
			boolean doesCktHavePathTrace = true;
			ICircuitType cktTypeObj = netCircuit.getCircuitTypeObj();

			if (cktTypeObj.isOchncType()
					|| cktTypeObj.isOchTrailTunnelCircuitType()
					|| cktTypeObj.isOchccCircuitType()) {
				doesCktHavePathTrace = false;
			}
			
			// no path trace label for DWDM line cards other than eqType 273
			
			 try {
				     IEntityModel em = nce.getEntityModel();
				     IModuleModel btm = em.getParent().getModuleModel();
					 if(btm instanceof IDwdmModuleModel) {
						 if (btm.getEqType() != 273) {
							 doesCktHavePathTrace = false;
						 }
					 } 
				} catch(ObjNotFound e) {
					if(db.on())
						db.println("doesCircuitSupportPathTrace: exception getting em: " +e);
				} catch (AbstractCmsObjectNotExistException ce){
					if(db.on())
						db.println("doesCircuitSupportPathTrace: exception getting em: " +ce);
				}
			 
			return doesCktHavePathTrace;
		}

/** 
 * Add an alarm status observer if this PortModel is for a Controller or Port
 */
private void addAlarmStatusObserver() {

	try {
		// Looks up the card alarm store for the entity's shelf and slot, registers this port with
		// it, and stores it for getEntityModelState and dispose. If a failure happens before the
		// assignment, observedAlarmStore stays null, and later alarm lookups fail into state 4.
		final IEntityModel entityModel = nce.getEntityModel();
		
		final ICardAlarmStore as;
		
		as =  getCardAlarmStore(entityModel);
		
		if (db.on())
			db.println("addAlarmStatusObs(): CardAlarmStore for " + entityModel + " is: " + as);
		
		as.addAlarmStatusObserver(this);
		
		observedAlarmStore = as;
		
		IModuleModel moduleModel = null;
		// Port alarm status is enabled for the module that owns the port, or for the entity itself
		// when it is a module.
		if (entityModel instanceof IPortModel || entityModel instanceof IModuleModel) {
			
			if (entityModel instanceof IModuleModel) {
				moduleModel = (IModuleModel)entityModel;
			} else if (entityModel instanceof IPortModel) {
				moduleModel = ((IPortModel)entityModel).getModuleModel();
			}

			if (observedAlarmStore != null)
				observedAlarmStore.enablePortAlarmsStatus(moduleModel);
		}
		if (db.on()) {
			db.println("adding observedAlarmStore= " + observedAlarmStore);
		}
	} catch (Exception e) {
		db.println("Caught exception in addAlarmStatusObserver!");
		if (db.on()) {
			SDebug.printStackTrace(e);
		}
	}
	
}
	/** Sets the path trace mode letter of this port */
	private void setPathTraceLabel() {
	
		// The letter is reset first. If the entity supports neither J1 (checked with argument 3)
		// nor J2, it stays blank and the method returns without invalidating the map.
		setLetter(' '); // initialize to unknown path trace mode
		final boolean DB = db.on();
	 	IEntityModel entityModel = null;
		
		try {
			entityModel = nce.getEntityModel();
		} catch (Exception e) {
			if (DB) {
				db.println("getInterfaceModel encountered exception:");
			}
		 }
		 
		 // When the entity lookup failed, entityModel is null and this early exit is skipped.
		 if (entityModel != null && 
				 !(PathTraceUtil.supportsJ1PathTrace(entityModel, 3)) &&
				 !(PathTraceUtil.supportsJ2PathTrace(entityModel))) {
				 setLetter(' ');
				 return;
			 }	
		
		IPathTraceModel ptModel = null;
				
		if (ifModel != null ) {

			if(!netCircuit.isYCircuit()){
				// HO circuits read the HO path trace model and all other circuits the LO one, each
				// only if the interface model offers it. The matching support flag is set so
				// callers can tell which model applies.
				if (netCircuit.getCircuitTypeObj().isHoCircuitType() &&
					  ifModel instanceof IHoPathTraceSupport) {
					   IHoPathTraceSupport hoSupport = ((IHoPathTraceSupport)ifModel);
					   ptModel = hoSupport.getHoPathTraceModel();
					   supportsHoModel = true;
				   } else if (!netCircuit.getCircuitTypeObj().isHoCircuitType() &&
					  ifModel instanceof ILoPathTraceSupport) {
					   ILoPathTraceSupport loSupport = ((ILoPathTraceSupport)ifModel);
					   ptModel = loSupport.getLoPathTraceModel();
					   supportsLoModel = true;
				   }
		 
		
				if (ptModel != null) {
					try {
					  // The mode becomes 'A', 'M' or blank through letterFromPathTraceMode; if
					  // reading it fails, the blank letter set above stays.
					  setLetter(letterFromPathTraceMode(ptModel.getPathTraceMode()));
					} catch (Exception e) {
						if (DB) {
							SDebug.printStackTrace(e);
						}
					}
				}
			}else if (db.isFineEnabled()) {
				db.println(netCircuit.getCircuitName() + " is Y circuit. No path trace supported");
			}
		} else if (DB) {
			db.println("setPathTraceLabel: ifModel = null");
		}
		
		// The optics flag is set on whether the interface is an optics model, not on the path
		// trace result.
		if (ifModel instanceof IOpticsModel) {
		   supportsOptModel = true;			
		}

		// send map update
		invalidateRelatedRegion();
	}
	
	/**
	 * @return String
	 */
	public String getSuffixString() {
		return suffixString;
	}

	/**
	 * Sets the suffixString.
	 * @param suffixString The suffixString to set
	 */
	public void setSuffixString(String suffixString) {
		this.suffixString = suffixString;
		// The link text combines the info string and the suffix; getToolTipText appends the suffix
		// as well.
		updateLinkText(getInfoString()+this.suffixString);
	}

	/**
	 * @return boolean
	 */
	public boolean supportsHoModel() {
		return supportsHoModel;
	}

	/**
	 * @return boolean
	 */
	public boolean supportsLoModel() {
		return supportsLoModel;
	}

	/**
	 * @return boolean
	 */
	public boolean supportsOptModel() {
		return supportsOptModel;
	}

	/**
	* get the state of the port, used for its color
	*/
	private int getEntityModelState(INetCircuitEnd nce)
		throws ObjNotFound
	{
		// Returns 4 when the node model is missing or not initialized, when the admin state is 1,
		// or on any exception. Admin states 2 or 7 return 6, and 3 or 8 return 7. Otherwise state
		// stays 0 and the alarm status decides.
		int state = 0;

		try {
			final INodeModel nodeModel = nce.getNodeModel();
			if (nodeModel == null) {
				if (db.on()) {
					db.println("null node model for circuitEnd = " + nce + ".  Returning DISCONNECTED_STATE");
				}
				state = 4;
			} else if (!nodeModel.isInited()) {
				if (db.on()) {
					db.println(nodeModel.getName() + " not inited for " + "getEntityModelState.  Returning " + "DISCONNECTED_STATE");
				}
				state = 4;
			} else {
				final int adminState = NetCircuitModel.getAdminState(nce, netCircuit.getCircuitType(), netCircuit.getCircuitSize());

				switch (adminState) {
				case 1:
					state = 4;
					break;
				case 2:
				case 7:
					state = 6;
					break;
				case 3:
				case 8:
					state = 7;
					break;
				default:
				}

				// no state from the admin state, check for alarms
				if (state == 0) {
					IEntityModel pmo = nce.getEntityModel();
					IPortModel ptm = null;
					if (pmo instanceof IPortModel) {
						ptm = (IPortModel)pmo;
					} else if (pmo instanceof IModuleModel) {
						// For a module-level end, the port is picked by the end's LO and HO
						// numbers; if none is found, the state stays 0.
						ptm = CircuitEndCellRenderer.getDs1(pmo, nce.getLoNum(), nce.getHoNum());
					}
					if (ptm != null) {
												
						if (pmo.getNodeModel().provides(Feature.ENTITY_ALARM_STATUS))
						{
													
							int clientEntityState = 0;
							final int portEntityState;

							if(ptm instanceof IDwdmPortModel &&
							   ((IDwdmPortModel)ptm).isClientPort()){
								// For a DWDM client port, the alarm state of its PPM is also read.
								// The two codes are combined with Math.max, so client state 2 and
								// port state 1 give 2.
								pmo = OchTrailHelper.getPPM(ptm);
								if(pmo != null) {
								  clientEntityState = NetMapNode.getMapNodeState(observedAlarmStore.
										getEntityAlarmStatus(pmo));
								}
								
							}
							
								
							/*
							 * The optical entities stores the alarm information with the
							 * port index = 0. We have to get the status by sending the port
							 * index = 0 instead of the actual port number.
							 */

							if (ptm.getEqType() == 329)
							{
								portEntityState = NetMapNode.getMapNodeState(observedAlarmStore.
									getPortAlarmStatus(0, ptm.getPortNum()[0]));
								
							} else
							portEntityState = NetMapNode.getMapNodeState(observedAlarmStore.
									getEntityAlarmStatus(ptm));
							
							 state = Math.max(clientEntityState, portEntityState);
						} else
						{
						   // Without ENTITY_ALARM_STATUS, the card store is queried by the port's
						   // eqType and port number.
						   state =
								NetMapNode.getMapNodeState(observedAlarmStore.
										getPortAlarmStatus(ptm.getEqType(), ptm.getPort()));
					
						}

					}
					
				}
			}
		} catch (Exception e) {
			dbDumpException(e, "Exception in getEntityModelState(); forcing to DISCONNECTED_STATE");
			return 4;
		}
		return state;

	}

	/**
	 * Gets the cardAlarmStore for an IEntityModel.
	 * This method is used when going from the port level to the card level.
	 */
	private ICardAlarmStore getCardAlarmStore( IEntityModel entityModel)
			throws Exception {
			
		// Uses the same multishelf test as jumpToPortView: the shelf and slot when the node is
		// multishelf, otherwise the slot only.
		INodeModel nodeModel = entityModel.getNodeModel();
			
		ICardAlarmStore card;
		
		if(nodeModel.provides(Feature.MULTISHELF) && nodeModel.isMultishelf()) {
			card = nodeModel.getElementAlarmStore().getCardAlarmStore(entityModel.getShelfId(), entityModel.getSlot());
		}
		else {
			card = nodeModel.getElementAlarmStore().getCardAlarmStore(entityModel.getSlot());
		}
	
		return card;

	}

	/**
	 * Modes 1 and 3 give 'A' and modes 2 and 4 give 'M'; any other value, including the -1 used by
	 * oldUpdatePathTraceLabel, gives a blank. getToolTipText turns these letters back into text.
	 */
	protected char letterFromPathTraceMode(final int mode) {
		
		char label = ' ';
		switch (mode) {
			case 1 :
			case 3 :
				label = 'A';
				break;
			case 2 :
			case 4 :
				label = 'M';
				break;
			default :
				label = ' ';
		}
		return label;
	}
	/** Set the Loopback graphic, including XC loopback
	 */
	private void setLoopbackGraphic() {
		 if (db.on()) { 
		  db.println("setLoopbackGraphic: ifModel= " + ifModel + ", lpbkModel=" + lpbkModel);
		 }
		   
		
		// Design codes: 0 none, 1 terminal, 2 facility (loopback values 2 and 3), 3 XC, which
		// getToolTipText reads back. For example, a loopback value of 3 gives design 2 and
		// "Facility Loopback". If reading the loopback fails, the previous design stays.
		if(lpbkModel != null) {				
			try {
				int lpbk = lpbkModel.getLoopbackAsInt();
				switch(lpbk) {
					case 0: {
						setDesign(0);
						break;
					}
					case 1 : {
						setDesign(1);
						break;
					}
					case 2:
					case 3: {
						setDesign(2);
						break;
					}
					default: {
						setDesign(0);
				
						break;
					}
				}
			} catch (Exception e)
			{
				if (db.on()) {
					SDebug.printStackTrace(e);
				}
			}
		}

		// The XC check runs last, so an XC loopback replaces any design set above.
		if (hasXcLoopback()) {
		  setDesign(3);
		}
		
		 // send map update
		 invalidateRelatedRegion();
	}

	/**
	 * Check to see if has XC Loopback
	 * @return boolean
	 */
	private boolean hasXcLoopback() {
		boolean xc = false;
		if (db.on()) {
			db.println("Performing an XC Loopback check on " + ifModel);
		}

		try {
			// Only TDM HO interface models are checked; every other model, or a failure, gives
			// false.
			if (ifModel instanceof ITdmHoModel) {
				ITdmHoModel iTdmHoModel = (ITdmHoModel) ifModel;
				xc = iTdmHoModel.hasXcLoopback();
			}
		} catch (Exception e) {
			if (db.on()) {
				SDebug.printStackTrace(e);
			}
		}
		return xc;
	}

	/**
	 * Updates the color of 
	 * this CircuitMapPort instance on the MAP.
	 */
	public void updateColor() {
		
    	Color oldColor = getColor();
    	
		try {
			Color newColor = stateToColor(getEntityModelState(nce));
			// The color is set and logged only when it actually changes.
			if (!oldColor.equals(newColor)) {
				setColor(newColor);
				db.info("Update on port " + getInfoString() + "/st=" +MapGraphicsUtil.getColorString(oldColor) + " -> " + 
					  MapGraphicsUtil.getColorString(newColor));
			}
		} catch (Exception e) {
			SDebug.printStackTrace(e);
			
		}
		
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable ob, Object o) {
		if (db.on()) {
			db.println("ob=" + ob + "(" + ob.getClass().getName() + ") o=" + o + "(" + o.getClass().getName() + ")");
		}
	
		// An alarm status notification changes only the color. A CHANGED notice from an interface
		// model refreshes the color, the path trace letter, the medium label and the loopback
		// design, then redraws the parent node; other notifications are ignored.
		if (o instanceof IAlarmStatus) {
			updateColor();
		}
		if (o == ModelUpdateType.CHANGED && ob instanceof IInterfaceModel) {
			updateColor();
			if (this.doesCircuitSupportPathTrace()){
			   if (supportPathTraceCleanup)
					setPathTraceLabel(); 
			    else
					oldUpdatePathTraceLabel(ob, o);
			}
					
			checkMediumChange((IInterfaceModel) ob);
			setLoopbackGraphic();
			parentNode.invalidate();
		}
	}	


	private void checkMediumChange(IInterfaceModel im) {
		
		// Only TDM line models rebuild the label. An "(RTo)" or "(RFrom)" marker already in the
		// label is kept after the new span label, and any other extra text is dropped.
		if (im instanceof ITdmLineModel) {
			ITdmLineModel lineModel = (ITdmLineModel) im;
			if (db.on()) {
				db.println("medium is: " + lineModel.getMediumType());
			}
			String label = getInfoString();
			if (label.indexOf("(RTo)") != -1) {
				setInfoString(CircuitMapUtil.getSpanLabel(nce) + "(RTo)");
			} else if (label.indexOf("(RFrom)") != -1) {
				setInfoString(CircuitMapUtil.getSpanLabel(nce) + "(RFrom)");
			} else {
				setInfoString(CircuitMapUtil.getSpanLabel(nce));
			}
			invalidateRelatedRegion();

		}
	}


	/**
	 * The service state string for this CircuitEnd (shows up in CircuitMapPort popup and on circuit map)
	 *
	 * @return	String describing circuit end service state.
	 */

	private String getServiceStateString() {
		if ( nce != null ) {
			StringBuilder sb = new StringBuilder();
			// with extended ESM, some entity types report link state.
			if (nce.getNodeModel().provides(Feature.EXTENDED_ESM)) {
				try {
					final int eqType = nce.getEntityModel().getEqType();

					if (eqType == 165 ||
							eqType == 105) {
						sb.append(LINK_STATE);
					}
					else {
						sb.append(SRVC_STATE);
					}
				} catch (ObjNotFound e) {
				}
			}
			// NetCircuitModel always reports service state.
			sb.append(NetCircuitModel.getDetailedServiceStateString(nce, netCircuit.getCircuitType(),
					netCircuit.getCircuitSize()));
			return sb.toString();
		}
		return "";
	}

	/** Send a map update to the region containing this port.
	 *
	 */
	public void invalidateRelatedRegion() {
		
		// A null parent is skipped; a parent that is not a NetMapNode makes the cast throw.
		final NetMapNode map = (NetMapNode)parentNode;
		if (map != null) {
			map.invalidate();
		}
		
	}
	
	/* Make sure we cleanup the observers */	
	public void dispose() {

		// Removes the ModelIndirectObservable registrations and the direct Observable ones made by
		// oldSetPathTraceLabel, then handles the alarm store. The two try blocks are separate, so
		// a failure while disabling port alarms does not prevent removing the alarm observer.
		if(ifModel != null) {
		ModelIndirectObservable.instance().deleteObserver(ifModel, this);
		}
		
		if(lineModel != null) {
		ModelIndirectObservable.instance().deleteObserver(lineModel, this);
		}
		if (lpbkModel != null) {
			ModelIndirectObservable.instance().deleteObserver((IInterfaceModel)lpbkModel, this);
		}
		if (loModel != null) {
			loModel.deleteObserver(this);
		}
		if (l2scModel != null) {
			l2scModel.deleteObserver(this);
		}
		if (hdgeModel != null) {
			hdgeModel.deleteObserver(this);
		}
		if (fcmrModel != null) {
			fcmrModel.deleteObserver(this);
		}
		
		try {
			/* disable the port alarm processing */
			if (nce != null){
				if (nce.getEntityModel() != null)
					observedAlarmStore.disablePortAlarmsStatus();
			}			
		} catch (Exception e) {
			dbDumpException(e,"Exception in disabling port alarm status");
		}
		
		/* Pay close attention: an Exception may be thrown here ... */
		try {
			/* delete ourselves as observer */
			if (observedAlarmStore != null) {
				// Clearing the field after removal means a second dispose skips this step.
				observedAlarmStore.deleteAlarmStatusObserver(this);
				if (db.on()) {
					db.println("disposing observedAlarmStore= " + observedAlarmStore);
				}
				observedAlarmStore = null;
			 }
		} catch (Exception e) {
			dbDumpException(e, "Exception in deleting alarm status observer");
		}
	}

	public int getAdminState()	{
		// Returns the raw admin state, unlike getEntityModelState, which maps it to a display
		// state.
		int adminState = NetCircuitModel.getAdminState(nce, netCircuit.getCircuitType(), netCircuit.getCircuitSize());
		return adminState;
	}

	/**
	 * Includes Loopback and path trace information in the tooltip.
	 * @see com.cisco.ctc.util.map.DetailedMapObject#getToolTipText()
	 */
	
	public String getToolTipText() {
		// With info text L, service text S, letter 'M' and design 1, the result is L(S), Path
		// Trace Mode: Manual, Terminal Loopback, followed by the suffix. Empty service text omits
		// the parentheses.
		StringBuilder tipString = new StringBuilder(64);
		char letter = getLetter();
		String serviceStr = getServiceStateString();
		tipString.append(getInfoString());
		if (serviceStr.length() > 0) {
			tipString.append('(').append(serviceStr).append(')');
		}
		if (letter == 'A') {
			tipString.append(", Path Trace Mode: Auto/Locked");
		} else if (letter == 'M') {
			tipString.append(", Path Trace Mode: Manual");
		}
		int lpbk = this.getDesign();
		if (lpbk == 2) {
			tipString.append(", Facility Loopback");
		} else if (lpbk == 1) {
			tipString.append(", Terminal Loopback");
		} else if (lpbk == 3) {
			tipString.append(", XC Loopback");
		}
		return tipString.toString() + suffixString;
	}
	
	protected void dbDumpException(Exception e, String msg) {
		// The message, info string and parent node are always passed to db.println; the stack
		// trace is printed only when debug is on.
		db.println(msg);
		db.println("\tinfoString="+infoString);
		db.println("\tparent node="+parentNode);
		if (db.on()) {
			db.println("\texception =");
			SDebug.printStackTrace(e);
		} else {
			db.println("\tFor exception dump, set debug: " + db.toString());
		}
	}
	private void oldUpdatePathTraceLabel(Observable ob, Object o) {
		try {
			// Reads the mode from whichever model sent the notification. The final else casts to
			// ISonetStsModel, and any other type fails into the general catch. For an L2SC model,
			// the HO or LO mode is chosen by the circuit type.
			int pathTraceMode = -1;
			if (ob instanceof ITdmHoModel) {
				ITdmHoModel dwdmModel = (ITdmHoModel) ob;
				pathTraceMode = dwdmModel.getHoPathTraceMode();
		  } else if (ob instanceof ITdmLoModel) {
				ITdmLoModel dwdmModel = (ITdmLoModel) ob;
				pathTraceMode = dwdmModel.getLoPathTraceMode();
		  } else if (ob instanceof IHdGeLineModel) {
					IHdGeLineModel lanModel = (IHdGeLineModel) ob;
					pathTraceMode = lanModel.getPathTraceMode();
			} else if (ob instanceof IFcmrLineModel) {
						IFcmrLineModel lanModel = (IFcmrLineModel) ob;
						pathTraceMode = lanModel.getPathTraceMode();
					}else if (ob instanceof IL2scLineModel) {
					   IL2scLineModel l2scModel = (IL2scLineModel) ob;
					   if (netCircuit.getCircuitTypeObj().isHoCircuitType()) 
						 pathTraceMode = l2scModel.getPathTraceMode();
					   else pathTraceMode = l2scModel.getLoPathTraceMode();
				   }else {
						 ISonetStsModel stsModel = (ISonetStsModel) ob;
						pathTraceMode = stsModel.getStsPathTraceMode();
					 }

			   

			setLetter(letterFromPathTraceMode(pathTraceMode));

			// send a map update
			invalidateRelatedRegion();

		} catch (IllegalArgumentException illEx) {

			db.finer("IllegalArgumentException in update() of " + this + ", ob=" + ob + ", o=" + o + " " + illEx);
	
		} catch (AbstractCmsIOException ex) {
		
			db.finer("AbstractCmsIOException in update() of " + this + ", ob=" + ob + ", o=" + o + " " + ex);

		} catch (Exception e) {
			SDebug.printStackTrace(e);

	}
	
	}
	private void oldSetPathTraceLabel() {
		
		// Runs only on nodes providing STS_IFACE. Unlike setPathTraceLabel, the blank letter set
		// for entities without J1/J2 does not return, so a model found below can still set a
		// letter.
		try {
			// only for nodes providing the STS interface feature
			if(nce != null && Feature.provides(nce.getNodeModel(),
					Feature.STS_IFACE)) {
				IEntityModel entityModel = null;
				entityModel = nce.getEntityModel();
				if (entityModel != null &&
						 !(PathTraceUtil.supportsJ1PathTrace(entityModel, 3))&&
						 !( PathTraceUtil.supportsJ2PathTrace(entityModel))) {
				   setLetter(' ');
			 }
				// This local variable shadows the ifModel field and holds a fresh lookup for the
				// end.
				IInterfaceModel ifModel = CircuitMapUtil.getInterfaceModel(netCircuit,
							nce);
			
					
				if (db.on()) {
					db.println("tmpModel= " + ifModel);
				}
				
				// Sorts the model into the typed fields and support flags. POS line models only
				// set flags and are not observed, and DWDM and DS1/2/3 line models get a blank
				// letter.
				if (ifModel instanceof ITdmHoModel) {
					supportsHoModel = true;
					hoModel = (ITdmHoModel)ifModel;
				} else
				 if (ifModel instanceof IL2scLineModel) {
					l2scModel = (IL2scLineModel)ifModel;
					if(netCircuit.getCircuitTypeObj().isHoCircuitType())
						supportsHoModel = true;
					else  supportsLoModel = true;
				} else if (ifModel instanceof IML2PosLineModel) {

					if(netCircuit.getCircuitTypeObj().isHoCircuitType())
						supportsHoModel = true;
					else  supportsLoModel = true;
				
				} else if (ifModel instanceof ITdmLoModel) {
					supportsLoModel = true;
					loModel = (ITdmLoModel)ifModel;
				} else if (ifModel instanceof IHdGeLineModel) {
					supportsHoModel = true;
					hdgeModel = (IHdGeLineModel)ifModel;
				} else if (ifModel instanceof IFcmrLineModel) {
					supportsHoModel = true;
					fcmrModel = (IFcmrLineModel)ifModel;
				} else if (ifModel instanceof IDwdmLineModel) {
					setLetter(' ');
				} else if (ifModel instanceof IDs123LineModel) {
					setLetter(' ');    
				} else if (ifModel instanceof IOpticsModel) {
					supportsOptModel = true;
				} 

				// observe the model and show its path trace mode
				if (hoModel != null) {
					if (db.on()) {
						db.println("hoModel= " + hoModel);
					}
				ModelIndirectObservable.instance().addObserver(hoModel, this);
					setLetter(letterFromPathTraceMode(hoModel.getHoPathTraceMode()));
				} else if (loModel != null) {
					loModel.addObserver(this);
					setLetter(letterFromPathTraceMode(loModel.getLoPathTraceMode()));
				} else if (l2scModel != null) {
					l2scModel.addObserver(this);
					if (netCircuit.getCircuitTypeObj().isHoCircuitType()) 
					setLetter(letterFromPathTraceMode(l2scModel.getPathTraceMode()));
					else setLetter(letterFromPathTraceMode(l2scModel.getLoPathTraceMode()));
				}
				else if (hdgeModel != null) {
					hdgeModel.addObserver(this);
					setLetter(letterFromPathTraceMode(hdgeModel.getPathTraceMode()));
				} else if (fcmrModel != null) {
					fcmrModel.addObserver(this);
					try {
						setLetter(letterFromPathTraceMode(fcmrModel.getPathTraceMode()));
					} catch (Exception e) {
						// An FCMR mode that cannot be read shows the letter 'X'.
						setLetter('X');
					}
				}
			} 

		} catch (ObjNotFound e) {
			// Missing objects, bad arguments and CMS I/O errors are logged at finer level;
			// anything else gets the full debug dump.
			db.finer("ObjNotFound in " + this + " " + e);

		} catch (IllegalArgumentException illEx) {

			db.finer("IllegalArgumentException in " + this + " " + illEx);
	
		} catch (AbstractCmsIOException ex) {
		
			db.finer("AbstractCmsIOException in " + this + " " + ex);

		} catch (Exception e) {
			dbDumpException(e,"Exception in CircuitPort Constructor");
		}

		// send map update
		invalidateRelatedRegion();
	}
}
