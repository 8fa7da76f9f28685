package sellatix.cms.model;

/**
 * A node's automatic power control, one IDwdmApcModel per side. Read off its callers (the APC
 * screens).
 */
public interface IDwdmApcModels {

    public INodeModel getNodeModel();

    public IDwdmApcModel[] getAllDwdmApcModel();

    public int getApcState(short side) throws WrongNodeSide;

    public int getApcAdminState(short side) throws WrongNodeSide;

    /** The APC of one side. */
    public IDwdmApcModel getDwdmApcModel(int side) throws WrongNodeSide;

    /** Runs the automatic power control on one side. */
    public void runApc(short side) throws Busy, CannotPerform, WrongNodeSide;

    /** The APC domains the node knows, each as its items along the domain. */
    public IApcDomainItem[][] getApcDomains();
}
