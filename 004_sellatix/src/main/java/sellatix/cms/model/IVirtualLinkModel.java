package sellatix.cms.model;

/**
 * An OSPF virtual link of a node: the originating and terminating node addresses, entities and
 * virtual link ids.
 */
public interface IVirtualLinkModel {

    public short[] getOrigNode();

    public IEntityModel getOrigEntity();

    public short getOrigVLID();

    public short[] getTermNode();

    public IEntityModel getTermEntity();

    public int getTermVLID();

    /** Exchanges the originating and terminating ends. */
    public void swap();
}
