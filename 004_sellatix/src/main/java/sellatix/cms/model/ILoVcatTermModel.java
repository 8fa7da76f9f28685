package sellatix.cms.model;

/**
 * A specialized VCAT Terminal for lo-order VCAT paths.
 */

public interface ILoVcatTermModel extends IVcatTermModel {
    /**
     * Status is a plain int code for one member path. A path that is not in this terminal raises
     * InvalidPath.
     */
    int getMemberStatus(ILoDefModel path) throws InvalidPath;

    /**
     * Rejects unknown paths with InvalidPath and unaccepted codes with InvalidStatus.
     */
    void setMemberStatus(ILoDefModel path, int status)
            throws InvalidPath, InvalidStatus;

    /**
     * autoContig is an int flag checked by the implementation. A rejected value raises
     * InvalidParms.
     */
    IVcatTermMember[] getMembersOfTheVcatTerm(int autoContig) throws InvalidParms;

    int getLoPathWidth();
}
