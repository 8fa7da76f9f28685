/*
 * Map node for a BLSR view. It builds a BlsrMapPort for each attached BlsrMapLink and caches
 * BlsrPort wrappers for each port model. init takes the BlsrNode from a BlsrMapNodeCookie.
 * createMapPort picks the port key from the link: first the source or destination port model,
 * chosen by this node's role in the link's INetLink, and failing that the east or west BlsrPort
 * matched against this node's INodeModel. Working and protect BlsrPorts are kept in separate maps,
 * so a port model gets at most one BlsrPort of each kind.
 */
package sellatix.cms.ui.blsr;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.blsr.BlsrNode;
import sellatix.cms.topo.INetLink;
import sellatix.cms.ui.network.NetMapNode;
import sellatix.util.SDebug;
import sellatix.util.gui.UPopupMenu;

import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkConnector;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.event.KeyEvent;
import java.util.HashMap;

public class BlsrMapNode extends NetMapNode {

    private static final SDebug db = new SDebug("BlsrMapNode");
    /**
     * Keyed by ITdmPortModel with BlsrPort values. The raw types are why getBlsrPort casts what it
     * reads.
     */
    private HashMap workingBlsrPorts = new HashMap();
    private HashMap protectBlsrPorts = new HashMap();
    public static final int WORKING = 0;
    public static final int PROTECT = 1;

    private BlsrNode blsrNode = null;
    /**
     * -1 means no ring id has been set, so getText adds no suffix.
     */
    private int blsrNodeId = -1;

    public BlsrMapNode(MapToolkit maptoolkit) {
        super(maptoolkit);
    }

    public void init(Object userKey, double x, double y, Object id) {
        super.init(userKey, x, y, id);
        if (getUserCookie() instanceof BlsrMapNodeCookie) {
        	BlsrMapNodeCookie blsrMapNodeCookie = (BlsrMapNodeCookie)getUserCookie();
        	blsrNode = blsrMapNodeCookie.getBlsrNode();
        }
    }
    
    public BlsrNode getBlsrNode() {
        return blsrNode;
    }

    /**
     * For example, the name "N1" with ring id 4 gives "N1(4)".
     */
    public String getText() {
        String s = super.getName();
        if (blsrNodeId != -1) {
            s = s + "(" + blsrNodeId + ")";
        }
        return s;
    }

    public String getToolTipText() {
        String tip = "";
        if (blsrNode != null) {
            tip = blsrNode.toString();
        } else {
            tip = super.getToolTipText();
            if (db.on) db.println("userCookie is not a BlsrNode - using tooltip from super.");
        }
        return tip;
    }

    /**
     * Matches this node's INodeModel by reference against the link's east and west node models.
     * East is checked first, so if both match, the east port wins. Returns null if neither matches
     * or the user object is not an INodeModel.
     */
    private BlsrPort getBlsrPortFromBlsrMapLink(BlsrMapLink blsrMapLink) {
    	BlsrPort blsrPort = null;
    	if (blsrMapLink != null && getUserObject() instanceof INodeModel) {
    		INodeModel nodeModel = (INodeModel)getUserObject();
    		if (db.on()) {
    			db.finer("Trying to get a BLSR port from a BLSR Map Link:");
    			db.finer("\tMapLink: " + blsrMapLink);
    			db.finer("\tEastNodeModel: " + blsrMapLink.getEastNodeModel());
    			db.finer("\tWestNodeModel: " + blsrMapLink.getWestNodeModel());
    			db.finer("\tEastBlsrPort: " + blsrMapLink.getEastBlsrPort());
    			db.finer("\tWestBlsrPort: " + blsrMapLink.getWestBlsrPort());
    		}
    		if (nodeModel == blsrMapLink.getEastNodeModel()) {
    			blsrPort = blsrMapLink.getEastBlsrPort();
    		} else if (nodeModel == blsrMapLink.getWestNodeModel()) {
    			blsrPort = blsrMapLink.getWestBlsrPort();
    		}
    	}
    	return blsrPort;
    }
    
    
    /**
     * With a null link it returns a bare port with no key. With a link that is not a BlsrMapLink
     * it logs and returns null. Any exception is printed and the method returns whatever mapport
     * holds at that point.
     */
    protected MapPort createMapPort(DetailedMapNode mapnode,MapLink maplink,MapLinkConnector mapconnector)
    {
    	BlsrMapPort mapport = null;
    	if(maplink!=null && maplink instanceof BlsrMapLink) {
    		try {
    			BlsrMapLink blsrMapLink = (BlsrMapLink)maplink;
    			INetLink netLink = blsrMapLink.getNetLink();
    			if((netLink != null)) {
	    			if (db.on()) db.println("Creating port, portkey is ITdmPortModel");
	                ITdmPortModel tdmPortModel = null;
	                
	    			// 1 is the source role, 2 the destination role
	    			int netLinkRole = getNodeRoleInNetLink(netLink);
	    			if (netLinkRole == 1) {
	    				tdmPortModel = blsrMapLink.getSrcPortModel();
	    			} else if (netLinkRole == 2) {
	    				tdmPortModel = blsrMapLink.getDstPortModel();
	    			} else {
		            	db.println("Could not find role of "+getUserObject() + " in the INetLink "+ netLink);
	    			}
	    			
	    			if (tdmPortModel != null) {
		                if (db.on()) db.println("Create port, portkey is " + tdmPortModel);
		                mapport = new BlsrMapPort(mapnode, mapconnector);
		                mapport.init(tdmPortModel, null);
	    			} else {
	    				// Falls back to the east/west BlsrPort when the role gives no port model,
	    				// for example when the cookie held only east/west data.
	    				BlsrPort blsrPort = getBlsrPortFromBlsrMapLink(blsrMapLink);
	    				if (blsrPort != null) {
	    					if (db.on()) db.println("Create port, portkey is BlsrPort");
	    					mapport = new BlsrMapPort(mapnode, mapconnector);
	    					mapport.init(blsrPort, null);
	    				} else {
	    					db.println("Cannot get TdmPortModel or East/WestBlsrPort info for node " + this + " and link " + blsrMapLink);
	    				}
	    			}
    			} else { 
    				BlsrPort blsrPort = getBlsrPortFromBlsrMapLink(blsrMapLink);
    				if (blsrPort != null) {
    					if (db.on()) db.println("Create port, portkey is BlsrPort");
    					mapport = new BlsrMapPort(mapnode, mapconnector);
    					mapport.init(blsrPort, null);
    				} else {
    					db.println("Cannot get BlsrPort for node " + this);
    				}
    				
    			}
    		} catch (Exception e) {
    			SDebug.printStackTrace(e);
    		}
    	} else {
	    	if (maplink == null) {
	   		    mapport = new BlsrMapPort(mapnode, mapconnector);
	   	    } else {
		   		db.println(this + "::createMapPort() failed.");
		   		db.println("\tCannot handle a MapLink of " + maplink); 
	   	    }
	    }
        return mapport;
    }
    
