/*
 * Draws one circuit on a network map. Starting from the circuit's source node, it collects every
 * element and link reachable through the network's links and adds them to the map. It then labels
 * the source and destination nodes with endpoint text and gives each circuit span its own link
 * state. Span colors come from user preferences, and the map listens for preference changes to
 * refresh them. setOhCircuit swaps the circuit and reinitializes the map, and dispose unregisters
 * the preference listener.
 */
package sellatix.cms.ui.ohcircuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.ocm.OhCircuit;
import sellatix.cms.ocm.OhNetCircuitEnd;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.NetLinkComparator;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.network.AbstractNetworkMap;
import sellatix.cms.ui.network.NetMapFactory;
import sellatix.cms.ui.network.NetMapLink;
import sellatix.util.ColorUtil;
import sellatix.util.Preferences;
import sellatix.util.SDebug;

import com.cisco.ctc.util.map.MapLink;
import com.cisco.ctc.util.map.MapNode;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * The network map for the circuit manager. It contains circuit specific
 * methods/data that differ from the generic NetMap.
 */

public class OhCircuitMap extends AbstractNetworkMap implements PropertyChangeListener
{
	protected INetElement srcNE;

	/**
	 * Scratch sets that findConnectedNEs fills during showCircuitObjects and that are emptied once
	 * the map is built; the comparators decide what counts as a duplicate.
	 */
	private TreeSet circuitNodes;
	private TreeSet circuitLinks;
	private Network network;
	private OhCircuit circuit;	

	/**
	 * Keys into the Preferences hashtable. PREFS_ACTIVE_SPAN in circuits
	 */
	public static String PREFS_CIRCUIT_KEY= "ctc.circuits";
	public static String PREFS_ACTIVE_SPAN= "activespan";
	public static String PREFS_STANDBY_SPAN= "standbyspan";			

	public static final Color COLOR_DEFAULT_ACTIVE = Color.green;
	public static final Color COLOR_DEFAULT_STANDBY = new Color(128, 0, 192);
	
	private static final SDebug db = new SDebug("OhCircuitMap");	

	/**
	 * Constructor for OhCircuitMap.
	 * @param ckt the circuit to show
	 */
	public OhCircuitMap(OhCircuit ckt)
	{
		// The colors below are assigned to static NetMapLink fields, so every map in the program
		// shares whatever this constructor or propertyChange last stored.
		super(db, 0, NetMapFactory.instance());
		circuit= ckt;
		Preferences.instance().addPropertyChangeListener(this);
		// assign preferences:
		NetMapLink.LINK_ACTIVE_COLOR= getPrefColor(PREFS_ACTIVE_SPAN);
		NetMapLink.LINK_STANDBY_COLOR= getPrefColor(PREFS_STANDBY_SPAN);		
		// call updateView here, in the subclass, BEFORE circuitNodes and
		// circuitLinks are initialized.
		updateView();
		// circuitNodes, circuitLinks and network stay null until these lines run, so
		// showCircuitObjects and getCktSrcNodeModel need the constructor to have finished.
		circuitNodes= new TreeSet(new NetElemComparator());
		circuitLinks= new TreeSet(new NetLinkComparator());
		network= Network.instance();
	}	

	/**
	 * Removes all NodeMarker objects from the NetMap.
	 */
	protected void clearNodeMarkers()
	{
		MapNode[] nl= getMapNodes();
		for (int i= 0; i < nl.length; i++)
		{
			MapNode thisMapNode= nl[i];
			// Only nodes that nodeIsForwardable accepts have their description cleared; other
			// nodes keep theirs.
			if (nodeIsForwardable(thisMapNode))
			{
				// a marker
				thisMapNode.setDesc(null);
			}
		}
	}	
	
	/**
	 * Find the link that corresponds to the reverse direction of the specified
	 * link.
	 * 
	 * @param l Description of Parameter
	 * @return The reverseLink value
	 */
	public INetLink findReverseLink(INetLink l)
	{
		return netModel.findReverseLink(l);
	}

