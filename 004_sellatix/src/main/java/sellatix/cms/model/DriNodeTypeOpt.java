/*
 * Holds one int node-type value; duplicate builds a new instance carrying the same value, and the
 * no-argument constructor leaves it zero.
 */
package sellatix.cms.model;

public class DriNodeTypeOpt implements IDriNodeTypeOpt {

	protected int driNodeType;

	public DriNodeTypeOpt() {
		super();
	}

	public DriNodeTypeOpt( int driNodeType ) {
		super();
		this.driNodeType = driNodeType;
	}

	public IDriNodeTypeOpt duplicate() {
		return new DriNodeTypeOpt ( getDriNodeType() );
	}

	public int getDriNodeType() {
		return driNodeType;
	}

	public void setDriNodeType(int type) {
		driNodeType = type;
	}
}
