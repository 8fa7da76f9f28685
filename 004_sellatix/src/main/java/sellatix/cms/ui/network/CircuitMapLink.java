package sellatix.cms.ui.network;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.topo.CompositeNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.ui.circuits.CircuitMapUtil;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import com.cisco.ctc.util.map.DetailedMapLinkStyle;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapToolkit;

import java.awt.Image;
import java.util.List;

/**
 * This class joins two nodes together by tying a port from
 * one node to a port from the other.  It holds the attributes of
 * a single link.  These two ports can come from the same node
 * (ie. a loopback) and they can come from more than one card.
 */
public class CircuitMapLink extends NetMapLink
{

    ////////////////////////////////////////////////////////////////////////////
    //                                 Constants
    //////////////////////////////////////////////////////////////////////////
    private static final SDebug db = new SDebug("CircuitMapLink");
    /**
     * Declared but never assigned or read in this class.
     */
    private static TDMTerminology tdmTerm = null;

    ////////////////////////////////////////////////////////////////////////////
    //                                  Fields
    //////////////////////////////////////////////////////////////////////////
    private INetLinkSpan netLinkSpan;
    private INetCircuitSpan netCircuitSpan;
	private INetLink netLink;
	private INetCircuit netCircuit;
	// circuit ends of a pre-existing circuit, taken from the cookie
	private List preExistingCktEndsList;
    
	/** This means that the last arrow that was drawn on this link
	 *  was not an arrow representing flow in traffic across the link.
	 */
	public static final int HEADING_TO_NEITHER = -1;

	/** This means that the last arrow that was drawn on this link
	 *  represents flow in traffic from the target to the source of this link
	 */
	public static final int HEADING_TO_SOURCE = 0;

	/** This means that the last arrow that was drawn on this link
	 *  represents flow in traffic from the source to the target of this link
	 */
	public static final int HEADING_TO_TARGET = 1;

	/** This field tells which direction the last arrow that was drawn
	 *  on some CircuitMapLink pointed.
	 */
	private static int heading = CircuitMapLink.HEADING_TO_NEITHER;
	/**
	 * Static Strings
	 **/
	protected final static String ANNOTATION_TYPE = "1";
	/**
	 * Annotation keys: "1" holds the link type (tunnel, LAP, WDM, OCHTRAIL), and "2" holds
	 * protection (PCA).
	 */
	protected final static String ANNOTATION_PROT = "2";
	
	/**
	 * Both ends start at 3, which falls into the final else branch of setStateUsingUpsrSpanState
	 * when passed there.
	 */
	private int srcUpsrSpanState = 3;
	private int dstUpsrSpanState = 3;

	/** Transmit/expect flags returned by getTransmitExpect */
	public static final int NEITHER = 0;
	public static final int TRANSMIT_ONLY = 1;
	public static final int EXPECT_ONLY = 2;
	public static final int BOTH = 3;
    /////////////////////////////////////////////////////////////////////////
    //                           Public Constructors
    //////////////////////////////////////////////////////////////////////////

    /**
     * This constructor takes a source node and a target node and
     * creates a link that joins those two nodes.
     */
    public CircuitMapLink(MapToolkit mtk, MapNode srcNode,
        MapNode targetNode, String id)
    {
        super(mtk, srcNode, targetNode, id);
    }

