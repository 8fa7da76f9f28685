package sellatix.cms.model;

/**
 * Read off its implementations (ConnCreateAttrs) and its callers.
 */
public interface IConnCreateAttrs {

    public void setSelectorAttrsOpt(ISelectorAttrsOpt selectorAttrsOpt);

    public ISelectorAttrsOpt getSelectorAttrsOpt();

    public void setCktName(String name);

    public void setAdminStateOpt(IAdminStateOpt adminStateOpt);

    public IAdminStateOpt getAdminStateOpt();

    public String getCktName();

    public void setDriNodeTypeOpt(IDriNodeTypeOpt driNodeTypeOpt);
}
