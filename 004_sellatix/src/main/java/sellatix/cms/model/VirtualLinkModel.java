package sellatix.cms.model;

import sellatix.util.InetUtil;

/**
 * A virtual link (provisionable patchcord) termination as a value: its originating end (node
 * address, port, id) and its terminating end. A node reports its terminations with its own end
 * first; the two reports of one patchcord (one from each end) are equal. The PPC wizard previews
 * the terminations it is about to create as such values (VirtualLinksDirector.getVirtualLinkModel).
 */
public class VirtualLinkModel implements IVirtualLinkModel {
    private IIpAddr origNode, termNode;
    private IEntityModel origEntity, termEntity;
    private short origId, termId;

    public VirtualLinkModel(IIpAddr origNode, IEntityModel origEntity, short origId, IIpAddr termNode, IEntityModel termEntity,
            short termId) {
        this.origNode = origNode;
        this.origEntity = origEntity;
        this.origId = origId;
        this.termNode = termNode;
        this.termEntity = termEntity;
        this.termId = termId;
    }

    public IIpAddr getOrigNode() {
        return origNode;
    }

    public IEntityModel getOrigEntity() {
        return origEntity;
    }

    public short getOrigVLID() {
        return origId;
    }

    public IIpAddr getTermNode() {
        return termNode;
    }

    public IEntityModel getTermEntity() {
        return termEntity;
    }

    public short getTermVLID() {
        return termId;
    }

    public void swap() {
        IIpAddr n = origNode;
        origNode = termNode;
        termNode = n;
        IEntityModel e = origEntity;
        origEntity = termEntity;
        termEntity = e;
        short id = origId;
        origId = termId;
        termId = id;
    }

    private String orig() {
        return InetUtil.makeDottedString(origNode) + "/" + origId;
    }

    private String term() {
        return InetUtil.makeDottedString(termNode) + "/" + termId;
    }

    public boolean equals(Object o) {
        if (!(o instanceof VirtualLinkModel))
            return false;
        VirtualLinkModel l = (VirtualLinkModel) o;
        return orig().equals(l.orig()) && term().equals(l.term()) || orig().equals(l.term()) && term().equals(l.orig());
    }

    public int hashCode() {
        return orig().hashCode() + term().hashCode();
    }

    public int compareTo(Object o) {
        VirtualLinkModel l = (VirtualLinkModel) o;
        int d = orig().compareTo(l.orig());
        return d != 0 ? d : term().compareTo(l.term());
    }

    public String toString() {
        return orig() + " - " + term();
    }
}
