package sellatix.cms.topo;

import sellatix.cms.model.IServerTrailLinkId;
import sellatix.util.IHoNum;

/**
 * The fields that place a network link in the order of LinkComparator: link type, end elements,
 * entity indexes, HO numbers, link ids, SDCC flag and server trail id.
 */
public class NetLinkComparatorKey {

    private final int linkType;
    private final INetElement src;
    private final INetElement dst;
    private final int srcEntityIndex;
    private final int dstEntityIndex;
    private final IHoNum srcHo;
    private final IHoNum dstHo;
    private final int srcLinkId;
    private final int dstLinkId;
    private final boolean sdccLink;
    private final IServerTrailLinkId serverTrailId;

    public NetLinkComparatorKey(int linkType, INetElement src, INetElement dst,
            int srcEntityIndex, int dstEntityIndex, IHoNum srcHo, IHoNum dstHo,
            int srcLinkId, int dstLinkId, boolean sdccLink, IServerTrailLinkId serverTrailId) {
        this.linkType = linkType;
        this.src = src;
        this.dst = dst;
        this.srcEntityIndex = srcEntityIndex;
        this.dstEntityIndex = dstEntityIndex;
        this.srcHo = srcHo;
        this.dstHo = dstHo;
        this.srcLinkId = srcLinkId;
        this.dstLinkId = dstLinkId;
        this.sdccLink = sdccLink;
        this.serverTrailId = serverTrailId;
    }

    /** The key of an existing link. */
    public NetLinkComparatorKey(INetLink link) {
        this(link.getLinkType(), link.getSrc(), link.getDst(), link.getSrcEntityIndex(),
                link.getDstEntityIndex(), link.getSrcHo(), link.getDstHo(), link.getSrcLinkId(),
                link.getDstLinkId(), link.isSdccLink(), link.getServerTrailId());
    }

    public int getLinkType() { return linkType; }
    public INetElement getSrc() { return src; }
    public INetElement getDst() { return dst; }
    public int getSrcEntityIndex() { return srcEntityIndex; }
    public int getDstEntityIndex() { return dstEntityIndex; }
    public IHoNum getSrcHo() { return srcHo; }
    public IHoNum getDstHo() { return dstHo; }
    public int getSrcLinkId() { return srcLinkId; }
    public int getDstLinkId() { return dstLinkId; }
    public boolean isSdccLink() { return sdccLink; }
    public IServerTrailLinkId getServerTrailId() { return serverTrailId; }
}
