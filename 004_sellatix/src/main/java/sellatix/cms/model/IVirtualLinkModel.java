package sellatix.cms.model;

/**
 * A virtual link (provisionable patchcord) termination of a node: the originating and terminating
 * node addresses, entities and virtual link ids. The node addresses are IIpAddr, as the virtual
 * links pane, PPC helpers and partitioner compare and print them; the links sort (virtual links
 * pane).
 */
public interface IVirtualLinkModel extends Comparable {

    public IIpAddr getOrigNode();

    public IEntityModel getOrigEntity();

    public short getOrigVLID();

    public IIpAddr getTermNode();

    public IEntityModel getTermEntity();

    public short getTermVLID();

    /** Exchanges the originating and terminating ends. */
    public void swap();
}
