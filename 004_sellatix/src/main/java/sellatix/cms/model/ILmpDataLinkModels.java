package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ILmpDataLinkModels extends IModel {

    public ILmpDataLinkModel[] getIDataLinks();

    public ILmpDataLinkModel[] getIDataLinksForTeLink(ILmpTeLinkModel teLink) throws AbstractLmpException;

    public int getTxPortByRx2(int rxPortId);
}
