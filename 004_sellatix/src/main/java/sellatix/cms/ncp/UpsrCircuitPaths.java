package sellatix.cms.ncp;

import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
* Data structure to hold paths (sequences of NetCircuitNodes) for a UPSR circuit.
* Populate it first with setXXX methods then query it with getXXX methods.
*/
class UpsrCircuitPaths {
	
	public NetCircuitNode bridge;
	/**
	 * These lists may be replaced by plain LinkedLists in setPaths, so they are not always
	 * synchronized.
	 */
	public List shortestPaths, longestPaths;
	public NetCircuitSpan origSpan, termSpan;
	public boolean inConversionCreation = false; 
	private final static SDebug db =  new SDebug("UpsrCircuitPaths");
	
	/** Create a data structure with empty paths. */
	public UpsrCircuitPaths() {
		bridge = null;
		// Wrapped so the getters' addAll copies see a consistent list while another thread fills
		// it.
		shortestPaths = Collections.synchronizedList( new LinkedList());
		longestPaths = Collections.synchronizedList( new LinkedList());
		origSpan = null;
		termSpan = null;
	}

	/** Create and populate a data structure with paths. This is a convenience method for using an empty data structure and calling setXXX. */
	public UpsrCircuitPaths( INetCircuit nc, List nclist, List links) {
		// Order matters: setPaths returns at once if setBridge found no bridge.
		this();
		setBridge( nc, nclist, links);
		setPaths( nc, nclist, links);
	}
	
	/** Get the node that acts as the "bridge" or "splitter" for this UPSR circuit. */
	protected NetCircuitNode getBridge() {
		return bridge;
	}
	
	/** Get the list of nodes that are in the shortest path of this UPSR circuit. */
	protected List getShortestPaths() {
		// Returns a copy, so callers can change it without touching this object.
		LinkedList list = new LinkedList();
		list.addAll( shortestPaths);
		return list;
	}
		
	/** Get the list of nodes that are in the longest path of this UPSR circuit. */
	protected List getLongestPaths() {
		LinkedList list = new LinkedList();
		list.addAll(longestPaths);
		return list;
	}

	/** Get the bridge span that starts the longest path */
	protected NetCircuitSpan getOrigSpan() {
		return origSpan;
	}

	/** Get the span through which the longest path reaches the selector */
	protected NetCircuitSpan getTermSpan() {
		return termSpan;
	}
	/** Clears out all data, so this data structure can be used again. */
	public void clear() {
		bridge = null;
		shortestPaths.clear();
		longestPaths.clear();
		origSpan = null;
		termSpan = null;
		inConversionCreation = false;
	}
	
	// An evolving circuit is in conversion creation if any of its nodes has a conversion in state 0
	public void setInConversionCreation(INetCircuit nc) {
		// Only state 11 circuits are checked; the flag is only ever set here and reset only by
		// clear().
		if(nc.getState() == 11) {
			boolean ok = false;
			java.util.List nodes = nc.getCircuitNodes();
			Iterator iter = nodes.iterator();
			while (iter.hasNext()) {
				NetCircuitNode n = (NetCircuitNode) iter.next();
				if (n.inConnectionConversion()) {
					IConnectionConversionModel ccm = n.getConnectionConversionModel();
					if (ccm.getState() == 0)
						ok = true;				
				}
			}
			if(ok) inConversionCreation = true;
		}	
	}

