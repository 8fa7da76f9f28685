package sellatix.cms.model;

/**
 * Read off its callers.
 */
public interface IOpticalPatchCordModel {

    public IOptLinkModel[] getIOptLinkModels() throws FeatureUnsupported;
}
