package sellatix.cms.model;

import sellatix.util.IHoNum;

/**
 * A high order path on a pool: the starting HO number and the width, as HoPathDefModel and the
 * adapter of old STS path definitions implement it.
 */
public interface IHoPathDefModel extends IPathDefModel {

    public IPoolModel getPool();

    public short getPathWidth();

    public IHoNum getStartingHo();

    public INodeModel getNodeModel();

    public short getPathIdentifier();
}