	/**
	 * Returns null for a missing end; otherwise the endpoint text comes from the column renderer,
	 * with the sourceEnd flag passed through.
	 */
	private String getPoint(OhNetCircuitEnd cktEnd, boolean sourceEnd)
	{
		if (cktEnd == null)
		{
			if (dbg.on())
			{
				dbg.println("ckt end is null");
			}
			return null;
		}
		return OhCircuitColumnRenderer.getEndpoint(cktEnd.getNetElement(), cktEnd, circuit, sourceEnd, true);
	}

	protected void addNodeMarkers()
	{
		addSourceNodeMarker();
		addDestinationNodeMarkers();
	}
		
	protected void addSourceNodeMarker()
	{
		addNodeMarker(circuit.getSource(),true);
	}
	
	protected void addDestinationNodeMarkers()
	{		
        // The first destination is marked as it is. Destinations from index 1 on are wrapped with
        // the source's node id, and are skipped when the source is null; with three destinations,
        // indexes 1 and 2 get wrapped markers.
        addNodeMarker(circuit.getFirstDestination(),false);
		
		OhNetCircuitEnd source = circuit.getSource();
		List destinations = circuit.getDestinations();
		for (int id = 1, ns = destinations.size(); id < ns; id++)
		{
		    if (source != null)
		    {
		        OhNetCircuitEnd ncc= new OhNetCircuitEnd((IOhCircuitEnd) destinations.get(id), source.getNodeId());
		        addNodeMarker(ncc,false);
			}
		}		
	}
	
	/**
	 * Labels the map node of the given circuit end as source or destination
	 * and adds its endpoint description.
	 */
    protected void addNodeMarker(OhNetCircuitEnd e,boolean source)
	{
        if (e == null)
        {
            return;
        }
        INodeModel node= e.getNodeModel();
		if (node == null)
		{
			return;
		}
		
		// A missing end, node model or map node ends the method quietly. The Source or Destination
		// label is added before the endpoint is looked up, so a null endpoint still leaves the
		// label.
		MapNode mnode= this.getMapNode(node);
		if (mnode== null) return;
		mnode.addDesc(source ? "Source" : "Destination");		
		String endpoint= getPoint(e,source);
		
		if (endpoint == null)
        {
            return;
        }
		mnode.addDesc(endpoint);						
	}

	protected OhCircuit getOhCircuit()
	{
		return circuit;
	}

	public void setOhCircuit(OhCircuit ckt)
	{
		circuit= ckt;
		reInitMap();
	}

	protected INodeModel getCktSrcNodeModel()
	{
		if (circuit.getSource() != null)
		{
			// Returns null when the source node id is not found in the network.
			INetElement e= network.getNetElem(circuit.getSource().getNodeId());
			return e == null ? null : e.getNodeModel();
		}
		else
		{
			if (db.on())
			{
				db.println("ckt source node is null");
			}
		}
		return null;
	}

