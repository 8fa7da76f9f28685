package sellatix.cms.model;

import sellatix.util.AbstractEnumBehavior;
import sellatix.util.TDMTerminology;

/**
 * Enumeration of net protection types. Every instance is predefined below and registered in
 * NetProtectionTypes by its protType value.
 */
public class NetProtectionType extends AbstractEnumBehavior implements INetProtectionType {

    /**
     * range of valid type values
     */
    protected static EnumRange Range = new EnumRange(NetProtectionType.class);

    /**
     * Index of the ring term in the TDMTerminology object that is added to the
     * display string, so that getNetProtectionTypeString() can return
     * something like "2F-BLSR".  UNDEFINED_TERM_INDEX if no term is added.
     */
    protected int        terminologyIndex;

    /**
     * Marks a type whose display string gets no ring term from TDMTerminology.
     */
    public static int UNDEFINED_TERM_INDEX = -1;

    /**
     * array holding references to each possible NetProtectionType object, indexed by its protType value
     */
    protected static NetProtectionType[] NetProtectionTypes = new NetProtectionType[NetProtectionType.Range.getNumTypes()];

    /**
     * Declaration order matters here. Range and NetProtectionTypes must already be initialised
     * when these constants run their constructors, because each constructor stores itself into the
     * array. Each protType must be unique and inside Range, or a later constant overwrites an
     * earlier slot.
     */
    public static final NetProtectionType BLSR2F = new NetProtectionType(0, "2F-", false, 1);
    public static final NetProtectionType ONE_PLUS_ONE = new NetProtectionType(1, "1+1", false,
                                                                               UNDEFINED_TERM_INDEX);
    public static final NetProtectionType LOT = new NetProtectionType(2, "LOT", false, UNDEFINED_TERM_INDEX);
    public static final NetProtectionType UNPROTECTED = new NetProtectionType(3, "Unprot", false,
                                                                              UNDEFINED_TERM_INDEX);
    public static final NetProtectionType BLSR4F = new NetProtectionType(4, "4F-", false, 1);
    public static final NetProtectionType PCA2F = new NetProtectionType(5, "2F-PCA", true, UNDEFINED_TERM_INDEX);
    public static final NetProtectionType PCA4F = new NetProtectionType(6, "4F-PCA", true, UNDEFINED_TERM_INDEX);
    public static final NetProtectionType YCABLE = new NetProtectionType(7, "Y-CABLE", false, UNDEFINED_TERM_INDEX);
    public static final NetProtectionType SPLITTER = new NetProtectionType(8, "SPLITTER", false, UNDEFINED_TERM_INDEX);

    /**
     * The numeric values used by isProtectedType, isUnprotectedType, isBlsrType and isPcaType must
     * stay in step with these protType values.
     */
    public static final NetProtectionType ONE_PLUS_ONE_L2 = new NetProtectionType(9, "ONE-PLUS-ONE-L2", false,                                                                                          UNDEFINED_TERM_INDEX);
    public static final NetProtectionType DONT_USE_0 = new NetProtectionType(10, "???", false, UNDEFINED_TERM_INDEX);
    public static final NetProtectionType PROTECTED = new NetProtectionType(11, "Protected", false,
                                                                            UNDEFINED_TERM_INDEX);
    /**
     * BLSR and UPSR have an empty display string. Their whole text comes from the ring term at
     * index 1 and 0 respectively.
     */
    public static final NetProtectionType BLSR = new NetProtectionType(12, "", false, 1);
    public static final NetProtectionType UPSR = new NetProtectionType(13, "", false, 0);
    public static final NetProtectionType PCA = new NetProtectionType(14, "PCA", true, UNDEFINED_TERM_INDEX);
    /**
     * LOST shows the same text as UNPROTECTED ("Unprot"), so the display string alone cannot tell
     * the two apart.
     */
    public static final NetProtectionType LOST = new NetProtectionType(15, "Unprot", false, UNDEFINED_TERM_INDEX);
    public static final NetProtectionType UNKNOWN = new NetProtectionType(16, "Unknown", false,
                                                                          UNDEFINED_TERM_INDEX);
    public static final NetProtectionType NONE = new NetProtectionType(17, "N/A", false, UNDEFINED_TERM_INDEX);
    public static final NetProtectionType DRI = new NetProtectionType(18, "DRI", false, UNDEFINED_TERM_INDEX);
    public static final NetProtectionType DONT_USE_1 = new NetProtectionType(19, "???", false,
                                                                             UNDEFINED_TERM_INDEX);

    /**
     * the type value of this object, also its index in NetProtectionTypes
     **/
    protected final int      protType;

