/*
 * Draws one port of a BLSR ring node on the network map, with a color and label that follow the
 * port's model. init resolves the port model from its key, subscribes to the card's alarm-status
 * store and to the interface model, and then sets the label and color. Each notification defers
 * updateColor to the Swing event thread. updateColor derives a color from admin state and then
 * alarm state, and repaints the parent node only when that color changes. setEastWest adds a
 * ring-side suffix to the label, and dispose removes the subscriptions that init added.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBlsrProtectionOp;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.event.IAlarmStatus;
import sellatix.cms.model.event.ICardAlarmStore;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.cms.ui.network.NetMapNode;
import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapLinkConnector;
import com.cisco.ctc.util.map.MapPort;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;

import javax.swing.SwingUtilities;

public class BlsrMapPort extends MapPort implements Observer {

    public static final int WEST = 0;
    public static final int WEST_PROTECT = 1;
    public static final int EAST = 2;
    public static final int EAST_PROTECT = 3;
    public static final int NEITHER = -1;

    protected ITdmPortModel tdmPortModel;
    private static final SDebug db = new SDebug("BlsrMapPort");
    /**
     * Starts at -1, the same as NEITHER, so labels carry no side suffix until setEastWest is
     * called.
     */
    private int eastWestSide = -1;

    public BlsrMapPort(DetailedMapNode parent, MapLinkConnector mlc) {
        super(parent, mlc);
    }

    /**
     * super.init runs first so the inherited port state is set before any label or color update.
     * If the key resolves to no port model, nothing is subscribed and the port keeps its inherited
     * look.
     */
    public void init(Object portKey, Object linkedWith) {
        super.init(portKey, linkedWith);
        tdmPortModel = getITdmPortModelFromKey(portKey);
        if (null != tdmPortModel) {
            IModuleModel mom = tdmPortModel.getModuleModel();
            if (null != mom) {
                ICardAlarmStore castore = getCardAlarmStore(mom);
                // Port alarm status is switched on for the whole module, and the same store is
                // then observed. dispose switches it off and removes the observer in the same way.
                castore.enablePortAlarmsStatus(mom);
                castore.addAlarmStatusObserver(this);
            }
            IInterfaceModel iom = tdmPortModel.getInterfaceModel();
            if (null != iom) {
                ModelIndirectObservable.instance().addObserver(iom, this);
            }
            // The label is set before the color because updateColor refreshes the label only when
            // the color changes.
            setInfoString();
            updateColor();
        } else if (BlsrMapPort.db.on) {
            BlsrMapPort.db.println("tdmPortModel is null");
        }
        
    }

    /**
     * Starts from DISCONNECTED_COLOR and returns it for any entity that is not a port. It also
     * returns it when the admin state is outside 0 to 3 or when reading that state throws
     * NoSuchInterface. Only admin state 0, which maps to OK_COLOR, goes on to the alarm check.
     */
    private Color getEntityModelColor(IEntityModel em) {

        Color col = NetMapNode.DISCONNECTED_COLOR;

        if (em instanceof IPortModel) {

            try {

                IPortModel pm = (IPortModel) em;

                // map the admin state to its color
                switch (pm.getAdminState()) {

                    case 0:
                        col = NetMapNode.OK_COLOR;
                        break;
                    case 1:
                        col = NetMapNode.DISCONNECTED_COLOR;
                        break;
                    case 2:
                        col = NetMapNode.OOS_MT_COLOR;
                        break;
                    case 3:
                        col = NetMapNode.IS_AINS_COLOR;
                        break;

                }

            } catch (NoSuchInterface ex) {
                db.severe(ex.toString());
            }

            // we are in good administrative status, now check the alarm status
            if (col.equals(NetMapNode.OK_COLOR)) {

                ICardAlarmStore castore = getCardAlarmStore(em);

                IPortModel pm = (IPortModel) em;
                // Nodes that provide ENTITY_ALARM_STATUS are asked by entity. Other nodes are
                // asked by equipment type and port number.
                if (em.getNodeModel().provides(Feature.ENTITY_ALARM_STATUS)){
					col = getMapNodeColor(castore.getEntityAlarmStatus(pm));
                }else{
                	col = getMapNodeColor(castore.getPortAlarmStatus(pm.getEqType(), pm.getPort()));
                }

            }

        }

        return col;

    }
    /**
     * Finds the alarm store of the card in the entity's slot, through the node model's element
     * alarm store.
     */
    private ICardAlarmStore getCardAlarmStore(IEntityModel em){
    	return em.getNodeModel().getElementAlarmStore(). getCardAlarmStore(em.getSlot());
    }
    
    /**
     * Reverses the registrations made in init. Clearing tdmPortModel makes a second call do
     * nothing, and afterwards updateColor only logs.
     */
    public void dispose() {
        if (tdmPortModel != null) {
			IModuleModel mom = tdmPortModel.getModuleModel();
			if (null != mom) {
				ICardAlarmStore castore = getCardAlarmStore(mom);
				castore.disablePortAlarmsStatus();
				castore.deleteAlarmStatusObserver(this);
			}
			IInterfaceModel iom = tdmPortModel.getInterfaceModel();
			if (null != iom) {
				ModelIndirectObservable.instance()
						.deleteObserver(iom, this);
			}
			tdmPortModel = null;
		}
    }
    

    /**
     * For example, an alarm status that NetMapNode maps to DISCONNECTED_COLOR is shown in
     * CRITICAL_COLOR instead.
     */
    protected static Color getMapNodeColor(IAlarmStatus status) {
        Color color = NetMapNode.getMapNodeColor(status);
 // don't display us as "disconnected"; that color only comes from the admin state
        if (NetMapNode.DISCONNECTED_COLOR.equals(color)) {
            color = NetMapNode.CRITICAL_COLOR;
        }
	return color;
    }

    /**
     * Chooses the label suffix from eastWestSide: E, EP, W or WP. NEITHER, or any other value,
     * gives a label with no suffix.
     */
    private String asSlashSeparatedString() {
        if (eastWestSide == EAST) {
            if (db.on) db.println("Adding '/E' to BlsrMapPort");
            return asSlashSeparatedString(tdmPortModel, "E");
        } else if (eastWestSide == EAST_PROTECT) {
            if (db.on) db.println("Adding '/EP' to BlsrMapPort");
            return asSlashSeparatedString(tdmPortModel, "EP");
        } else if (eastWestSide == WEST) {
            if (db.on) db.println("Adding '/W' to BlsrMapPort");
            return asSlashSeparatedString(tdmPortModel, "W");
        } else if (eastWestSide == WEST_PROTECT) {
            if (db.on) db.println("Adding '/WP' to BlsrMapPort");
            return asSlashSeparatedString(tdmPortModel, "WP");
        } else {
            if (db.on) 
            	db.println("Not adding either '/E' or '/W' because eastWestSide = " + eastWestSide);
            return asSlashSeparatedString(tdmPortModel, null);
        }
    }

    /**
     * Builds "s<slot>/p<port>[/<suffix>]". For example, slot 3, port string "2" and suffix "E"
     * give "s3/p2/E". A null suffix gives "s3/p2", and a null model gives an empty string.
     */
    public static String asSlashSeparatedString(ITdmPortModel tpm, 
    String suffix) {
        StringBuffer sb = new StringBuffer(16);
        if (tpm != null){
			sb.append("s");
			sb.append(tpm.getSlot());
			sb.append("/");
			sb.append("p");
			sb.append(PortHelper.getPortNumString(tpm));
			if (suffix != null) {
				sb.append("/");
				sb.append(suffix);
			}
		}
        
        return sb.toString();
    }

    /**
     * Nodes that provide EXTENDED_ESM report the service-state term. Other nodes report the admin
     * state as text. The method returns an empty string when there is no model or when
     * NoSuchInterface is thrown, and getToolTipText then leaves the state out.
     */
    public String getServiceStateString() {
        if (tdmPortModel != null) {
            try {
                if (Feature.provides(tdmPortModel.getNodeModel(),
                        Feature.EXTENDED_ESM))
                    return NetworkDefaults.getCmsHostTDMTerms()
                        .getTermForServiceState(
                            tdmPortModel.getServiceStateType());
                else
                    return NetworkDefaults.circuitAdminStateToString(
                        tdmPortModel.getAdminState());
            } catch (NoSuchInterface ex) {
                db.severe(ex.toString());
            }
        }
        return "";
    }

    private void setInfoString() {
        setInfoString(asSlashSeparatedString());
    }

    /**
     * Each label change is also pushed to the link text, so the port label and its link stay the
     * same.
     */
    public void setInfoString(String infoString) {
        super.setInfoString(infoString);
        updateLinkText(getInfoString());
    }

    /**
     * Inputs 0 to 3 map to the constants of the same value. Any other input gives NEITHER, and the
     * label is rebuilt at once.
     */
    public void setEastWest(int eastWest) {
        if (db.on) {
            db.println("BlsrMapPort::setEastWest(eastWest=" + eastWest + ") called.");
        }
        if (eastWest == 0){
			eastWestSide = WEST;
        } else if (eastWest == 1){
			eastWestSide = WEST_PROTECT;
        } else if (eastWest == 2){
			eastWestSide = EAST;
        } else if (eastWest == 3){
			eastWestSide = EAST_PROTECT;
        } else{
			eastWestSide = NEITHER;
        }
        setInfoString();
    }

    /**
     * Accepts either a bare ITdmPortModel or a BlsrPort wrapper. Any other key gives null, which
     * init treats as having no model.
     */
    public ITdmPortModel getITdmPortModelFromKey(Object portKey) {
        ITdmPortModel tpm = null;
        if (portKey instanceof ITdmPortModel) {
            tpm = (ITdmPortModel) portKey;
        } else if (portKey instanceof BlsrPort) {
            BlsrPort bp = (BlsrPort) portKey;
            tpm = bp.getTdmPortModel();
        } else if (db.on) {
            db.println(
                "portKey was an instance of an unknown class: "
                    + portKey);
        }

        return tpm;
    }

    public void invalidateRelatedRegion() {
        BlsrMapNode pmn = (BlsrMapNode) parentNode;
        if (pmn != null) {
            pmn.invalidate();
        }
    }

    /**
     * Looks up the port's entity by index in the node's entity table and derives the color it
     * should have. The port is recolored, relabeled and its parent node invalidated only on a real
     * change, so repeated notifications with the same state cause no repaint.
     */
    public void updateColor() {
        if (tdmPortModel != null) {
			// Compare the color currently drawn for the port with the
			// color derived from the port entity's admin and alarm state.
			// If they differ, update the color and invalidate the parent
			// MapNode so that the map is redrawn.
	
			try{
				Color portColor = getColor();
				IEntityModel em = tdmPortModel.getNodeModel().getEntityTable().getEntityModelByIndex(tdmPortModel.getEntityIndex());
				Color stateColor = getEntityModelColor(em);
				
				if (db.on) db.println("new color for EntityModel (em=" + em + ")is: " + stateColor);
	
	
	
				if (!portColor.equals(stateColor)) {
	
	
					setColor(stateColor);
	
					// update info string to reflect current port name
					setInfoString();
	
					// Invalidate the MapPort's parent MapNode
					invalidateRelatedRegion();
	
					BlsrMapPort.db.info("Update on port " + getInfoString());
	
				}
			}
			catch(IllegalArgumentException ex){
				if (BlsrMapPort.db.on) 
					BlsrMapPort.db.info("IllegalArgumentException in BlsrMapPort - not updating state - probably ok.");
			}
			catch(AbstractCmsIOException ex){
				SDebug.printStackTrace(ex);
			}catch(Exception ex){
				SDebug.printStackTrace(ex);
			}
        } else if (BlsrMapPort.db.on) {
            BlsrMapPort.db.println("tdmPortModel is null!" + this);
        }
       
        
    }

    /**
     * Reacts only to interface-model changes or to alarm-status payloads. Because updateColor is
     * deferred with invokeLater, it changes Swing state on the event thread whatever thread sends
     * the notification.
     */
    public void update(Observable o, Object obj) {
        if (db.on) {

            db.println(
                "update(observable=" + o + ", Object=" + obj + ")");
        }

        if (o instanceof IInterfaceModel
            || obj instanceof IAlarmStatus) {
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateColor();
                }
            });
        }

    }

    /**
     * Empties actOrg rather than adding entries for this port.
     */
    protected void initPopupMenu(UPopupMenu menu) {
        actOrg.clear();
    }
    
    /**
     * Builds the label, then "(state)" when a state string exists, then ", <operation>" when the
     * BLSR node's protection operation on this port's side is nonzero, for example
     * "s5/p1/E(<state>), FORCE RING". A port that matches neither side gets no operation text.
     */
    public String getToolTipText(){
		String resu=getInfoString();
		String state=getServiceStateString();
		if(state.length()>0)
			resu+= '(' +state+ ')' ;
        if (parentNode instanceof BlsrMapNode) {
            BlsrMapNode pmn = (BlsrMapNode) parentNode;
            BlsrNode bn = pmn.getBlsrNode();
            if (bn != null && tdmPortModel != null) {
                if (tdmPortModel.equals(bn.getEastPort())
                    || tdmPortModel.equals(bn.getEastProtectPort())) {
				IBlsrProtectionOp operation=bn.getEastProtectionOp();
					if (operation.getKOp() != 0)
						resu+=", "+getStringForOp(operation);
                } else if (
                    tdmPortModel.equals(bn.getWestPort())
                        || tdmPortModel.equals(bn.getWestProtectPort())) {
                    IBlsrProtectionOp operation=bn.getWestProtectionOp();
					if (operation.getKOp() != 0)
						resu+=", "+getStringForOp(operation);
                } else {
                    if (db.on) {
                        db.println(
                            "ITdmPortModel not found on either side of BlsrNode!");
                        db.println("   BlsrNode is: " + bn);
                        db.println(
                            "   ITdmPortModel is: " + tdmPortModel);
                    }
                }
            }
        }
        return resu;
    }
    /**
     * Maps operation codes 0 to 7 to their names. A null operation or any other code gives an
     * empty string.
     */
    private static String getStringForOp(IBlsrProtectionOp op)	{
		String resu= "";
		if (null!=op){
			switch(op.getKOp()){
				case 0:resu="CLEAR";break;
				case 1:resu="LOCK SPAN";break;
				case 2:resu="FORCE SPAN";break;
				case 3:resu="FORCE RING";break;
				case 4:resu="MANUAL SPAN";break;
				case 5:resu="MANUAL RING";break;
				case 6:resu="EXERCISE SPAN";break;
				case 7:resu="EXERCISE RING";break;
			}
		}
		return resu;
    } 

}
