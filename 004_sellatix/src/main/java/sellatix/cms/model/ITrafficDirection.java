package sellatix.cms.model;

/**
 * Directions of a VCAT termination's members, as passed to getMembersOfTheVcatTerm and
 * getNumberOfMembers (NetVcatTermination counts receive members under 0, transmit members under 1
 * and the members of a bidirectional termination under 2); EnumStrings names them.
 */
public interface ITrafficDirection {
    public static final int RX    = 0;
    public static final int TX    = 1;
    public static final int TX_RX = 2;
}
