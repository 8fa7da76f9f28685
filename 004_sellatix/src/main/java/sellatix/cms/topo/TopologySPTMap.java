/*
 * Keeps a topology as a map from each network element's node id to an adjacency list holding that
 * element's shortest-path-tree node and the links that leave it. addNetLink creates lists for both
 * ends as needed, so an element that is only a destination still has an entry, with no links.
 * Links leave in one of two ways: deleteNetLink drops a source list as soon as it empties, while
 * removeNetLink queues the empty list until cleanupAdjacencyLists runs at the end of
 * isTopologyDisjoint. isTopologyDisjoint walks the map from its lowest node id along non-PCA links
 * and fills the lists that getDisjointElements and getDisjointLinks return.
 */
package sellatix.cms.topo;

import sellatix.cms.route.SptLink;
import sellatix.cms.route.SptNode;
import sellatix.cms.route.xCausesRouteLoop;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

public class TopologySPTMap extends TreeMap
{
    /**
     * Debug output for this map; the constructor switches it on when the class-wide switch sdb is
     * on.
     */
    private TopologyMapDebug db;
    private static SDebug sdb = new SDebug("TopologySPTMap");
    /**
     * Result of the most recent isTopologyDisjoint call, which resets it before each walk.
     */
    private boolean isTopologyDisjoint;
    /**
     * Every link met during the last walk, PCA links included, in the order the walk reached them.
     */
    private LinkedList disjointLinksList;
    /**
     * Elements the last walk reached from its starting element, each added once when its adjacency
     * list is processed.
     */
    private LinkedList disjointElementsList;
    /**
     * Adjacency lists emptied by removeNetLink and waiting for cleanupAdjacencyLists, which
     * removes only those still empty at that time.
     */
    private LinkedList emptyAdjacencyList;

    public TopologySPTMap(String dbPrefix)
    {
        db=new TopologyMapDebug(dbPrefix);
        if (sdb.on())
        {
	    db.set(true);
        }
	isTopologyDisjoint=false;
	disjointLinksList=new LinkedList();
	disjointElementsList=new LinkedList();
	emptyAdjacencyList=new LinkedList();
    }
    
    /**
     * Returns a shallow copy, so callers can keep it while a later walk clears and refills the
     * list; the contents come from the last isTopologyDisjoint call.
     */
    public Collection getDisjointElements()
    {
	return (LinkedList) disjointElementsList.clone();
    }

    public Collection getDisjointLinks()
    {
	return (LinkedList) disjointLinksList.clone();
    }

