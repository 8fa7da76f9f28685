package sellatix.cms.ui.apc;

/**
 * ApcDomainRootNode is the root of the JTree of the APC domains; its children are the
 * ApcDomainDomainNodes.
 */
public class ApcDomainRootNode extends ApcDomainNode {

    private String name;

    public ApcDomainRootNode(String name) {
        super(null);
        this.name = name;
    }

    @Override
    public int getAPCState() {
        return -1;
    }

    @Override
    public boolean isDomainNode() {
        return false;
    }

    @Override
    public boolean isRoot() {
        return true;
    }

    @Override
    public boolean isSpan() {
        return false;
    }

    @Override
    public boolean isSpanNode() {
        return false;
    }

    @Override
    public String getName() {
        return name;
    }
}
