package sellatix.cms.model;

/**
 * Automatic power control on one side of a DWDM node: its state, admin state and progress (1 while
 * a node fails it, giving getApcFailingNodeId). Observed by the APC screens' ApcDataSource.
 */
public interface IDwdmApcModel {

    public INodeModel getNodeModel();

    public int getApcNodeSide();

    public int getApcState() throws WrongNodeSide;

    public int getApcAdminState() throws WrongNodeSide;

    public int getApcProgressState() throws WrongNodeSide;

    public int getApcFailingNodeId() throws WrongNodeSide;
}
