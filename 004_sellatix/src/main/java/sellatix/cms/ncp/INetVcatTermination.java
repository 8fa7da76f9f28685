package sellatix.cms.ncp;

import sellatix.cms.model.VcatNotReconfigurable;
import sellatix.cms.topo.INetElement;
import sellatix.util.IObservable;

/**
 * INetVcatTermination has the selection methods that cms controller will be using for
 * sellatix.cms.ncp.VCATTermination class.
 */
public interface INetVcatTermination extends IObservable{
	public INetElement getNetElement();
	public INetCircuit getCircuit();
	public INetCircuitEnd getNetCktEnd();
	public int getDirection();
	public int getLcasMode();
	public String getVcatName();
	public boolean getExtBuffer();
	/**
	 * Returns boxed Short member numbers in an array.
	 */
	public Short [] getAvailableVcatMemNums() ;
	/**
	 * The count is a short. It may throw VcatNotReconfigurable instead of returning one.
	 */
	public short getNumOfNewMembersAllowed() throws VcatNotReconfigurable;
}
