package sellatix.cms.model;

/**
 * A DWDM card: trunk and client ports, add/drop multiplexer (ADM) cards and their pairing.
 */
public interface IDwdmModuleModel extends IModuleModel {

    /** True for an add/drop multiplexer card. */
    public boolean isADMCard();

    /** True when this card and the given one form one ADM group. */
    public boolean isSameADMGroup(IDwdmModuleModel other);

    /** True when the card's trunk supports OTN (G.709) framing. */
    public boolean supportsOTN();

    /** True when the card runs alone, without its peer card. */
    public boolean isInSingleCardMode();

    public boolean hasSplitterProtectedLine();

    public String getWavelengthAsString();

    /** The entity index of the card's first trunk port. */
    public int getFirstTrunkEntityIndex();
}
