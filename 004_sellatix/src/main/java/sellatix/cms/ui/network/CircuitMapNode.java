/*
 * Shows one network element as a node on a circuit map. It draws a letter badge for ethernet or
 * tunnel circuits and builds one port per circuit end, reusing a port when a new link resolves to
 * the same node, port and HO/LO number. For OCH circuits, addInternalOCHPortsForNode and
 * addInternalCrossconnect add internal cross-connect and adit ports joined by internal lines. They
 * also record the neighbouring OTS ports in otsMapPortList, in order. updateZeroSelectors and
 * updateOneSelector later read that list by index to place the internal ports next to those OTS
 * ports, so the internal ports must be built before layout runs.
 */
package sellatix.cms.ui.network;

import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitDropInfo;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.ncp.NetCircuitNode;
import sellatix.cms.ncp.OchTrailTunnelNode;
import sellatix.cms.ncp.OchncCircuitNode;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.circuits.AbstractProtectedCircuitMapNode;
import sellatix.cms.ui.circuits.CircuitEndCellRenderer;
import sellatix.cms.ui.circuits.CircuitMapUtil;
import sellatix.cms.ui.circuits.InternalPGFactory;
import sellatix.util.HoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.AbstractInternalPG;
import com.cisco.ctc.util.map.DetailedMapNode;
import com.cisco.ctc.util.map.IMapLineEndpoint;
import com.cisco.ctc.util.map.MapGraphicsUtil;
import com.cisco.ctc.util.map.MapLine;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapLinkConnector;
import com.cisco.ctc.util.map.MapPort;
import com.cisco.ctc.util.map.MapSelector;
import com.cisco.ctc.util.map.MapToolkit;
import com.cisco.ctc.util.map.MapTransformer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircuitMapNode extends NetMapNode {
    /**
     * Debug channel; most prints are wrapped in db.on() so the message strings are built only when
     * debugging is enabled.
     */
    private static final SDebug db = new SDebug("CircuitMapNode");

    /**
     * Set only through setCircuitType; while null, neither badge letter nor tooltip suffix
     * applies.
     */
    private ICircuitType circuitType;
    /**
     * Set only by init from a CircuitMapNodeCookie; getNetCircuitNode depends on it.
     */
    private INetCircuit netCircuit;

    public CircuitMapNode(MapToolkit aToolkit) {
        super(aToolkit);
    }

    /**
     * Calls super first so the user object and cookie are stored; a cookie of any other type
     * leaves netCircuit as it was.
     */
    @Override
	public void init(Object aUserObject, double aCharSize, double aBorderPad, Object aUserCookie) {
        super.init(aUserObject, aCharSize, aBorderPad, aUserCookie);

        if (aUserCookie instanceof CircuitMapNodeCookie) {
            setNetCircuit(((CircuitMapNodeCookie)aUserCookie).getCircuit());
        }
    }

    /**
     * Reads the cookie as an int when it is an Integer; any other cookie, including a
     * CircuitMapNodeCookie, yields 0.
     */
    public int getType() {
        Object userCookie = getUserCookie();
        if (userCookie instanceof Integer) {
            return ((Integer)userCookie).intValue();
        }
        return 0;
    }

    public void setCircuitType(ICircuitType type) {
        circuitType = type;
    }
    
    private boolean isEthernetCircuitType() {
        return (circuitType != null) ? circuitType.isEthernetCircuitType() : false;
    }

    private boolean isTunnelCircuitType() {
        return (circuitType != null) ? circuitType.isTunnelCircuitType() : false;
    }

    public INetCircuit getNetCircuit() {
        return netCircuit;
    }

    private void setNetCircuit(INetCircuit aNetCircuit) {
        netCircuit = aNetCircuit;
    }

    /**
     * Maps this node's INodeModel to its network element through the Network singleton, then asks
     * the circuit for its nodes on that element. Returns null without a circuit, without an
     * INodeModel user object, or when the lookup finds zero or several nodes.
     */
    public INetCircuitNode getNetCircuitNode() {
        if (netCircuit == null) {
            if (db.on())
                db.println("can't get a netcircuitnode; "+this+" did not have a set INetCircuit.");
            return null;
        }
        
        Object obj = getUserObject();
        if (obj instanceof INodeModel == false) {
            if (db.on())
                db.println("can't get a netcircuitnode; "+this+" did not have a set INodeModel.");
            return null;
        }
        
        INodeModel nodeModel = (INodeModel)obj;
        INetElement netelement = Network.instance().findNetElem(nodeModel.getNodeId());
        
        INetCircuitNode node = null;
        
        List crNodeList=netCircuit.getCircuitNodeFromNE(netelement);
		if (crNodeList!=null) {
			// With more than one match it only logs, so node stays null instead of an arbitrary
			// pick.
			if (crNodeList.size()>1) {
				if (db.on())
				    db.println("Error !! MXPN in UPSR selector NE");
			}
			else if (crNodeList.size()==1)
				node =(INetCircuitNode)(crNodeList.get(0));
		}
        
        return node;
    }
    
    // from net map node
    @Override
	protected void drawDetailed(Graphics2D g2, MapTransformer mtx) {
        // The base node is drawn first so the badge is painted on top of it.
        super.drawDetailed(g2, mtx);
                
        // letter drawn in the node: ' ' (none), 'E' (ethernet) or 'T' (tunnel)
        int letterCode = 32;
        if (isEthernetCircuitType())
            letterCode = 69;
        else if (isTunnelCircuitType())
            letterCode = 84;
        
        if (letterCode != 32) {
            // The previous colour is restored after the badge so later drawing on g2 is
            // unaffected.
            Color oldColor = g2.getColor();
            Rectangle2D bounds = getBounds(mtx);
            double dww = bounds.getWidth();
            double dhh = bounds.getHeight();
            // The badge fills the middle fifth of the bounds: for bounds x=100, y=50, width 30,
            // height 20 this gives ww=112, hh=58, w=6, h=4.
            int ww = (int)(0.4*dww + bounds.getX());
            int hh = (int)(0.4*dhh + bounds.getY());
            int w = (int)(0.2*dww);
            int h = (int)(0.2*dhh);
            g2.setColor(OK_COLOR);
            g2.fillOval(ww, hh, w, h);
            g2.setColor(Color.black);
            g2.drawOval(ww, hh, w, h);
            MapGraphicsUtil.drawLetter(g2, ww, hh, w, h, (char)letterCode, false);
            g2.setColor(oldColor);
        }
    }
    
    /**
     * Recolours only ports that support an HO, LO or optical model, then refreshes the view once.
     * Each port is cast to CircuitMapPort, so every port on this node must be of that type.
     */
    protected void receivedAlarmUpdate() {
        MapPort ports [] = getPorts();
        for (int i = 0; i < ports.length; i++) {
            CircuitMapPort port = (CircuitMapPort)ports[i];
            if (port.supportsHoModel() || port.supportsLoModel() || port.supportsOptModel()) {
                port.updateColor();
            }
        }
        // cause the view to update itself
        mtk.updateView();
    }

    @Override
    public String getToolTipText() {
        // Ethernet is tested first, so a type reporting both gets only the "(Ether Bridge)"
        // suffix.
        String s = super.getToolTipText();
        if (isEthernetCircuitType())
            s += " (Ether Bridge)";
        else if (isTunnelCircuitType())
            s += " (Tunnel)";
        return s;
    }

    /**
     * Resolves the circuit end this node contributes to a link. For a CircuitMapLink it first
     * looks for a matching preexisting end, then falls back to the span and this node's role on
     * the link. An external link supplies its end directly. Any other link gets a port that is
     * returned without init.
     */
    @Override
    protected MapPort createMapPort(DetailedMapNode dmn, MapLink aLink, MapLinkConnector connector) {
        INetCircuitEnd nce = null;
        INetCircuit circuit = null;

        // Only cleared for links that are neither circuit nor external links; such ports skip init
        // and get no label.
        boolean foundPort = true;
        boolean isSrcFabricated = false;
        boolean isDstFabricated = false;
        boolean isSrc = false;
        
        if (aLink != null && aLink instanceof CircuitMapLink) {
            // Any exception here is printed and swallowed; the port is still created and
            // initialised with whatever nce holds, possibly null.
            try {
                CircuitMapLink cml = (CircuitMapLink)aLink;
                CircuitMapLinkCookie cookie = (CircuitMapLinkCookie)cml.getUserCookie();
                INetCircuitSpan ncs = cookie.getCircuitSpan();
                INetLink link = ncs.getLink();

                circuit = cml.getNetCircuit();
                
                if (db.on())
                    db.println("Attaching LINK "+cml+" to NODE "+this);
                
                List preExistingEnds = cml.getPreExistingCircuitEndsList();
                if (preExistingEnds != null) {
                    // The loop stops at the first match because nce becomes non-null.
                    for (int i = 0; nce == null && i < preExistingEnds.size(); i++) {
                        Object o = preExistingEnds.get(i);
                        if (o instanceof NetCircuitEnd) {
                            NetCircuitEnd netCircuitEnd = (NetCircuitEnd)o;
                            // The node model is matched by identity here, while the src test below
                            // uses equals.
                            if (netCircuitEnd.getNodeModel() == getUserObject()) {
                                boolean useCircuitEnd = false;
                                // Which entity index to compare depends on whether this node is
                                // the link's source or its destination.
                                if (link.getSrc().getNodeModel().equals(getUserObject())) {
                                    if (link.getSrcEntityIndex() == netCircuitEnd.getEntityIndex())
                                        useCircuitEnd = true;
                                } else {
                                    if (link.getDstEntityIndex() == netCircuitEnd.getEntityIndex())
                                        useCircuitEnd = true;
                                }
                                if (useCircuitEnd) {
                                    // The port receives a new NetCircuitEnd built from the
                                    // matching entry, not the list element itself.
                                    nce = new NetCircuitEnd(netCircuitEnd);
                                    if (db.on())
                                        db.println("\tusing preexisting circuit end: "+nce);
                                }
                            }
                        }
                    }
                }
                // The fabricated flags are only read on this path, so a preexisting end keeps them
                // false and is labelled with getSpanLabel.
                if (nce == null) {
                    INetCircuitSpan  netspan = cml.getNetCircuitSpan(); 
                    INetLink net_link = netspan.getLink();
                    
                    ILinkModel linkModel = net_link.getLinkModel();
                    // Role 1 means this node is the link source and 2 the destination; the
                    // matching HO number is taken from the span, and the span's single LO number
                    // serves both ends.
                    int role = getNodeRoleInNetLink(net_link);
    
                    if (role == 1) {
                        nce = CircuitMapUtil.getCircuitEnd(linkModel.src(), net_link.getSrcEntityIndex(), netspan.getSrcHoNum(), netspan.getLoNum());
                        isSrc = true;
                    } else if (role == 2) {
                        nce = CircuitMapUtil.getCircuitEnd(linkModel.dst(), net_link.getDstEntityIndex(), netspan.getDstHoNum(), netspan.getLoNum());
                    } else {
                        // Neither role: nce stays null, so the port is initialised with a null end
                        // and an empty label. This print is not gated by db.on().
                        db.println("could not find role of "+this.getUserObject()+" in the INetLink "+net_link);
                    }
                    
                    isSrcFabricated = netspan.isSrcFabricated();
                    isDstFabricated = netspan.isDstFabricated();
                }
            } catch (Exception e) {
                SDebug.printStackTrace(e);
                e.printStackTrace();
            }
        } else if (aLink != null && aLink instanceof CircuitExternalMapLink) {
            CircuitExternalMapLink cml = (CircuitExternalMapLink)aLink;
            circuit = cml.getCircuit();
            nce = cml.getCircuitEnd();
        } else {
            foundPort = false;
        }

        CircuitMapPort port = doCreateCircuitMapPort(dmn, connector, nce);

        if (foundPort) {
            String label = "";
            // An end with entity index 0 keeps the empty label.
            if (nce != null && nce.getEntityIndex() != 0) {
                // The slash-separated form is used only when this node's own side is fabricated.
                // For example, isSrc true with isSrcFabricated true takes the second branch, while
                // isSrc false with only isSrcFabricated true falls through to getSpanLabel.
                if (isDstFabricated && !isSrc)
                    label = CircuitEndCellRenderer.asSlashSeparatedString(nce, null, false, !isDstFabricated);
                else if (isSrcFabricated && isSrc)
                    label = CircuitEndCellRenderer.asSlashSeparatedString(nce, null, false, !isSrcFabricated);
                else
                    label = CircuitMapUtil.getSpanLabel(nce);

                if (db.isFineEnabled())
                    db.println("createMapPort(): creating src = "+isSrc+", dstFab = "+isDstFabricated+", srcFab = "+isSrcFabricated+", label = "+label);
            }
            // The circuit end becomes the port's user object, which getCircuitEnd(MapPort) and
            // getEntityIndex later unwrap.
            port.init(nce, new CircuitMapPortCookie(circuit, label));
        }
        
        return port;
    }

    /**
     * Subclass hook; nce is not used here but is passed through for overrides.
     */
    protected CircuitMapPort doCreateCircuitMapPort(DetailedMapNode dmn, MapLinkConnector connector, INetCircuitEnd nce) {
        return new CircuitMapPort(dmn, connector);
    }

    @Override
    protected MapLine createMapLine(DetailedMapNode node, IMapLineEndpoint src, IMapLineEndpoint dst) {
        return new CircuitMapLine(node, src, dst);
    }
    
    @Override
    protected MapSelector createMapSelector(DetailedMapNode node) {
        // Each new selector's cookie is the count of selectors that already exist, so the first
        // gets 0 and the third gets 2.
        int cookie = 0;
        MapSelector[] selectors = getSelectors();
        if (selectors != null)
            cookie = selectors.length;

        CircuitMapSelector mapSelector = new CircuitMapSelector(node);
        mapSelector.init(Integer.valueOf(cookie), null);
        return mapSelector;
    }
    
    @Override
    protected AbstractInternalPG createInternalPG(Object userObject) {
        return InternalPGFactory.instance().createInternalPG(this, userObject);
    }

    /**
     * Merges links that resolve to the same circuit end onto a single port by adding the connector
     * to it. A null link, or one without a match, always gets a new port from super.
     */
    @Override
    public final MapPort addPort(MapLink aLink, MapLinkConnector aConnector) {
        MapPort mp = null;
        if (aLink != null) {
            mp = getMapPortForLink(aLink);
        }
        if (mp == null) {
            mp = super.addPort(aLink, aConnector);
        } else {
            mp.addConnector(aConnector);
        }
        return mp;
    }

    @SuppressWarnings("boxing")
    private MapPort getMapPortForLink(MapLink aLink) {
        if (db.on())
            db.println("Called getMapPortForLink() on node "+getName()+"- link is: "+aLink);
        Object uc = aLink.getUserCookie();
        if (uc == null || !((uc instanceof CircuitMapLinkCookie) ||
                        (uc instanceof CircuitExternalMapLinkCookie))) {
            return null;
        }
        
        // If this is null, areEquals never matches, so a new port is created.
        ICircuitEnd ce1 = getCircuitEnd(aLink);

        MapPort existing = null;

        // this is a secondary link
        MapPort[] ports = getPorts();
        for (int i = 0; existing == null && i < ports.length; i++) {
            MapPort mp = ports[i];
            ICircuitEnd ce2 = getCircuitEnd(mp);
            if (areEquals(ce1, ce2))
                existing = mp;
        }
        if (db.on())
            db.println("getMapPortForLink: port = "+existing);
        return existing;
    }
    
    @SuppressWarnings("boxing")
    public int getEntityIndex(MapPort aMapPort) {
        int entityIndex = -1;
        
        Object uo = aMapPort.getUserObject();
        if (uo instanceof NetCircuitEnd) {
            NetCircuitEnd nce = (NetCircuitEnd)uo;
            entityIndex = nce.getEntityIndex();
        } else if (uo instanceof NetCircuitDropInfo) {
            NetCircuitDropInfo ncdi = (NetCircuitDropInfo)uo;
            NetCircuitEnd nce = ncdi.getNetCktEnd();
            entityIndex = nce.getEntityIndex();
        }
        
        return entityIndex;
    }

    /**
     * A drop info is unwrapped to its NetCircuitEnd; any other user object logs a warning and
     * yields null.
     */
    public ICircuitEnd getCircuitEnd(MapPort aPort) {
        ICircuitEnd ce = null;
        
        Object uo = aPort.getUserObject();
        if (uo instanceof NetCircuitEnd) {
            NetCircuitEnd nce = (NetCircuitEnd)uo;
            ce = nce.getCircuitEnd();
        } else if (uo instanceof NetCircuitDropInfo) {
            NetCircuitDropInfo ncdi = (NetCircuitDropInfo)uo;
            NetCircuitEnd nce = ncdi.getNetCktEnd();
            ce = nce.getCircuitEnd();
        } else {
            db.warning(aPort+" does not have a NetCircuitEnd/NetCircuitDropInfo key: "+uo);
        }
        if (db.on())
            db.println("getCircuitEnd: aPort = "+aPort+", ce = "+toString(ce));
        return ce;
    }
    
    /**
     * A link whose user object is an INetLink takes priority over its cookie. For it, a CircuitEnd
     * is built from this node's id and this node's side of the link; an unknown role leaves entity
     * index -1 and a null HO number. An external cookie is unwrapped instead.
     */
    private ICircuitEnd getCircuitEnd(MapLink aLink) {
        ICircuitEnd ce = null;
        
        Object uc = aLink.getUserCookie();
        Object uo = aLink.getUserObject();
        if (uo instanceof INetLink) {
            INetLink link = (INetLink)uo;
            int entityIndex = -1;
            IHoNum honum = null;
            switch (getNodeRoleInNetLink(link)) {
            case 1:
                entityIndex = link.getSrcEntityIndex();
                honum = link.getSrcHo();
                break;
            case 2:
                entityIndex = link.getDstEntityIndex();
                honum = link.getDstHo();
                break;
            }
                
            // Assumes the user object is an INodeModel; the node id fills the shelf-number
            // argument.
            INodeModel model = (INodeModel)getUserObject();
            int shelfNum = model.getNodeId();
                
            ce = new CircuitEnd(shelfNum, entityIndex, new HoLoNum(honum, null), false, 0);
        } else if (uc instanceof CircuitExternalMapLinkCookie) {
            INetCircuitEnd nce = ((CircuitExternalMapLinkCookie)uc).getCircuitEnd();
            if (nce instanceof NetCircuitEnd) {
                NetCircuitEnd netCKTEnd = (NetCircuitEnd)nce;
                ce = netCKTEnd.getCircuitEnd();
            } else if (nce instanceof NetCircuitDropInfo) {
                NetCircuitDropInfo ncdi = (NetCircuitDropInfo)nce;
                NetCircuitEnd netCKTEnd = ncdi.getNetCktEnd();
                ce = netCKTEnd.getCircuitEnd();
            } else {
                db.warning(aLink+" does not have a NetCircuitEnd/NetCircuitDropInfo nce: "+nce);
            }
            // A port number of 0 is treated as unset and replaced with the entity model's index;
            // if that lookup throws ObjNotFound, the trace is printed and the port stays 0.
            if (ce != null && ce.getPortNum() == 0) {
                try {
                    ce.setPortNum(nce.getEntityModel().getEntityIndex());
                } catch (ObjNotFound e) {
                    SDebug.printStackTrace(e);
                }
            }
        }
        if (db.on())
            db.println("getCircuitEnd: aLink = "+aLink+", ce = "+toString(ce));
        return ce;
    }
    
    /**
     * Debug form in hex, e.g. node id 255 and port 16 print as "[ff, 10, ho-lo]".
     */
    private String toString(ICircuitEnd ce) {
        if (ce != null)
            return "["+Integer.toHexString(ce.getNodeId())+", "+Integer.toHexString(ce.getPortNum())+", "+ce.getHoLoNum().getHoNum()+"-"+ce.getHoLoNum().getLoNum()+"]";
        return "null";
    }
    
    /**
     * Two ends match on equal node id, port number and HoLoNum; if either is null the result is
     * false.
     */
    private boolean areEquals(ICircuitEnd ce1, ICircuitEnd ce2) {
        boolean b = (ce1 != null && ce2 != null &&
           ce1.getNodeId() == ce2.getNodeId() &&
           ce1.getPortNum() == ce2.getPortNum() &&
           ce1.getHoLoNum().equals(ce2.getHoLoNum()));
        return b;
    }
  
   /**
    * Splits the circuit nodes into OCHNC cross-connect nodes and OCH trail tunnel nodes, ignoring
    * any other kind, and returns when either group is empty. The first of each group are paired.
    * When both groups have at least two, the second pair is added and a regen line drawn; entries
    * past the second are ignored.
    */
   public void addInternalOCHPortsForNode(INetCircuit aCircuit,List<NetCircuitNode> nodes,boolean addPort){
	
    	List ochccNodes=new ArrayList();
    	List trailTunnels=new ArrayList();
    
    	Iterator iter=nodes.iterator();
    	while(iter.hasNext()){
    		NetCircuitNode cNode=(NetCircuitNode)iter.next();
    		if (cNode instanceof OchncCircuitNode)
    			ochccNodes.add(cNode);
    		else if (cNode instanceof OchTrailTunnelNode)
    			trailTunnels.add(cNode);
    	}
    	if (db.on()) {
    		db.println("# of OCHNC Xconnects ="+ochccNodes.size() + "Node -"+this.getName());
    		db.println("# of OCH trail tunnel Adits ="+trailTunnels.size() + "Node -"+this.getName());
    	}
			
    	if ((ochccNodes.size()==0) || (trailTunnels.size()==0))
    	{
    		return;
    	}
    	
    	// Now create lines that need to be created.........
    	final List<NetCircuitNode> listx=ochccNodes;
    	final List<NetCircuitNode> listy=trailTunnels;

    	addInternalCrossconnect(aCircuit,listx.get(0),listy.get(0),addPort);    			
    	
    	// addRegenLine requires exactly two tunnels, so with three tunnels the second
    	// cross-connect is still added but no regen line appears.
    	if ((ochccNodes.size() > 1) && (trailTunnels.size() > 1))
    	{
    		addInternalCrossconnect(aCircuit,listx.get(1),listy.get(1),addPort);
    		addRegenLine(trailTunnels);
    	}
   }
   
   // MapLine to indicate regen
   public void addRegenLine(List<NetCircuitNode> trailTunnels){
	   
	   // Joins path end 0 of each of the two tunnel nodes; nothing is drawn unless both already
	   // have ports.
	   if (trailTunnels.size()!=2)
			return;
	   // add a line between aditEnd1 & aditEnd2
	   NetCircuitEnd aditEnd1=trailTunnels.get(0).getConnectionPathEnd(0);
       NetCircuitEnd aditEnd2=trailTunnels.get(1).getConnectionPathEnd(0);
       CircuitMapPort srcPort = getMapPortForCircuitEnd(aditEnd1);
       CircuitMapPort dstPort = getMapPortForCircuitEnd(aditEnd2);
       
       if(srcPort != null && dstPort != null){
    	   MapLine crLine=addMapLine(srcPort, dstPort, null);
    	   crLine.setToolTipText("Regen Group");
       }
   }

   /**
    * Skips nodes of connection type 20. Path ends 0 and 3 become the cross-connect ports. When end
    * 0 needs a new port, the port for path end 2 is appended to otsMapPortList; for end 3, the
    * port for path end 1 is appended. The first call thus fills list indexes 0–1 and a second call
    * fills 2–3, which is how updateZeroSelectors reads them. Finally the adit port is linked to
    * both ends.
    */
   public void addInternalCrossconnect(INetCircuit aCircuit,NetCircuitNode ochxconnNode,NetCircuitNode aditNode,boolean addPort){
       
	   if (ochxconnNode.getConnectionType()== 20)
		   return;
		   
		try{
		   // Now create lines that need to be created.........
        	
	      NetCircuitEnd och_crend1=ochxconnNode.getConnectionPathEnd(0);
	      NetCircuitEnd och_crend2=ochxconnNode.getConnectionPathEnd(3);
	      
	      CircuitMapPort port1 = getMapPortForCircuitEnd(och_crend1);
          CircuitMapPort port2 = null;
          
          // Add Map Port for crossconnect end
          if (port1 == null) {
              // With addPort, the port comes from doCreateCircuitMapPort and goes through the
              // one-argument addPort. Otherwise addPort(null, null) hits the override above, where
              // a null link always creates a new port through super.
              if (addPort)
            	  port1 = (CircuitMapPort)addPort(doCreateCircuitMapPort(this, (MapLinkConnector) null, och_crend1));
              else
            	  port1 = (CircuitMapPort)addPort(null, null);
              port1.init(och_crend1, new CircuitMapPortCookie(aCircuit, getSpanLabel(och_crend1)));
              if(db.on())
            	  db.println("Added Int.OCH port ="+port1.getToolTipText() + "on node- "+this.getName());
              port1.setSize(6.666666666666667,6.666666666666667);
              
              NetCircuitEnd temp=ochxconnNode.getConnectionPathEnd(2);
              CircuitMapPort otsPort = getMapPortForCircuitEnd(temp);
              // The append order matters because layout code reads the list by position.
              otsMapPortList.add(otsPort);
              
          }
          
          port2 = getMapPortForCircuitEnd(och_crend2);
          if (port2 == null) {
              if (addPort)
            	  port2 = (CircuitMapPort)addPort(doCreateCircuitMapPort(this, (MapLinkConnector) null, och_crend2));
              else
            	  port2 = (CircuitMapPort)addPort(null, null);
              port2.init(och_crend2, new CircuitMapPortCookie(aCircuit, getSpanLabel(och_crend2)));
              if(db.on())
            	  db.println("Added Int.OCH port ="+port2.getToolTipText() + "on node- "+this.getName());
              port2.setSize(6.666666666666667,6.666666666666667);
              
              NetCircuitEnd temp=ochxconnNode.getConnectionPathEnd(1);
              CircuitMapPort otsPort = getMapPortForCircuitEnd(temp);
              otsMapPortList.add(otsPort);
              
          }
        	
       // Adit ports are sized 5 here, smaller than the 6.67 used for cross-connect ports.
       NetCircuitEnd aditEnd=aditNode.getConnectionPathEnd(0);
	   CircuitMapPort aditport=getMapPortForCircuitEnd(aditEnd);
	   
	   if (aditport==null){
           if (addPort)
               aditport = (CircuitMapPort)addPort(doCreateCircuitMapPort(this, (MapLinkConnector) null, aditEnd));
           else
        	   aditport = (CircuitMapPort)addPort(null, null);
           aditport.init(aditEnd, new CircuitMapPortCookie(aCircuit, getSpanLabel(aditEnd)));
           if(db.on())
        	   db.println("Added Adit port ="+aditport.getToolTipText() + "on node- "+this.getName());
           aditport.setSize(5.0,5.0);
       }
        
        
   	    //now add lines between aditport and  port1 & port2
   	    if (aditport!=null){
   	    	addInternalSpanMapLine(aditport,port1,true,addPort);
   	    	addInternalSpanMapLine(aditport,port2,true,addPort);
       	}
       
       } catch (Exception e) {
            e.printStackTrace();
       }     
   }
   
   /**
    * Adds one internal line and gives it a tooltip and an active or standby colour. The end whose
    * equipment type is 123 supplies infoString and the active flag. If the other end is an add
    * port, the text reads "info-other"; otherwise it reads "other-info". For example, a type-123
    * src "A" with an add-port dest "B" gives "A-B(Internal Patch Chord)".
    */
   private void addInternalSpanMapLine(CircuitMapPort src, CircuitMapPort dest,boolean addSpanLabel,boolean addPort){
       MapLine mapLine = addMapLine(src, dest, null);
       if(mapLine == null)
           return;
       
       String portInfo = "";
       boolean activePort=true;
       
       if (addSpanLabel && src != null && dest != null) {
           String addPortLabel = null;
           String dropPortLabel = null;

           // Both ends must be NetCircuitEnd instances.
           NetCircuitEnd sourceEnd = (NetCircuitEnd) src.getCircuitEnd();
           NetCircuitEnd destinationEnd = (NetCircuitEnd) dest.getCircuitEnd();
           
           String infoString=null;
           
           try{
        	   if (sourceEnd.getEntityModel().getEqType()==123){
        		   infoString=src.getInfoString(); 
            	   activePort=OchTrailHelper.isActivePort(src.getCircuitEnd().getEntityModel());
        		   if (OchPortsHelper.isAddPort(destinationEnd.getEntityModel()))
            		   addPortLabel=dest.getInfoString();
                   else
            		   dropPortLabel=dest.getInfoString();
               }
               else
               {
            	   infoString=dest.getInfoString();
				   activePort=OchTrailHelper.isActivePort(dest.getCircuitEnd().getEntityModel());

            	   if (OchPortsHelper.isAddPort(sourceEnd.getEntityModel()))
            		   addPortLabel=src.getInfoString();
                   else
            		   dropPortLabel=src.getInfoString();
               }
            	  
               if (addPortLabel != null) {
                  portInfo = infoString + "-" + addPortLabel;
               } else if (dropPortLabel != null) {
                   portInfo = dropPortLabel + "-" + infoString;
               }
               
              }catch(Exception e){
           	   if(db.on())
             		SDebug.printStackTrace(e);
              }
           }
       mapLine.setToolTipText(portInfo+"(Internal Patch Chord)");
       
       // Standby colour needs both an inactive port and addPort true; every other case is drawn as
       // active.
       if(!activePort && addPort)
           mapLine.setColor(NetMapLink.LINK_STANDBY_COLOR);
       else
           mapLine.setColor(NetMapLink.LINK_ACTIVE_COLOR);
   }
   
   
   
 		
	/**
	 * Single-argument form of the slash-separated label.
	 */
	public static String getSpanLabel(INetCircuitEnd aEnd) {
		String label = CircuitEndCellRenderer.asSlashSeparatedString(aEnd);
		return label;
	}
	
   /**
    * Matches on entity index alone.
    */
   public CircuitMapPort getMapPortForCircuitEnd(INetCircuitEnd ncend)
   {
   	return getMapPortForEntityIndex(ncend.getEntityIndex());
   }

   /**
    * Returns the first port whose end has this entity index, or null. Each port is cast to
    * CircuitMapPort.
    */
   public CircuitMapPort getMapPortForEntityIndex(int entityIndex) {
       MapPort[] ports = getPorts(true);
       for (int i = 0; i < ports.length; i++) {
           CircuitMapPort port = (CircuitMapPort)ports[i];
           if (port.getCircuitEnd().getEntityIndex() == entityIndex)
               return (CircuitMapPort)ports[i];
   	}
       return null;
   }
   
   /**
    * Offsets 5 units from the OTS port at list index trunkBead. East and West move inward
    * horizontally, while North and South shift sideways by dir. Example: centre x 100, side 2
    * gives 95; side 1 with dir -1 also gives 95.
    */
   private double getXPos(int trunkBead,int side,int dir){
  	 
	 int factor=5;
	 double currX=((MapPort)this.otsMapPortList.get(trunkBead)).getCenterX();
	 
	 if (side==2) // East
    	currX-=1*factor;
	 else if (side==-2){ // West
		currX+=1*factor;
	 }else if (side==1){ // North
		currX+=1*factor*dir;
	 }else if (side==-1){ // South
	    currX+=1*factor*dir;
	 }
	 
	 return currX;
  }

	/**
	 * Vertical counterpart: North adds 5 and South subtracts 5, while East and West shift by
	 * 5*dir. Example: centre y 50, side 2, dir 1 gives 55.
	 */
	private double getYPos(int trunkBead,int side,int dir){
		double currY=((MapPort)this.otsMapPortList.get(trunkBead)).getCenterY();
		int factor=5;
		if (side==1) // North
    	    currY+=1*factor;
    	else if (side==-1) { // South
    	    	currY-=1*factor;
    	 }else if (side==2){ // East
    	    currY+=1*factor*dir;
    	 }else if (side==-2){ // West
    	    	currY+=1*factor*dir;
    	 }
    	 
    	return currY;
	}
	
	/**
	 * Uses a factor of 6 and moves only for East or West; North, South and unknown sides leave x
	 * unchanged.
	 */
	private double getTrunkXPos(int trunkBead,int side){
		 int factor=6; 
		 double currX=((MapPort)this.otsMapPortList.get(trunkBead)).getCenterX();
		 
		 if (side==2) // East
	    	currX-=1*factor;
		 else if (side==-2){ // West
			currX+=1*factor;
		 }
		 return currX;
	 }
	
    /**
     * Moves only for North or South, by 6; other sides leave y unchanged.
     */
    private double getTrunkYPos(int trunkBead,int side){
	    	double currY=((MapPort)this.otsMapPortList.get(trunkBead)).getCenterY();
	    	int factor=6;
	    	if (side==1) // North
	    	    currY+=1*factor;
	    	else if (side==-1) { // South
	    	    	currY-=1*factor;
	    	 }
	    	return currY;
	    }
    
    /**
     * Uses the port's own side rather than a passed one, and a larger offset of 25. Example:
     * centre x 200, side -2 gives 225.
     */
    private double getSplitterTrunkXPos(int trunkBead,int dir){
   	 
   	 int factor=25; 
   	 CircuitMapPort cPort=(CircuitMapPort)this.otsMapPortList.get(trunkBead);
   	 double currX=cPort.getCenterX();
   	 
   	 int side=cPort.getSide();
   	 
   	 if (side==2) // East
       	currX-=1*factor;
   	 else if (side==-2){ // West
   		currX+=1*factor;
   	 }else if (side==1){ // North
   		currX+=1*factor*dir;
   	 }else if (side==-1){ // South
   	     currX+=1*factor*dir;
   	 }
   	 
   	 return currX;
     }

	/**
	 * Example: centre y 40, side 2, dir -1 gives 15.
	 */
	private double getSplitterTrunkYPos(int trunkBead,int dir){
 	    	
		 int factor=25; 
	   	 CircuitMapPort cPort=(CircuitMapPort)this.otsMapPortList.get(trunkBead);
	   	 double currY=cPort.getCenterY();
	   	 
	   	 int side=cPort.getSide();
	   	 
	   	 if (side==1) // North
	    	    currY+=1*factor;
	   	 else if (side==-1) { // South
	    	    	currY-=1*factor;
	    	}else if (side==2){ // East
	    	    currY+=1*factor*dir;
	    	 }else if (side==-2){ // West
	    	    currY+=1*factor*dir;
	   	}
	   	return currY;
	    }
		
	/**
	 * Measured from this node's centre, not from an OTS port; East adds 10 here, the opposite sign
	 * from getXPos.
	 */
	private double getAditXpos(int side){
		double currX=this.getCenterX();
		
		int factor=10;
		 
		 if (side==2) // East
	    	currX+=1*factor;
		 else if (side==-2){ // West
			currX-=1*factor;
		 }
		 return currX;
	    }
		
	/**
	 * North subtracts 10 and South adds 10 from the node centre.
	 */
	private double getAditYpos(int side){
		double currY=this.getCenterY();
	    	
	    int factor=10;
 	
	    if (side==1) // North
	    	currY-=1*factor;
	    else if (side==-1) { // South
	    	    	currY+=1*factor;
	    }
	    return currY;
	}

	/**
	 * Places internal ports for fixed shapes of internal and external port counts around the OTS
	 * ports in otsMapPortList; any other shape falls back to super. Extra external ports used as
	 * trunks are appended to the list only while positions are computed, then removed, so the list
	 * again holds only cross-connect OTS ports.
	 */
	@Override
	protected void updateZeroSelectors() {
		
		boolean processed=false;
		
		int side2=0;
		int side1=0;
		
		int dirx=1;
		int diry=1;
		
		MapPort[] iPort = getInternalPorts();
		MapPort[] ePort = getPorts();
		
		// With fewer than two OTS ports recorded, no internal layout is possible here.
		if (otsMapPortList==null || otsMapPortList.size()<2)
			{processed=false;}
		else {
		
				if (db.on()){
					db.println("Node: " + this.getName()+ "Internal Ports #: "+iPort.length);
					db.println("Node: " + this.getName()+ "External Ports #: "+ePort.length);
				}
				
				try {
					if (otsMapPortList.size()>=2){
						// Direction flips to -1 when the first external port is an add port; side1
						// is read only when a second cross-connect filled indexes 2 and 3.
						side2=((MapPort)this.otsMapPortList.get(0)).getSide();
						if (OchPortsHelper.isAddPort(((CircuitMapPort)ePort[0]).getCircuitEnd().getEntityModel()))
							dirx=-1;
					}
					if (otsMapPortList.size()==4){
		    	        side1=((MapPort)this.otsMapPortList.get(2)).getSide();
		    	        if (OchPortsHelper.isAddPort(((CircuitMapPort)ePort[1]).getCircuitEnd().getEntityModel()))
		    	            diry=-1;
					}
				} catch (Exception e) {
					SDebug.printStackTrace(e);
				}
				
				if (iPort.length == 2) {

					if (otsMapPortList.size() == 2) {
				        if (db.on())
				        	db.println(" Drawing internal ports for Src/Dest Node " + this.getName());

						int hOff=dirx;
						
						// The pair sits on opposite sides of its OTS ports. Example: OTS ports at
						// (100,50) and (100,80), side2 East, dirx 1 give (95,55) and (95,75).
						iPort[0].setCenter(getXPos(0, side2, hOff), getYPos(0,
								side2, hOff));
						iPort[1].setCenter(getXPos(1, side2, -hOff),
								getYPos(1, side2, -hOff));
						processed = true;
					}
				}
				if (iPort.length == 3) {
					if (ePort.length == 3) {
						// Appended at index 2, which the getTrunk calls below read, since the list
						// held exactly the two OTS ports in this case.
						this.otsMapPortList.add(ePort[2]);

				        if (db.on())
				        	db.println(" Drawing internal ports for Src/Dest Nodes for OCHCC on " + this.getName());
						
						iPort[0].setCenter(getXPos(0, side2, dirx), getYPos(0,
								side2, dirx));
						iPort[1].setCenter(getXPos(1, side2, -dirx),
								getYPos(1, side2, -dirx));
						iPort[2].setCenter(getTrunkXPos(2, ePort[2].getSide()),
								                 getTrunkYPos(2, ePort[2].getSide()));

						iPort[2].setSize(10.0, 10.0);
						ePort[2].setSize(6.666666666666667, 6.666666666666667);
						// Removes by equality, undoing the append above.
						otsMapPortList.remove(ePort[2]);
						
						processed = true;
					}
				}
				if (iPort.length == 6) {
					if (otsMapPortList.size() == 4) {
				        if (db.on())
				        	db.println(" Drawing internal ports for Regen Node " + this.getName());
						iPort[0].setCenter(getXPos(0, side2, dirx), getYPos(0,
								side2, dirx));
						iPort[1].setCenter(getXPos(1, side2, -dirx),
								getYPos(1, side2, -dirx));
						iPort[2].setCenter(getAditXpos(side2),
								getAditYpos(side2));
						iPort[2].setSize(6.666666666666667,
								6.666666666666667);
						iPort[3].setCenter(getXPos(2, side1, diry), getYPos(2,
								side1, diry));
						iPort[4].setCenter(getXPos(3, side1, -diry),
								getYPos(3, side1, -diry));
						iPort[5].setCenter(getAditXpos(side1),
								getAditYpos(side1));
						iPort[5].setSize(6.666666666666667,
								6.666666666666667);
						processed = true;
					}
					// Checked separately from the regen test, so with four OTS ports and five
					// external ports both blocks run and the splitter positions replace the regen
					// ones.
					if (ePort.length == 5) {
				        
						
						if (db.on())
				        	db.println(" Drawing internal ports for Splitter Node " + this.getName());
						
						// Index 4 below is this port only when the list already held four entries.
						this.otsMapPortList.add(ePort[4]);
						
						
						iPort[0].setCenter(getXPos(0, side2, dirx), getYPos(0,
									side2, dirx));
						// Both ports of a pair use the same direction here, unlike the src/dest
						// case.
						iPort[1].setCenter(getXPos(1, side2, dirx), getYPos(1,
									side2, dirx));
						iPort[2].setCenter(
									getSplitterTrunkXPos(4, 1), 
									getSplitterTrunkYPos(4, 1));
							
						iPort[3].setCenter(getXPos(2, side1, diry), getYPos(2,
									side1, diry));
						iPort[4].setCenter(getXPos(3, side1, diry), getYPos(3,
									side1, diry));
						iPort[5].setCenter(
									getSplitterTrunkXPos(4, -1),
									getSplitterTrunkYPos(4, -1));
							
						iPort[2].setSize(6.666666666666667,6.666666666666667);
						iPort[5].setSize(6.666666666666667,6.666666666666667);
						
						ePort[4].setSize(10,10);
						otsMapPortList.remove(ePort[4]);
						
						processed = true;
					}
				}
				// Shares the internal count of the OCHCC case but needs four external ports, so at
				// most one of the two runs.
				if (iPort.length == 3) {
					if (ePort.length == 4) {
						
						if (db.on())
				        	db.println(" Drawing internal ports for partially non-colocated Splitter Node " + this.getName());
						
						this.otsMapPortList.add(ePort[2]);
						this.otsMapPortList.add(ePort[3]);
						
						iPort[0].setCenter(getXPos(0, side2, dirx), getYPos(0,
									side2, dirx));
						iPort[1].setCenter(getXPos(1, side2, dirx), getYPos(1,
									side2, dirx));
						// Index 3 is ePort[3] only when the list held two entries before the two
						// appends.
						iPort[2].setCenter(
								getSplitterTrunkXPos(3, 1), 
									getSplitterTrunkYPos(3, 1));
								
						iPort[2].setSize(6.666666666666667,6.666666666666667);
						
						ePort[2].setSize(10,10);
						ePort[3].setSize(10,10);
						
						otsMapPortList.remove(ePort[2]);
						otsMapPortList.remove(ePort[3]);
						
						processed = true;
					}
				}
			}
		
		
		if (!processed){
			super.updateZeroSelectors();
		}
	}
	
	/**
	 * Protected nodes in the two splitter shapes reuse the zero-selector layout; other protected
	 * shapes are left as they are, and unprotected nodes use super.
	 */
	@Override
	protected void updateOneSelector(){
		
		MapPort[] iPort = getInternalPorts();
		MapPort[] ePort = getPorts();
		
		if (this instanceof AbstractProtectedCircuitMapNode){
			// this mean it is a 1+1 node......Just set the positions the same way....
			if (((iPort.length==6)&&(ePort.length==5)) || 
			    ((iPort.length==3)&&(ePort.length==4)))
					updateZeroSelectors();
		}else{
			super.updateOneSelector();
		}
	}
	
	/**
	 * Raw list of MapPorts read by position: 0–1 from the first cross-connect, 2–3 from the
	 * second, and trunk entries appended briefly during layout.
	 */
	private List otsMapPortList  = new ArrayList();
}