	/**
	* Looks through the circuit nodes and sets the "bridge" node as a UPSR bridge/selector node on one of the listed
	* network elements that has two originating spans on the given links. If this UPSR circuit is in conversion creation,
	* the bridge is a bridge/selector node whose connection conversion is in state 0.
	*/
	protected void setBridge( INetCircuit nc, List nclist, List links)
	{
		Iterator iter = nc.getCircuitNodes().iterator();
                
                // For state 11 the bridge is chosen only by conversion state 0; nclist and links
                // are ignored here.
                if(nc.getState() == 11) {
                 	setInConversionCreation(nc);
               		// State 11 without a conversion in creation leaves bridge null and skips the
               		// failure log.
               		if(!inConversionCreation)
				return;

			while (iter.hasNext()) {
				NetCircuitNode node = (NetCircuitNode) iter.next();
				if (node.upsrBridgeOrSelector() && (node.inConnectionConversion())) {		
					IConnectionConversionModel ccm = node.getConnectionConversionModel();
					if(ccm.getState() == 0) {
						bridge = node;					
						break;
					}
				}
			}
			return;
		}
		else {
			db.println("UpsrCircuitPaths: setBridge called for circuit " + nc.getCircuitName());
			iter =nc.getCircuitNodes().iterator();
			while (iter.hasNext()) {
				NetCircuitNode node = (NetCircuitNode) iter.next();               
				// Any bridge/selector node on a listed network element qualifies, not only originating nodes.
				if ((nclist.contains(node.getNetElement())) && (node.upsrBridgeOrSelector())) {				
					LinkedList allSpans = new LinkedList();
					allSpans.addAll(node.getOrigSpans());
					// A node needs at least two originating spans to bridge both paths.
					if (allSpans.size() <2)
						continue;

					db.println("UpsrCircuitPaths: got at least two origSpans for " + nc.getCircuitName());
					int n = 0;
					Iterator it = allSpans.iterator();
					while (it.hasNext()) {
						NetCircuitSpan span = (NetCircuitSpan) it.next();
						if(belongTo(links, span.getLink(), span.getSrcHoNum(), span.getDstHoNum()))
							n++;
					}
					// Exactly two spans on the listed links are required; a node with three
					// matching spans is skipped.
					if(n == 2) {
						bridge = node;
						db.println("UpsrCircuitPaths: find the bridge on " + node.getName() + " for circuit " + nc.getCircuitName() );
						break;
					}

				}
			}			
		}

		if (bridge == null)
		    db.println("UpsrCircuitPaths: setBridge - failed to find bridge node " + nc.getCircuitName());
	}
	
    	/**
    	 * True when the link, or its reverse, is in links; for a LO tunnel every span of the
    	 * tunnel circuit must be in links, and an unknown tunnel gives false.
    	 */
    	public static boolean belongTo(List links, INetLink netlink, IHoNum a, IHoNum b) {

   		db.println("UpsrCircuitPaths->belongTo is called");
		//LOTunnel
		if(netlink.isLOTunnel()) {
			NetCircuit loTunnel =  NetCircuitManager.instance().findLoTunnel(netlink, a, b);
			if(loTunnel != null) {
				List cktspans = loTunnel.getCircuitSpans();
				Iterator iterator = cktspans.iterator();
				while(iterator.hasNext()) {
					NetCircuitSpan swspan = (NetCircuitSpan)iterator.next();
					// Tunnel spans are checked against their reverse link via getReverseLink_2
					// rather than Network.findReverseLink.
					if(!links.contains(swspan.getLink()) && !links.contains( swspan.getReverseLink_2()))
						return false;
				}
				db.println("UpsrCircuitPaths->belongTo return true for tunnel link" );
				return true;
			}
	
			return false;
		}

		if (!links.contains(netlink) && !links.contains(Network.instance().findReverseLink(netlink))) {
			return false;
		}

		db.println("UpsrCircuitPaths->belongTo return true for a link" + netlink.prettyString() );
		return true;

	}


