package sellatix.cms.ui.apc;

import sellatix.cms.model.IApcDomainItem;
import sellatix.cms.model.INodeModel;

/**
 * ApcDomainSpan is a span of a domain in the JTree of the APC domains: the link from the out side
 * of one domain item to the in side of the next (both ends are the same item for a single-item
 * domain).
 */
public class ApcDomainSpan extends ApcDomainNode {

    private IApcDomainItem from;
    private IApcDomainItem to;

    public ApcDomainSpan(ApcDomainDomainNode parent, IApcDomainItem from, IApcDomainItem to) {
        super(parent);
        this.from = from;
        this.to = to;
    }

    public IApcDomainItem getFrom() {
        return from;
    }

    public IApcDomainItem getTo() {
        return to;
    }

    /** The span shows the APC state of its domain. */
    @Override
    public int getAPCState() {
        return getParent().getAPCState();
    }

    @Override
    public ApcDomainNode getDomain() {
        return getParent();
    }

    @Override
    public boolean isDomainNode() {
        return false;
    }

    @Override
    public boolean isRoot() {
        return false;
    }

    @Override
    public boolean isSpan() {
        return true;
    }

    @Override
    public boolean isSpanNode() {
        return true;
    }

    @Override
    public String getName() {
        return formatApcDomainItem(from, to);
    }

    /** True if the given node side is the out side of the span start or the in side of its end. */
    @Override
    public boolean containsNode(INodeModel nmodel, int nodeSide) {
        return matches(from, nmodel, nodeSide) || matches(to, nmodel, nodeSide);
    }

    private static boolean matches(IApcDomainItem item, INodeModel nmodel, int nodeSide) {
        return item != null && nmodel != null && item.getNodeId() == nmodel.getNodeId()
                && (item.getSideIn() == nodeSide || item.getSideOut() == nodeSide);
    }
}
