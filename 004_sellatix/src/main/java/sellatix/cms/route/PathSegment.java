package sellatix.cms.route;

import sellatix.cms.topo.INetElement;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A PathSegment contains three links list for primary, alternate and DRI
 * Path.
 * 
 */

public final class PathSegment {
    //Fields
    private LinkedList primary;
    private LinkedList alternate;
    private LinkedList dri;
    INetElement src, dst;

    public PathSegment() {
        this.primary = new LinkedList();
        this.alternate = new LinkedList();
        this.dri = new LinkedList();

    }

    public PathSegment(INetElement src, INetElement dst) {
        this();
        this.src = src;
        this.dst = dst;
    }

    /** Returns the source net element */
    public INetElement getSrc() {
        return this.src;
    }

    /**
     * Returns the first node in an alternate path, or null if there is
     * no alternate path.
     */
    public INetElement getAlternateSrc() {
	if (alternate.isEmpty()) {
	    return null;
	}
	return ((INetLinkSpan)(alternate.get(0))).getSrc();
    }

    /** Returns the destination net element */
    public INetElement getDst() {
        return this.dst;
    }

    /**
     * Returns the last node in an alternate path, or null if there is
     * no alternate path.
     */
    public INetElement getAlternateDst() {
	if (alternate.isEmpty()) {
	    return null;
	}
	return ((INetLinkSpan)(alternate.get(alternate.size()-1))).getDst();
    }

    /**
     * A primary path is protected if it has path protection or if every
     * link is fully line protected.
     * 
     */
    public boolean isProtected() {
        return ((this.isPathProtected()) || (this.isLineProtected()));
    }

    /**
     * A path is path protected if it has an alternate path.
     */
    public boolean isPathProtected() {
        return !(this.alternate.isEmpty());
    }

    /**
     * A Primary path is line protected if it does not have path protection and
     * every link has fully-line protection.
     */
    public boolean isLineProtected() {
        //If path is protected, return false
        if (isPathProtected())
            return false;

        //Get the primary path links
        LinkedList links = this.primary;

        for (Iterator lt = links.iterator(); lt.hasNext();) {
            INetLinkSpan ns = (INetLinkSpan) lt.next();
            if (!ns.getLink().isFullyLineProtected())
                return false;
        }
        return true;
    }

    /** Sets the source net element */
    public void setSrc(INetElement src) {
        this.src = src;
    }

    /** Sets the destination net element */
    public void setDst(INetElement dst) {
        this.dst = dst;
    }

    /** Returns the primary path links */
    public LinkedList getPrimary() {
        return this.primary;
    }

    /** Returns the INetLinks list of the primary path */
    public LinkedList getPrimaryLinks() {
        return getSegmentLinks(this.primary);
    }

    /** Returns the alternate path links */
    public LinkedList getAlternate() {
        return this.alternate;
    }

    /** Returns the INetlinks list of alternate path */
    public LinkedList getAlternateLinks() {
        return getSegmentLinks(this.alternate);
    }

    /** Returns the DRI path links */
    public LinkedList getDri() {
        return this.dri;
    }

    /** Returns the list of INetLinks of the DRI path */
    public LinkedList getDriLinks() {
        return getSegmentLinks(this.dri);
    }

    /**
     * Null input yields an empty list; the result holds the links, not the spans.
     */
    private LinkedList getSegmentLinks(LinkedList in) {
        LinkedList out = new LinkedList();
        if (in == null) {
            return out;
        }
        for (Iterator it = in.iterator(); it.hasNext();) {
            INetLinkSpan link = (INetLinkSpan) it.next();
            out.add(link.getLink());
        }
        return out;
    }

    /** Returns a copy of the DRI path link spans */
    public LinkedList getDriLinkSpans() {
        return getSegmentLinkSpans(this.dri);
    }

    private LinkedList getSegmentLinkSpans(LinkedList in) {
        LinkedList out = new LinkedList();
        if (in == null) {
            return out;
        }
        for (Iterator it = in.iterator(); it.hasNext();) {
            INetLinkSpan link = (INetLinkSpan) it.next();
            out.add(link);
        }
        return out;
    }

    /** Sets the primary path links and takes src and dst from them */
    public void setPrimary(LinkedList primary) {
        if (primary == null) {
            return;
        }
        this.primary = primary;
        if (primary.size() != 0) {
            this.src = ( (INetLinkSpan) primary.get(0)).getLink().getSrc();
            this.dst = ( (INetLinkSpan) primary.get(primary.size() - 1))
                    .getLink().getDst();
        }
    }

    /** Sets the alternate path links */
    public void setAlternate(LinkedList alternate) {
        if (alternate == null) {
            return;
        }
        this.alternate = alternate;
    }

    /**
     * Unlike primary and alternate, DRI spans are appended, so repeated calls accumulate and
     * duplicates are kept.
     */
    public void setDri(LinkedList dri) {
        if (dri == null) {
            return;
        }
        this.dri.addAll(dri);
    }

    public String prettyString() {
        return "\n\tPrimary   : " + prettyString(primary) + "\n\tAlternate : "
                + prettyString(alternate) + "\n\tDRI       : "
                + prettyString(dri);
    }

    private String prettyString(List paths) {
        String out = "";
        if (paths == null || paths.isEmpty()) {
            return "NULL";
        }
        for (Iterator dt = paths.iterator(); dt.hasNext();) {
            INetLinkSpan lm = (INetLinkSpan) dt.next();
            out += "\n\t" + lm.prettyString();
        }
        return out;
    }
    
    /**
     * Compares by identity, not equals.
     */
    protected boolean contains(INetElement ne) {
      return ((getSrc() == ne) || (getDst() == ne));
    }
    public LinkedList getNetLinkSpans(LinkedList list) 
    { return getSegmentLinkSpans(list); }
}