    /**
     * display string for this type
     */
    protected final String          displayStr;

    /**
     * true for the PCA types
     */
    protected final boolean         isPca;

    /**
     * Determines if the terminology term gets prepended to
     *  the display string instead of appended.
     */
    protected final boolean         prefixTerminology;

    /**
     * returns true if the argument is within the valid value range.  If allowInvalid is false, an IllegalArgumentException
     * will be thrown if the argument is invalid (outside the valid value range)
     */
    protected static boolean CheckType(int type, boolean allowInvalid) {
        // Returns false for an out-of-range value. With allowInvalid false, that case throws
        // instead of returning.
        boolean valid = AbstractEnumBehavior._CheckType(type, Range);

        if(!allowInvalid && !valid) {
            throw new IllegalArgumentException("net prot type: " + type + " value is Illegal");
        }

        return valid;
    }

    // Checks whether the protection is protected:
    // UPSR, DRI, BLSR2F, BLSR4F, BLSR, ONE_PLUS_ONE, PROTECTED, SPLITTER, ONE_PLUS_ONE_L2
    public static boolean isProtectedType(int protType) {
        // LOT(2) is not protected type, so it is not listed below
        return (protType == 13 || protType == 18 || protType == 0
                || protType == 4 || protType == 12 || protType == 1
                || protType == 11 || protType == 8 || protType == 9);
    }

    // Checks whether the protection is unprotected: UNPROTECTED, YCABLE, PCA2F, PCA4F, PCA
    public static boolean isUnprotectedType(int protType) {
        // 3=UNPROTECTED, 7=YCABLE, 5=PCA2F, 6=PCA4F, 14=PCA. LOST (15) is not included even though
        // it displays "Unprot".
        return protType == 3 || protType == 7 || protType == 5
               || protType == 6 || protType == 14;
    }

    // Checks whether the protection is blsr: BLSR2F, BLSR4F, BLSR
    public static boolean isBlsrType(int protType){
    	return (protType == 0 || protType == 4 || protType == 12);
    }

    // Checks whether the protection is pca: PCA2F, PCA4F, PCA
    public static boolean isPcaType(int protType) {
    	return ((protType == 5) || (protType == 6) || (protType == 14));
    }


    // There are no public constructors for this class - all instances are predefined
    protected NetProtectionType(int protType, String displayStr, boolean isPca, int uniqueTerminologyIndex) {
        // The default is to append the ring term after displayStr.
        this(protType, displayStr, isPca, uniqueTerminologyIndex, false);
    }


    protected NetProtectionType(int protType,
                                String displayStr,
                                boolean isPca,
                                int uniqueTerminologyIndex,
                                boolean prefixTerminology) {
        // The superclass receives the same array that this constructor fills below.
        super(NetProtectionTypes, protType);
        this.protType = protType;
        this.displayStr = displayStr;
        this.isPca = isPca;
        this.terminologyIndex = uniqueTerminologyIndex;
        this.prefixTerminology = prefixTerminology;

        // save a reference to this object in the array indexed by protType
        NetProtectionTypes[this.protType] = this;
    }

    @Override
    public boolean isPca() {
        return isPca;
    }

    @Override
    public String getNetProtectionTypeString(TDMTerminology terminology) {
        // For BLSR2F this gives "2F-" followed by the ring term at index 1. For LOT it gives just
        // "LOT". With prefixTerminology set, the term comes before displayStr instead. terminology
        // is only dereferenced when terminologyIndex is defined.
        StringBuffer buffer = new StringBuffer();

        if(!prefixTerminology) {
            buffer.append(this.displayStr);
            if(terminologyIndex != UNDEFINED_TERM_INDEX) {
                buffer.append(terminology.getRingTerms(terminologyIndex));
            }
        } else {
            if(terminologyIndex != UNDEFINED_TERM_INDEX) {
                buffer.append(terminology.getRingTerms(terminologyIndex));
            }
            buffer.append(this.displayStr);
        }

        return buffer.toString();
    }

    public static INetProtectionType getNetProtectionType(int protType, boolean allowInvalid) {
        // Returns null only when allowInvalid is true and the value is out of range. Otherwise an
        // invalid value throws from CheckType.
        return (CheckType(protType, allowInvalid) ? NetProtectionTypes[protType] : null);
    }

    public static INetProtectionType getNetProtectionType(int protType) {
        return getNetProtectionType(protType, false);
    }

    public static INetProtectionType[] getAllNetProtectionTypes() {
        // Returns the internal array itself, so a caller writing into it changes later lookups.
        return NetProtectionTypes;
    }

    @Override
    public String toString() {
        return displayStr;
    }

}