	/**
	 * Updates the span colors when the preferences change.
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		String property= pce.getPropertyName();
		// The two checks are independent, and updateView runs for every property change, including
		// unrelated names.
		if (property.equals(PREFS_ACTIVE_SPAN))
		{
			NetMapLink.LINK_ACTIVE_COLOR= getPrefColor(PREFS_ACTIVE_SPAN);
		}
		if (property.equals(PREFS_STANDBY_SPAN))
		{
			NetMapLink.LINK_STANDBY_COLOR= getPrefColor(PREFS_STANDBY_SPAN);
		}
		updateView();
	}

	// Clean up needs to go here:
	public void dispose()
	{
		Preferences.instance().removePropertyChangeListener(this);
		// Once network is null, showCircuitObjects and getCktSrcNodeModel can no longer be used.
		network= null;
		super.dispose();
	}

	protected void showCircuitObjects()
	{
		// Nothing is drawn when the source node model cannot be found.
		if (getCktSrcNodeModel() != null)
		{
			srcNE= network.getNetElem(getCktSrcNodeModel().getNodeId());
			circuitNodes.add(srcNE);
			findConnectedNEs(srcNE);
			for (Iterator i= circuitNodes.iterator(); i.hasNext();)
			{
				INetElement ne= (INetElement) i.next();
				addNode(ne.getNodeModel(), true, null);
			}
			// Links go onto the map from the collected set, and then both sets are emptied so the
			// next call starts fresh. Old markers are cleared before new ones are added, and the
			// spans are traced last so their state overrides the reset.
			initializeMapLinks(circuitLinks);
			circuitNodes.clear();
			circuitLinks.clear();
			clearNodeMarkers();
			addNodeMarkers();
			traceCircuit();
		}
	}

	protected void traceCircuit()
	{
		synchronized (this)
		{
			// Every link on the map is first set to state 1 under a lock on this map; the
			// circuit's spans are set to state 4 below.
			Iterator nli= getLinkUserObjects().iterator();
			while (nli.hasNext())
			{
				INetLink thisNetLink= (INetLink) nli.next();
				setNetMapLinkState("traceCircuit()",
				getMapLink(thisNetLink), 1);
			}
		}
		List circuitSpans= circuit.getCircuitSpans();
		if (circuitSpans == null)
		{
			return;
		}
		if (db.on())
		{
			db.finer("Circuit spans: ");
		}
		Iterator itr= circuitSpans.iterator();
		while (itr.hasNext())
		{
			INetLink l= (INetLink) itr.next();
			if (db.on())
			{
				db.finer(l.prettyString());
			}
			// When a span has no map link, its reverse link is tried; failing that, the span is
			// added and looked up again, and it is skipped only if it is still missing.
			MapLink mapLink= getMapLink(l);
			if (mapLink == null)
			{
				// This should be an add link, but allow for the present
				// situation:
				mapLink= getMapLink(findReverseLink(l));
				if (mapLink == null)
				{
					addLink(l, null);
					mapLink= getMapLink(l);
				}
			}
			if (mapLink != null)
			{
				setNetMapLinkState("traceCircuit()",mapLink, 4);
			}
		}
		updateView();
	}   

	private void findConnectedNEs(INetElement e)
	{
		// Depth-first recursion: the circuitLinks check handles each link once, and each node is
		// recursed into only on first sight. With links A-B and B-C from A, A-B adds B, the
		// recursion from B skips A-B and adds C through B-C.
		List links= network.findAllNetLinksWithNetElem(e);
		if (db.on())
		{
			db.fine("Found " + links.size() + " connected links");
		}
		if (links.size() == 0)
			return;
		Iterator itr= links.iterator();
		while (itr.hasNext())
		{
			INetLink currentLink= (INetLink) itr.next();
			INetElement src= currentLink.getSrc();
			INetElement dst= currentLink.getDst();
			if (!circuitLinks.contains(currentLink))
			{
				circuitLinks.add(currentLink);
				if (!circuitNodes.contains(src))
				{
					circuitNodes.add(src);
					findConnectedNEs(src);
				}
				if (!circuitNodes.contains(dst))
				{
					circuitNodes.add(dst);
					findConnectedNEs(dst);
				}
			}
		}
	}

	/**
	 * Reads a reference to a value held in the Preferences hashtable.
	 * @param key the preference key
	 */
	public static Color getPrefColor(String key)
	{
		// A missing preference gives null, so ColorUtil falls back to the default. Any key other
		// than PREFS_ACTIVE_SPAN uses the standby default, so standbyspan with no stored value
		// yields Color(128, 0, 192).
		String prefsName= Preferences.instance().getProperty(
		PREFS_CIRCUIT_KEY, key, null);
		Color c;
		if (key.equals(PREFS_ACTIVE_SPAN))
		{
			c= ColorUtil.getColor(prefsName, COLOR_DEFAULT_ACTIVE);
		}
		else
		{
			c= ColorUtil.getColor(prefsName, COLOR_DEFAULT_STANDBY);
		}
		return c;
	}	

}
