/*
 * Base for network maps that draw a single circuit, adding circuit markers, link text, span
 * colours and a lookup from a route span to its drawn link on top of the generic network map.
 * Subclasses supply the circuit, its source and destination node models and its drop endpoints
 * through the abstract getters; addSourceNodeMarker, getDstEndPoint, jumpToSourceNodeDomain and
 * showCircuitObjects build on these. The map listens to the shared Preferences instance, so a
 * preference change recolours links and lines and reruns the trace hooks until dispose unregisters
 * it. showCircuitObjects walks the network model outward from the source element to choose which
 * nodes to draw.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CoreNodeModel;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.topo.AbstractNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.ui.network.AbstractNetworkMap;
import sellatix.cms.ui.network.CircuitMapLine;
import sellatix.cms.ui.network.CircuitMapLink;
import sellatix.cms.ui.network.CircuitMapNode;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.ColorUtil;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.IMapFactory;
import com.cisco.ctc.util.map.MapLine;
import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;
import com.cisco.ctc.util.map.MapPort;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public abstract class AbstractCircuitMap extends AbstractNetworkMap implements PropertyChangeListener
    
{    
    /**
     * Source element of the current circuit. showCircuitObjects sets it before the recursive walk,
     * and the walk uses it as a stop point so the source is never added twice.
     */
    protected INetElement srcNE;
    /**
     * Scratch set of elements reached from the source during showCircuitObjects. NetElemComparator
     * orders it and removes duplicates, and it is emptied after the reached nodes are added.
     */
    protected TreeSet circuitNodes;
    
    public static String PREFS_CIRCUIT_KEY = "ctc.circuits";
    public static String PREFS_ACTIVE_SPAN  = "activespan";
    public static String PREFS_STANDBY_SPAN  = "standbyspan";
    
    public final static Color COLOR_DEFAULT_ACTIVE = Color.green;
    public final static Color COLOR_DEFAULT_STANDBY = new Color(0x80, 0x00, 0xc0);
 
    /**
     * Passed unchanged to the trace hooks when a preference change reruns the circuit trace.
     */
    protected boolean showLOT = true;
    protected boolean showDwdmT = true;
    
    public AbstractCircuitMap( SDebug debug, int numEnds, IMapFactory mapFactory )
    {
        this( debug, numEnds, mapFactory, true);
    }
    
    public AbstractCircuitMap( SDebug debug, int numEnds, IMapFactory mapFactory, boolean bBuildNodeLinks)
    {
        super( debug, numEnds, mapFactory, bBuildNodeLinks);
               
        // Registers with the process-wide Preferences instance so later colour changes reach
        // propertyChange; dispose removes the registration. The two link colours are static on
        // NetMapLink, so every map shares them, and they are loaded before the first updateView.
        Preferences prefs = Preferences.instance();   
        prefs.addPropertyChangeListener( this);
        
        NetMapLink.LINK_ACTIVE_COLOR = getPrefColor(PREFS_ACTIVE_SPAN);
        NetMapLink.LINK_STANDBY_COLOR = getPrefColor(PREFS_STANDBY_SPAN);
        updateView();
        
        // used to display remote nodes of a circuit
        circuitNodes = new TreeSet(new NetElemComparator());
    }
       
    /**
     * Stores both topology flags before dropping every map link and rebuilding the links from the
     * network model, so initializeMapLinks runs with the new flags.
     */
    protected void resetLinks(boolean loTopo, boolean pcaTopo)
    {
        this.loTopo = loTopo;
        this.pcaTopo= pcaTopo;
        
        deleteAllLinks();
        initializeMapLinks( netModel.getNetLinks() );            
    
        Collection coll = getLinkUserObjects();
        Iterator it = coll.iterator();
        while (it.hasNext()) 
        {
            INetLink currLink = (INetLink) it.next();
            if ( currLink==null)
                findReverseLink( currLink);
        }     
    }
        /**
         * Same as the two-flag form, with pcaTopo set to false.
         */
        protected void resetLinks(boolean loTopo)
        {
            resetLinks( loTopo, false);
        }
    
    /**
     * Clears the description on every node that nodeIsForwardable accepts. It holds the map's own
     * monitor, which getMapLink and jumpToSourceNodeDomain also lock. It undoes the addDesc calls
     * made by addSourceNodeMarker.
     */
    protected void clearNodeMarkers()
    {
        synchronized (this)
        {
            MapNode nodes[] = getMapNodes();
            for (int i=0; i < nodes.length; i++)
            {
                MapNode n = nodes[i];
                if (nodeIsForwardable(n))  // check if it isn't a virtual node
                    n.setDesc(null);    
            }
        }
    }

    /**
     * Builds link text as "source - destination (protection type link type)". When the source
     * arrow is shown, the reverse link's model is used (the link's own when there is none) and the
     * names are swapped. Without a link model the map link's entity strings stand for both ends.
     * If the forward and reverse links differ in physical size, the text ends in " (Unknown)"
     * instead.
     */
    public String getLinkDesc(MapLink link)
    {
        boolean isUnknown = false;
        INetLink  nmLink = (INetLink)link.getUserObject();

        
        INetLink nmRLink = null;
        if (nmLink != null) 
        {       
            nmRLink = nmLink.getReverseLink();                    
            if (nmRLink != null && nmLink.getPhysicalSize() != nmRLink.getPhysicalSize()) 
                isUnknown = true;            
        }

        ILinkModel linkModel = nmLink != null ? nmLink.getLinkModel() : null;
        // The reverse link is looked up only when the source arrow is shown; otherwise linkModel
        // stays the forward link's model. Example: for a forward link A to B whose reverse model
        // runs B to A, with the arrow on, the names come out as source B and destination A, and
        // the swap below gives "A - B".
        INetLink revLink = link.isSrcArrowEnabled() ? findReverseLink(nmLink) : null;
        if (revLink != null) 
            linkModel = revLink.getLinkModel();        
        
        String srcNodeName = "";
        String dstNodeName = "";

        
        NetMapLink mapLink = (NetMapLink)link;
        // A node name comes from the model only when that end is a CoreNodeModel. Any other end
        // type falls back to the map link's own entity string.
        if (linkModel != null && linkModel.src() instanceof CoreNodeModel)
            srcNodeName = linkModel.src().getName();
        else
            srcNodeName = mapLink.getSrcEntityString();
      
        if (linkModel != null && linkModel.dst() instanceof CoreNodeModel)            
            dstNodeName = linkModel.dst().getName();
        else
            dstNodeName = mapLink.getDstEntityString();
        
        String description = srcNodeName + " - " + dstNodeName;
       
        if (link.isSrcArrowEnabled()) 
            description = dstNodeName + " - " + srcNodeName;
        
        if (isUnknown) 
            description += " (Unknown)";
        else     
            description += " (" + mapLink.getProtectionTypeString() + " " + mapLink.getLinkTypeString() + ")";        
        
           return description;
    } 

    /**
     * jumpToSourceNodeDomain
     *
     * displays the domain with the source of the circuit
     */
    protected void jumpToSourceNodeDomain()
    {          
        // Compares each forwardable node's user object with the source node model by identity and
        // calls displayDomain once per match. Nothing happens when the subclass returns no source
        // model.
        INodeModel nmSrcNodeModel = getCktSrcNodeModel();  
        
        if ( nmSrcNodeModel != null)
        {
            synchronized (this)
            {
                MapNode nodes[] = getMapNodes();
                for (int i=0; i<nodes.length; i++)
                {
                    MapNode n = nodes[i];
                    
                    if (nodeIsForwardable(n))  // check if it isn't a virtual node
                    {
                        Object obj2 = n.getUserObject();                

                        if ( obj2 == nmSrcNodeModel)
                        {
                            displayDomain( n.getDomain() );
                        }                        
                    }
                }
            }
        }
    }

    /**
     * getMapLink()
     *
     * Returns the System-Model Map Link for this Netmodel INetLinkSpan object.
     */
    protected MapLink getMapLink( INetLinkSpan netLinkSpan)
    {
        // A span without a reverse link is matched on its forward model alone; a span with one
        // matches a map link equal to either direction. If a needed model is missing, the method
        // returns null before the map is searched.
        ILinkModel linkA=null, linkB=null;
        INetLink fwdLink = netLinkSpan.getLink();
        INetLink revLink = netLinkSpan.getReverseLink();
    
        // Are we dealing with the forward or the reverse direction of this link
        if ( revLink == null)
        {
            linkA = fwdLink.getLinkModel();    

            if (linkA == null)          
                return null;

            dbg.finest( "getMapLink fwd=" + linkA + "\n"
                      + "srcIdx fwd=" + linkA.srcEntityIndex() + "\n"
                      + "dstIdx fwd=" + linkA.dstEntityIndex() + "\n"
                      + "src fwd=" + linkA.src() + "\n"
                      + "dst fwd=" + linkA.dst());
        }
        else
        {
            linkA = fwdLink.getLinkModel();
            linkB = revLink.getLinkModel();

            if ((linkA == null) || (linkB == null))          
                return null;
                
            dbg.finest( "getMapLink fwd=" + linkA + " rev=" + linkB + "\n"
                      + "srcIdx fwd=" + linkA.srcEntityIndex() + " rev=" + linkB.srcEntityIndex() + "\n"
                      + "dstIdx fwd=" + linkA.dstEntityIndex() + " rev=" + linkB.dstEntityIndex() + "\n"
                      + "src fwd=" + linkA.src() + " rev=" + linkB.src() + "\n"
                      + "dst fwd=" + linkA.dst() + " rev=" + linkB.dst());        
        
        }

        // Scans the map links under the map lock and returns the first one whose model matches the
        // reference model on everything: the same source and destination objects (compared by
        // identity), the same entity indexes, link type and PCA flag. Links whose user object is
        // not an INetLink, or whose model is null, are skipped. Null means no drawn link matches.
        synchronized (this)
        {
            Collection coll = getLinkUserObjects();
            Iterator it = coll.iterator();
            while (it.hasNext()) 
            {
                INetLink nmLink = (INetLink) it.next();   

                MapLink  mlink  = getMapLink(nmLink);
                            
                Object userObject = mlink.getUserObject();
                
                if ( userObject instanceof INetLink)
                {
                    ILinkModel modelT = ((INetLink)userObject).getLinkModel();

                    if ( modelT == null) 
                        continue;

                    dbg.finest("srcIdx=" + modelT.srcEntityIndex() + " dstIdx=" + modelT.dstEntityIndex() + " src=" + modelT.src() + " dst=" + modelT.dst());                

                    // Example: a forward-only span whose model runs from entity index 3 to entity
                    // index 5 matches a map link with indexes 3 and 5, the same end nodes, link
                    // type and PCA flag. A model with indexes 5 and 3 does not match.
                    if (linkB == null)
                    {
                        // Check only A
						if ((modelT.srcEntityIndex() == linkA.srcEntityIndex()) &&
						    (modelT.src() == linkA.src()) &&
						    (modelT.dst() == linkA.dst()) &&
						    (modelT.dstEntityIndex() == linkA.dstEntityIndex()) &&
						    (modelT.linkType() == linkA.linkType()) && 
									(modelT.isPca() == linkA.isPca()))
						    return mlink;
                    }
                    else
                    {
						if      ( ( (modelT.srcEntityIndex() == linkA.srcEntityIndex()) &&
									(modelT.src() == linkA.src()) && 
									(modelT.dst() == linkA.dst()) && 
									(modelT.dstEntityIndex() == linkA.dstEntityIndex()) &&
									(modelT.linkType() == linkA.linkType()) )
									&& modelT.isPca() == linkA.isPca())   
									// Check A and B
						{
							return mlink;
						}
						else if ( ( (modelT.srcEntityIndex() == linkB.srcEntityIndex()) &&
									(modelT.src() == linkB.src()) &&
									(modelT.dst() == linkB.dst()) && 
									(modelT.dstEntityIndex() == linkB.dstEntityIndex()) &&
									(modelT.linkType() == linkB.linkType()) )
									&& modelT.isPca() == linkB.isPca() )
									// Check B and A

						{
							return mlink;
						}
                    }
                }
            }
        }

        return null;
    }

    /**
     * The result comes straight from the network model; getLinkDesc treats null as no reverse
     * link.
     */
    public INetLink findReverseLink( INetLink fwdLink)
    {
        INetLink revLink = null;

        revLink = netModel.findReverseLink( fwdLink);
    
        return revLink;
    }
    
    /**
     * Package-private, unlike the other hooks, so only a subclass in this package can implement
     * it. Callers here treat a null circuit as nothing to show.
     */
    abstract INetCircuit getNetCircuit();
    protected abstract INodeModel getCktSrcNodeModel();
    /**
     * The index selects a destination; showCircuitObjects asks for index 1.
     */
    protected abstract INodeModel getCktDstNodeModel(int index);
    protected abstract INetCircuitEnd getDstDropEndpoint(int index);
    
    /**
     * Formats an endpoint in CircuitEndCellRenderer's slash-separated form. A null end yields null
     * and a debug line.
     */
    protected String getPoint( INetCircuitEnd cktEnd)
    {
        if (cktEnd==null)
        {
            if (dbg.on()) dbg.println("ckt end is null");
            return null;
        }
    
        String str = CircuitEndCellRenderer.asSlashSeparatedString(cktEnd);
        
        return str;
    }

    /**
     * Returns null when there is no circuit, the circuit type is a tunnel, the drop endpoint is
     * missing, or the endpoint's entity index is 0. Otherwise it returns the endpoint's
     * slash-separated text; for example, a non-tunnel circuit whose drop endpoint has entity index
     * 0 shows no destination point.
     */
    public String getDstEndPoint( int index )
    {
        INetCircuit netCircuit = getNetCircuit();

        if ( netCircuit == null )
        {
            return null;
        }
        else if ( netCircuit.getCircuitTypeObj().isTunnelCircuitType() )
        {
            return null;
        }
        else
        {
            // If drop count is zero then don't display anything.
            INetCircuitEnd dserv = getDstDropEndpoint(index);
            
            if ( dserv == null )
            {
                if ( dbg.on() )
                {
                    dbg.println("getDstEndPoint - CircuitEnd==null");
                }
                
                return null;
            }
            else
            {
                if( dserv.getEntityIndex() == 0 )
                {
                    return null;
                }
                else
                {
                    return getPoint( dserv );
                }
            }
        }
    }

    /**
     * Labels the source node "Source". A diagnostic circuit also gets "PRBS Generator" and no
     * endpoint text. For circuit types that are neither Ethernet nor tunnel, each source end whose
     * node is on the map gets its slash-separated point, and the end at list position 1 is also
     * labelled "Secondary Source". If the source node itself is not on the map, nothing is added
     * at all, not even for the other sources.
     */
    protected void addSourceNodeMarker()
    {
        INodeModel nmSrcNodeModel = getCktSrcNodeModel();  
        
        if ( nmSrcNodeModel != null)
        {
            MapNode m = getMapNode( nmSrcNodeModel);
            
            if ( m != null)
            {
                m.addDesc("Source");
                
                INetCircuit ckt = getNetCircuit();
                if ( ckt == null)
                {
                    if (dbg.on()) 
                        dbg.println("get src points - ckt==null");

                }
                else
                {
                    if ( ckt.isDiag())
                    {
                        m.addDesc("PRBS Generator");
                    }
                    else
                    {                        
                        ICircuitType tc = ckt.getCircuitTypeObj();
 
                        if ( !tc.isEthernetCircuitType() &&  
                            !tc.isTunnelCircuitType() ) 
                        {
                            List srcs = ckt.getSources();

                            for (int i=0; i < srcs.size(); i++)
                            {
                                INetCircuitEnd ckte = (INetCircuitEnd)srcs.get(i);

                                MapNode m2 = getMapNode(ckte.getNodeModel());
                                if ( m2 != null)
                                {   
                                    if ( i == 1)
                                        m2.addDesc("Secondary Source");

                                    m2.addDesc( getPoint(ckte) );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void clicked(MapPort port)
    {
        super.clicked( port);
    }

    protected void clicked(MapLink link)
    {
        super.clicked(link);
    }

    //
    // Handle double-clicks on the map.
    //
    public void doubleClicked(MapPort port)
    {
        super.doubleClicked(port);
    }
    
    /**
     * Both trace hooks are empty here and package-private, so a subclass in this package can
     * supply the trace that propertyChange reruns.
     */
    void traceDetailedCircuit( INetCircuit circuit, boolean showLOT, boolean showDWDMT)
    {
    }
    void traceBridgeRollCircuit( INetCircuit circuit, boolean showLOT, boolean showDWDMT)
    {
    }

    /**
     * Null-safe pass-through. propertyChange passes redraw as false and calls updateView once
     * after all links are updated.
     */
    protected void setStateUsingUpsrSpanState( CircuitMapLink link, int srcState, int dstState, boolean redraw)
    {
         if (link!=null)
            link.setStateUsingUpsrSpanState( srcState, dstState, redraw);
    }

    /**
     * propertyChange()
     * implementation of PropertyChangeListener
     */
    public void propertyChange( PropertyChangeEvent e)
    {
        // Only the two span keys change the static link colours. Every event, whatever its
        // property name, still reapplies link and line states, refreshes the view and reruns the
        // trace.
        String property = e.getPropertyName();

        if ( property.equals(PREFS_ACTIVE_SPAN) )            
           NetMapLink.LINK_ACTIVE_COLOR = getPrefColor(PREFS_ACTIVE_SPAN);
        
        if ( property.equals(PREFS_STANDBY_SPAN) )
            NetMapLink.LINK_STANDBY_COLOR = getPrefColor(PREFS_STANDBY_SPAN);
        
      
        // After the colour update, each circuit link's state is set again. In detailed mode the
        // state is rebuilt from the stored UPSR span states of both ends; otherwise the link's
        // current state is set once more.
        Collection coll = getLinkUserObjects();                
        Iterator it = coll.iterator();
        while (it.hasNext()) 
        {
            
            MapLink  mlink  = getMapLink(it.next());
            
            if ( mlink instanceof CircuitMapLink) 
            {               
                CircuitMapLink clink = (CircuitMapLink)mlink;
                
                if( isDetailed() ) 
                    setStateUsingUpsrSpanState( clink, clink.getSrcUpsrSpanState(), clink.getDstUpsrSpanState(), false);
                else                
                    clink.setState( clink.getState());
                
            }
        }
                               
        // Lines hang off nodes, virtual ones included. So each CircuitMapNode and its
        // CircuitMapNode virtual nodes are gathered first, and every CircuitMapLine on them has
        // its state set again.
        MapNode [] mapNodes = getMapNodes();
        for( int i = 0; i<mapNodes.length; i++)
        {
            MapNode cmn = mapNodes[i]; ;
            if ( cmn instanceof CircuitMapNode)
            {                
                ArrayList mapNodeReps = new ArrayList();
                mapNodeReps.add(cmn);
                MapNode [] vnodes = cmn.getVNodes();  //virtual nodes
                for( int j=0; j<vnodes.length; j++)
                {
                   if ( vnodes[j] instanceof CircuitMapNode) 
                       mapNodeReps.add(vnodes[j]);
                }
                // get all lines and set state again
                for ( int k=0; k<mapNodeReps.size();k++)
                {
                    MapLine [] lines = ((CircuitMapNode)mapNodeReps.get(k)).getLines();
                    for ( int j=0; j<lines.length; j++)
                    {
                        if ( lines[j] instanceof CircuitMapLine) 
                       {                           
                            CircuitMapLine cml = (CircuitMapLine)lines[j];
                            cml.setState( cml.getState());}                    
                    }
                }
            }
        }
        
        updateView();
        
        // state 8: bridge and roll in progress
        INetCircuit ckt = getNetCircuit();
        // With no circuit, the refresh ends after updateView and no trace runs.
        if ( ckt == null )
            return;
        if ( ckt.getState() == 8 )
            traceBridgeRollCircuit( ckt, showLOT, showDwdmT);
        else
            traceDetailedCircuit( ckt, showLOT, showDwdmT);
    }

    public void dispose()
    {
        // always unregister from all listeners when disposing of an object
        Preferences.instance().removePropertyChangeListener(this);

        super.dispose();
    }

    /**
     * The srcNE field must be set before findConnectedNEs runs, because the walk compares against
     * it. If the first destination (index 1) is not among the reached elements, the map is
     * reinitialised through initializeMap(2) and an error dialog is shown instead of adding nodes.
     * Otherwise every reached element, the source included, is added as a node.
     */
    protected void showCircuitObjects()
    {            
        this.srcNE = netModel.getNetElem( getCktSrcNodeModel().getNodeId() );
        circuitNodes.add(srcNE);        
        findConnectedNEs(srcNE);        
                                               
        INetElement dstNE = netModel.getNetElem( getCktDstNodeModel(1).getNodeId() );
        if ( !circuitNodes.contains( dstNE ) )
        {                           
            initializeMap(2);
            ErrorMsg.displayError( null, NEMC.EID_SRC_AND_DEST_NOT_CONN );
            return; 
        }
                
        Iterator it = circuitNodes.iterator();                
        while ( it.hasNext() )
        {   
            INetElement netElem = (INetElement)it.next(); 
            addNode(netElem.getNodeModel(), true, null);         
        }
        
        circuitNodes.clear();
    }
    
    /**
     * Depth-first walk over the network model's links. For each link touching netElem, the source
     * end is followed if it is neither netElem, the circuit source, nor already reached; only when
     * it is not followed is the destination end tried, so at most one end per link is added. The
     * local srcNE shadows the field, which is read here as this.srcNE. Example: from source S,
     * links S-A and A-B add A, then B through the recursive call on A.
     */
    private void findConnectedNEs(INetElement netElem)
    {
        List netLinkList = netModel.findAllNetLinksWithNetElem(netElem);
        
        if (netLinkList.size() == 0)
            return;
        
        for (int i = 0; i < netLinkList.size(); i++)
        {
            AbstractNetLink netLink = (AbstractNetLink)netLinkList.get(i);
            INetElement srcNE = netLink.getSrc();
            INetElement dstNE = netLink.getDst();

            if ( !(srcNE).equals(netElem) 
                && !(srcNE).equals(this.srcNE) 
                && !circuitNodes.contains(srcNE) )
            {
                circuitNodes.add(srcNE);
                findConnectedNEs(srcNE);
            }
            else if ( !(dstNE).equals(netElem)
                && !(dstNE).equals(this.srcNE)
                && !circuitNodes.contains(dstNE) ) 
            {
                    circuitNodes.add(dstNE);
                    findConnectedNEs(dstNE);
            }
        }
    }
    
    /**
     * Reads the colour string under the "ctc.circuits" preference key, or null when it is unset.
     * It passes that string to ColorUtil with COLOR_DEFAULT_ACTIVE for the active-span property
     * and COLOR_DEFAULT_STANDBY for any other property.
     */
    public static Color getPrefColor( String property)
    {
        String colorStrPref = Preferences.instance().getProperty( PREFS_CIRCUIT_KEY,
                                                                        property,
                                                                        null);
        
        if ( property.equals(PREFS_ACTIVE_SPAN))
            return ColorUtil.getColor( colorStrPref, COLOR_DEFAULT_ACTIVE);
        else
            return ColorUtil.getColor( colorStrPref, COLOR_DEFAULT_STANDBY);
    }
}