    /**
     * Returns true when the number of elements reached differs from the map size. Example: ids 1
     * and 2 are linked both ways and id 3 has no links; the walk from 1 reaches 1 and 2, so 2
     * differs from 3 and the result is true.
     */
    public boolean isTopologyDisjoint()
    {
	    // search the topology for any isolated NEs
	    isTopologyDisjoint=false;
	    disjointLinksList.clear();
	    disjointElementsList.clear();
	    // An empty map counts as connected and leaves both result lists empty; the queue of empty
	    // lists is not purged on this path.
	    if (isEmpty())
	    {
		if (db.on())
		{
		    db.println("isTopologyDisjoint: Topo Map is empty, returning false");
		}
		return false;
	    }
	    LinkedList candList=new LinkedList();
	    // firstKey of the TreeMap is the lowest node id, so the walk always starts from that
	    // element.
	    AdjacencyList adjPtr = (AdjacencyList) this.get(this.firstKey());
	    // Reached only when the lowest key maps to null; the visited list was just cleared, so its
	    // count of zero differs from the nonzero size and the result is true.
	    if (adjPtr == null)
	    {
		if (db.on())
		{
		    db.println("isTopologyDisjoint: cannot find adjacency list for given NE");
		    db.println("isTopologyDisjoint: Topo Map size = " +size());
		    db.println("isTopologyDisjoint: disjointElementList count = " 
			       + disjointElementsList.size());
		}
		if (disjointElementsList.size() != size())
		{
		    isTopologyDisjoint=true;
		}
		else
		{
		    isTopologyDisjoint=false;
		}
		cleanupAdjacencyLists();
		return isTopologyDisjoint;
	    }
	    if (db.on())
	    {
		db.println("isTopologyDisjoint: starting with NE "
			   + adjPtr.getRoot().getNetElement().getHostName());
	    }
	    // candList is the work queue; its head is always the element whose list adjPtr holds.
	    candList.add(adjPtr.getRoot());
	    while (!candList.isEmpty())
	    {
		Iterator si = adjPtr.getSptLinks().iterator();
		if (db.on())
	      	{
		    db.println("isTopologyDisjoint: considering NE "
			       + adjPtr.getRoot().getNetElement().getHostName());
		}
		while (si.hasNext())
		{
		    SptLink link=(SptLink)si.next();
		    INetLink netLink=link.getLink();
		    // Each link is recorded before the PCA test, so PCA links appear in the link list even
		    // though the walk never crosses them.
		    disjointLinksList.add(netLink);
		    if (netLink.isPca())
		    {
			if (db.on())
			{
			    db.println("isTopologyDisjoint: ignoring PCA link " 
				       + netLink.prettyString());
			}
			continue;
		    }
		    // A destination is queued only if it is neither already waiting nor already visited,
		    // so each element is processed at most once and cycles end the walk.
		    if ((candList.contains(link.getDstNode()) == false)
			&&  (disjointElementsList.contains(link.getDstNode().
							   getNetElement()) == false))
		    {
			candList.add(link.getDstNode());
			if (db.on())
			{
			    db.println("isTopologyDisjoint: added NE "
				+ link.getDstNode().getNetElement().getHostName()
				+ " to candidate list");
			    db.println("isTopologyDisjoint: candList size = "
				+ candList.size());
			}
		    }
		}
		// The current element leaves the queue and is marked visited only after all its links have
		// been scanned.
		candList.remove(adjPtr.getRoot());
		disjointElementsList.add(adjPtr.getRoot().getNetElement());
		if (db.on())
		{
		    db.println("isTopologyDisjoint: removed NE "
			       + adjPtr.getRoot().getNetElement().getHostName()
			       + " from candidate list");
		    db.println("isTopologyDisjoint: added NE "
			       + adjPtr.getRoot().getNetElement().getHostName()
			       + " to disjoint Elements list");
		}
		while (!candList.isEmpty())
		{
		    if (db.on())
		    {
			db.println("isTopologyDisjoint: getting next NE from candidate list");
		    }
		    // The next node's list is looked up by node id; an element that has no entry is
		    // skipped, and the walk goes on with the next candidate.
		    adjPtr=this.findAdjacencyList(((SptNode) 
							       candList.getFirst()).getNetElement());
		    if (db.on())
		    {
			db.println("isTopologyDisjoint: got NE from candidate list, adjList = "
				   +adjPtr);
		    }
		    if (adjPtr != null)
		    {
			break;
		    }
		    candList.removeFirst();
		}
		// No queued element has an entry, so the walk ends with the visited list as it stands.
		if (adjPtr == null)
		{
			break;
		}
	    }
	    if (db.on())
	    {
		db.println("isTopologyDisjoint: Topo Map size = " +size());
		db.println("isTopologyDisjoint: disjointElementList count = " 
			   +disjointElementsList.size());
		for (Iterator iter= disjointElementsList.iterator(); iter.hasNext() ;)
		{
		    INetElement elem=(INetElement)iter.next();
		    if (db.on())
		    {
			db.println("isTopologyDisjoint: "+elem.getHostName());
		    }
		}
	    }
	    if (disjointElementsList.size() != size())
	    {
		isTopologyDisjoint=true;
	    }
            else
	    {
		isTopologyDisjoint=false;
	    }
	    // Pending empty lists are purged only after the comparison, so lists emptied by
	    // removeNetLink still count toward size() in this result.
	    cleanupAdjacencyLists();
	    return isTopologyDisjoint;
 	}

