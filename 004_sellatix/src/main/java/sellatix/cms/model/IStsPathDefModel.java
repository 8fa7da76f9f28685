package sellatix.cms.model;

/**
 * An STS path on a pool: the starting STS and the width in STSs (StsPathDefModel implements it).
 */
public interface IStsPathDefModel {

    public IPoolModel getPool();

    public short getPathWidth();

    public short getStartingSts();

    public INodeModel getNodeModel();
}
