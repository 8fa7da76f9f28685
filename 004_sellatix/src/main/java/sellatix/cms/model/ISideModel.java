package sellatix.cms.model;

import sellatix.cms.fv.IFvSideModel;

/**
 * Per-side view of a node, with its role, line in and out interfaces, and link SRLG values.
 */
public interface ISideModel extends IModel, IFvSideModel {

    int getId();
    String getName();
    String getNameLabel();
    int getRole();
    int getLineIn();
    int getLineOut();
    int getOsc();
    boolean isDcnEnabled();
    long getUniqueLinkSRLG();
    String getAdditionalLinkSRLG();

	/* Set Functions */
    void setLineIn(int interfaceNum);
    void setLineOut(int interfaceNum);

	/* AID component setters */
    void setId(int id);

    void setUniqueLinkSRLG(long linkSRLG);
    void setAdditionalLinkSRLG(String alinkSRLG);

	/**
	 * Updates the model's attributes, including the link SRLG values.
	 */
    void updateModel(
                     int role, int lineInIndex, int lineOutIndex, int dcnAddress, boolean dcnEnabled, long uniqueLinkSRLG, String additionalLinkSRLG);

	/**
	 * Updates the model's attributes without a DCN address.
	 */
    void updateModel(
                     short role, int lineInIndex, int lineOutIndex, boolean dcnEnabled);

	/**
	 * Updates the model's attributes, including the DCN address.
	 */
    public void updateModel(
                            int role, int lineInIndex, int lineOutIndex, int dcnAddress, boolean dcnEnabled);
}
