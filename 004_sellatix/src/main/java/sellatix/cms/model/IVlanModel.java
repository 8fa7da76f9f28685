package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IVlanModel extends IModel {

    public int getId();

    public String getName();

    public IVlanInfo getVlanInfo();

    public boolean inUse();
}
