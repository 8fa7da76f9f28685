/*
 * Declares a side of a node, with its id, name, name label, role and in and out lines, together
 * with the constants that split a packed side value into a label and a role. The label sits in the
 * low byte and the role bits sit above it.
 */
package sellatix.cms.fv;

/**
 * Interface for the model of the children of a node.
 */
public interface IFvSideModel extends IFvModel {

    static final int UNKNOWN_SIDE_ID = 0x0;

    static final String UNKNOWN_SIDE_LABEL = "Unknown";

    static final String ERROR_ON_SIDE_ID = "N/A";

    /**
     * Masking keeps only the label, so 0x4003 & 0x00ff gives 3.
     */
    static final int SIDE_LABEL_MASK = 0x00ff; // first byte

    static final int SIDE_ROLE_MASK = 0xff00;

    /**
     * Shifting right by 14 turns the role bits into role numbers: 0x4000 >> 14 = 1, equal to
     * WORKING_SIDE_ROLE, and 0x8000 >> 14 = 2, equal to PROTECTED_SIDE_ROLE.
     */
    static final int SIDE_ROLE_SHIFT = 14;

    static final int SIDE_WORKING_VALUE = 0x4000;

    static final int SIDE_PROTECT_VALUE = 0x8000;

    static final int WORKING_SIDE_ROLE = 1;

    static final int PROTECTED_SIDE_ROLE = 2;

    static final int NO_SIDE_ROLE = 0;

    static final String SIDE_WORKING_STR = "(w)";

    static final String SIDE_PROTECT_STR = "(p)";

    static final String OMNIDIR_SIDE = "Omnidirectional";

    static final int WXCNE = 8;

    static final int MAXFRAME = 9;

    static final int MAXSIDE = 21;

    /**
     * Eight letters, indexed 0 to 7; WXCNE equals this length.
     */
    static final String[] sideStr = { "A", "B", "C", "D", "E", "F", "G", "H" };

    static final int EXTRA_SIDE_ROLE = 3;

    /** return the name label string */
    String getNameLabel();

    /** return the name label value */
    int getNameLabelValue();

    int getLineIn();

    int getLineOut();

    int[] getLinesIn();

    int[] getLinesOut();

    int getId();

    String getName();

    int getRole();

}
