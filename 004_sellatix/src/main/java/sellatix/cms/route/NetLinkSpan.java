package sellatix.cms.route;

import sellatix.cms.ncp.eSpanDirection;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoNum;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILabel;
import sellatix.util.ILoNum;

/**
 * NetLinkSpan: identify a link to be used for circuit routing
 */

public class NetLinkSpan implements INetLinkSpan {

    /**
     * One shared comparator; equals() compares the HO and LO numbers through it rather than with
     * their own equals.
     */
    private static final HoLoComparator holoComp = HoLoComparator.instance();

    /** Link to be used */
    private INetLink link;

    /** Associated reverse Link */
    private INetLink reverseLink;

    /** Is link bidirectional */
    private boolean omni = false;

    /**
     * Carried for callers only; never read by equals, hashCode or prettyString.
     */
    private boolean secondaryCircuit = false;

    /** Ho number at source of link */
    private IHoNum srcHoNum;

    /** Ho number at sink of link */
    private IHoNum dstHoNum;

    /** Lo number to be used on link. null => Ho */
    private ILoNum iLoNum;

    //  if !omni, is this circuit being originated at src of link.
    private boolean sourceRing = true;

    // 1 = working, 0 = protect
    private int protRole = 1;

    /** Create from real link */
    public NetLinkSpan(INetLink link, INetLink reverseLink) {
        // Leaves the HO and LO numbers null, so getSrcLabel returns null for a span built this
        // way.
        this.link = link;
        this.reverseLink = reverseLink;
        omni = false;
        sourceRing = true;
    }

    /** Create from HoNum/LoNum */
    public NetLinkSpan(INetLink link, INetLink reverseLink, IHoNum srcHoNum, IHoNum dstHoNum, ILoNum loNum) {
        this.link = link;
        this.reverseLink = reverseLink;
        this.srcHoNum = srcHoNum;
        this.dstHoNum = dstHoNum;
        this.iLoNum = loNum;
    }

    /** Create from Label */
    public NetLinkSpan(INetLink link, INetLink reverseLink, ILabel srcLabel, ILabel dstLabel) {
        this.link = link;
        this.reverseLink = reverseLink;

        IHoNum srcHo, dstHo;

        // The sink label is cast to the same type as the source label; a mismatched pair fails
        // here with ClassCastException.
        if (srcLabel instanceof IHoNum) {
            srcHo = (IHoNum) srcLabel;
            dstHo = (IHoNum) dstLabel;
            srcHoNum = srcHo;
            dstHoNum = dstHo;
            iLoNum = null;
        } else if (srcLabel instanceof IHoLoNum) {
            IHoLoNum srcHoLoNum = (IHoLoNum) srcLabel;
            IHoLoNum dstHoLoNum = (IHoLoNum) dstLabel;
            srcHoNum = srcHoLoNum.getHoNum();
            dstHoNum = dstHoLoNum.getHoNum();
            iLoNum = srcHoLoNum.getLoNum();
        } else {
            // An unknown label type is only logged, leaving both HO numbers and the LO number
            // null.
            debug("Warning: create NetLinkspan from label: unknown label type");
        }
    }

    /** Create from Label with reverese link set to null */
    public NetLinkSpan(INetLink link, ILabel srcLabel, ILabel dstLabel) {
        // equals() then treats this span as different from any span that carries a reverse link.
        this(link, null, srcLabel, dstLabel);
    }

    public String prettyString() {
        String suffix;

        // A non-null LO number means the span is LO-granular and both ends share that LO value.
        if (iLoNum != null) {
            suffix = " srcHo " + srcHoNum + " : dsHo " + dstHoNum + " : Lo " + iLoNum;
        } else {
            // The protection tag is shown only for HO spans; any role other than 0 prints as
            // working.
            suffix = " Ho " + srcHoNum + (getOmni() ? " (OMNI) " : "") + (protRole == 0 ? " (P)" : " (W)");
        }

        return link.prettyString() + suffix;
    }

    public String toString() {
        return prettyString();
    }

    public INetLink getLink() {
        return link;
    }

    /** Get source of link associated with this span. */
    public INetElement getSrc() {
        return getLink().getSrc();
    }

    /** Get the destination of link associated with this span */
    public INetElement getDst() {
        return getLink().getDst();
    }

    /** Get associated reverse Link. */
    public INetLink getReverseLink() {
        return reverseLink;
    }