	/**
	* Populates paths for this UPSR circuit. There are two paths defined for UPSR, shortest and longest.
	* Once the paths are populated, this data structure should be complete and ready!
	*/
	protected void setPaths( INetCircuit nc, List nclist, List links)
	{
		LinkedList shortestPath 	= new LinkedList();
		LinkedList longestPath  	= new LinkedList();
		LinkedList curPath 			= new LinkedList();

		db.println("UpsrCircuitPaths setPaths called for circuit " + nc.getCircuitName());

		if (bridge == null) {
			if(!((nc.getState() == 11 ) && !inConversionCreation)) 
				db.println(nc.getCircuitName() + " has no bridge found");
			return;
		}
		// Conversion creation: walks from the bridge until a selector, skips any selector whose
		// arriving span is an active path, and records the first usable direction as the longest
		// path.
		if(inConversionCreation) {
			List origwspans = new LinkedList();
			java.util.List allspans = bridge.getAllSpansList();
			Iterator i = allspans.iterator();
			while(i.hasNext()) {
				NetCircuitSpan span = (NetCircuitSpan)i.next();
				if(belongTo(links, span.getLink(), span.getSrcHoNum(), span.getDstHoNum())) {
					origwspans.add(span);
				}
			}				

			i=origwspans.iterator();
			while(i.hasNext()) {
				NetCircuitSpan span = (NetCircuitSpan)i.next();	
				NetCircuitNode node = bridge.spanGetPeer(span);
				// Assumes every walk reaches a selector; a null span from findAlternateSpan would
				// fail here.
				while (!node.isUpsrSelector()) {
					span = findAlternateSpan(node, span, links);
					node = node.spanGetPeer(span);
				}				

				NetCircuitNode selector = node;
                // check if the selector is in path prot switch, will not use the span if true
				boolean inUse = false;
				List pathList = node.getActivePathList();
				Iterator iterator = pathList.iterator();
				List linkes = new LinkedList();
				while(iterator.hasNext()) {
					Object active = iterator.next();
					int entityIndex = node.getEntityIndexFromPathDef(active);
					linkes.add(new Integer(entityIndex));
				}
				Integer Spanidx = new Integer(span.getEntityIndex(node.getNetElement()));
				if(linkes.contains(Spanidx)) {
					inUse = true;
				}

				if(inUse) {
					continue;
				}

				termSpan = span;
				longestPaths.add(node);
				// Walks back from the selector to the bridge, prepending, so longestPaths runs
				// bridge to selector.
				while(node != bridge) {
					node = node.spanGetPeer(span);
					if(node != bridge)
						span = findAlternateSpan(node, span, links);
					longestPaths.add(0, node);
				}

				origSpan = span;
				NetCircuitSpan tSpan;
				// The other of the first two bridge spans becomes the start of the shortest path.
				if(origwspans.indexOf(span) == 0) 
					tSpan = (NetCircuitSpan)origwspans.get(1);
				else
					tSpan = (NetCircuitSpan)origwspans.get(0);
				shortestPaths.add(bridge);
				NetCircuitNode currentNode = bridge;
				NetCircuitSpan ps = tSpan;
				while(currentNode != selector) {
					currentNode = currentNode.spanGetPeer(ps);
					ps = findAlternateSpan(currentNode, ps, links);
					shortestPaths.add(currentNode);
				}

				break;
			}
			return;	
		}
		
		// Not direction 1: each side is walked around the ring back to the bridge, and the count
		// includes every node up to the last selector on that side.
		if (nc.getCircuitDir() != 1) {
			List bridgeSpans = new LinkedList();
			Iterator it = bridge.getOrigSpans().iterator();
			while(it.hasNext()) {
				NetCircuitSpan span = (NetCircuitSpan)it.next();
				if(belongTo(links, span.getLink(), span.getSrcHoNum(), span.getDstHoNum()))
					bridgeSpans.add(span);
			}
			// Assumes at least two bridge spans lie on the links; fewer throws
			// IndexOutOfBoundsException.
			NetCircuitSpan firstTerm  = (NetCircuitSpan) bridgeSpans.get(0);
            NetCircuitSpan secondTerm = (NetCircuitSpan) bridgeSpans.get(1);

            short firstServSpans  = 0;
            short secondServSpans = 0;
			
			/* Populate first path */
          	NetCircuitNode currentNode = bridge.spanGetPeer(firstTerm);
			NetCircuitSpan previousSpan = firstTerm;
			sellatix.cms.topo.INetLink link;
            short  numLoTunnels = 0;

			while ((currentNode != null) && (currentNode != bridge)) {
				link	     	= previousSpan.getLink();
				
				if (link.isLOTunnel())
					numLoTunnels += (short) (link.getNodesList().size() - 2); /* only the two endpoints of a LO XC are involved  */

				if (currentNode.isUpsrSelector()) {
					if(!curPath.isEmpty()) {
						shortestPath.addAll( curPath);
						firstServSpans += (short) curPath.size();
						curPath.clear();
					}
                    shortestPath.add( currentNode);
					firstServSpans++;

                    /* Add in any LO XC's */
                    firstServSpans += numLoTunnels;
					// Tunnel nodes count only once a selector follows them; nodes after the last
					// selector are dropped.
					numLoTunnels = 0;
				}
                else
                	curPath.add( currentNode);
				
				previousSpan = findAlternateSpan( currentNode, previousSpan, links);
				
				currentNode = currentNode.spanGetPeer( previousSpan);
			}

			/* Populate second path */
          	currentNode = bridge.spanGetPeer( secondTerm);
			previousSpan = secondTerm;
			curPath.clear();
            numLoTunnels = 0;

			while ((currentNode != null) && (currentNode != bridge)) {
				link	     	= previousSpan.getLink();
				
				if (link.isLOTunnel())
					numLoTunnels += (short) (link.getNodesList().size() - 2); /* only the two endpoints of a LO XC are involved  */

				if (currentNode.isUpsrSelector()) {
					if(!curPath.isEmpty()) {
						longestPath.addAll( curPath);
						secondServSpans += (short) curPath.size();
						curPath.clear();
					}
                    longestPath.add( currentNode);
					secondServSpans++;

                    /* Add in any LO XC's */
                    secondServSpans = (short) (secondServSpans + numLoTunnels);
                    numLoTunnels = 0;
                }
                else
                 	curPath.add( currentNode);

				previousSpan = findAlternateSpan( currentNode, previousSpan, links);
				
				currentNode = currentNode.spanGetPeer( previousSpan);
			}
			
			// The side with fewer counted nodes is shortest; the longest list is cut to end at its
			// first selector. On a tie the first side is shortest.
			if(firstServSpans < secondServSpans) {
				shortestPaths = shortestPath;
				curPath.clear();
				while(!longestPath.isEmpty()) {
					NetCircuitNode ncn = (NetCircuitNode)longestPath.remove(0);
					// Only need the nodes up to the first selector on the path
					if(ncn.isUpsrSelector()) {
						curPath.add(ncn);
						break;
					}

					curPath.add(ncn);
				}

				longestPaths = curPath;
				origSpan = (NetCircuitSpan) bridgeSpans.get(1);
			}
			else if(firstServSpans > secondServSpans) {
				shortestPaths = longestPath;
				curPath.clear();

				while(!shortestPath.isEmpty()) {
					NetCircuitNode ncn = (NetCircuitNode)shortestPath.remove(0);
					// Only need the nodes up to the first selector on the path
					if(ncn.isUpsrSelector()) {
						curPath.add(ncn);
						break;
					}

					curPath.add(ncn);
				}

				longestPaths = curPath;				
				origSpan = (NetCircuitSpan) bridgeSpans.get(0);
			}
			else {
				curPath.clear();
				List selectors = new LinkedList();
				shortestPaths = shortestPath;
				while(!longestPath.isEmpty()) {
					NetCircuitNode ncn = (NetCircuitNode)longestPath.remove(0);
					// Only need the nodes up to the first selector on the path
					if(ncn.isUpsrSelector()) {
						curPath.add(ncn);
						break;
					}

					curPath.add(ncn);
				}

				longestPaths = curPath;
				origSpan = (NetCircuitSpan) bridgeSpans.get(1);			
			}
		}
		else {
			// Direction 1: each side stops at its first selector, which is included and counted.
			NetCircuitSpan firstTerm  = (NetCircuitSpan) bridge.getOrigSpans().get(0);
            NetCircuitSpan secondTerm = (NetCircuitSpan) bridge.getOrigSpans().get(1);

            short firstServSpans  = 0;
            short secondServSpans = 0;
			
			/* Populate first path */
          	NetCircuitNode currentNode = bridge.spanGetPeer(firstTerm);
			NetCircuitSpan previousSpan = firstTerm;
			sellatix.cms.topo.INetLink link;

			while ((currentNode != null) && (!currentNode.isUpsrSelector())) {

				shortestPath.add(currentNode);
				firstServSpans++;

				link	     	= previousSpan.getLink();
				
				if (link.isLOTunnel())
					firstServSpans += (short) (link.getNodesList().size() - 2); /* only the two endpoints of a LO XC are involved  */
				
				previousSpan = findAlternateSpan(currentNode, previousSpan, links);
				
				currentNode = currentNode.spanGetPeer( previousSpan);
			}

			shortestPath.add(currentNode);
			firstServSpans++;

                   /* Add in any LO XC's */
			if (previousSpan != null && previousSpan.getLink().isLOTunnel())
				firstServSpans += (short) (previousSpan.getLink().getNodesList().size() - 2);

			/* Populate second path */
          	currentNode = bridge.spanGetPeer( secondTerm);
			previousSpan = secondTerm;

			while ((currentNode != null) && (!currentNode.isUpsrSelector())) {
				longestPath.add(currentNode);			
				secondServSpans++;

				link	     	= previousSpan.getLink();
				
				if (link.isLOTunnel())
					secondServSpans += (short) (link.getNodesList().size() - 2); /* only the two endpoints of a LO XC are involved  */
	 			
				previousSpan = findAlternateSpan( currentNode, previousSpan, links);
				
				currentNode = currentNode.spanGetPeer( previousSpan);
			}

			longestPath.add(currentNode);
			secondServSpans++;

                    /* Add in any LO XC's */
			if (previousSpan != null && previousSpan.getLink().isLOTunnel())
				secondServSpans += (short) (previousSpan.getLink().getNodesList().size() - 2);
        
	   
			if(firstServSpans < secondServSpans) {
				shortestPaths = shortestPath;
				longestPaths = longestPath;
				origSpan = (NetCircuitSpan) bridge.getOrigSpans().get(1);
			}
			else if(firstServSpans > secondServSpans) {
				shortestPaths = longestPath;
				longestPaths = shortestPath;
				origSpan = (NetCircuitSpan) bridge.getOrigSpans().get(0);
			}
			else {
				// On a tie, the side starting with a working span is the shortest path.
				if(bridge.getWorkingSpans().contains( firstTerm)) {
		            shortestPaths = shortestPath;
                    longestPaths = longestPath;	
					origSpan = (NetCircuitSpan) bridge.getOrigSpans().get(1);

				} 
				else {
					shortestPaths = longestPath;
                    longestPaths  = shortestPath;
					origSpan = (NetCircuitSpan) bridge.getOrigSpans().get(0);
				}
				
			}
	
		}       

		// termSpan is the span on which the longest path arrives at its selector; it is null if
		// the walk runs off the links.
		NetCircuitSpan tSpan = origSpan;
		NetCircuitNode node = bridge.spanGetPeer(tSpan);

		while (node != null && !node.isUpsrSelector()) {
		    tSpan = findAlternateSpan(node, tSpan, links);
		    node = node.spanGetPeer(tSpan);
		}
		termSpan = tSpan;
	}

	
	/**
	* Finds a span on the node, other than the given one, whose link belongs to the given links.
	* Used to continue walking the path from node to node.
	*/
	private NetCircuitSpan findAlternateSpan(NetCircuitNode node, NetCircuitSpan span, List links) {
		java.util.List allspans = node.getAllSpansList();
		Iterator i = allspans.iterator();
		while(i.hasNext()) {
			NetCircuitSpan altern = (NetCircuitSpan)i.next();
			// Identity compare: any other span on the node whose link belongs counts, taking the
			// first in list order; null if none.
			if((altern != span)) {
				if(belongTo(links, altern.getLink(), altern.getSrcHoNum(), altern.getDstHoNum()))
					return altern;
			}
		}
		return null;
	}

}
