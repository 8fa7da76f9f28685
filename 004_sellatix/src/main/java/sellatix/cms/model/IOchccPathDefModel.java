package sellatix.cms.model;

/**
 * Read off its implementations (OchccPathDefModel) and its callers.
 */
public interface IOchccPathDefModel extends IPathDefModel {

    public int getPortEntityIdx();

    public IOchTrailAditModel getOchTrailAdit();

    public INodeModel getNodeModel();

    public int getService();
}
