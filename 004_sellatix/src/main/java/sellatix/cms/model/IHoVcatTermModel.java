/*
 * Extends IVcatTermModel with member status get and set per path, member lookup by input index,
 * and a short path width.
 */
package sellatix.cms.model;

public interface IHoVcatTermModel extends IVcatTermModel{
	int getMemberStatus(IHoPathDefModel pathModel) throws InvalidPath;

	void setMemberStatus(IHoPathDefModel pathModel, int memberStatus) throws InvalidPath, InvalidStatus;

	IVcatTermMember[] getMembersOfTheVcatTerm(int inputIndex) throws InvalidParms;

	//return a short rather than int
  short getHoPathWidth();
}
