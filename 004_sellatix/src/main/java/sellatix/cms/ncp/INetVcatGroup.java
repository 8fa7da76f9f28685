package sellatix.cms.ncp;

import sellatix.cms.model.VcatNotReconfigurable;

import java.util.List;

/**
 * INetVcatGroup has the selection methods that cms controller will be using for sellatix.cms.ncp.VCAT
 * class.
 */
public interface INetVcatGroup {
	public abstract List getAllMemberCircuits();
	public abstract List getAllVcatTerms();
	/**
	 * Sizes of the member circuit and VCAT termination collections.
	 */
	public abstract int getMemberCircuitsSize();
	public abstract int getVcatTermsSize() ;
	public abstract List getMemCkts();
	/**
	 * May throw VcatNotReconfigurable instead of returning a count.
	 */
	public abstract int getAllowedBackHaulMembers() throws VcatNotReconfigurable;
}