    /**
    * Adds the "Open Node" item to the popup menu in detailed view.
    */
    protected void initPopupMenu(UPopupMenu menu)
    {
    	if (mtk.isDetailed()) {
    		actOrg.addMenuItem(menu, null, "Open Node", KeyEvent.VK_O);
    	}
    }

    /**
     * setDesc(null) clears the previous id first, so repeated calls do not stack descriptions. A
     * negative id only clears it.
     */
    public void setBlsrNodeId(int newBlsrNodeId) {
    	if (db.on) db.println("setBlsrNodeId(newBlsrNodeId=" + newBlsrNodeId + ") called");
    	blsrNodeId = newBlsrNodeId;
    	setDesc(null);
        if (newBlsrNodeId > -1) {
            addDesc("("+newBlsrNodeId+")");
        } 
    }

    /**
     * Creates a BlsrPort on first use and caches it. The flag passed is true for working and false
     * for protect. The same model gives two separate objects, one in each map. Any other portType
     * returns null and caches nothing.
     */
    public BlsrPort getBlsrPort(ITdmPortModel mp, int portType) {
        BlsrPort blsrPort=null;
        switch (portType) {
            case WORKING:
                blsrPort = (BlsrPort)workingBlsrPorts.get(mp);
                if (null == blsrPort) {
                    blsrPort = new BlsrPort(mp, true);
                    workingBlsrPorts.put(mp, blsrPort);
                }
                break;
            case PROTECT:
                blsrPort = (BlsrPort)protectBlsrPorts.get(mp);
                if (null == blsrPort) {
                    blsrPort = new BlsrPort(mp, false);
                    protectBlsrPorts.put(mp, blsrPort);
                }
                break;
            default:
                break;
        }
        return blsrPort;
    }

    /**
     * Any alarm update redraws the whole view.
     */
    protected void receivedAlarmUpdate() {
        mtk.updateView();
    }

	/**
	 * Places internal port 0 on side 1, port 1 on side 2, port 2 on side 3 and port 3 on side 4.
	 * Ports from index 4 onwards go on side 0. Each port is repositioned after its side is set.
	 */
	protected void updateZeroSelectors() {

		if(!hasInternalPorts())
			return;
		int i = numInternalPorts();
		if(i > 0) {

			for(int j = 0;j < i;j++) {

				MapPort mapport = getInternalPort(j);
				int k;
				switch(j) {

				default:
					k = 0;
					break;

				case 0:
					k = 1;
					break;

				case 1:
					k = 2;
					break;

				case 2:
					k = 3;
					break;

				case 3:
					k = 4;
					break;
				}
				mapport.setSide(k);
				mapport.updatePositionInNode();
			}
		}
	}

}
