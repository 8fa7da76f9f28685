package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ISideModels {

    public ISideModel[] getSides();

    public ISideModel getSideById(int sideId) throws WrongNodeSide;

    public ISideModel getSideUsedByPort(int entityIndex);

    public long getUniqueLinkSRLG(int sideId);

    public void setUniqueLinkSRLG(int sideId, long srlg);

    public void setDefaultUniqueLinkSRLG(int sideId);

    public String getAdditionalLinkSRLG(int sideId);

    public void setAdditionalLinkSRLG(int sideId, String srlg);

    public void setDefaultAdditionalLinkSRLG(int sideId);
}