    /**
     * Ancestor overrides to initialize the duplicated link from the
     * original object
     */
    public synchronized void init (Object originalLinkNode, Object mtk)
    {
        // our ancestor will copy the ends
        super.init (originalLinkNode, mtk);

	// Add link annotation.
	if(getUserObject() instanceof INetLink) {
	    // netLink stays null unless the user object is an INetLink, so getNetLink() can return
	    // null.
	    netLink = (INetLink)getUserObject();

		// The first matching test wins, so a link that is both a tunnel and a LAP is labelled only
		// as a tunnel.
		if (netLink.isLOTunnel()) {				
			addAnnotation(ANNOTATION_TYPE, CircuitMapUtil.TUNNEL_TERM);
		} else if (netLink.isLAP()) {
			addAnnotation(ANNOTATION_TYPE, CircuitMapUtil.LAP_TERM);	
		} else if (netLink instanceof CompositeNetLink) {
			addAnnotation(ANNOTATION_TYPE, "WDM"); 
		} else if (netLink instanceof OchTrailTunnelNetLink) {
			addAnnotation(ANNOTATION_TYPE, "OCHTRAIL"); 
		}

		// The PCA annotation is independent of the type annotation, so a link can carry both.
		if (netLink.isPca()) 
			addAnnotation(ANNOTATION_PROT, "PCA");

	}

        // save the cookie
        if (getUserCookie() instanceof CircuitMapLinkCookie)
        {
            CircuitMapLinkCookie cookie =
                (CircuitMapLinkCookie) getUserCookie();
            // These fields are filled only when the cookie is a CircuitMapLinkCookie; otherwise
            // they keep their previous values, which may be null.
            this.netCircuit = cookie.getCircuit();
            this.netLinkSpan = cookie.getLinkSpan();
            this.netCircuitSpan = cookie.getCircuitSpan();
			this.preExistingCktEndsList = cookie.getPreExistingCircuitEndsList();
        }
    }

    /**
     * Returns the INetLink for this link
     */
    public INetLink getNetLink()
    {
        return netLink;
    }

    /**
     * Returns the INetLinkSpan for this link
     */
    public INetLinkSpan getNetLinkSpan()
    {
        return netLinkSpan;
    }

    /**
     * Returns the netCircuitSpan for this link
     */
    public INetCircuitSpan getNetCircuitSpan()
    {
        return netCircuitSpan;
    }

    /**
     * Returns the netCircuit for this link
     */
    public INetCircuit getNetCircuit()
    {
        return netCircuit;
    }

	/**
     * Returns the List of CircuitEnds for the pre-existing circuit.
     */		
	public List getPreExistingCircuitEndsList()
	{
		return preExistingCktEndsList;
	}
	
    /**
     * Overrides the ancestor and sets the port on this link at the 
     * source end of the link to be the given source port.  If the given
     * port is null or the given port is not a CircuitMapPort, then simply
     * call the ancestor method to handle the port tie.  If this port is
     * a CircuitMapPort, set this link's srcLabel to the infoString held in
     * the CircuiPort.
     */
    public void setSourcePort(MapPort srcPort)
    {

        // call the port set
        super.setSourcePort(srcPort);

        // if the port is not a CircuitMapPort, then the label is not
        // going to be set.
        if (srcPort == null || !(srcPort instanceof CircuitMapPort))
        {
            return;
        }

		// check if the port has infoString 
		String infoString = srcPort.getInfoString();
		// A null or empty infoString leaves the existing source label unchanged.
		if(infoString != null && infoString.length() > 0)	
        	this.setSrcLabel(infoString);
    }

    /**
     * Overrides the ancestor and sets the port on this link at the 
     * target end of the link to be the given target port.  If the given
     * port is null or the given port is not a CircuitMapPort, then simply
     * call the ancestor method to handle the port tie.  If this port is
     * a CircuitMapPort, set this link's targetLabel to the infoString held in
     * the CircuiPort.
     */
    public void setTargetPort(MapPort targetPort)
    {

        // call the port set
        super.setTargetPort(targetPort);

        // if the port is not a CircuitMapPort, then the label is not
        // going to be set.
        if (targetPort == null || !(targetPort instanceof CircuitMapPort))
        {
            return;
        }

		// check if the port has infoString 
		String infoString = targetPort.getInfoString();
		// A null or empty infoString leaves the existing target label unchanged.
		if(infoString != null && infoString.length() > 0)	
        	this.setTargetLabel(infoString);
    }

