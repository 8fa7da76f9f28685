/*
 * One VCAT termination, covering its index, circuit id, admin state, member count, LCAS mode, name
 * and members, with dispose and destroy calls.
 */
package sellatix.cms.model;

public interface IVcatTermModel extends IModel {

	public int getIndex();
	public int getPortIndex();
	public ICircuitId getCircuitId();
	public void setCircuitId(ICircuitId circuitId);
	public INodeModel getNodeModel();
	public void dispose();

    public void localDestroy() throws Busy;
    /**
     * The constrain overload can also throw VcatMemberNotOutOfGroup and VcatMemberInvalidState,
     * which the plain form never declares.
     */
    public void localDestroy(boolean constrain) throws Busy, VcatMemberNotOutOfGroup, VcatMemberInvalidState;

    public int getAdminState();
    public void setAdminState(int state) throws InvalidParms;
    /**
     * The member count getter and setter and the member list all take a provMode and can throw
     * InvalidParms for it.
     */
    public short getNumberOfMembers(int provMode) throws InvalidParms;
    public void setNumberOfMembers(short number, int provMode) throws InvalidOperation, InvalidParms;
    public int getLcasMode();
    public void setLcasMode(int mode) throws CTCUserException;
    public int getDirection();
    public boolean getExtBuffer();
    public Short[] getAvailableVcatMemNums();
    public short getNumOfNewMemsAllowed() throws VcatNotReconfigurable;
    public String getVcatName();
    public void setVcatName(String name) throws InvalidCircuitName;
    public IVcatTermMember[] getMembersOfTheVcatTerm(int provMode) throws InvalidParms;
}
