package sellatix.cms.model;

/**
 * A node and the index of an SVLAN profile on it: the source an SVLAN profile row came from
 * (SVlanProfilePane, SVlanProfileRowDataSource).
 */
public class INodeModelAndIndex {
    public final INodeModel nm;
    public final int index;

    public INodeModelAndIndex(INodeModel nm, int index) {
        this.nm = nm;
        this.index = index;
    }

    public INodeModelAndIndex(ISVlanProfileModel pm) {
        this(pm.getNodeModel(), pm.getIndex());
    }
}
