package sellatix.cms.model;

/**
 * A DWDM card (transponder, muxponder, ADM-on-a-blade). Read off its callers in the circuit
 * engine and the OCH trail helpers.
 */
public interface IDwdmModuleModel extends IModuleModel {

    public boolean isADMCard();

    public boolean isSameADMGroup(IDwdmModuleModel other);

    public boolean isInSingleCardMode();

    public boolean supportsOTN();

    public boolean hasSplitterProtectedLine();

    public String getWavelengthAsString();

    public int getFirstTrunkEntityIndex();
}
