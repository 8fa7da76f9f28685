/*
 * Draws one span between two BLSR map nodes and holds the span, port and node models it was built
 * with. init takes the link from the user object and copies the other models from a
 * BlsrMapLinkCookie, then sets the end labels through setCenterLabel. BlsrMapNode later reads
 * these values through the getters when it builds the map ports at each end. setState recolours
 * the link on every change, and setIncluded turns the included flag into the included (3) or down
 * (1) state. The tooltip and the end labels are built from the span's sides and ports, and an
 * excluded link gets an extra suffix.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.model.blsr.BlsrSpan;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.DetailedMapLinkStyle;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.Font;

public class BlsrMapLink extends NetMapLink {

    private static final SDebug db = new SDebug("BlsrMapLink");
    /**
     * This flag is written only by setIncluded, which also moves the link into the matching state.
     */
    private boolean included = false; 

    private INetLink netLink;
    private BlsrSpan blsrSpan;
    private ITdmPortModel srcPortModel;
    private ITdmPortModel dstPortModel;
    private INodeModel eastNodeModel;
    private INodeModel westNodeModel;
    private BlsrPort eastBlsrPort;
    private BlsrPort westBlsrPort;

    public BlsrMapLink(MapToolkit maptoolkit, MapNode map_node1, MapNode map_node2, String name) {
        super(maptoolkit, map_node1, map_node2, name);
    }
    
    /**
     * Every field stays null unless the cookie is a BlsrMapLinkCookie. A cookie made with the
     * east/west constructor leaves the source and destination ports null, so setCenterLabel then
     * returns without setting labels.
     */
    public synchronized void init(Object userKey, Object id) {
    	super.init(userKey, id);
    	if (getUserObject() instanceof INetLink) {
            netLink = (INetLink) getUserObject();
        }
        if (getUserCookie() instanceof BlsrMapLinkCookie) {
        	BlsrMapLinkCookie blsrMapLinkCookie = (BlsrMapLinkCookie)getUserCookie();
        	blsrSpan = blsrMapLinkCookie.getBlsrSpan();
        	srcPortModel = blsrMapLinkCookie.getSrcPortModel();
        	dstPortModel = blsrMapLinkCookie.getDstPortModel();
        	eastNodeModel = blsrMapLinkCookie.getEastNodeModel();
        	westNodeModel = blsrMapLinkCookie.getWestNodeModel();
        	eastBlsrPort = blsrMapLinkCookie.getEastBlsrPort();
        	westBlsrPort = blsrMapLinkCookie.getWestBlsrPort();
        }
        setAnnotationFont(new Font("Arial", Font.PLAIN, 12));
        setCenterLabel();
    }
    
    public INetLink getNetLink() {
    	return netLink;
    }
        
	public BlsrSpan getBlsrSpan() {
		return blsrSpan;
	}

	public ITdmPortModel getSrcPortModel() {
		return srcPortModel;
	}

	public ITdmPortModel getDstPortModel() {
		return dstPortModel;
	}
	
	public INodeModel getEastNodeModel() {
		return eastNodeModel;
	}
	
	public INodeModel getWestNodeModel() {
		return westNodeModel;
	}
	
	public BlsrPort getEastBlsrPort() {
		return eastBlsrPort;
	}
	
	public BlsrPort getWestBlsrPort() {
		return westBlsrPort;
	}

    /**
     * Reads the span through the blsrSpan field from the cookie, not through the user object it
     * checks. For a protect span the text is the east side's name and "/", then the east protect
     * port as BlsrMapPort renders it with tag "EP", then " to ", then the west side rendered the
     * same way with "WP".
     */
    public String getToolTipText() {
        String s = "";
        Object key = getUserObject();
        if (key instanceof BlsrSpan) {
        	if (blsrSpan.isProtectSpan()) {
        		ITdmPortModel eastProtectPort = blsrSpan.getEastProtectPort();
        		ITdmPortModel westProtectPort = blsrSpan.getWestProtectPort();
        		BlsrNode eastSide = blsrSpan.getEastSide();
        		BlsrNode westSide = blsrSpan.getWestSide();
        		s = s + eastSide.getNodeModel().getName() + "/";
        		s = s + BlsrMapPort.asSlashSeparatedString(eastProtectPort, "EP");
        		s = s + " to ";
        		s = s + westSide.getNodeModel().getName() + "/";
        		s = s + BlsrMapPort.asSlashSeparatedString(westProtectPort, "WP");
        	} else {
        		s = super.getToolTipText();
        	}
        } else if ((key instanceof INetLink)) {
            s = super.getToolTipText();
        } else {
            if (db.on) db.println("The userKey is not an instanceof BlsrSpan or INetLink - instead it's class is: " + key.getClass());
        }
        // 6 is the excluded link state
        if (6 == getState()) {
            if (null != blsrSpan) {
                boolean spanMisprovisioned = false;
                BlsrNode eastNode = blsrSpan.getEastSide();
                BlsrNode westNode = blsrSpan.getWestSide();
                if (null != eastNode && null != westNode && eastNode.isProvisioned() && westNode.isProvisioned()) {
                    spanMisprovisioned = true;
                }
                if (spanMisprovisioned) {
                    s += " (K3 Byte MISMATCHED)";
                } else {
                    s += " (excluded due to wrong OSPF Area)";
                }
            }
        }
        return s;
    }
    
    /**
     * Delegates to the shared Network instance.
     */
    public static INetLink findReverseLink(INetLink inetlink)
    {
        return Network.instance().findReverseLink(inetlink);
    }

    /**
     * Sends the state through the overridden setState, so the colour changes as well: true gives
     * state 3 and false gives state 1.
     */
    public void setIncluded(boolean state)
    {
        if (db.on)
            db.println("state changed to included=" + state + " for BlsrMapLink==" + this);
        
        included = state;
        if (included)
        {
            setState(3);
        }
        else
        {
            setState(1);
        }
    }
    
    /**
     * clearStyles runs first so that only one DetailedMapLinkStyle remains. Without it, each state
     * change would stack another colour style. The labels are not rebuilt here, so an E/W tag set
     * by setCenterLabel does not follow later state changes.
     */
    public void setState(int newState) {

    	
        if (db.on)
            db.println("state changed to newState=" + getStateNameForInt(newState) + " for BlsrMapLink=" + this);
    	
    	super.setState(newState);
        clearStyles();
        addStyle(new DetailedMapLinkStyle(0, stateToColor(newState)));
    }

    /**
     * Used only for debug output. Any value outside 1 to 7 comes out as "Unknown".
     */
    private String getStateNameForInt(int stateInt)
    {
    	String stateString = "Unknown";
		switch(stateInt){
		   case 1: 	stateString = "LINK_DOWN_STATE"; 	break;
		   case 2:    	stateString = "LINK_UP_STATE"; 		break;
		   case 3:  	stateString = "LINK_INCLUDED_STATE"; 	break;
		   case 4:    	stateString = "LINK_ACTIVE_STATE"; 	break;
		   case 5:   	stateString = "LINK_STANDBY_STATE"; 	break;
		   case 6:    stateString = "LINK_EXCLUDED_STATE"; 	break;
		   case 7:    	stateString = "LINK_ROLL_STATE"; 	break;
		}
		return stateString;
    }

	/**
	 * The label is replaced only for a BlsrMapPort with a non-empty info string. In every other
	 * case the source label stays as it was.
	 */
	public void setSourcePort(MapPort sourcePort) {
		super.setSourcePort(sourcePort);
		if (sourcePort != null && sourcePort instanceof BlsrMapPort) {
			String sourcePortInfoString = sourcePort.getInfoString();
			if (sourcePortInfoString != null && sourcePortInfoString.length() > 0) {
				setSrcLabel(sourcePortInfoString);
			}
		}
	}
	
	/**
	 * Follows the same rule as setSourcePort, but for the target end.
	 */
	public void setTargetPort(MapPort targetPort) {
		super.setTargetPort(targetPort);
		if (targetPort != null && targetPort instanceof BlsrMapPort) {
			String targetPortInfoString = targetPort.getInfoString();
			if (targetPortInfoString != null && targetPortInfoString.length() > 0) {
				setTargetLabel(targetPortInfoString);
			}
		}
	}
	
    /**
     * Does nothing unless the user object is an INetLink and the span and both port models are
     * set.
     */
    public void setCenterLabel() {
        boolean notAllValsAreSet = !((getUserObject() instanceof INetLink) && blsrSpan != null && srcPortModel != null && dstPortModel != null);
        if (notAllValsAreSet) {
            return;
        }

        // Direction tags are added only when the link is in the included state at the time this
        // runs.
        if (blsrSpan.getWestSide() != null && blsrSpan.getEastSide() != null) {
            // 3 is the included link state
            boolean incl = (getState() == 3);
            
            ITdmPortModel eastPort = null;
            ITdmPortModel westPort = null;
            
            // Order the ports by whether the source port is the west side's west port
            BlsrNode blsrNode = blsrSpan.getWestSide(); 
            // Uses reference identity. In both branches the source label describes srcPortModel
            // and the target label describes dstPortModel; the branch only decides which end is
            // tagged W. For example, if srcPortModel is the west side's west port, slot 5 and port
            // "2", and the link is included, the source label reads "s5/p2/W".
            if (blsrNode.getWestPort() == srcPortModel) {
                eastPort = dstPortModel;
                westPort = srcPortModel;
            } else {
                eastPort = srcPortModel; 
                westPort = dstPortModel;
            }
            
            String eTxt = getInfo(eastPort, incl ? "E" : null);
            String wTxt = getInfo(westPort, incl ? "W" : null);
            if (blsrNode.getWestPort() == srcPortModel) {
                setSrcLabel(wTxt);
                setTargetLabel(eTxt);
            } else {
                setSrcLabel(eTxt);
                setTargetLabel(wTxt);
            } 
        } else {
            // When either side of the span is missing, both ends get untagged labels.
            setSrcLabel(getInfo(srcPortModel,null));
            setTargetLabel(getInfo(dstPortModel,null));
        }
    }
    
    /**
     * Builds "s", the slot, "/p", the port number string, and "/" plus the direction if one is
     * given. For slot 3, port "1" and direction "E" the result is "s3/p1/E". A null model gives an
     * empty string.
     */
    public static String getInfo(ITdmPortModel mp, String direction) {
        StringBuffer sb = new StringBuffer(16);
        if (mp != null) {
            sb.append("s");
            sb.append(mp.getSlot());
            sb.append("/").append("p");
            sb.append(PortHelper.getPortNumString(mp));
            if (direction != null) {
                sb.append("/").append(direction);
            }
        }
        return sb.toString();
    } 
}