    /**
     * Returns the ancestor's tool tip text.
     */
    public String getToolTipText() {
        return super.getToolTipText();
    }

    // findReverseLink
    public static INetLink findReverseLink(INetLink link) {
		return Network.instance().findReverseLink(link);	
	}

	// Transmit/Expect
	/**
	 * Returns transmit and/or expect flag based on member linkendpoint's
	 * parent node type. <strong>NOTE:</strong> This method makes the
	 * assumption that end points are directly linked to nodes, ie. that a port
	 * is not linked to another port.
	 */
	public int getTransmitExpect(MapPort port) {
		// Input might be a generic MapPort but should always be a CircuitMapPort
		MapNode node;
		// Ports are matched by identity, not equals(). The node returned is the far end of the
		// link, not the port's own node.
		if(getSourcePort() != null && getSourcePort() == port) {
			node = getTargetNode();
		}
		else if(getTargetPort() != null && getTargetPort() == port) {
			node =  getSourceNode();
		}
		else {
			// Debug
			db.println("Transmit/Expect Problem:");
			db.println("\tPort=" + port);
			db.println("\tSource Port=" + getSourcePort());
			db.println("\tTarget Port=" + getTargetPort());

			// A port that belongs to neither end is logged and treated as carrying no traffic.
			return NEITHER;
		}
		if(node == null)
			return NEITHER;

		// By default the far node is only expected from. Transmit or both apply only when that
		// node is an external endpoint.
		int retVal = EXPECT_ONLY;
		
		// Check for external endpoints.
		boolean srcExternal = false;
		boolean dstExternal = false;
		if(node instanceof CircuitExternalMapNode) {
			CircuitExternalMapNode extNode = (CircuitExternalMapNode)node;
			srcExternal = extNode.isExternalSource();
			dstExternal = extNode.isExternalDest();
		}

		// On a bidirectional external link, either external flag gives BOTH, whatever the styles.
		if((srcExternal || dstExternal) && isBiDirectionalExternal()) {
			retVal = BOTH;
		} 
		else if(srcExternal) {
			// Any style with a direction other than 3 makes the result TRANSMIT_ONLY. The continue
			// has no effect, so the loop always checks every style, and an empty style list leaves
			// EXPECT_ONLY.
			for(int idx =0; idx < styleList.size(); idx++) {
				DetailedMapLinkStyle linkStyle  = (DetailedMapLinkStyle)styleList.get(idx);
				if(!(linkStyle.getDirection() == 3)) {
					retVal = TRANSMIT_ONLY;
					continue;
				}
			} 
		}
		return retVal;	
	}