    /** Get lowest order label at source */
    public ILabel getSrcLabel() {
        // Example: source HO h with LO l gives HoLoNum(h, l); with no LO the bare HO number is
        // returned.
        if (iLoNum != null) {
            return new HoLoNum(getSrcHoNum(), getLoNum());
        } else {
            return getSrcHoNum();
        }
    }

    /** Get lowest order label at dest */
    public ILabel getDstLabel() {
        if (iLoNum != null) {
            return new HoLoNum(getDstHoNum(), getLoNum());
        } else {
            return getDstHoNum();
        }
    }

    public ILoNum getLoNum() {
        return iLoNum;
    }

    public void setLoNum(ILoNum loNum) {
        this.iLoNum = loNum;
    }

    public IHoNum getSrcHoNum() {
        return srcHoNum;
    }

    public IHoNum getDstHoNum() {
        return dstHoNum;
    }

    /** Is link bidirectional */
    public boolean getOmni() {
        return omni;
    }

    /** Set bidirectionality of link. */
    public void setOmni(boolean flag) {
        omni = flag;
    }

    public boolean isSecondaryCircuit() {
        return secondaryCircuit;
    }

    public void setSecondaryCircuit(boolean value) {
        this.secondaryCircuit = value;
    }

    public boolean getSourceRing() {
        return sourceRing;
    }

    public void setSourceRing(boolean flag) {
        sourceRing = flag;
    }

    public int getProtectionRole() {
        return protRole;
    }

    public void setProtectionRole(int protRole) {
        this.protRole = protRole;
    }

    /** @return true iff link is 'this.link' */
    public boolean isRelevantLink(INetLink link) {
        // Throws NullPointerException if this span was built with a null link.
        return this.link.equals(link);
    }

    /** Return the node role in the span (terminating/originating); bidirectional if omni. */
    public eSpanDirection biSpanDir(INetElement n) {
        // Identity comparison: a different but equal element object falls through to
        // BIDIRECTIONAL, as does an element on neither end.
        if (omni)
            return eSpanDirection.BIDIRECTIONAL;
        else if (n == link.getSrc())
            return eSpanDirection.ORIGINATING;
        else if (n == link.getDst())
            return eSpanDirection.TERMINATING;
        else
            return eSpanDirection.BIDIRECTIONAL;
    }

    private void debug(String msg) {
        DebugLog.instance().info(msg);
    }

    /** Compare by links and labels */
    public boolean equals(Object obj) {
        // Any INetLinkSpan may match, not only NetLinkSpan, so equality relies on the other side's
        // getters.
        if (!(obj instanceof INetLinkSpan))
            return false;

        INetLinkSpan ls = (INetLinkSpan) obj;

        // check normal link
        if (!ls.getLink().equals(link))
            return false;

        // check reverse link
        if (ls.getReverseLink() != null) {
            // A null reverse link matches only when both spans lack one.
            if (!ls.getReverseLink().equals(reverseLink))
                return false;
        } else if (reverseLink != null) {
            return false;
        }

        // check HoNums and LoNum through holoComp
        if (!holoComp.isEqual(ls.getSrcHoNum(), getSrcHoNum()))
            return false;

        if (!holoComp.isEqual(ls.getDstHoNum(), getDstHoNum()))
            return false;

        // omni, sourceRing, protRole and secondaryCircuit take no part in equality.
        if (!holoComp.isEqual(ls.getLoNum(), getLoNum()))
            return false;

        return true;
    }

    public int hashCode() {
        // Hashes the same five fields equals() compares, so equal spans of this class hash alike,
        // as long as the comparator agrees with each number's own hashCode.
        int result = 17;
        result = 37 * result + link.hashCode();
        result = 37 * result + (reverseLink == null ? 0 : reverseLink.hashCode());
        result = 37 * result + (srcHoNum == null ? 0 : srcHoNum.hashCode());
        result = 37 * result + (dstHoNum == null ? 0 : dstHoNum.hashCode());
        result = 37 * result + (iLoNum == null ? 0 : iLoNum.hashCode());
        return result;
    }

    public boolean isComputeRouteOnSameTs(NetLinkSpan prevSpan) {
        boolean prevHopSameTs = false;

        // True when the previous span's source label compares equal to this span's sink label.
        if (prevSpan.getSrcLabel().compareTo(this.getDstLabel()) == 0) {
            prevHopSameTs = true;
        }
        return prevHopSameTs;
    }

}
