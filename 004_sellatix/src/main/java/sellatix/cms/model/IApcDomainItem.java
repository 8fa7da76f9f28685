package sellatix.cms.model;

/**
 * One member of an automatic power control (APC) domain: a node and the sides the domain enters
 * and leaves it by (0 where it does not). Read off the APC screens.
 */
public interface IApcDomainItem {

    public int getNodeId();

    public int getSideIn();

    public int getSideOut();
}