	/**
	 * Rebuilds the link styles (colors and directions) from the
	 * UPSR span states at the source and destination ends.
	 */
	public void setStateUsingUpsrSpanState(int srcState, int dstState, boolean isRolling) {
		srcUpsrSpanState = srcState;
		dstUpsrSpanState = dstState;
		// One style draws a single arrow or line. A second style, in its own color, is added only
		// when the two ends differ. For example, src 0 with dst 1 gives an active style with
		// direction 2 plus a standby style with direction 1.
		int nrOfStyles = 1;
		DetailedMapLinkStyle style = new DetailedMapLinkStyle();
		DetailedMapLinkStyle style2 =  new DetailedMapLinkStyle();
		// States 0, 1 and 2 select active, standby and both. Any other source value falls through
		// to the last else, which draws the destination state alone with direction 1.
		if(srcState == 0) {
			style.setColor(NetMapLink.LINK_ACTIVE_COLOR);
			style.setDirection(2);
			if(dstState == 0) {
				// Both ends active gives one active style with direction 3.
				nrOfStyles = 1;
				style.setDirection(3);
			}
			else if(dstState == 1){
				nrOfStyles = 2;
				style.setDirection(2);
				style2.setDirection(1);
				style2.setColor(NetMapLink.LINK_STANDBY_COLOR);
			}
			else if(dstState == 2){
				nrOfStyles = 2;
				style.setDirection(3);
				style2.setDirection(1);
				style2.setColor(NetMapLink.LINK_STANDBY_COLOR);
			}
		}
		else if(srcState == 1) {
			style.setColor(NetMapLink.LINK_STANDBY_COLOR);
			style.setDirection(2);
			if(dstState == 0) {
				nrOfStyles = 2;
				style.setDirection(2);
				style2.setDirection(1);
				style2.setColor(NetMapLink.LINK_ACTIVE_COLOR);
			}
			else if(dstState == 1){
				nrOfStyles = 1;
				style.setDirection(3);
			}
			else if(dstState == 2){
				nrOfStyles = 2;
				style.setDirection(3);
				style2.setDirection(1);
				style2.setColor(NetMapLink.LINK_ACTIVE_COLOR);
			}
		}
		else if(srcState == 2)
		{
			// With source state 2, both styles are always drawn, and the destination state only
			// changes which of them gets direction 3.
			nrOfStyles = 2;
			style.setColor(NetMapLink.LINK_ACTIVE_COLOR);
			style2.setColor(NetMapLink.LINK_STANDBY_COLOR);
			style.setDirection(2);
			style2.setDirection(2);

			if(dstState == 0){
				style.setDirection(3);
				style2.setDirection(2);
			}
			else if(dstState == 1){
				style.setDirection(2);
				style2.setDirection(3);
			}
			else if(dstState == 2){
				style.setDirection(3);
				style2.setDirection(3);
			}	
		}
		else {
			// A destination value other than 0, 1 or 2 leaves style with its default color and
			// direction.
			if(dstState == 0) {
				nrOfStyles = 1;
				style.setColor(NetMapLink.LINK_ACTIVE_COLOR);
				style.setDirection(1);
			}
			else if(dstState == 1){
				nrOfStyles = 1;
				style.setColor(NetMapLink.LINK_STANDBY_COLOR);
				style.setDirection(1);
			}
			else if(dstState == 2){
				nrOfStyles = 2;
				style.setColor(NetMapLink.LINK_ACTIVE_COLOR);
				style.setDirection(1);
				style2.setColor(NetMapLink.LINK_STANDBY_COLOR);
				style2.setDirection(1);
			}
		}

		// Rolling overrides every color chosen above but keeps the directions.
		if (isRolling) {
			style.setColor(NetMapLink.LINK_ROLL_COLOR);
			style2.setColor(NetMapLink.LINK_ROLL_COLOR);
		}

		// Styles are replaced, not merged, so calling this again never piles up arrows.
		clearStyles();
		addStyle(style);
		if (nrOfStyles>1)
			addStyle(style2);
	}

	public int getSrcUpsrSpanState() {
		return srcUpsrSpanState;
	}
	
	public int getDstUpsrSpanState() {
		return dstUpsrSpanState;
	}
	protected Image getLinkIcon(String iconName) {
		// Detailed mode never shows icons on links.
		if (mtk.isDetailed())
			return null;
		return super.getLinkIcon(iconName);
	}
    /**
     * Sets which direction arrow pointed on the link
     */
	public void setSrcArrow() {
        // heading is static, so it records the last arrow drawn on any CircuitMapLink, not just
        // this one.
        heading = HEADING_TO_SOURCE;
		super.setSrcArrow();
	}
    /**
     * Sets which direction arrow pointed on the link
     */
	public void setTargetArrow() {
        heading = HEADING_TO_TARGET;
		super.setTargetArrow();
	}

    /**
     * Gets which direction arrow pointed on the link
     * @return either HEADING_TO_TARGET, HEADING_TO_SOURCE OR
     * HEADING_TO_NEITHER
     */
    public int getLastHeading(){
	// Reads the static heading, so it can reflect a different link's arrow.
	return heading;
    }
}
