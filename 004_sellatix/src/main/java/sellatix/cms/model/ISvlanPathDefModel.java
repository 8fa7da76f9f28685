package sellatix.cms.model;

/**
 * Read off its implementations (SvlanPathDefModel) and its callers.
 */
public interface ISvlanPathDefModel extends IPathDefModel {

    public int getPortEntityIdx();

    public INodeModel getNodeModel();

    public short getSvlan();

    public short getCircuitSize();
}
