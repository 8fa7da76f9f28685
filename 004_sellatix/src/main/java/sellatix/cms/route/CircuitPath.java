/*
 * Holds a routed circuit as a forward DropPath plus an optional reverse DropPath, and derives link
 * and span lists from the forward path's segments. Most queries walk getPathSegments() in segment
 * order and read each PathSegment's primary, alternate or DRI links; element lookups return the
 * first match found in that walk. The merge calls updatePathSegments, addDriSegment and
 * addBlsrDriSecondary pass another circuit's drop paths to the matching DropPath methods.
 * setDropPath must be called before any query, since the getters use the forward path without a
 * null check. A violations list is carried alongside for callers to read or replace.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CircuitPath
{
    private RoutePrefs routePrefs;
    /**
     * Write-once: setDropPath throws InvalidCircuitPath if a forward path is already stored.
     */
    private DropPath dropPath;
    /**
     * Optional and also write-once; every method that uses it checks it for null first, except
     * getReversePathLinks.
     */
    private DropPath reverseDropPath;
    /**
     * Returned both by getTsViolations and by getSameTsViolations, so the two getters always give
     * the same list.
     */
    private List sameTsViolations;

    public CircuitPath(RoutePrefs routePrefs)
    {
        this.routePrefs     = routePrefs;
        dropPath            = null;
        sameTsViolations    = new ArrayList();
    }

    public void setRoutePrefs(RoutePrefs routePrefs)
    {
        this.routePrefs = routePrefs;
    }

    public RoutePrefs getRoutePrefs()
    {
        return routePrefs;
    }

    /**
     * A second call fails even when it passes the same DropPath, so a path cannot be swapped
     * without building a new CircuitPath.
     */
    public void setDropPath(DropPath dropPath) throws InvalidCircuitPath
    {
        if( this.dropPath != null )
            throw new InvalidCircuitPath();

        this.dropPath = dropPath;
    }

    public DropPath getDropPath()
    {
        return dropPath;
    }

    public void setReverseDropPath(DropPath reverseDropPath)
                                                throws InvalidCircuitPath
    {
        if( this.reverseDropPath != null )
            throw new InvalidCircuitPath();

        this.reverseDropPath = reverseDropPath;
    }

    public DropPath getReverseDropPath()
    {
        return reverseDropPath;
    }

    /**
     * Forward spans come first, then reverse spans when a reverse path exists; with no reverse
     * path the result is just the forward spans.
     */
    public LinkedList getAvailSpans()
    {
        LinkedList spans = new LinkedList();

        spans = getDropPath().getSpans();
        if( reverseDropPath != null )
        {
            spans.addAll(getReverseDropPath().getSpans());
        }

        return spans;
    }

    public LinkedList getPathSegments()
    {
        return getDropPath().getPathSegments();
    }

    protected LinkedList getMemberSegments()
    {
        return getDropPath().getMemberSegments();
    }

    /**
     * Concatenates each segment's primary links in segment order, so the result reads from the
     * start of the circuit to its end.
     */
    public LinkedList getPathLinks()
    {
        LinkedList pathSegs = getPathSegments();
        LinkedList links    = new LinkedList();

        for( Iterator iter = pathSegs.iterator(); iter.hasNext(); )
        {
            PathSegment pathSeg = (PathSegment)iter.next();

            links.addAll(pathSeg.getPrimaryLinks());
        }

        return links;
    }

    /**
     * Same walk as getPathLinks but over the reverse path; it needs a reverse path to be set.
     */
    public LinkedList getReversePathLinks()
    {
        LinkedList pathSegs = getReverseDropPath().getPathSegments();
        LinkedList links    = new LinkedList();

        for( Iterator iter = pathSegs.iterator(); iter.hasNext(); )
        {
            PathSegment pathSeg = (PathSegment)iter.next();

            links.addAll(pathSeg.getPrimaryLinks());
        }

        return links;
    }

    public LinkedList getBlsrDriSecPathLinks()
    {
        // For BLSR termpoints: collects the secondary (DRI) link spans of all path segments as one list
        LinkedList pathSegs = getPathSegments();
        LinkedList links    = new LinkedList();

        for( Iterator iter = pathSegs.iterator(); iter.hasNext(); )
        {
            PathSegment pathSeg = (PathSegment)iter.next();

            links.addAll(pathSeg.getDriLinkSpans());
        }

        return links;
    }


    /**
     * The reverse path is updated only when this circuit has one, and it is then given ckt's
     * reverse path, which may be null.
     */
    public void updatePathSegments(CircuitPath ckt)
    {
        getDropPath().updatePathSegments(ckt.getDropPath());
        if( getReverseDropPath() != null )
        {
            getReverseDropPath().updatePathSegments(ckt.getReverseDropPath());
        }
    }


    public List getTsViolations()
    {
        return sameTsViolations;
    }

    public void setTsViolations(List tsViolations)
    {
        // Replaces the list reference, so both getters return the new list afterwards.
        this.sameTsViolations = tsViolations;
    }

    /**
     * For each segment, primary links are added first, then alternate, then DRI links; duplicates
     * across the three are kept.
     */
    protected LinkedList getAllPathLinks()
    {
        LinkedList mainLinks = getPathSegments();
        LinkedList links = new LinkedList();

        for( Iterator iter = mainLinks.iterator(); iter.hasNext(); )
        {
            PathSegment pathSeg = (PathSegment)iter.next();

            links.addAll(pathSeg.getPrimaryLinks());
            links.addAll(pathSeg.getAlternateLinks());
            links.addAll(pathSeg.getDriLinks());
        }

        return links;
    }

    /**
     * Matches on the link's source when isOriginatingLink is true and on its destination
     * otherwise, returning the first hit; null when the element ends no link of the chosen kind.
     */
    private INetLink findLink(INetElement netElem, boolean isPrimary, boolean isOriginatingLink)
    {
        LinkedList pathSegs = getPathSegments();

        for( Iterator iter = pathSegs.iterator(); iter.hasNext(); )
        {
            PathSegment pathSeg = (PathSegment)iter.next();

            LinkedList links = isPrimary ? pathSeg.getPrimaryLinks() :
                                        pathSeg.getAlternateLinks();

            for( Iterator iter2 = links.iterator(); iter2.hasNext(); )
            {
                INetLink link = (INetLink)iter2.next();

                if( isOriginatingLink )
                {
                    if( netElem.equals(link.getSrc()) )
                        return link;
                }
                else
                {
                    if( netElem.equals(link.getDst()) )
                        return link;
                }
            }
        }

        // in all likelihood we should never get here
        return null;
    }

    /**
     * True as soon as the node is either endpoint of a primary (or, with isPrimary false,
     * alternate) link in any segment; false after a full walk with no match.
     */
    private boolean isNodeOnPath (INetElement node, boolean isPrimary)
    {
        INetLink link = null;
        boolean  flag = false;

        LinkedList pathSegs = getPathSegments();

        for( Iterator iter = pathSegs.iterator(); iter.hasNext(); )
        {
            PathSegment pathSeg = (PathSegment)iter.next();

            LinkedList links = isPrimary ? pathSeg.getPrimaryLinks() :
                                        pathSeg.getAlternateLinks();

            for( Iterator iter2 = links.iterator(); iter2.hasNext(); )
            {
                link = (INetLink)iter2.next();

                    if( node.equals(link.getSrc()) || node.equals(link.getDst()) )
                    {
                        return flag = true;
                    }
            }
        }

        return flag;
    }

    protected boolean isNodeOnPrimaryPath(INetElement node)
    {
        return isNodeOnPath(node, true);
    }

    protected boolean isNodeOnAlternatePath(INetElement node)
    {
        return isNodeOnPath(node, false);
    }

    protected INetLink findOriginatingPrimaryLink(INetElement netElem)
    {
        return findLink(netElem, true, true);
    }

    protected INetLink findTerminatingPrimaryLink(INetElement netElem)
    {
        return findLink(netElem, true, false);
    }

    protected INetLink findOriginatingAlternateLink(INetElement netElem)
    {
        return findLink(netElem, false, true);
    }

    protected INetLink findTerminatingAlternateLink(INetElement netElem)
    {
        return findLink(netElem, false, false);
    }

    /**
     * Only the forward drop paths take part; reverse paths are left untouched.
     */
    public void addDriSegment(CircuitPath ckt)
    {
        getDropPath().addDriSegment(ckt.getDropPath());
    }

    public void addBlsrDriSecondary(CircuitPath ckt)
    {
        getDropPath().addBlsrDriSecondary(ckt.getDropPath());
    }

    /**
     * The forward and reverse strings are joined with no separator between them.
     */
    public String prettyString()
    {
        String dbgStr = "Circuit Path: ";

        dbgStr += getDropPath().prettyString();
        if( getReverseDropPath() != null )
            dbgStr += getReverseDropPath().prettyString();

        return dbgStr;
    }

    public List getSameTsViolations()
    {
        return sameTsViolations;
    }
}
