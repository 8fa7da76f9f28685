package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IVlanModel extends IModel {

    public short getId();

    public String getName();

    public IVlanInfo getVlanInfo();

    public boolean inUse();
}
