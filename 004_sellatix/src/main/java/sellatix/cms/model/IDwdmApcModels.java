package sellatix.cms.model;

/**
 * A node's automatic power control, one IDwdmApcModel per side. Read off its callers (the APC
 * screens).
 */
public interface IDwdmApcModels {

    public INodeModel getNodeModel();

    public IDwdmApcModel[] getAllDwdmApcModel();

    public int getApcState(short side);

    public int getApcAdminState(short side);
}