    /**
     * Removes and disposes each adjacency list queued by removeNetLink that is still empty, then
     * empties the queue.
     */
    protected void cleanupAdjacencyLists()
    {
	    for (Iterator da = emptyAdjacencyList.iterator(); da.hasNext();)
	    {
		AdjacencyList tObj = (AdjacencyList) da.next();
		// A queued list that gained links again after removeNetLink queued it stays in the map.
		if (!tObj.getSptLinks().isEmpty())
		{
		    continue;
		}
		if (db.on())
		{
		    db.println("cleanupAdjacencyLists: removing adjList "
		        + tObj.getRoot().getNetElement().getHostName());
		}
		this.removeAdjacencyList(tObj);
		tObj.dispose();
	    }
	    // The queue is emptied whether or not each list was removed.
	    emptyAdjacencyList.clear();
	}

    /**
     * Both endpoints get an entry if missing; the new SptLink runs from the source's root node to
     * the destination's root node, so one SptNode object stands for an element in every link that
     * reaches it.
     */
    protected void addNetLink(INetLink link)
    {
	if (db.on())
	{
	    db.println("addNetLink: attempting to add NL "+link.prettyString());
	}
	INetElement srcNet=link.getSrc();
	INetElement dstNet=link.getDst();
	AdjacencyList srcList=findAdjacencyList(srcNet);
	AdjacencyList dstList=findAdjacencyList(dstNet);
	if (srcList == null)
	{
	    srcList=new AdjacencyList(srcNet);
	    addAdjacencyList(srcList);
	}
	if (dstList == null)
	{
	    dstList=new AdjacencyList(dstNet);
	    addAdjacencyList(dstList);
	}
	srcList.addNetLink(link,dstList.getRoot());
    }

    /**
     * Finds the list by the link's source id and does nothing when there is none; if removing the
     * link leaves the list empty, the list is taken out of the map and disposed at once.
     */
    protected void deleteNetLink(INetLink link)
    {
        AdjacencyList M=getAdjacencyList(link);
	if (M == null)
	{
	    if (db.on())
	    {
		db.println("deleteNetLink: Attempt to delete non-existant NL "+link.prettyString());
	    }
	    return;
	}
	else
	{
	    if (db.on())
	    {
		db.println("deleteNetLink: deleting NL "+ link.prettyString());
	    }
	    M.deleteNetLink(link);
	    if (M.getSptLinks().isEmpty())
	    {
		if (db.on())
		{
		    db.println("deleteNetLink: removing empty adjacency list for NL "
		    +link.prettyString());
		}
		removeAdjacencyList(M);
		M.dispose();
	    }
	}
    }

    /**
     * Unlike deleteNetLink, an emptied list stays in the map and is queued once, with duplicates
     * skipped, for cleanupAdjacencyLists.
     */
    protected void removeNetLink(INetLink link)
    {
	AdjacencyList M=getAdjacencyList(link);
	if (M == null)
	{
	    if (db.on())
	    {
		db.println("remove: Attempt to delete non-existant NL "+link.prettyString());
	    }
	    return;
	}
	else
	{
	    if (db.on())
	    {
		db.println("remove: removing NL "+ link.prettyString());
	    }
	    M.deleteNetLink(link);
	    if (M.getSptLinks().isEmpty())
	    {
		if (db.on())
		{
		    db.println("remove: adding Adj list for NE "
			       + M.getRoot().getNetElement().getHostName()
			       + " to empty Adj list");
		}
		if ((emptyAdjacencyList.contains(M)) == false)
		{
		    emptyAdjacencyList.add(M);
		}
	    }
	}
    }

    protected void refresh()
    {
        // Clear the topologyMap
        clear();
        // Pending empty lists belonged to the cleared map, so the queue is dropped with it.
        emptyAdjacencyList.clear();
    }
    
    protected void dispose()
    {
        clear();
        if (db != null)
        {
            db.dispose();
        }
    }

    /**
     * Entries are keyed by the root element's node id, so a second list for the same id replaces
     * the first.
     */
    private synchronized void addAdjacencyList(AdjacencyList M)
    {
        Integer tNEid = new Integer(M.getRoot().getNetElement().getNodeId());
        put(tNEid,M);
    }
    
