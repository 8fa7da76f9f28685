package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface ILmpDataLinkModels extends IModel {

    public ILmpDataLinkModel[] getIDataLinks();
}
