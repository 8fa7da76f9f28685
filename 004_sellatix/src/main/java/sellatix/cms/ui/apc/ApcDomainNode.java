package sellatix.cms.ui.apc;

import sellatix.cms.model.IApcDomainItem;
import sellatix.cms.model.INodeModel;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.DwdmSide;

import java.util.LinkedList;
import java.util.List;

/**
 * ApcDomainNode specifies a node of a domain in the JTree of DomainInformation.
 * A ApcDomainNode can be a ApcDomainRootNode for the root of the JTree, a
 * ApcDomainDomainNode for a domain of the JTree or a ApcDomainSpan for a span
 * of a domain. Its toString method returns its name.
 *
 */
public abstract class ApcDomainNode {

    private ApcDomainNode parent;

    private List<ApcDomainNode> children;

    protected ApcDomainNode(ApcDomainNode parent) {
        children = new LinkedList<ApcDomainNode>();
        this.parent = parent;
        // A child adds itself to its parent in its constructor, so children keep their
        // construction order.
        if (parent != null) {
            parent.addChild(this);
        }
    }

    public abstract boolean isDomainNode();

    public abstract boolean isSpanNode();

    public abstract boolean isSpan();

    public abstract boolean isRoot();

    public abstract String getName();

    @Override
    public String toString() {
        return getName();
    }

    protected ApcDomainNode getParent() {
        return parent;
    }

    public abstract int getAPCState();

    
    private void addChild(ApcDomainNode afficAnoeud) {
        children.add(afficAnoeud);
    }

    public <T extends ApcDomainNode> T[] getChildren(T[] t) {
        // A runtime array of the wrong type throws ArrayStoreException; the result is a copy of
        // the list.
        return children.toArray(t);
    }

    public void clear() {
        children.clear();
    }

    public ApcDomainNode getDomain() {
        return null;
    }

    /**
     * Default: a node matches when any child does; a childless node never matches.
     */
    public boolean containsNode(INodeModel nmodel, int nodeSide) {
        for (ApcDomainNode child : children) {
            if (child.containsNode(nmodel, nodeSide)) {
                return true;
            }
        }
        return false;
    }

    /**
     * formatApcDomainItem builds the display label of a path from its first
     * and last items.
     *
     * @param from first item of the path
     * @param to last item of the path
     * @return the label
     */
    public static String formatApcDomainItem(IApcDomainItem from, IApcDomainItem to) {
        StringBuilder s = new StringBuilder();

        INodeModel nFrom = null, nTo = null;

        if (from != null) {
            nFrom = getNodeModel(from);
        }

        if (to != null) {
            nTo = getNodeModel(to);
        }

        if (nFrom == null && nTo == null) {
            s.append(" Unknown ");
            return s.toString();
        } else if (nFrom == null) {
            s.append(" tcc ? side ?");
        } else {
            s.append(nFrom.getName());
            if (nFrom.isInited()) {
                // The from end shows its out side, or "?" when that side is 0; the side is shown
                // only once the node is inited.
                s.append(" side ").append(from.getSideOut() == 0 ? 
                							"?" : DwdmSide.getSideFromOffset(from.getSideOut()));
            }
            // Identity check for a single-item path, whose from and to are the same object.
            if (from == to) {
                s.append(" , ? ");
                return s.toString();
            }
        }

        s.append(" , ");
        if (nTo == null) {
            s.append(" tcc ? side ?");
        } else {
            s.append(nTo.getName());
             if (nTo.isInited()) {
                // The to end shows its in side, or "?" when that side is 0.
                s.append(" side ").append(to.getSideIn() == 0 ? 
                                        "?" : DwdmSide.getSideFromOffset(to.getSideIn()));
             }
        }

        return s.toString();
    }

    /**
     * static method
     *
     * @param domainItem
     * @return the node model associated to the domainItem
     */
    public static INodeModel getNodeModel(IApcDomainItem domainItem) {
        return Network.instance().getNodeModel(domainItem.getNodeId());
    }

    /**
     * static method
     *
     * @param domainItem
     * @return true if the domainItem is the starting of the path
     */
    public static boolean isStartingNode(IApcDomainItem domainItem) {
        return (domainItem.getSideIn() == 0);
    }

    /**
     * static method
     *
     * @param domainItem
     * @return true if the domainItem is the last item of the path
     */
    public static boolean isTerminatingNode(IApcDomainItem domainItem) {
        return (domainItem.getSideOut() == 0);
    }


}