    private synchronized void removeAdjacencyList(AdjacencyList M)
    {
        Integer tNEid = new Integer(M.getRoot().getNetElement().getNodeId());
        remove(tNEid);
    }
    
    private synchronized AdjacencyList getAdjacencyList(INetLink link)
    {
        return (AdjacencyList) get(new Integer(link.getSrc().getNodeId()));
    }
    
    private synchronized AdjacencyList findAdjacencyList(INetElement elem)
    {
        return (AdjacencyList) get(new Integer(elem.getNodeId()));
    }

    /**
     * Copies the values under the map's lock, so getElements iterates a snapshot.
     */
    private Collection getAdjacencyLists()
    {
	LinkedList clone=null;
	synchronized(this)
	{
	    clone=new LinkedList(values());
	}
	return clone;
    }

    protected Collection getElements()
    {
        LinkedList elems = new LinkedList();
	for (Iterator di = this.getAdjacencyLists().iterator(); di.hasNext();)
	{
	    AdjacencyList tObj = (AdjacencyList) di.next();
	    elems.add(tObj.getRoot().getNetElement());
	}
	return elems;
    }
    
    protected boolean containsNE(INetElement N) {
        AdjacencyList M=findAdjacencyList(N);
        return (M != null);
    }

  /**
   * Holds one element's outgoing links: root wraps the element as a tree node, and links is
   * ordered by NetLinkComparator, so a link that compares equal to an existing key replaces that
   * entry.
   */
  private class AdjacencyList
  {
    // key is the NetLink, value is the SptLink built for it
    TreeMap links;
    SptNode root;
    AdjacencyListDebug alDb;
    
    public AdjacencyList(INetElement net)
    {
      this.alDb = new AdjacencyListDebug("AdjacencyList_"+net.getHostName());
      try
      {
        // If this throws xCausesRouteLoop, the error is only logged and root stays null.
        this.root = new SptNode(net,null);
      }
      catch (xCausesRouteLoop xcrl)
      {
        if (alDb.on())
        {
          alDb.println("AdjacencyList: Creating SPT node shouldnever through this error");
        }
      }
      this.links = new TreeMap(new NetLinkComparator());
    }

    protected void addNetLink(INetLink link,SptNode node)
    {
      if (alDb.on())
      {
        alDb.println("addNetLink: adding link ");
      }
      SptLink tS=new SptLink(link,root);
      tS.setDstNode(node);
      synchronized (links)
      {
        links.put(link,tS);
      }
    }

    protected synchronized void deleteNetLink(INetLink link)
    {
      links.remove(link);
    }

    protected synchronized SptNode getRoot()
    {
      return root;
    }
    
    /**
     * Returns the values of a copy of the map, so the collection does not change when links are
     * later added or deleted.
     */
    protected synchronized Collection getSptLinks()
    {
      TreeMap clone=null;
      clone=(TreeMap) links.clone();
      return clone.values();
    }
    
    protected void dispose()
    {
      if (alDb.on())
      {
        alDb.println("dispose: disposing AdjacencyList");
      }
      links.clear();
      this.root=null;
      alDb.dispose();
    }
    
    public class AdjacencyListDebug extends SDebug
    {
      public AdjacencyListDebug(String prefix)
      {
        super(prefix);
      }
    }
  }
  
  public class TopologyMapDebug extends SDebug
  {
    public TopologyMapDebug(String prefix)
    {
      super(prefix);
    }
    
    /**
     * Prints each adjacency list's root followed by its SptLinks, writing through the outer map's
     * debug output.
     */
    public final void dump()
    {
      db.println("Dumping the Topology Map, NE count = "+size());
      for (Iterator di = values().iterator(); di.hasNext();)
      {
        AdjacencyList M=(AdjacencyList) di.next();
        db.println(M.getRoot().prettyString());
        for (Iterator di2=M.getSptLinks().iterator(); di2.hasNext();)
        {
          SptLink L=(SptLink) di2.next();
          db.println("SPTLink:: "+L.prettyString());
        }
      }
    }
  }
}
