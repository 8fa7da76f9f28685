package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IVcatTermMember {

    public IConnectionModel getConnection();

    public int getStatus();

    public short getMemberNumber();
}
