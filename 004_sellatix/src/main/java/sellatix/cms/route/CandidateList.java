package sellatix.cms.route;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Holds nodes waiting to be expanded during a path search; holds at most one entry per node as
 * judged by SptNode equality.
 */
public class CandidateList
{
    private LinkedList nodesList;
    RoutePrefs prefs;
    DebugLog dLog;

    public CandidateList(RoutePrefs prefs)
    {
        this.nodesList  = new LinkedList();
        this.prefs      = prefs;
        this.dLog       = prefs.getLog().getDebugLog();
    }

    /** There are two modes of operation
        For simple shortest path, no duplicates are permitted.
        For optimal path, we allow only the best of the duplicates
        Throws a exception if a duplicate has better performance on one of the criteria than the argument's
        This sptnode should not be manipulated by the caller after its used in this function
     */
    protected void add(SptNode sptNode)
                        throws xAlreadyInCandidateList
    {
        SptNode duplicate = null;

        // indexOf uses SptNode.equals, so a duplicate here means an equal node, not necessarily
        // the same object.
        int loc = nodesList.indexOf(sptNode);
        if (loc != -1)
        {
            duplicate = (SptNode) nodesList.get(loc);
        }

        // Fetched again from prefs on each call instead of using the dLog field.
        DebugLog dLog = prefs.getLog().getDebugLog();

        if (duplicate != null)
        {	// We already have this node in our list. Don't need to add it
            dLog.info("CandidateList: Found a duplicate node " +
                duplicate.getNetElement().prettyString() +
                " Cost: " + duplicate.getCostString());

            if (!prefs.needOptimalPath())
            {	// We are happy with a shortest path. Any duplicate will serve the purpose
                return;
            }

            // We need optimal path. See if we need to replace or keep the older one.
            if (duplicate.areYouBetterPath(sptNode))
            {
                // The caller must treat this exception as "keep the existing entry"; the argument
                // is not added.
                throw new xAlreadyInCandidateList(duplicate.prettyString());
            }
            else
            {
                // The argument was a better path. Have to replace the older one in our list.
                // It will be added below
                remove(duplicate);
                dLog.info("CandidateList: Replacing the node New cost: " + sptNode.getCostString());
            }
        }
        else
            dLog.info("CandidateList: Adding " +
                    sptNode.getNetElement().prettyString() +
                    " Cost: " + sptNode.getCostString());

        // Reached for a new node or after the worse duplicate was removed, so the list never holds
        // two equal nodes in optimal mode.
        nodesList.add(sptNode);
    }

    /** This node no longer will be in the candidate list.
     */
    protected void remove(SptNode sptNode)
    {
        nodesList.remove(sptNode);
    }

    /** Removes and returns the candidate with the best cost.
     */
    protected SptNode getBestCandidate()
    {
        // On ties the earlier node is kept, since only a strictly better cost replaces it.
        SptNode bestNode = null;
        SptNode tempNode;

        ListIterator listIter = nodesList.listIterator();

        while (listIter.hasNext())
        {
            tempNode = (SptNode) listIter.next();

            if (bestNode == null)
            {
                bestNode = tempNode;
                continue;
            }
            if (tempNode.getCost().betterThan(bestNode.getCost()))
            {
                bestNode = tempNode;
            }
        }
        // On an empty list bestNode stays null; the null is passed to remove and returned to the
        // caller.
        remove(bestNode);
        return bestNode;
    }

    /** Removes and returns the first candidate in the list.
     */
    protected SptNode getNextCandidate()
    {
        // getFirst throws NoSuchElementException on an empty list, so check isEmpty first.
        SptNode node = (SptNode) nodesList.getFirst();
        remove(node);
        return node;
    }

    protected boolean isEmpty()
    {
        if (nodesList.size() != 0)
        {
            return false;
        }

        return true;
    }
}
