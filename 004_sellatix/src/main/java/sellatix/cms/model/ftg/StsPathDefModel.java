/*
 * Holds a high-order STS path as a width, a starting STS and a pool, and takes the node from the
 * pool at construction. Equality compares the width, the starting STS, the pool and the node id
 * against any IStsPathDefModel. The hash uses the width, the starting STS and the pool.
 */
package sellatix.cms.model.ftg;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IStsPathDefModel;

public class StsPathDefModel implements IStsPathDefModel {

	protected short pathWidth;
	protected short startingSts;
	protected IPoolModel pool;
	protected INodeModel node;

	/**
	 * The pool must be non-null because its node is read here. setPool later replaces only the
	 * pool and leaves this node unchanged.
	 */
	public StsPathDefModel( IPoolModel pool, short pathWidth, short startingSts ) {
		this.pool = pool;
		this.node = pool.getNodeModel();
		this.pathWidth = pathWidth;
		this.startingSts = startingSts;
	}

	public IPoolModel getPool() {
		return pool;
	}

	public short getPathWidth() {
		return pathWidth;
	}

	public short getStartingSts() {
		return startingSts;
	}

	public void setStartingSts(short startingSts) {
		this.startingSts = startingSts;
	}

	public void setPathWidth( short pathWidth ) {
		this.pathWidth = pathWidth;
	}

	public void setPool( IPoolModel pool ) {
		this.pool = pool;
	}

	public INodeModel getNodeModel() {
		return node;
	}

	/**
	 * Compares node id rather than node identity. hashCode is based on the width, starting STS
	 * and pool so that equal instances hash alike.
	 */
	public boolean equals(Object o) {
		// The node id is compared rather than the node object, so paths built from different node
		// instances with the same id count as equal.
		if(o instanceof IStsPathDefModel) {
			IStsPathDefModel m = (IStsPathDefModel) o;
			return getPathWidth() == m.getPathWidth()
					&& getStartingSts() == m.getStartingSts()
					&& pool.equals( m.getPool() )
					&& node.getNodeId() == m.getNodeModel().getNodeId()
					;
		}
		return false;
	}

	/**
	 * For example, width 3 and starting STS 1 give 31*3+1 = 94, then 2914 plus the pool's hash.
	 * Because the setters change these fields, do not mutate an instance while it is stored in a
	 * hash-based collection.
	 */
	public int hashCode() {
		int result = 31 * pathWidth + startingSts;
		return 31 * result + (pool == null ? 0 : pool.hashCode());
	}

}
