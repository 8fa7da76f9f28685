package sellatix.cms.model;

/**
 * Read off its implementations (OchncPathDefModel) and its callers.
 */
public interface IOchncPathDefModel extends IPathDefModel {

    public int getPortEntityIdx();

    public int getOptChannel();

    public INodeModel getNodeModel();

    public short getCircuitSize();
}
