package sellatix.cms.topo;

import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NodeModel;
import sellatix.util.ComparisonUtil;
import sellatix.util.EventBus;
import sellatix.util.IIPAddressTranslator;
import sellatix.util.IPAddressTranslator;
import sellatix.util.KDebug;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class Topology extends CmsObservable implements ITopology, Observer
{
	//-----------------------
	// Instance Variables
	//-----------------------
	private Network net;
	private int topoId;
	private Map topologyLinks;        // a list of all NetLinks in this Topo
	private Map topologyNetElems;     // a list of all NetElements in this Topo
	private List stoppedTopoList;
	private List redundantLinks;
	
	private boolean updateRequired = false;     // Determines if a topology needs to update itself or not
	private boolean clientQueued = false;
	private Object updateRequiredLock = new Object();
	private TopologyDebug db;   // Class level debugging
	private static SDebug dbg = new SDebug("Topology");
	private Collection unreachableNetElems = null;
	private Set reachableNetElems = null;
	private boolean isInitialized = false;
	private Map ospfAreas;
	private Map topoAgents;
	private List sortedTopoAgents;
	private boolean topoAgentChanged = false;

	// Latest SW version seen among the connected NEs of this topo
	private String latestSwVersion = "";

	private Map ospfAreaToTopoAgentMap;
	private List topoAgentEventQueue;
	private List destroyedTopoAgents;
	private List potentialTopoAgents;
	private Topology survivingTopo = null;
	//--------------------------------
	// Topo Control, etc. Variables
	//--------------------------------
	public static final int UNASSIGNED_TOPOLOGY_ID = -1;
	public static final int DEFAULT_TOPOLOGY_ID = 0;
	private static final IIPAddressTranslator trans = IPAddressTranslator.instance();

	// Topology control variables
	private boolean stopped = false; // indicates whether the thread is to be stopped or not
	private boolean destroyed = false;
	private boolean transferComplete = false;
	private boolean transferRequired = false;
	boolean hasTopologySplit = false;
	boolean waitForOspfConvergence = false;
	boolean checkForSuspectLinks = false;

	private static final int SMALL_SIZE_TOPOLOGY = 50;
	private static final int MEDIUM_SIZE_TOPOLOGY = 250;
	private static final int LARGE_SIZE_TOPOLOGY = 500;

	private static final int SMALL_CONVERGENCE_TIME = 15;
	private static final int MEDIUM_CONVERGENCE_TIME = 30;
	private static final int LARGE_CONVERGENCE_TIME = 45;
	private static final int DEFAULT_CONVERGENCE_TIME = 60;

	// This is used for redundant topoAgent scheme
	private Set potentialElems;
	private Set recentlyConnectedElems;

	// IP addresses of NEs whose vlinks have not been processed yet
	private Set unprocessedVLinkNEs;

	/**
	* Calculates the amount of time we need to wait for OSPF convergence,
	* based on the number of NE's in the topology.
	* @return number of seconds needed for topology convergence
	*/
	private int calculateTopologyConvergenceTime()
	{
		// The thresholds are exclusive. 49 NEs wait 15 s, 50 wait 30 s, 250 wait 45 s, and 500 or
		// more wait 60 s.
		int size = topologyNetElems.size();
		if( size < SMALL_SIZE_TOPOLOGY )
		{
			return SMALL_CONVERGENCE_TIME;
		}
		else if( size < MEDIUM_SIZE_TOPOLOGY )
		{
			return MEDIUM_CONVERGENCE_TIME;
		}
		else if( size < LARGE_SIZE_TOPOLOGY )
		{
			return LARGE_CONVERGENCE_TIME;
		}
		else
		{
			return DEFAULT_CONVERGENCE_TIME;
		}
	}

	/********************************************************
	 * Inner Classes
	 ******************************************************/
	public class TopologyDebug extends SDebug
	{
		public TopologyDebug( String aString )
		{
			super( aString );
		}

		public TopologyDebug( KDebug aDebug, String aString )
		{
			super( aDebug, aString );
		}

		public final void sendUpdate()
		{
			// Topo 0 is the unassigned pool and has no agents to refresh or reset.
			if( topoId != 0 )
			{
				refreshTopology();
			}
		}

		public final void dump()
		{
			Iterator myAgentIt = getTopoAgents().iterator();
			Iterator myNetElemIt = topologyNetElems.values().iterator();
			Iterator myNetLinkIt = topologyLinks.values().iterator();
			Iterator myUnprocessedVlinkNeIt = unprocessedVLinkNEs.iterator();

			//-------------------------------
			// Topology Agents
			//-------------------------------
			db.println( "Topology Agent(s) : count => " + topoAgents.size() );
			while( myAgentIt.hasNext() )
			{
				TopologyAgent myAgent = (TopologyAgent) myAgentIt.next();
				if( db.on() ) db.println( "    " + myAgent.getTopoHost().getActualAddressDisplay() + ", active => " + myAgent.isActive() );
			}

			//-------------------------------
			// Network Elements
			//-------------------------------
			db.println( "Topology Network ELement(s) : count => " + topologyNetElems.size() );
			while( myNetElemIt.hasNext() )
			{
				INetElement myNetElem = (INetElement) myNetElemIt.next();
				db.println( myNetElem.prettyString() );
			}

			//-------------------------------
			// Netowrk Links
			//-------------------------------
			db.println( "Topology Link(s) : count => " + topologyLinks.values().size() );
			while( myNetLinkIt.hasNext() )
			{
				INetLink myNetLink = (INetLink) myNetLinkIt.next();
				db.println( myNetLink.prettyString() );
			}

			//-------------------------------
			// Unprocessed Vlink NEs
			//-------------------------------
			db.println( "Unprocessed Vlink NE IP(s) : count => " + unprocessedVLinkNEs.size() );
			while( myUnprocessedVlinkNeIt.hasNext() )
			{
				db.println( (String) myUnprocessedVlinkNeIt.next() );
			}

			//-------------------------------
			// Odds and Ends
			//-------------------------------
			db.println( "latest NE SW version = " + latestSwVersion );
			db.println( "clientQueued = " + clientQueued );
			db.println( "updateRequired = " + updateRequired );
			db.println( "transferRequired = " + transferRequired );
			db.println( "transferComplete = " + transferComplete );
			db.println( "stopped = " + stopped );
		}

		public final void dumpAreas()
		{
			// Print out the OSPF Areas
			Iterator it = ospfAreas.values().iterator();
			while( it.hasNext() )
			{
				OspfArea myOspfArea = (OspfArea) it.next();
				db.println( myOspfArea.prettyString() );
			}
		}

		public final void dumpAgents()
		{
			// Print out the topo agents
			Iterator it = getTopoAgents().iterator();
			while( it.hasNext() )
			{
				TopologyAgent myAgent = (TopologyAgent) it.next();
				db.println( "+++++++++++++++++++++++++++++++++++++++++++++++" );
				db.println( myAgent.prettyString() );
			}
		}

		public final void dumpAreaToTopoAgentMap()
		{
			// Print out the OSPF Area to Topology Agent mappings
			Iterator it = ospfAreaToTopoAgentMap.keySet().iterator();
			while( it.hasNext() )
			{
				Long areaInt = (Long) it.next();
				db.println( "++++++++++++++++++++++++++++++++++++++++" );
				db.println( "OSPF area => " + areaInt.intValue() );
				LinkedList list = (LinkedList) ospfAreaToTopoAgentMap.get( areaInt );
				Iterator listIt = list.iterator();
				while( listIt.hasNext() )
				{
					TopologyAgent agent = (TopologyAgent) listIt.next();
					if( db.on() ) db.println( "    TopoAgent " + agent.getTopoHost().getActualAddressDisplay() );
				}
			}
		}

		public final void dumpRedundantLinks()
		{
			// Print out the redundant links
			db.println( "Redundant Links:" );
			List links = getRedundantLinks();
			Iterator it = links.iterator();
			while( it.hasNext() )
			{
				INetLink link = (INetLink) it.next();
				db.println( link.prettyString() );
			}
		}

		public final void dumpNLObservers()
		{
			// Print out the current topo Links
			Iterator it = topologyLinks.values().iterator();
			while( it.hasNext() )
			{
				INetLink link = (INetLink) it.next();
				if( link instanceof AbstractNetLink )
				{
					db.println( link.prettyString() );
					((AbstractNetLink) link).printObservers();
				}
			}
		}

		public final void dumpNEObservers()
		{
			// Print out the current topo NEs
			Iterator it = topologyNetElems.values().iterator();
			while( it.hasNext() )
			{
				NetElement ne = (NetElement) it.next();

				db.println( ne.prettyString() );
				ne.printObservers();
			}
		}

		public final void dumpPotentialElems()
		{
			Iterator netElemIt = null;
			NetElement netElem = null;

			// Check for any potential TA's
			db.println( "Observing these potential TopoAgents:" );
			netElemIt = potentialElems.iterator();
			while( netElemIt.hasNext() )
			{
				netElem = (NetElement) netElemIt.next();
				if( db.on() ) db.println( "  " + netElem.getActualAddressDisplay() );
			}
		}

		public final void dumpRecentlyConnectedElems()
		{
			Iterator netElemIt = null;
			NetElement netElem = null;

			db.println( "Recently connected NEs:" );
			netElemIt = recentlyConnectedElems.iterator();
			while( netElemIt.hasNext() )
			{
				netElem = (NetElement) netElemIt.next();
				if( db.on() ) db.println( "  " + netElem.getActualAddressDisplay() );
			}
		}

		public final void reset()
		{
			if( topoId != 0 )
			{
				resetTopology();
			}
		}
	}


	/********************************************************
	 *Constructor Methods
	 ********************************************************/

	private void init( Network aNetwork, int aTopoId )
	{
		// Initialize the instance vars
		net = aNetwork;
		topoId = aTopoId;

		db = new TopologyDebug( "Topology" + topoId );
		if( dbg.on() )
			db.set( true );

		topologyLinks = Collections.synchronizedMap( new TreeMap( new NetLinkComparator() ) );
		topologyNetElems = Collections.synchronizedMap( new TreeMap() );
		redundantLinks = Collections.synchronizedList( new LinkedList() );
		stoppedTopoList = Collections.synchronizedList( new LinkedList() );
		potentialElems = Collections.synchronizedSet( new TreeSet( new NetElemComparator() ) ); // used for topoAgent recovery
		recentlyConnectedElems = Collections.synchronizedSet( new TreeSet( new NetElemComparator() ) );  // used for topoAgent recovery
		reachableNetElems = Collections.synchronizedSet( new HashSet() );  
		ospfAreas = Collections.synchronizedMap( new TreeMap() );
		topoAgents = Collections.synchronizedMap( new TreeMap() );
		sortedTopoAgents = Collections.synchronizedList( new LinkedList() );
		destroyedTopoAgents = Collections.synchronizedList( new LinkedList() );
		ospfAreaToTopoAgentMap = Collections.synchronizedMap( new TreeMap() );
		topoAgentEventQueue = Collections.synchronizedList( new LinkedList() );
		potentialTopoAgents = Collections.synchronizedList( new LinkedList() );
		
		// Set topology control variables
		stopped = false;
		waitForOspfConvergence = false;
	}

    /**
	* This constructor creates a topology that has a known topo host.
	*/
    protected Topology( Network aNetwork, NetElement aTopoHost, int aTopoId ) throws InvalidTopoOperation
    {
        // Only topo 0, the unassigned pool, may be built without a host.
        if ( ( aTopoId != 0 ) && ( aTopoHost == null ) )
        	throw new InvalidTopoOperation( "The topology instantiation is invalid. " +
                "The topology host must be supplied for all topologies with a " +
                "non-zero ID." );

		// Initialize instance vars
		init( aNetwork, aTopoId );

		if( aTopoHost != null )
		{
			if( db.on() ) db.println( "Topology: creating topo with topo host " + aTopoHost.getActualAddressDisplay() );

			// Add NE to Topology
			addToTopology( aTopoHost );
		}

		// Indicate that initialization has been completed
		isInitialized = true;

		unprocessedVLinkNEs = Collections.synchronizedSet( new HashSet() );

		// Send an update with one agent
		putUpdate();
	}


    /**
     * This constructor should be used if the topology host is not known yet. Once it is known,
     * one of the "initialize" methods is called.
     */
    protected Topology( Network aNetwork, int aTopoId, boolean aWaitforOspfConvergence )
    {
    	// Initialize instance vars
	    init( aNetwork, aTopoId );
		waitForOspfConvergence = aWaitforOspfConvergence;
		isInitialized = false;

		unprocessedVLinkNEs = Collections.synchronizedSet( new HashSet() );

		if( db.on() ) db.println( "Topology: creating topo with unknown topo host " );
	}

	public int inNumberOfTopoAgent(INetLink aNetLink)
	{
		int i = 0;
		Iterator it = getTopoAgents().iterator();
		while (it.hasNext())
		{
			TopologyAgent ta = (TopologyAgent)it.next(); 
			if (ta.linkExist(aNetLink)) i++;			
		}
		
		return i;
	}
    
    /**
     * This operation should be used when the topology host is known and you wish to
     * start the topology. The calling method must supply the parameter.
     *
     * <BR>Precondition: Constructor with unknown topology host must have been called
     * <BR>Postcondition: Topology update queued
     *
     * @param aTopoHost The topology host
     */
    protected void initialize( NetElement aTopoHost )
    {
        if( db.on() ) db.println( "initialize: starting topology creation, topologyHost set to " +
        	aTopoHost.getActualAddressDisplay() );

		// Add topo nodes to the topology
		addToTopology( aTopoHost );
		//----------------------------------------------
		// Add an observer to this NE if its not connected
		//----------------------------------------------
		if( !aTopoHost.getConnectionState() )
		{
        	potentialElems.add( aTopoHost ); // used for TA recovery
        	aTopoHost.addObserver( this );
		}

		// Indicate that initialization has been completed
		isInitialized = true;

		// Queue an update
		putUpdate();
    } // end of initialize()

	
    /**
     * This operation should be used when the topology host is not known and you wish to
     * start the topology. Empty topologies are destroyed instead.
     * <BR>Precondition: Constructor with unknown topology host must have been called
     * <BR>Postcondition: Topology update queued
     */
    protected void initialize()
    {
		// A topo with nothing transferred in is destroyed and never queued.
		if( topologyNetElems.isEmpty() )
		{
			db.println( "initialize: Destroying empty Topo" );
			destroy( true );

			return;
		}
		
        if( db.on() ) db.println( "initialize: starting topology creation with unknown TopoHost" );

		// Indicate that initialization has been completed
		isInitialized = true;

		// These flags force TA selection and a suspect-link sweep on the first update.
		topoAgentChanged = true;
		
		checkForSuspectLinks = true;
		
		// Queue an update
		putUpdate();
	} // end of initialize()


	/**
	* This method is used to stop a Topology. It is used when another topology
	* overlaps with this one and takes ownership of it.
	* <BR>Precondition: None
	* <BR>Postcondition: existing topology stopped
	*
	* @param aTopology The Topology that is taking ownership
	*/
	protected void stopThread( Topology aTopology )
	{
		if( stopped )
		{
			if( db.on() ) db.println( "stopThread: Topo already stopped, ignoring request" );

			return; // return, the topo has already been stopped
		}

		if( db.on() ) db.println( "stopThread: Topo being stopped because of overlap with Topo " + aTopology.getTopoId() );

		// Clearing transferRequired means a stopped topo never pulls in further topos itself.
		// Later requests are forwarded to survivingTopo.
		stopped = true;
		transferRequired = false;
		survivingTopo = aTopology;

		// Record this topology as stopped
		if( !stoppedTopoList.contains( this ) )
			stoppedTopoList.add( this );

		// Delete TopoAgent Observers & disconnect TopoAgent's
		Iterator taIt = getTopoAgents().iterator();
		while( taIt.hasNext() )
		{
			TopologyAgent ta = (TopologyAgent) taIt.next();
			ta.deleteObserver( this );
			// The TAs are destroyed with false, so their NEs are kept for the surviving topo to
			// take over.
			ta.destroy( false );
		}
		checkForSuspectLinks = true;
	}

	protected void addNetElement( INetElement aNetElemImpl ) throws InvalidTopoOperation
	{
		// Only topo 0 accepts NEs this way. Other topos go through addToTopology, which also sets
		// up observers and version tracking.
		if( topoId != 0 )
			throw new InvalidTopoOperation( "An invalid operation was called for the topology ID " +
				topoId + ". This operation is reserved for the special topology ID 0 only." );

		aNetElemImpl.setTopology( this, topoId );
		topologyNetElems.put( new Integer( aNetElemImpl.getNodeId() ), aNetElemImpl );

		if( db.on() ) db.println( "addNetElement: added NE " + aNetElemImpl.getHostName() + " with node id " +
			Integer.toHexString( aNetElemImpl.getNodeId() ) + " to list, list size = " + topologyNetElems.size() );
	}

	/**
	* This method converts the IPv4 part (last four bytes) of an IP address to a long.
	*
	* @param aIpAddr IP address to convert
	* @return long equivalent of IP address
	*/
	public static long ipAddrToLong( IIpAddr aIpAddr )
	{
		// A null address yields 0, not an exception.
		long addr = 0;

		if( aIpAddr != null )
		{
			byte[] rawAddr = aIpAddr.getAddr();
			// Only bytes 12 to 15 are read, so the address must be at least 16 bytes long. The
			// IPv4 value sits in the low four bytes, most significant byte first. For example,
			// bytes 10, 0, 0, 1 give 167772161.
			addr = rawAddr[12] & 0xff;
			addr <<= 8;
			addr |= rawAddr[13] & 0xff;
			addr <<= 8;
			addr |= rawAddr[14] & 0xff;
			addr <<= 8;
			addr |= rawAddr[15] & 0xff;

			if( dbg.on() ) dbg.println( "ipAddrToLong: converted " + IpAddrString( aIpAddr ) + " to " + addr );
		}
		return addr;
	}

	/**
     * This method converts the IPv4 part (last four bytes) of an IP address to
     * dotted decimal notation.
     *
     * @param aIpAddr IP address to convert
     * @return string equivalent of IP address
    */
	public static String IpAddrString( IIpAddr aIpAddr )
	{
		// Masking with 0xff turns the signed Java byte into 0..255, so a byte of -56 prints as 200
		// and not as a negative number.
		int q0 = ( aIpAddr.getAddr()[12] ) & 0xff;
		int q1 = ( aIpAddr.getAddr()[13] ) & 0xff;
		int q2 = ( aIpAddr.getAddr()[14] ) & 0xff;
		int q3 = ( aIpAddr.getAddr()[15] ) & 0xff;

		String ipString = String.valueOf( q0 );
		ipString += ".";
		ipString += String.valueOf( q1 );
		ipString += ".";
		ipString += String.valueOf( q2 );
		ipString += ".";
		ipString += String.valueOf( q3 );

		return ipString;
	}

	protected NetElement addNetElement( int aNodeId, IIpAddr anIpAddr )
	{

		String ipAddr = IpAddrString( anIpAddr );

		if( db.on() ) db.println( "addNetElement: creating NE with node ID = " + Integer.toHexString( aNodeId ) + ", IP = " +
			trans.getActualAddressDisplay( ipAddr ) );

		NetElement netElem = (NetElement) net.addNetElement( ipAddr, aNodeId, this, false, 0 );

		if( netElem != null ) // unique network element
			setLatestSwVersion( netElem );

		return netElem;
	}

	protected INetLink addNetLink( NetElement aSrc, NetElement aDst, ILinkModel model, boolean isPca )
	{
		if( db.on() ) db.println( "addNetLink: creating NL from " +
									aSrc.getActualAddressDisplay() + ":" +
									model.srcEntityIndex() + " to " +
									aDst.getActualAddressDisplay() + ":" +
									model.dstEntityIndex() );

		return net.addNetLink( model, aSrc, aDst, true, isPca, this, redundantLinks );
	}

	protected boolean transferRedundantLinks( Topology aTopology )
	{
		int sizeBefore = redundantLinks.size();
		redundantLinks.addAll( aTopology.getRedundantLinks() );
		int sizeAfter = redundantLinks.size();

		if( db.on() ) db.println( "transferRedundantLinks: transfered " + ( sizeAfter - sizeBefore ) +
			" redundant links from Topo " + aTopology.getTopoId() );

		// True only if the other topo actually contributed links.
		if( sizeAfter > sizeBefore )
			return true;
		else
			return false;
	}

	/**
	* This method disposes of any redundant links found on a topology.
	* <BR>Precondition: none
	* <BR>Postcondition: any redundant link that exist are removed
	*/
	protected void removeRedundantLinks()
	{
		// Remove any redundant links
		if( db.on() ) db.println( "removeRedundantLinks: removing any redundant links, count => " + redundantLinks.size() );
		if( redundantLinks.size() > 0 )
		{
			synchronized( redundantLinks )
			{
				Iterator it = redundantLinks.iterator();
				while( it.hasNext() )
				{
					INetLink link = (INetLink) it.next();
					if( db.on() ) db.println( "removeRedundantLinks: disposing " + link.prettyString() );
					// The link is removed from the list before dispose(), so work triggered by
					// dispose cannot find it here.
					it.remove();
					link.dispose();
				}
			}
		}
	} // end removeRedundantLinks()

	protected void removeRedundantLink( INetLink aNetLink )
	{
		redundantLinks.remove( aNetLink );
	}

	//-----------------------------
	// Thread and status methods
	//-----------------------------
	protected boolean isStopped()
	{
		return stopped;
	}
	
	protected boolean isDestroyed()
	{
		return destroyed;
	}

	private void setUpdateRequired( boolean aValue )
	{
		updateRequired = aValue;
	}
	
	private boolean isUpdateRequired()
	{
		return updateRequired;
	}

	private void setClientQueued( boolean aValue )
	{
		clientQueued = aValue;
		
		if( db.on() ) db.println( "setClientQueued: clientQueued => " + clientQueued );
	} // end setClientQueued()
	
	private boolean isClientQueued()
	{
		return clientQueued;
	}
	
	/**
	* Put a topology update into the network queue.
	*/														
	protected void putUpdate()
	{
		//------------------------------------------------
		// Do not continue if the topology is not initialized yet
		//------------------------------------------------
		if( !isInitialized )
		{
			if( db.on() ) db.println( "putUpdate: Topology not initialized" );

			return;
		}
		
		if( db.on() ) db.println( "putUpdate: Putting one update" );
		net.queueTopologyUpdateEvent(this);
	} // end putUpdate()

	/**
	 * Processes one queued topology update.
	 */
	protected void processUpdateEvents()
	{			
		try
		{
			if( db.on() ) db.println( "processUpdateEvents: consuming one update" );			
		
			// Keep running it or gone?
			if( stopped )
			{
				if( db.on() ) db.println( "processUpdateEvents: Topology disposed, cannot consume update" );
				
				// A stopped topo only tears down in stop(), and stop() does nothing until
				// transferComplete is set, so later updates repeat this until the surviving topo
				// finishes the transfer.
				stop();
				return;
			}

			processTopoAgentOSPFEvents();
			
			// The selection steps below may add candidates, so this drains only what is queued
			// now. Later additions are picked up by the update that addPotentialTopoAgent queues.
			while( !potentialTopoAgents.isEmpty() )
			{
				NetElement myNetElem = (NetElement) potentialTopoAgents.remove( 0 );
				createTopoAgent( myNetElem );
			}
				
			// stopped is checked again after every phase because OSPF processing or TA creation
			// can stop this topo part way through the pass.
			if( !stopped )
			{
				if( transferRequired )
				{
					// Transfer any Topo's stopped by this one
					transferStoppedTopologies();
	
					// Ensure that any TopoAgent's changed as a result the newly transferred Topo's are dealt with
					Iterator it = ( topoAgents.values() ).iterator();
					// Merged NEs can change what each TA sees, so every TA gets an OSPF refresh
					// queued.
					while ( it.hasNext() )
					{
						TopologyAgent agent = (TopologyAgent)it.next(); 
						queueOSPFUpdateEvent( agent );						
					}
					
				}
			} 
			else
			{
				if( db.on() ) db.println( "processUpdateEvents: topo stopped, exiting" );
			}
			
			removeRedundantLinks();
			
		    if( !stopped )
		    {
		        runTopoAgentSelectionAlgorithm();
		    }
		    else
		    {
				if( db.on() ) db.println( "processUpdateEvents: topo stopped, exiting" );
		    }

			if( !stopped )
			{
				selectTopoAgents();
				
				if (checkForSuspectLinks)
				{
					checkForSuspectLinks = false;
					clearSuspectLinks();
				}
				
				if( topologyNetElems.isEmpty() )
				{
					db.println( "processUpdateEvents: Destroying empty Topo" );
					destroy( true );
				}
			}
			else
			{
				if( db.on() ) db.println( "processUpdateEvents: topo stopped, exiting" );
			}
			
			if( db.on() ) db.println( "processUpdateEvents: consumed one update completed" );
		}
		catch( Exception e )
		{
			db.println( "processUpdateEvents: Exception in Topology" );
			db.printStackTrace( e );
		}
		finally
		{
			// Clearing clientQueued under the lock and then checking updateRequired in finally
			// means a request that arrived during processing still queues one more pass, even when
			// the pass above threw.
			synchronized( updateRequiredLock )
			{
				setClientQueued( false );
			}
				
			if( isUpdateRequired() )
				putUpdate();
		}
	} // end processUpdateEvents() method

	/**
	* Returns the Topo ID
	*/
	public int getTopoId()
	{
		return topoId;
	}

	/**
	* Returns a String representation of the Topology.
	*/
	public String toString()
	{
		return( "Topology " + topoId );
	}

	/**
	* Determines if the two topologies are equal. What actually makes
	* a Topology unique is its TopoId.
	*
	* @param other Another Topology to compare
	*/
	public boolean equals( Object other )
	{
		// Equality uses the topo ID only, across every ITopology, which matches hashCode.
		if( other instanceof ITopology )
			return ( ( (ITopology) other ).getTopoId() == this.getTopoId() );

		return false;
	} // end equals()

	/**
	* Returns the hashcode of this object. It is based on the TopoId.
	*/
	public int hashCode()
	{
		return topoId;
	}


	/**
	* This method tracks the latest SW version for this topo.
	*
	* @param netElem New NetElement to compare
	*/
	private void setLatestSwVersion( INetElement netElem )
	{
		boolean connected = netElem.getConnectionState();

		if( connected )
		{
			// Versions are compared as strings, so "10" sorts before "9". Only the newest NE so
			// far is recorded as recently connected.
			if( latestSwVersion.compareTo( netElem.getSwVersion() ) < 0 )
			{
				if( db.on() ) db.println( "setLatestSwVersion: new NE " + netElem.getActualAddressDisplay() +
					" SW version => " + netElem.getSwVersion() );

				latestSwVersion = netElem.getSwVersion();
				//-------------------------------------
				// Mark this as recently connected
				// recentlyConnectedElems is used for selecting topoAgents
				//-------------------------------------
				recentlyConnectedElems.add( netElem );
			}
			else
			{
				if( db.on() ) db.println( "setLatestSwVersion: NE " + netElem.getActualAddressDisplay() +
					" SW version => " + netElem.getSwVersion() );
			}
		}
		else
		{
			if( db.on() ) db.println( "setLatestSwVersion: NE " + netElem.getActualAddressDisplay() +
				" not connected, observing" );

			// Used for finding new TopoAgents
			potentialElems.add( netElem );
			// Observe so that we can remove it from the list when its no longer disconnected
			netElem.addObserver( this );
		}
	}

	protected void addToTopology( INetElement aNetElem )
	{
		// Do not add DELETED NE's
		if( aNetElem.isDeleted() )
		{
			if( db.on() ) db.println( "addToTopology: Not adding deleted NE " + aNetElem.getActualAddressDisplay() );

			return;
		}
		
		// Do this before topology is reassigned
		setLatestSwVersion( aNetElem );

		// Remove the NE from its unassigned topology
		if( aNetElem.getTopoId() == 0 && aNetElem.getTopology() != null )
		{
			aNetElem.getTopology().removeFromTopology( aNetElem );
		}

		aNetElem.setTopology( this, topoId );
		topologyNetElems.put( new Integer( aNetElem.getNodeId() ), aNetElem );

		if( !aNetElem.getConnectionState() )
		{
			potentialElems.add( aNetElem ); // Used for finding new TopoAgents
			// Observed so we are told when the NE connects
			aNetElem.addObserver( this );
		}
		else
		{
			recentlyConnectedElems.add( aNetElem );
		}
		
		if (net.isNodeModelEnabledByDefault())
		{
		    ((NodeModel) aNetElem.getNodeModel()).setEnabled( true );
		}
		
		if( db.on() ) db.println( "addToTopology: added NE " + aNetElem.getActualAddressDisplay() + " with node id " +
			Integer.toHexString( aNetElem.getNodeId() ) + " to list, list size = " + topologyNetElems.size() );
	} // end addToTopology()

	protected boolean containsNetElem( INetElement aNetElem )
	{
		return topologyNetElems.containsValue( aNetElem );
	}

	protected void addToTopology( INetLink aNetLink )
	{
		if( db.on() ) db.println( "addToTopology: adding NL " + aNetLink.prettyString() );
		( (AbstractNetLink) aNetLink ).setTopology( this, topoId );
		topologyLinks.put( aNetLink, aNetLink );
	} // end addToTopology()

	protected void removeFromTopology( INetElement aNetElem )
	{
		if( db.on() ) db.println( "removeFromTopology: removing NE " + aNetElem.getActualAddressDisplay() + " from topo" );

		// Remove observers from objects in the volume
		aNetElem.deleteObserver( this );

		topologyNetElems.remove( new Integer( aNetElem.getNodeId() ) );
		potentialElems.remove( aNetElem );
		recentlyConnectedElems.remove( aNetElem );
		
        if( aNetElem instanceof NetElement )
        {
	        if( topoAgents.containsKey( new Integer( aNetElem.getNodeId() ) ) )
	        {
	            delete( (TopologyAgent) topoAgents.get( new Integer( aNetElem.getNodeId() ) ) );
	        }
			// Remove from any areas
			Iterator taIt = getTopoAgents().iterator();
			while( taIt.hasNext() )
			{
				TopologyAgent agent = (TopologyAgent) taIt.next();
				agent.delete( aNetElem );
			}
        }
	}

	public INetElement findNetElem( int aNodeId )
	{
		INetElement netElem = null;
		Iterator agentIt = getTopoAgents().iterator();
		while( agentIt.hasNext() )
		{
			TopologyAgent agent = (TopologyAgent) agentIt.next();
			netElem = agent.findNetElem( aNodeId );
			if ( netElem != null )
			{
				break;
			}
		}

		return netElem;
	}

	private List getRedundantLinks()
	{
		List links = null;
		synchronized( redundantLinks )
		{
			// This copy lets callers iterate without holding the list's lock.
			links = new LinkedList( redundantLinks );
		}

		return links;
	}

	public Collection getUnprocessedVLinkNEs()
	{
		Collection myCopyOfCollection = null;
		synchronized( unprocessedVLinkNEs )
		{
			myCopyOfCollection = new LinkedList( unprocessedVLinkNEs );
		}

		return myCopyOfCollection;
	}

	public void removeFromUnprocessedVlinkNEs( String aIpAddress )
	{
		unprocessedVLinkNEs.remove( aIpAddress );
	}

	public void addToUnprocessedVlinkNEs( String aIpAddress )
	{
		unprocessedVLinkNEs.add( aIpAddress );
	}

	public Collection getCurrentTopoHosts()
	{
		List topoHosts = new LinkedList();
		Iterator it = getTopoAgents().iterator();
		while( it.hasNext() )
		{
			TopologyAgent agent = (TopologyAgent) it.next();
			topoHosts.add( agent.getTopoHost() );
		}

		return topoHosts;
	}

	public Collection getTopoElems()
	{
		List myElemList = null;
		synchronized( topologyNetElems )
		{
			myElemList = new LinkedList( topologyNetElems.values() );
		}

		return myElemList;
	} // end getTopoElems()

	public Collection getTopoLinks()
	{
		List myLinkList = null;
		synchronized( topologyLinks )
		{
			myLinkList = new LinkedList( topologyLinks.values() );
		}

		return myLinkList;
	}
	private Collection getTopoAgents()
	{
		List myAgentList = null;
		synchronized( topoAgents )
		{
			myAgentList = new LinkedList( topoAgents.values() );
		}

		return myAgentList;
	}

	private TopologyAgent getTopoAgent( INetElement aNetElem )
	{
		return (TopologyAgent) topoAgents.get( new Integer( aNetElem.getNodeId() ) );
	}

	/**
	* This method finds any isolated network elements (if any). An isolated network element is one that is
	* part of the topology model, but is no longer reachable by the topology agents. The disjoint NE's are
	* then assigned to another topology.
	*/
	private void findIsolatedNetElems()
	{
		if( db.on() ) db.println( "findIsolatedNetElems: getting latest NEs from TA's" );
		reachableNetElems.clear();
		// Gather up the NE's from each TA in the topo
		Iterator agentIt = getTopoAgents().iterator();
		while( agentIt.hasNext() )
		{
			TopologyAgent agent = (TopologyAgent) agentIt.next();
			Collection elemList = agent.getReachableNetElems();
			if( db.on() ) db.println( "findIsolatedNetElems: TA " + agent.getTopoHost().getActualAddressDisplay() + " NE count => " + elemList.size() );
			reachableNetElems.addAll( elemList );
		}

		// Compare the list of NE's from the TA's with the list of NE's in the topo
		if( !topoAgents.isEmpty() && ( topologyNetElems.size() != reachableNetElems.size() ) )
		{
			if( db.on() )
			{
				db.println( "findIsolatedNetElems: Topology is disjoint" );
				db.println( "findIsolatedNetElems: Topo NEs => " + topologyNetElems.size() +
					", TA reachable NEs => " + reachableNetElems.size() );
			}

			// getTopoElems returns a fresh list, so removeAll here leaves topologyNetElems
			// untouched.
			unreachableNetElems = getTopoElems();
			unreachableNetElems.removeAll( reachableNetElems );

			// CRS NEs are not moved to the disjoint topology
			Iterator it = unreachableNetElems.iterator();
			while( it.hasNext() )
			{
				NetElement netElem = (NetElement) it.next();
				// NEs whose type string contains "crs" stay in this topo even when no TA reaches
				// them.
				if( ( netElem != null ) &&
				    ( netElem.getNodeModel() != null ) &&
				    ( netElem.getNodeModel().getNeType() != null ) &&
				    ( netElem.getNodeModel().getNeType().contains( "crs" ) ) )
				{
					it.remove();
				}
			}

			if( db.on() )
			{
				db.println( "findIsolatedNetElems: Disjoint NEs => " );
				it = unreachableNetElems.iterator();
				while( it.hasNext() )
				{
					NetElement netElem = (NetElement) it.next();
					if( db.on() ) db.println( "findIsolatedNetElems:     " + netElem.getActualAddressDisplay() );
				}
			}

			// Create a new topology, transfer the disjoint NE's to it and initialize it
			Topology disjointTopo = net.createNewTopology( null, true );
			if( disjointTopo != null )
			{
				transferDisjointTopology( disjointTopo, unreachableNetElems );
				disjointTopo.initialize();
			} // end if
		} // end if
	} // end findIsolatedNetElems() method

	protected List getStoppedTopoList()
	{
		List stoppedTopoListCopy = null;
		synchronized( stoppedTopoList )
		{
			stoppedTopoListCopy = new LinkedList( stoppedTopoList );
		}

		return stoppedTopoListCopy;
	}

	/**
	* This method deletes an object in the model.
	* @param aNetElem NetElement to remove
	*/
    protected void delete( INetElement aNetElem )
    {
		if( db.on() ) db.println( "delete: deleting NE " + aNetElem.getActualAddressDisplay() );

		// Delete from Network NetElement list
		net.delete( aNetElem );

		removeFromTopology( aNetElem );
		
		IPAddressTranslator.instance().removeVirtual(aNetElem.getHostName());

		if( topologyNetElems.isEmpty() )
		{
			// Topo 0 is the unassigned pool and is never destroyed when it becomes empty.
			if( ( getTopoId() == 0 ) || destroyed )
				return; // return if the topo is already destroyed

			if( db.on() ) db.println( "delete: last NE " + aNetElem.getActualAddressDisplay() + " deleted from topo, calling destroy" );

			destroy( true );
		}
	} // end delete() method

	/**
	* This method deletes a NetLink in the model.
	*/
    protected void delete( INetLink aNetLink )
    {
    	// Only link types 1 and 6 are removed from the topo and its TAs. Other types are ignored
    	// here.
    	if ((aNetLink.getLinkType() == 1) ||
    		(aNetLink.getLinkType() == 6))
    	{
			if( db.on() ) db.println( "delete: removing NL " + aNetLink.prettyString() );
			
			topologyLinks.remove( aNetLink );
			
			Iterator taIt = getTopoAgents().iterator();
			while( taIt.hasNext() )
			{
				TopologyAgent agent = (TopologyAgent) taIt.next();
				agent.delete( aNetLink );
			}

        }
	} // end delete() method

	private void delete( TopologyAgent agent )
	{
		if( db.on() ) db.println( "delete: deleting TA " + agent.getTopoHost().getActualAddressDisplay() );
		
		topoAgents.remove( new Integer( agent.getTopoHost().getNodeId() ) );
		while ( topoAgentEventQueue.remove( agent ) );
		
		// Remove from all OspfArea mappings
		Iterator it = agent.getAreas().iterator();
		while ( it.hasNext() )
		{
			OspfArea area = (OspfArea) it.next();
			Long longArea = new Long( area.getAreaId() );
			LinkedList topoAgentList = (LinkedList) ospfAreaToTopoAgentMap.get( longArea );
			if ( topoAgentList != null )
			{
				topoAgentList.remove( agent );
				
				// An area with no TA left is dropped from both maps, which keeps ospfAreas and
				// ospfAreaToTopoAgentMap keyed alike.
				if ( topoAgentList.isEmpty() )
				{
					ospfAreaToTopoAgentMap.remove( longArea );
					ospfAreas.remove( longArea );
				}
				
			}
		}
	}
	
	protected void pause()
	{
		if( db.on() ) db.println( "pause: Topo being paused" );
	} // end pause() method

	protected void resume()
	{
		if( db.on() ) db.println( "resume: Topo is resuming" );

		// A stopped topo is waiting for its merge to complete and must not start work again.
		if( stopped )
			return; // cannot resume a stopped topo

		// Check for empty topos
		if( topologyNetElems.isEmpty() )
		{
			db.println( "resume: Destroying empty Topo" );
			destroy( true );

			return;
		}

		if( topoAgents.isEmpty() )
		{
			// With no TA, the latest version is rebuilt from scratch so that selection compares
			// against current NEs only.
			latestSwVersion = "";
			Iterator it = getTopoElems().iterator();
			while( it.hasNext() )
			{
				final NetElement netElem = (NetElement) it.next();
				setLatestSwVersion( netElem );
			}
		}
		else
		{
			Iterator it = getTopoAgents().iterator();
			while( it.hasNext() )
			{
				final TopologyAgent agent = (TopologyAgent) it.next();
				queueOSPFUpdateEvent( agent );
			}			
		}

		// Queue an update
		putUpdate();
	} // end resume() method

	public void putUpdateForTopoAgents()
	{
		Iterator it = getTopoAgents().iterator();
		while( it.hasNext() )
		{
			final TopologyAgent agent = (TopologyAgent) it.next();
			queueOSPFUpdateEvent( agent );
		}
		putUpdate();
	}
	
	/**
	 * This method is called by a topology that has just finished transferring
	 * a stopped topology's elements and links to the current topology. It
	 * indicates back to the old topo that it can now finish shutting down.
	 */
    protected void transferComplete()
    {
        if ( db.on() ) db.println( "transferComplete: Transfer completed" );
        
        transferComplete = true;
        
        // Queue an update
        putUpdate();
    } // end transferComplete()
    
    /**
     * This method is called when stopped topologies need to be transferred
     * into this topo.
     * @param aFromTopology A topology that holds the stopped topologies to transfer
     */
    protected void transferRequired( Topology aFromTopology )
    {
        // Get any stopped topologies
        if ( db.on() ) db.println( "transferRequired: getting stopped topo list from " + aFromTopology.getTopoId() +
            ", count => " + aFromTopology.getStoppedTopoList().size() );
        
        // Pass the request on if this topo has been stopped itself
        if( stopped && survivingTopo != null )
        {
        	if( db.on() ) db.println( "transferRequired: Topo " + this.getTopoId() + " stopped, trying " + survivingTopo.getTopoId() );
			survivingTopo.transferRequired( aFromTopology );
        }
        else
        {
			List topoSourceList = aFromTopology.getStoppedTopoList();
			Iterator it = topoSourceList.iterator();
			while( it.hasNext() )
			{
				ITopology stoppedTopo = (ITopology) it.next();
				// Duplicates are skipped because the same topo can be reported through more than
				// one merge chain.
				if( !stoppedTopoList.contains( stoppedTopo ) )
				{
					stoppedTopoList.add( stoppedTopo );
					if( db.on() ) db.println( "transferRequired: added stopped Topo " + stoppedTopo.getTopoId() );
				}
			}
	
			if( db.on() ) db.println( "transferRequired: stopped topo list size => " + stoppedTopoList.size() );
	
			transferRequired = true;
	
			// Queue an update
			putUpdate();
		}
	} // end transferRequired()

	/**
	* This method is used to cleanup and remove the Topology from the Network. It does nothing
	* until the topology that took over this one has indicated that the transfer is complete.
	*/
    protected void stop()
    {
        if ( destroyed )
        	return;
		
		// Teardown waits for the survivor's transferComplete(). Clearing the lists earlier would
		// lose NEs and links that have not yet been copied.
		if ( !transferComplete )
		{
			if( db.on() ) db.println( "stop: cannot cleanup as transfer not complete" );
			
			return;
		}       
		
        if( db.on() ) db.println( "stop: topo stopped because of merge" );
        
		// Notify observers that the Topology has been deleted
		stopped = true;
		setChanged();
		notifyObservers( ModelUpdateType.DELETED );
		
		// Delete TopoAgent Observers & disconnect TopoAgent's
		Iterator it = getTopoAgents().iterator();
		while( it.hasNext() )
		{
			TopologyAgent ta = (TopologyAgent) it.next();
			ta.deleteObserver( this );
			// Unlike destroy(), the NEs themselves are not destroyed here, because they now belong
			// to the surviving topo.
			ta.destroy( true );
		}
		
		// Delete observers from Potential/Recently Connected Elements
		synchronized ( potentialElems )
		{
			it = potentialElems.iterator();
			while ( it.hasNext() )
			{
				NetElement elem = (NetElement) it.next();
				elem.deleteObserver( this );
				it.remove();
			}
		}
		
		synchronized ( recentlyConnectedElems )
		{
			it = recentlyConnectedElems.iterator();
			while ( it.hasNext() )
			{
				NetElement elem = (NetElement) it.next();
				elem.deleteObserver( this );
				it.remove();
			}
		}
		
		// Delete NE Observers
		it = getTopoElems().iterator();
		while( it.hasNext() )
		{
			NetElement elem = (NetElement) it.next();
			elem.deleteObserver( this );
		}
		
		// Notify network
		net.removeTopology( this );
		
		// Dispose of lists
		topoAgents.clear();
		ospfAreas.clear();
        topologyNetElems.clear();
        topologyLinks.clear();
        	
		// Delete Topology Observers
		super.destroy();
		db.dispose();

    } // end stop() method
    
	public synchronized void destroy( boolean aDeleteAll )
	{
		// Already destroyed?
		if( destroyed )
			return;

		if( db.on() ) db.println( "destroy: destroying all TA's, NE's and NL's" );

		destroyed = true;

		// Notify observers that the Topology has been deleted
		setChanged();
		notifyObservers( ModelUpdateType.DELETED );

		// Delete TopoAgent Observers & disconnect TopoAgent's
		Iterator taIt = getTopoAgents().iterator();
		while( taIt.hasNext() )
		{
			TopologyAgent ta = (TopologyAgent) taIt.next();
			ta.deleteObserver( this );
			ta.destroy( true );
		}

		// Delete observers from Potential/Recently Connected Elements
		synchronized( potentialElems )
		{
			taIt = potentialElems.iterator();
			while( taIt.hasNext() )
			{
				NetElement elem = (NetElement) taIt.next();
				elem.deleteObserver( this );
				taIt.remove();
			}
		}

		synchronized( recentlyConnectedElems )
		{
			taIt = recentlyConnectedElems.iterator();
			while( taIt.hasNext() )
			{
				NetElement elem = (NetElement) taIt.next();
				elem.deleteObserver( this );
				taIt.remove();
			}
		}

		// Dispose of the links and their reverse links
		Iterator it = getTopoLinks().iterator();
		while( it.hasNext() )
		{
		    INetLink myLinkElem = (INetLink) it.next();
			// Each reverse link is looked up before the forward link is disposed, so the lookup
			// still sees the forward link.
			INetLink myRevLinkElem = net.findReverseLink( myLinkElem );
			myLinkElem.dispose();
			if ( myRevLinkElem != null )
			    myRevLinkElem.dispose();
		}

		// With false, the NEs survive and only this topo's links, agents and observers are
		// released.
		if( aDeleteAll )
        {
    		it = getTopoElems().iterator();
    		while( it.hasNext() )
    		{
    		    INetElement myNetElem = (INetElement) it.next();
    		    myNetElem.destroy();
    		}
        }
        
		// Notify Network of Topology Destroyed
		net.removeTopology( this );

		// Dispose of all lists
		topoAgents.clear();
		ospfAreas.clear();
		topologyNetElems.clear();
		topologyLinks.clear();

		// Dispose object listener infrastructure
		super.destroy();
		db.dispose();
	} // end destroy() method

	public void update( Observable aObservable, Object aObj )
	{
		//----------------------------------------------
		// Process observation from NetElement
		//----------------------------------------------
		if( db.on() ) db.println( "update: received update" );
		if( aObservable instanceof NetElement )
		{
			NetElement netElemImpl = (NetElement) aObservable;
			if( aObj.equals( ModelUpdateType.CHANGED ) )
			{
				if( db.on() ) db.println( "update: received CHANGED event from NE " + netElemImpl.getActualAddressDisplay() );
				// The NE is no longer a pending candidate once connected. The observer is dropped
				// and reselection is queued.
				if( netElemImpl.getConnectionState() )
				{
					netElemImpl.deleteObserver( this );
					topoAgentChanged = true;
					potentialElems.remove( netElemImpl );
					recentlyConnectedElems.add( netElemImpl );
					
					putUpdate();
				}
			}
			else if( aObj.equals( ModelUpdateType.DELETED ) )
			{
				if( db.on() ) db.println( "update: received DELETED event from NE " + netElemImpl.getActualAddressDisplay() );
				removeFromTopology( netElemImpl );
			}
		} // end if
		else if( aObservable instanceof TopologyAgent )
		{
			TopologyAgent agent = (TopologyAgent) aObservable;
			if( aObj.equals( ModelUpdateType.CHANGED ) )
			{
				if( db.on() ) db.println( "update: received CHANGED event from TA " + agent.getTopoHost().getActualAddressDisplay() );
				topoAgentChanged = true;
				putUpdate();					
			}
			else if( aObj.equals( ModelUpdateType.DELETED ) )
			{
				if( db.on() ) db.println( "update: received DELETED event from TA " + agent.getTopoHost().getActualAddressDisplay() );
				agent.deleteObserver( this );
				delete( agent );
			}
		} // end if
	} // end update() method

	protected synchronized void refreshTopology()
	{
		if( db.on() ) db.println( "refreshTopology: starting Topology refresh" );

		Iterator it = getTopoAgents().iterator();
		while( it.hasNext() )
		{
			TopologyAgent agent = (TopologyAgent) it.next();
			agent.refresh();
		}

		if( db.on() ) db.println( "refreshTopology: completed Topology refresh" );
	} // end refreshTopology()

	protected synchronized void resetTopology()
	{
		if( db.on() ) db.println( "resetTopology: starting Topology reset" );

		Iterator it;
		
        // Remove references
        it = ospfAreaToTopoAgentMap.values().iterator();
        while ( it.hasNext() )
        {
            ( (LinkedList) it.next() ).clear();
        }
        ospfAreaToTopoAgentMap.clear();
        
		// Destroy all of the TopoAgents
		it = getTopoAgents().iterator();
		while( it.hasNext() )
		{
			TopologyAgent agent = (TopologyAgent) it.next();
			agent.deleteObserver( this );
			agent.destroy( true );
		}
		
		// Clear ospfAreas and topoAgents Collection
		ospfAreas.clear();
		topoAgents.clear();
		sortedTopoAgents.clear();
		
		putUpdate();

		if( db.on() ) db.println( "resetTopology: completed Topology reset" );
	}
	
    private void clearSuspectLinks()
    {
		if ( db.on() ) db.println( "clearSuspectLinks: looking for suspect links" );		       
        
		Iterator linkIt = getTopoLinks().iterator();
		while ( linkIt.hasNext() )
		{
		    AbstractNetLink link = (AbstractNetLink) linkIt.next();
		    // A link that no TA reports is set to state 2.
		    boolean suspectLink = true;
			Iterator taIt = getTopoAgents().iterator();
			while( taIt.hasNext() )
			{
				TopologyAgent ta = (TopologyAgent) taIt.next();
				if ( ta.linkExist( link ) )
				{
					// Link exists at least in one TopoAgent's list
				    // This link is not a suspect
				    suspectLink = false;
				}
			} // end while

			if ( suspectLink )
			{
			    if ( db.on() ) db.println( "clearSuspectLinks: marking down suspect NL " + link.prettyString() );			    
	            link.newState( 2 );
			}
		} // end while
    }

	/**
	* This method updates the IP address of a NetElement through the network.
	*
	* @param aNetElemToFind The NE to update
	* @param aNewIpAddrString The new IP address
	*/
	protected void updateIPAddress( NetElement aNetElemToFind, String aNewIpAddrString )
	{
		net.updateIPAddress( aNetElemToFind, aNewIpAddrString );
	}

	protected void updateSecureIPAddress( NetElement aNetElemToFind, String aIpAddrString )
	{
		net.updateSecureIPAddress( aNetElemToFind, aIpAddrString );
	}

	protected void updateNodeId( NetElement aNetElem )
	{
		if( db.on() ) db.println( "Entering updateNodeId" );

		Integer oldNodeId = new Integer( aNetElem.getOldNodeId() );
		Integer newNodeId = new Integer( aNetElem.getNodeId() );
		// TAs and NEs are keyed by node ID, so a node ID change must re-key both maps or later
		// lookups by the new ID miss.
		TopologyAgent topoAgent = (TopologyAgent) topoAgents.remove( oldNodeId );
		if( topoAgent != null )
			topoAgents.put( newNodeId, topoAgent );

		topologyNetElems.remove( oldNodeId );
		topologyNetElems.put( newNodeId, aNetElem );
		net.updateNodeId( aNetElem );
	} // end updateNodeId()

	protected void replaceUnknownLink( INetLink aNetLink, INetLink aNewNetLink )
	{
		if( db.on() ) db.println( "replaceUnknownLink: replacing NL " + aNetLink.prettyString() + 
		    " with NL " + aNewNetLink.prettyString() );
		
		// Swap the link in any TA that knows it
		Iterator taIt = getTopoAgents().iterator();
		while( taIt.hasNext() )
		{
			TopologyAgent agent = (TopologyAgent) taIt.next();
			if ( agent.linkExist ( aNetLink ) )
			{
			    agent.delete( aNetLink);
			    agent.addNetLink( aNewNetLink );
			}
		}
        topologyLinks.remove( aNetLink );
        addToTopology( aNewNetLink );
	} // end replaceUnknownLink

	protected void ospfAreaChanged( INetLink aNetLink )
	{
		Iterator taIt = getTopoAgents().iterator();
		while( taIt.hasNext() )
		{
			TopologyAgent agent = (TopologyAgent) taIt.next();
			if ( ( agent.linkExist( aNetLink ) ) && ( !agent.containsArea( aNetLink.getOspfAreaId() ) ) )
			{
				agent.delete( aNetLink );
				if( db.on() ) db.println( "ospfAreaChanged: removed NL " + aNetLink.prettyString() +
					", in area " + aNetLink.getOspfAreaId() + " from TA " + agent.getTopoHost().getHostName() );
			}
		} // end while
	}


    protected void queueOSPFUpdateEvent( TopologyAgent aAgent )
    {
        // At most one pending event per TA, though an update is still queued each time.
        if ( !topoAgentEventQueue.contains( aAgent ) )
        {
        	if( db.on() ) db.println( "queueOSPFUpdateEvent: adding OSPF update event for TA " + aAgent.getTopoHost().getActualAddressDisplay() );
        	topoAgentEventQueue.add( aAgent );
        }
        else
        {
        	if( db.on() ) db.println( "queueOSPFUpdateEvent: TA " + aAgent.getTopoHost().getActualAddressDisplay()+ " already queued" );
        } // end if/else
        
        putUpdate();
    } // end queueOSPFUpdateEvent()	
    
    /**
    * This method is sent by the topology agent upon finding an ABR. The NE is queued
    * as a potential topo agent.
    * @param netElem TopoAgent
    */
    protected void discoveredABR( NetElement netElem )
    {
  		if( db.on() ) db.println( "discoveredABR: found potential TopoAgent " + netElem.getActualAddressDisplay() );

		addPotentialTopoAgent( netElem );
	} // end discoveredABR()
    
    private void addPotentialTopoAgent( NetElement aNetElem )
    {
		// Used for finding redundant TopoAgent's
        if ( !potentialTopoAgents.contains( aNetElem ) )
        {
	    	potentialTopoAgents.add( aNetElem );
	    	
	    	putUpdate();
        }
    }

    /**
     * This method is called when an NE is found that already belongs to another topology.
     * The topology with the lower ID survives and takes over the other one.
     * @param aNetElem NetElement found
     */
    protected void discoveredForeignOwnedNE( NetElement aNetElem )
    {
		if( db.on() ) db.println( "discoveredForeignOwnedNE: NE => " + aNetElem.getActualAddressDisplay() +
			", Topo => " + aNetElem.getTopoId() );

		Topology foreignTopo = aNetElem.getTopology();

		// An NE still in the unassigned topology is just removed from it
		if( ( aNetElem.getTopoId() == 0 ) && ( foreignTopo != null ) )
		{
			foreignTopo.removeFromTopology( aNetElem );
		}
		else if( ( aNetElem.getTopoId() > getTopoId() ) && ( foreignTopo != null ) )
		{
			if( !foreignTopo.isStopped() )
			{
				// Stop the foreign topology and get any stopped topologys from it
				foreignTopo.stopThread( this );
				transferRequired( foreignTopo );
			}
		}
		else if( ( aNetElem.getTopoId() < getTopoId() ) && ( foreignTopo != null ) )
		{
			// This topo has the higher ID, so it stops itself and asks the lower topo to absorb
			// it.
			stopThread( foreignTopo );
			foreignTopo.transferRequired( this );
		}
	} // end discoveredForeignOwnedNE()
    
	protected void topoAgentABRStatusChanged( TopologyAgent aTopoAgent )
	{
		topoAgentChanged = true;
		putUpdate();
	}
	    
	protected void processOspfUpdateEvents()
	{
		processTopoAgentOSPFEvents();
	}

	private void processTopoAgentOSPFEvents()
	{
		if( db.on() ) db.println( "processTopoAgentOSPFEvents: starting" );

		// Write status to Event Log
		EventBus.instance().notifyEvent( this.getClass().toString(), new Integer( 1 ) );

		if( !topoAgentEventQueue.isEmpty() )
		{
			while ( !topoAgentEventQueue.isEmpty() )
			{
				// The agent is removed before the stopped check, so on break this one event is
				// dropped and the rest stay queued.
				final TopologyAgent agent = (TopologyAgent) topoAgentEventQueue.remove( 0 );
				if ( stopped )
				{
					if( db.on() ) db.println( "processTopoAgentOSPFEvents: topo stopped, exiting" );
					break;
				}
				
				// Ignore if agent topo does not match current topo
				if ( agent.getTopoHost().getTopoId() != this.getTopoId() )
				{
					if( db.on() ) db.println( "processTopoAgentOSPFEvents: TA " + agent.getTopoHost().getActualAddressDisplay() +
					    " now belongs to Topo " + agent.getTopoHost().getTopoId() + ", skipping event" );
					continue;
				}
	
				if( db.on() ) db.println( "processTopoAgentOSPFEvents: for TA " + agent.getTopoHost().getActualAddressDisplay() );
				agent.processOSPFUpdateEvent();
			}
		}
		
		// The disjoint check runs only after all queued TA events, so reachability comes from the
		// most recent OSPF data.
		if ( !stopped )
		    findIsolatedNetElems();

		// Write status to Event Log
		EventBus.instance().notifyEvent( this.getClass().toString(), new Integer( 2 ) );

		if( db.on() ) db.println( "processTopoAgentOSPFEvents: completed" );
	} // end processTopoAgentOSPFEvents()	
	    
	private void transferStoppedTopologies()
	{
		if( db.on() ) db.println( "transferStoppedTopologies: stopped Topo list count => " + stoppedTopoList.size() );

		transferRequired = false;
				
		// Get any stopped topologies
		while( !stoppedTopoList.isEmpty() )
		{
			// Each stopped topo is taken off the head of the list. transferComplete() then lets it
			// finish its own teardown in stop().
			Topology topoToTransfer = (Topology) stoppedTopoList.remove( 0 );

			if( db.on() ) db.println( "transferStoppedTopologies: transferring data from Topo " + topoToTransfer.getTopoId() );
			
			// remove topo from stop topo list
			stoppedTopoList.remove( topoToTransfer );
	
			// Transfer any Redundant Links
			transferRedundantLinks( topoToTransfer );
			
			Iterator it = ( topoToTransfer.getTopoElems() ).iterator();
			while( it.hasNext() )
			{
				INetElement netElem = (INetElement) it.next();
				if (db.on()) db.println( "transferStoppedTopologies: transferring NE " + netElem.getActualAddressDisplay() +
					" from Topo " + topoToTransfer.getTopoId() );
				// addToTopology moves each NE's topology pointer to this topo and re-registers
				// observers for disconnected NEs.
				addToTopology( netElem );
			}

			it = ( topoToTransfer.getTopoLinks() ).iterator();
			while( it.hasNext() )
			{
			    INetLink myNetLink = (INetLink) it.next();
			    if (db.on()) db.println( "transferStoppedTopologies: transferring NL " + myNetLink.prettyString() +
					" from Topo " + topoToTransfer.getTopoId() );
			    addToTopology( myNetLink );
			}
			// Tell the topo that we've finished transferring stuff from it
			topoToTransfer.transferComplete();
		} // end while

		//-------------------------------------------------------------------
		// Ensure that any new TopoAgent's (that may need to be created)
		// are dealt with
		//-------------------------------------------------------------------
		topoAgentChanged = true;
	} // end transferStoppedTopologies()

	/**
	* Completely transfers a topology NE's to a separate topology.
	*
	* @param aToDisjointTopo The topo to transfer the disjoint NE's to
	* @param aDisjointElems The list of disjoint NE's
	*/
	protected void transferDisjointTopology( Topology aToDisjointTopo, Collection aDisjointElems )
	{
		Iterator it = aDisjointElems.iterator();
		while ( it.hasNext() )
		{
		    NetElement netElem = (NetElement) it.next();
			if( db.on() ) db.println( "transferDisjointTopology: processing NE " + netElem.getActualAddressDisplay() );

	        Integer nodeId = new Integer( netElem.getNodeId() );
	        // A disjoint NE that is itself a TA host has its agent destroyed without deleting the
	        // NE, and a reselection is forced.
	        if ( topoAgents.containsKey( nodeId ) )
	        {
	            if( db.on() ) db.println( "transferDisjointTopology: NE is a TA" );
	            ( (TopologyAgent) topoAgents.get( nodeId ) ).destroy( false );
	            topoAgentChanged = true;
	        } // end if

	        // The NE must leave this topo before it is added to the other. Otherwise addToTopology
	        // on the target would still see it listed here.
	        removeFromTopology( netElem );
	        aToDisjointTopo.addToTopology( netElem );
	    } // end while

		// Check for links that no TA knows about anymore
		checkForSuspectLinks = true;
	} // end transferDisjointTopology() method

	private TopologyAgent createTopoAgent( NetElement aTopoHost )
	{
		if( db.on() ) db.println( "createTopoAgent: creating new Topo Agent for NE " + aTopoHost.getActualAddressDisplay() +
			", nodeID = " + aTopoHost.getNodeId() );

		TopologyAgent agent = null;

		// Check if an agent already exists for this host
		if ( topoAgents.containsKey( new Integer( aTopoHost.getNodeId() ) ) )
		{
            if( db.on() ) db.println( "createTopoAgent: found Existing TopoAgent" );

            agent = (TopologyAgent) topoAgents.get( new Integer( aTopoHost.getNodeId() ) );
		}
		else
		{
            if( db.on() ) db.println( "createTopoAgent: TopoAgent is unique, creating new" );

			agent = new TopologyAgent( aTopoHost, this, db );
			topoAgents.put( new Integer( aTopoHost.getNodeId() ), agent );
            agent.addObserver( this );
    		agent.enable();
			
			// enable() may move the host to another topo. In that case the agent is discarded and
			// this topo removes the NE.
			if ( agent.getTopoHost().getTopoId() != this.getTopoId() )
			{
				if( db.on() ) db.println( "createTopoAgent: new TA " + agent.getTopoHost().getActualAddressDisplay() +
					" moved to Topo " + agent.getTopoHost().getTopoId() + ", destroying" );
					
				removeFromTopology( aTopoHost );
				agent.destroy( false );
				putUpdate();
			}
		}

		return agent;
	}  // end createTopoAgent() method

	protected void addOspfAreas( TopologyAgent aAgent )
	{
		if ( db.on() ) db.println( "addOspfAreas: topoAgent " + aAgent.getTopoHost().getActualAddressDisplay() +
			" adding " + aAgent.getAreas().size() + " areas" );
	
		// Add agent to OSPFAreaList if not present
		Iterator it = ( aAgent.getAreas() ).iterator();
		while ( it.hasNext() )
		{
			final OspfArea agentAreaInfo = (OspfArea) it.next();
			Long longAgentArea = new Long( agentAreaInfo.getAreaId() );

			if ( ospfAreas.containsKey( longAgentArea ) )
			{
                if ( db.on() ) db.println( "addOspfArea: TA " + aAgent.getTopoHost().getActualAddressDisplay() +
					" adding existing area " + agentAreaInfo.getAreaId() );

				LinkedList areaList = (LinkedList) ospfAreaToTopoAgentMap.get( longAgentArea );
				
				// Add TopoAgent to areaList if not already added				
				if ( ( areaList != null ) && ( !areaList.contains( aAgent ) ) )
				{					
					// Joining an existing area, or creating a new one, changes which TAs cover
					// what, so selection must run again.
					topoAgentChanged = true;
					areaList.add( aAgent );		
				}
			} // end if
			else
			{
                if ( db.on() ) db.println( "addOspfArea: TA " + aAgent.getTopoHost().getActualAddressDisplay() +
					" adding new area " + agentAreaInfo.getAreaId() );
					
				OspfArea newAreaInfo = new OspfArea( db, agentAreaInfo.getAreaId(), false );
				ospfAreas.put( longAgentArea, newAreaInfo );
				LinkedList agents = new LinkedList();
				agents.add( aAgent );
				ospfAreaToTopoAgentMap.put( longAgentArea, agents );				
				topoAgentChanged = true;				
			} // end if/else
		} // end while
	}

	protected void deleteOspfArea( TopologyAgent aAgent, OspfArea aOspfAreaInfo )
	{
		if ( db.on() ) db.println( "deleteOspfArea: topoAgent " + aAgent.getTopoHost().getActualAddressDisplay() +
			" deleting area => " + aOspfAreaInfo.getAreaId() );
			
			Long longArea = new Long( aOspfAreaInfo.getAreaId() );
			LinkedList topoAgentList = (LinkedList) ospfAreaToTopoAgentMap.get( longArea );
			
		if ( topoAgentList != null )
		{
			topoAgentList.remove( aAgent );
			
			if ( topoAgentList.isEmpty() )
			{
				if ( db.on() ) db.println( "deleteOspfArea: Area " + aOspfAreaInfo.getAreaId() + " not represented, removing from Topo" );
				ospfAreaToTopoAgentMap.remove( longArea );
				ospfAreas.remove( longArea );
			}
		}
		//-------------------------------------------------------------------
		// Ensure that any new TopoAgent's (that may need to be created)
		// are dealt with
		//-------------------------------------------------------------------
		topoAgentChanged = true;
	}
	
	protected void deleteOspfArea( OspfArea aOspfAreaInfo )
	{
		if ( db.on() ) db.println( "deleteOspfArea: deleting area => " + aOspfAreaInfo.getAreaId() );
		boolean match = true;
		// Stops at the first TA that contains the area
		Iterator it = getTopoAgents().iterator();
		// The loop calls next() once per step. match stays true only when the first TA holds the
		// area or there are no TAs.
		while ( it.hasNext() && !( (TopologyAgent) it.next() ).containsArea( aOspfAreaInfo ) )
		{
			match = false;
		}
		
		if ( !match )
			ospfAreas.remove( new Long( aOspfAreaInfo.getAreaId() ) );
	}
	    
	    
	private void runTopoAgentSelectionAlgorithm() 
	{
		if( db.on() ) db.println( "runTopoAgentSelectionAlgorithm: starting TopoAgent selection algorithm" );
		
		// Start of Topo Agent Selection Algorithm
		if( topoAgentChanged ) 
		{
			// The flag is cleared before the steps run, so a change signalled during selection
			// schedules another pass.
			topoAgentChanged = false;
			
			// Reset Areas and Agents
			resetAllAreasAndAgents();
						
			// Mark redundant agents with their areas
			markRedundantAreas();
			
			// Verify inactive Areas are represented
			checkForInactiveAreas();
			
			// Choose TopoAgents
			selectTopoAgents();
					
			// Enable active Agents and disable redundant ones
			purgeRedundantTopoAgents();
			
			// If number of topo agents now zero, then queue another update
			if( topoAgents.isEmpty() )
			{
				putUpdate();
			}
		}
		
		if( db.on() ) db.println( "runTopoAgentSelectionAlgorithm: finished TopoAgent selection algorithm" );
	}
	    
	/**
	 * Sorts TAs by area count and marks the areas of each active TA as handled,
	 * deactivating the redundant TAs that follow it.
	 */
	private void markRedundantAreas()
	{
		// The TAs are sorted by area count, largest first, so the TA covering the most areas is
		// tried as primary first.
		TopologyAgent[] topoAgentArray = (TopologyAgent[]) sortTopoAgentsByAllAreas().toArray( new TopologyAgent[ 0 ] );
		
		//******************************************************************************************
		// Topo agents are marked active or inactive depending on whether they
		// control any active areas.
		//******************************************************************************************
		int pIndex = 0;
		int sIndex = 0;
		if( db.on() ) db.println( "markRedundantAreas: TopoAgent count => " + topoAgentArray.length );
		while ( pIndex < topoAgentArray.length ) 
		{
			final TopologyAgent primaryAgent = topoAgentArray[ pIndex ];

			if( db.on() ) db.println ( "markRedundantAreas: primary TA is " + primaryAgent.getTopoHost().getActualAddressDisplay() + ", pIndex => " + pIndex );
			
			if( db.on() )
			{
			    Iterator it = ( primaryAgent.getAreas() ).iterator();
			    while( it.hasNext() )
			    {
			        OspfArea area = (OspfArea) it.next();
			        db.println( "markRedundantAreas:     area " + area.getAreaId() + " => " + area.isActive() );
		        }
			}
			
			// skip if primary TA inactive
			if( !primaryAgent.isActive() )
			{
				if( db.on() ) db.println( "markRedundantAreas: primary TA is inactive, skipping" );
			}
			else
			{
				if( !primaryAgent.isConnected() )
				{
					if( db.on() ) db.println( "markRedundantAreas: primary TA is not connected, skipping" );
					++pIndex;
					continue;
				}
			
				// Scan through the remaining agents in this topology
				// sIndex is the index of the TopoAgent being compared to pIndex
				sIndex = pIndex + 1;
				// Each area that is active on the primary is marked active for the topo and
				// switched off on every later TA. A TA left with nothing of its own is then
				// deactivated.
				for ( ; sIndex < topoAgentArray.length; ++sIndex ) 
				{
					final TopologyAgent secondaryAgent = topoAgentArray[ sIndex ];
					if( db.on() ) db.println ( "markRedundantAreas: secondary TA is " + secondaryAgent.getTopoHost().getActualAddressDisplay() + ", sIndex => " + sIndex );
					
					// Check areas in Primary Agent against the secondary agent
					Iterator it = ( primaryAgent.getAreas() ).iterator();					
					while ( it.hasNext() )
					{
						final OspfArea currentArea = (OspfArea) it.next();

						if ( currentArea.isActive() )
						{
							// Set the area to active
							setAreaActive( currentArea.getAreaId(), true );
	
							if ( secondaryAgent.isActive() )
							{
								secondaryAgent.setAreaIsActive( currentArea.getAreaId(), false );
							} // end if
							else
							{
								if (db.on()) db.println ( "markRedundantAreas: secondary TA is inactive, skipping" );	
							}
						} // end if
					} // end while
					
					// Set the TopoAgent to inactive if its redundant
					if ( secondaryAgent.isRedundant() )
						secondaryAgent.setActive( false );
				} // end for (secondary agent)

				//-------------------------------------------------------------------------------
				// Automatically activate the areas of the primary agent if it is the last in the list
				//-------------------------------------------------------------------------------
				if ( ( pIndex + 1 ) == topoAgentArray.length )
				{
					if ( primaryAgent.isActive() )
					{
						final Iterator primAreaIt = ( primaryAgent.getAreas() ).iterator();
						while ( primAreaIt.hasNext() )
						{
							final OspfArea currentArea = (OspfArea) primAreaIt.next();
	
							if ( currentArea.isActive() )
								setAreaActive( currentArea.getAreaId(), true );
						} // end while
					} // end if
				} // end if
				else
				{
				    // We are not on the last element
				    // Lets sort out the remaining elements before we loop around again
					if( db.on() ) db.println( "markRedundantAreas: sorting items " + ( pIndex + 1 ) + " to " + topoAgentArray.length );
				    // Only the tail is re-sorted by active area count. The entries already
				    // processed keep their order, so pIndex stays valid.
				    Arrays.sort( topoAgentArray, pIndex + 1 , topoAgentArray.length, new TopoAgentActiveAreaComparator() );
				    
				    if( db.on() ) db.println( "markRedundantAreas: topoAgentArray after sort" );				    
                    for( int i = 0; i < topoAgentArray.length; i++ )
                    {					    
                        if( db.on() ) db.println( "markRedundantAreas: " + topoAgentArray[ i ].getTopoHost().getActualAddressDisplay() + " => " + topoAgentArray[ i ].getNumActiveAreas() );
                    }
				} // end if/else
			} // end if (primary agent)
			
			++pIndex;
		} // end while (primary agent) loop
	} // end markRedundantAreas()		
	
	private List sortTopoAgentsByAllAreas()
	{
		List agentList = (List) getTopoAgents();
				
		Collections.sort( agentList, new TopoAgentAreaComparator() );

		Iterator it = agentList.iterator();
		while ( it.hasNext() )
		{
			TopologyAgent agent = (TopologyAgent) it.next();
			if( db.on() ) db.println( "sortTopoAgentsByAllAreas: " + agent.getTopoHost().getActualAddressDisplay() + " => " + agent.getNumAreas() );
		}
		
		return agentList;
	}	

	private class TopoAgentAreaComparator implements Comparator
	{		
		/**
		* This method compares two TopologyAgent's. The TopoAgent that owns more ospfAreas
		* is sorted first.
		*/
		public int compare( Object aObj1, Object aObj2 )
		{
			if( !( aObj1 instanceof TopologyAgent ) )
			{
				throw new ClassCastException( aObj1.getClass().getName() +
					" is not an instance of TopologyAgent" );				
			}

			if ( !( aObj2 instanceof TopologyAgent ) )
			{
				throw new ClassCastException( aObj2.getClass().getName() +
					" is not an instance of TopologyAgent" );
			}

			TopologyAgent topoAgent1 = (TopologyAgent) aObj1;
			TopologyAgent topoAgent2 = (TopologyAgent) aObj2;
			
			// TopoAgent2 will be first in the list if it owns more areas
			return ComparisonUtil.compare( topoAgent2.getNumAreas(), topoAgent1.getNumAreas() );
		}
	}
		
	private class TopoAgentActiveAreaComparator implements Comparator
	{		
		/**
		* This method compares two TopologyAgent's. The TopoAgent that owns more active
		* ospfAreas is sorted first.
		*/
		public int compare( Object aObj1, Object aObj2 )
		{
			if( !( aObj1 instanceof TopologyAgent ) )
			{
				throw new ClassCastException( aObj1.getClass().getName() +
					" is not an instance of TopologyAgent" );
			}

			if ( !( aObj2 instanceof TopologyAgent ) )
			{
				throw new ClassCastException( aObj2.getClass().getName() +
					" is not an instance of TopologyAgent" );
			}

			TopologyAgent topoAgent1 = (TopologyAgent) aObj1;
			TopologyAgent topoAgent2 = (TopologyAgent) aObj2;
			
			// TopoAgent2 will be first in the list if it owns more active areas
			return ComparisonUtil.compare( topoAgent2.getNumActiveAreas(), topoAgent1.getNumActiveAreas() );
		}
	}
	
	private boolean areAllAreasActive()
	{
		// Check that all areas are active
		boolean complete = true;
		Iterator areaIt = ( getAllOspfAreas() ).iterator();
		while ( areaIt.hasNext() )
		{
			final OspfArea areaInfo = (OspfArea) areaIt.next();				
			
			if ( !areaInfo.isActive() )
				complete = false;
		} // end while
		
		return complete;
	}
	
	private void checkForInactiveAreas()
	{
		// check that the total area list is represented by the current set of topo agents
		Iterator areaIt = ( getAllOspfAreas() ).iterator();
		while ( areaIt.hasNext() )
		{
			final OspfArea areaInfo = (OspfArea) areaIt.next();
			if ( db.on() ) db.println( "checkForInactiveAreas: area " + areaInfo.getAreaId() + " is active => " + areaInfo.isActive() );
				
			if ( !areaInfo.isActive() )
			{
			    if( db.on() ) db.println( "checkForInactiveAreas: need to find new TopoAgent for area " + areaInfo.getAreaId() );
				findTopoAgentForInactiveArea( areaInfo );
			}
		}
		
	}
	    
	/**
	* This method searches for a new TopoAgent when the current area has no agent to handle it.
	* Any NE found is queued as a potential TopoAgent.
	*/
	private void findTopoAgentForInactiveArea( OspfArea aInactiveArea )
	{
	    int expectedNetElemCount = 0;
		NetElement potentialTa = null;
		LinkedList checkedElements = new LinkedList();
		LinkedList uncheckedElements = new LinkedList();
		LinkedList potentialUnconnectedElems = new LinkedList();
		
		// The list holds TAs whose hosts seed a breadth-first walk over non-PCA links inside this
		// topo and area.
		List elemsInArea = (List) ospfAreaToTopoAgentMap.get( new Long( aInactiveArea.getAreaId() ) );
		if ( elemsInArea != null )
		{
		    Iterator agentIt = elemsInArea.iterator();
			while( agentIt.hasNext() )
			{
				TopologyAgent agent = (TopologyAgent) agentIt.next();
				NetElement netElem = agent.getTopoHost();
				uncheckedElements.add( netElem );
				potentialElems.add( netElem );
			}
		}
		else
		{
			if( db.on() ) db.println( "findTopoAgentForInactiveArea: no TAs available" );
			putUpdate();
			return;
		}
		
		if ( uncheckedElements.size() == 0 )
		{
			if( db.on() ) db.println( "findTopoAgentForInactiveArea: no TopoAgent's to choose from" );
			putUpdate();
			return;
		}
	
		boolean elemFound = false;
		while( uncheckedElements.size() > 0 )
		{
			NetElement currentElem = (NetElement) uncheckedElements.getFirst();
			uncheckedElements.remove( currentElem );
			checkedElements.add( currentElem );
			if( db.on() ) db.println( "findTopoAgentForInactiveArea: candidate NE " + currentElem.getActualAddressDisplay() );
			
			Iterator linkIt = net.findAllNetLinksWithSource( currentElem ).iterator();
			while( linkIt.hasNext() )
			{
				INetLink netlink = (INetLink) linkIt.next();
				if ( netlink.isPca() )
				{
					if( db.on() ) db.println( "findTopoAgentForInactiveArea: ignoring PCA link" );
					continue;
				}
				
				// Only care about links from NEs to other NEs
				INetElement netElem = netlink.getDst();
				if( !( netElem instanceof NetElement ) )
				{
					if( db.on() ) db.println( "findTopoAgentForInactiveArea: ignoring NE " + netElem.getActualAddressDisplay() );
					continue;
				}
	
				// Does the element belong to another topology?
				if ( netElem.getTopoId() != this.getTopoId() )
				{
					if( db.on() ) db.println( "findTopoAgentForInactiveArea: NE " + netElem.getActualAddressDisplay() + " in topo " + netElem.getTopoId() + ", ignored" );
					continue;
				}
				
				if( db.on() ) db.println( "findTopoAgentForInactiveArea: trying " + netElem.getActualAddressDisplay() );
				if ( !((NetElement) netElem).containsOspfArea( aInactiveArea.getAreaId() ) )
				{
					if( db.on() ) db.println( "findTopoAgentForInactiveArea: NE not in same area" );
					checkedElements.add( netElem );
					continue;
				}
				
				if (  netElem.getConnectionState() == true )
				{
					// A connected NE qualifies when its SW version is at least latestSwVersion.
					// The comparison is lexicographic on strings, not numeric.
					if ( latestSwVersion.compareTo( netElem.getSwVersion() ) <= 0 )
					{
						potentialTa = (NetElement) netElem;
						elemFound = true;
						break;					
					}
					else
					{
						if( db.on() ) db.println( "findTopoAgentForInactiveArea: ignoring NE, SW ver = " + netElem.getSwVersion() );
						// Connected NEs with older SW are kept as a fallback in case no up-to-date
						// NE is found.
						potentialUnconnectedElems.add( netElem );
					} // end if/else
				} // end if
				else
				{
					// NE is disconnected, observe it
					if ( !potentialElems.contains( netElem ) )
					{
						if( db.on() ) db.println( "findTopoAgentForInactiveArea: NE not connected, adding to potential list" );
						potentialElems.add( netElem );
					}
				}
				
				// A neighbour is queued once only, which keeps the walk finite on cyclic link
				// graphs.
				if ( checkedElements.contains( netElem ) || uncheckedElements.contains( netElem ) )
				{
					if( db.on() ) db.println( "findTopoAgentForInactiveArea: NE not connected, and already known" );
					continue;
				}
				
				uncheckedElements.add( netElem );
			} // end while
			
            if ( elemFound )
                break;
		} // end while
		
		if ( potentialTa == null )
		{
			if ( !potentialUnconnectedElems.isEmpty() )
			{
				// Grab one of the NEs with an older SW version
				potentialTa = (NetElement) potentialUnconnectedElems.getFirst();
				if( db.on() ) db.println( "findTopoAgentForInactiveArea: selected NE with SW ver " + potentialTa.getSwVersion() );
			}

			// Observe the potential NEs, a connected one becomes the candidate
			Iterator it = potentialElems.iterator();
			while ( it.hasNext() )
			{
				NetElement elem = (NetElement) it.next();
				elem.addObserver( this );
				if ( db.on() ) db.println( "findTopoAgentForInactiveArea: observing NE " + elem.getActualAddressDisplay() );
				
				if ( elem.getConnectionState() == true )
				{
					if ( db.on() ) db.println( "findTopoAgentForInactiveArea: NE " + elem.getActualAddressDisplay() + " is connected" );
					elem.deleteObserver( this );
					potentialTa = elem;
					break;
				}
			} // end while
		}
		
		if ( potentialTa != null )
		{
			if( db.on() ) db.println( "findTopoAgentForInactiveArea: found potential TopoAgent" );
			addPotentialTopoAgent( potentialTa );
		}
	} // end findTopoAgentForInactiveArea()

    private void selectTopoAgents()
    {
        if ( db.on() ) db.println( "selectTopoAgents: searching for TopoAgent(s)" );
        
        TreeSet recentlyConnected;
        // The set is copied and cleared under its own lock, so NEs that connect during selection
        // are kept for the next pass and not lost.
        synchronized ( recentlyConnectedElems )
        {
            recentlyConnected = new TreeSet( new NetElemComparator() );
            recentlyConnected.addAll( recentlyConnectedElems );
            recentlyConnectedElems.clear();
        }
     
        if ( topoAgents.isEmpty() )
        {
            // With no TA and no newly connected NE, the first connected NE of the topo becomes a
            // candidate, and disconnected NEs are observed until they connect.
            if ( recentlyConnected.isEmpty() )
            {
                if ( db.on() ) db.println( "selectTopoAgents: topo has no TA, searching" );
                // If no TopoAgents exist, then pick any connected NE
		        Iterator it = getTopoElems().iterator();
		        while( it.hasNext() )
		        {
		            NetElement netElem = (NetElement) it.next();
              
                    // Observe any disconnected NE and wait for a connection
		            if ( !netElem.getConnectionState() )
		            {
                        if( db.on() ) db.println( "selectTopoAgents: observing disconnected NE" + netElem.getActualAddressDisplay() );
                        potentialElems.add( netElem );
                        netElem.addObserver( this );
                        
		                continue;
		            }

                    if ( db.on() ) db.println( "selectTopoAgents: found potential TopoAgent # 1" );
                    addPotentialTopoAgent( netElem );

                    break;
                }
                
                return;
           }
            else
            {
                // Check for an NE with the latest SW version and make it a TA
                String myLatestVersion = "";
                NetElement potentialTA = null;
                
                Iterator it = recentlyConnected.iterator();
                while( it.hasNext() )
                {
                    NetElement netElem = (NetElement) it.next();
                    
                    // Starting from "" means any non-empty version wins. Among equal versions the
                    // first in NetElemComparator order is kept.
                    if ( myLatestVersion.compareTo( netElem.getSwVersion() ) < 0 )
                    {
                        if( db.on() ) db.println( "selectTopoAgents: NE " + netElem.getActualAddressDisplay() +
                            " has later SW ver " + netElem.getSwVersion() );
                        
                        myLatestVersion = netElem.getSwVersion();
                        potentialTA = netElem;
                    } // end if
                } // end while
                
                if ( potentialTA != null )
                {
                    if ( db.on() ) db.println( "selectTopoAgents: found potential TopoAgent # 2" );
                    addPotentialTopoAgent( potentialTA );
                } // end if
            } // end if/else
        } // end if
        else
        {
            Iterator agentIt = getTopoAgents().iterator();
            while( agentIt.hasNext() )
            {
                TopologyAgent agent = (TopologyAgent) agentIt.next();
                String myLatestVersion1 = agent.getTopoHost().getSwVersion();
                String myLatestVersion2 = agent.getTopoHost().getSwVersion();
                NetElement potentialTA = null;
                
                // TAs on ABR hosts are never replaced by newer NEs.
                if ( agent.getTopoHost().isABR() )
                    continue;
                
                // Check the recently connected NEs for one with a later SW version
                Iterator it = recentlyConnected.iterator();
                while( it.hasNext() )
                {
                    NetElement netElem = (NetElement) it.next();
                    
                    if ( !netElem.getConnectionState() )
                    {
                        if ( db.on() ) db.println( "selectTopoAgents: NE " + netElem.getActualAddressDisplay() +
                            " no longer connected" );
                        
                        continue;
                    } // end if

                    if( db.on() ) db.println( "selectTopoAgents: checking NE " + netElem.getActualAddressDisplay() +
                        ", ver " + netElem.getSwVersion() );
                    
                    // A replacement must run later SW and share at least one OSPF area with the TA
                    // it replaces.
                    if ( myLatestVersion1.compareTo( netElem.getSwVersion() ) < 0 )
                    {
                        Iterator idIt = netElem.getOspfAreas().iterator();
                        while( idIt.hasNext() )
                        {
                            Long id = (Long) idIt.next();
                            if ( agent.containsArea ( id.longValue() ) )
                            {
		                        if( myLatestVersion2.compareTo( netElem.getSwVersion() ) < 0 )
		                        {
			                        myLatestVersion2 = netElem.getSwVersion();
			                        potentialTA = netElem;
                                	if( db.on() ) db.println( "selectTopoAgents: making NE " + netElem.getActualAddressDisplay() + " latest" );
                                }
                            } // end if
                        } // end while
                    } // end if
                } // end while
                
                // Make the TA inactive whose SW version is not the latest (as far as we know)
                if ( potentialTA != null )
                {
                    if( db.on() ) db.println( "selectTopoAgents: replacing TA (" + agent.getTopoHost().getActualAddressDisplay() + ", " + agent.getTopoHost().getSwVersion() +
                        ") with TA (" + potentialTA.getActualAddressDisplay() + ", " + myLatestVersion2 + ")" );
                    
                    // The old TA is only marked inactive here. It is disabled once
                    // purgeRedundantTopoAgents runs in the next selection.
                    agent.setActive( false );
					if ( db.on() ) db.println( "selectTopoAgents: found potential TopoAgent # 3" );
				    addPotentialTopoAgent( potentialTA );
                } // end if
            } // end while     
        } // end if/else
    } // end selectTopoAgents()

    
	/**
	* Resets all of the OSPF area active values to false and marks all TopoAgents active.
	*/
	private void resetAllAreasAndAgents()
	{
		Iterator it = getAllOspfAreas().iterator();
		while( it.hasNext() )
		{
			final OspfArea currentArea = (OspfArea) it.next();			

            if ( db.on() ) db.println( "resetAllAreasAndAgents: setting area " + currentArea.getAreaId() + " to FALSE" );
			// Every area starts inactive and every TA starts active. markRedundantAreas then marks
			// what is actually covered.
			currentArea.setActive( false );
		}
		
			it = getTopoAgents().iterator();
		while( it.hasNext() )
		{
		    TopologyAgent agent = (TopologyAgent) it.next();
			// Set all TopoAgent's areas to true
			agent.setAllAreas( true );
	
			// Initially assume all Agent's are active
			agent.setActive( true );
		} // end while
	} // end resetAllAreasAndAgents()

	/**
	* This method enables TopoAgents designated as active and disables inactive ones.
	*/
	private void purgeRedundantTopoAgents()
	{        
        if ( db.on() ) db.println( "purgeRedundantTopoAgents: enabling active TAs, disabling inactive TAs" );
        
        // Enable active agents and disable inactive ones
		Iterator it = getTopoAgents().iterator();
		while ( it.hasNext() )
		{
			TopologyAgent ta = (TopologyAgent) it.next();
			
			if ( ta.isActive() )
			    ta.enable();
			else
			    ta.disable();
		}
	}

	private List getAllOspfAreas()	
	{
		List areaList = null;
		synchronized( ospfAreas )
		{
			areaList = new LinkedList( ospfAreas.values() );
		}
		
		return areaList;
	}
	
	private OspfArea getOspfArea( long aOspfAreaId )
	{
		return (OspfArea) ospfAreas.get( new Long( aOspfAreaId ) );
	}
		
	protected void setAreaActive( long aAreaId, boolean aValue )
	{
    	OspfArea area = getOspfArea( aAreaId );
    	if ( area != null )
        	area.setActive( aValue );
        else
	    	if( db.on() ) db.println( "setAreaActive: cannot set area " + aAreaId + 
	        " to " + aValue );
	}
	
	protected void waitForOSPFConvergence()
	{
		if ( waitForOspfConvergence )
		{
			try
			{
				if( db.on() ) db.println( "waitForOSPFConvergence: sleeping for " + calculateTopologyConvergenceTime() + " sec." );
				// This blocks the calling thread for the whole convergence time, up to 60 s. An
				// interrupt cuts the wait short and is otherwise swallowed.
				Thread.sleep( calculateTopologyConvergenceTime() * 1000 );
				if( db.on() ) db.println( "waitForOSPFConvergence: finished sleeping" );
			}
			catch( InterruptedException e )
			{
				if( db.on() ) db.println( "waitForOSPFConvergence: caught interruptedException" );
			}
		}
	}
} // end Topology
