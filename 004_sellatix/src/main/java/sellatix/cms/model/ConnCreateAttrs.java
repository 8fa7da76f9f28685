/*
 * Holds the options for creating a connection: admin state, DRI node type, selector attributes and
 * a circuit name, each of which can be replaced after construction. duplicate builds a new
 * instance from the current getter values, so it is a shallow copy. The three option objects are
 * shared with the original, while later setter calls on either instance replace only that
 * instance's reference.
 */
package sellatix.cms.model;

public class ConnCreateAttrs implements IConnCreateAttrs {
	public ConnCreateAttrs() {
	} // End of no-arg constructor.
	
	public ConnCreateAttrs(IAdminStateOpt adminStateOpt,
					   IDriNodeTypeOpt driNodeTypeOpt,
					   ISelectorAttrsOpt selectorAttrsOpt,
					   String name) {
		this.adminStateOpt = adminStateOpt;
		this.driNodeTypeOpt = driNodeTypeOpt;
		this.selectorAttrsOpt = selectorAttrsOpt;
		this.name = name;
	} // constructor with parameters.
	
	/**
	 * The name is read through getCktName, and null fields stay null in the copy.
	 */
	public IConnCreateAttrs duplicate() {
		return (new ConnCreateAttrs(getAdminStateOpt(), getDriNodeTypeOpt(), getSelectorAttrsOpt(), getCktName()));
	} // End of duplicate().
	
	public IAdminStateOpt getAdminStateOpt() {
		return adminStateOpt;
	}

	public void setAdminStateOpt(IAdminStateOpt adminStateOpt) {
		this.adminStateOpt = adminStateOpt;
	}

	public IDriNodeTypeOpt getDriNodeTypeOpt() {
		return driNodeTypeOpt;
	}

	public String getCktName() {
		return name;
	}
	
	public void setDriNodeTypeOpt(IDriNodeTypeOpt driNodeTypeOpt) {
		this.driNodeTypeOpt = driNodeTypeOpt;
	}

	public ISelectorAttrsOpt getSelectorAttrsOpt() {
		return selectorAttrsOpt;
	}

	public void setSelectorAttrsOpt(ISelectorAttrsOpt selectorAttrsOpt) {
		this.selectorAttrsOpt = selectorAttrsOpt;
	}

	public void setCktName(String name) {
		this.name = name;
	}

	protected IAdminStateOpt adminStateOpt;
	protected IDriNodeTypeOpt driNodeTypeOpt;
	protected ISelectorAttrsOpt selectorAttrsOpt;
	/**
	 * The name field is exposed as getCktName and setCktName.
	 */
	protected String name;
} // End of ConnCreateAttrs class.
